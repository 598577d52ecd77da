// Stand-ins for two shrunk library types held in static fields that nothing reads.
package c1

class z_2

class p_2

// Stand-in for a shrunk library type held in a static field that nothing reads.
package e1

class a_2

// Stand-ins for two shrunk library types of unknown origin: a receiver and its wrapper.
package u

class g

class h_2(val receiver: g)

// Stand-in for a Firebase component container type under its shrunk name.
package xe

interface c_2

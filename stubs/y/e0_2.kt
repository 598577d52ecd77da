// Stand-in for Compose foundation's Orientation under a shrunk name.
package y

enum class e0_2 { Vertical, Horizontal }

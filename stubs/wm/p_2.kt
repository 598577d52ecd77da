// Stand-in for Compose foundation's Arrangement type under a shrunk name.
package wm

interface p_2

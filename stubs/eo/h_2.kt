// Stand-in for a shrunk library interface that supplies a default id.
package eo

interface h_2 {
    fun d(): Int
}

// Stand-in for ZXing's DataMatrix Encoder interface (package-private in the library) under its shrunk name.
package yk

interface c_2 {
    fun d(context: d_2)
}

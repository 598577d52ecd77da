// Stand-in for the image decoder the app registers under a shrunk name: hands on to Coil's GIF decoder.
package e6

class p_2 {
    class a_2(id: Int) : coil.decode.Decoder by coil.decode.GifDecoder()
}

// Stand-in for Coil's image-loader factory under its shrunk name: Coil calls newImageLoader(), which calls a().
package d6

typealias i_2 = coil.ImageLoader

interface h_2 : coil.ImageLoaderFactory {
    fun a(): i_2

    override fun newImageLoader(): coil.ImageLoader = a()
}

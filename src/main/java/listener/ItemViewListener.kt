package listener

/** The item screen's main button. */
interface ItemViewListener {
    fun onItemViewClicked()
}

package f8

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.adyen.checkout.bcmc.FocusStyleListener
import com.app.tgtg.R

/** The search field with its hint line and error text. */
class SearchFieldView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val cachedViews = HashMap<Int, View>()

    /** The owner's listener, told when the field takes the focus. */
    var focusListener: View.OnFocusChangeListener? = null

    init {
        inflate(context, R.layout.search_field_view, this)
        findCachedViewById(R.id.searchField).onFocusChangeListener = FocusStyleListener(2, this)
    }

    fun onSearchFieldFocused() {
        focusListener?.onFocusChange(findCachedViewById(R.id.searchField), true)
    }

    fun findCachedViewById(id: Int): View = cachedViews.getOrPut(id) { findViewById(id) }
}

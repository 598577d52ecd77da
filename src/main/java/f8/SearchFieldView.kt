package f8

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.app.tgtg.R
import drawables.ContextDrawables

/** The search field with its hint line and error text. */
class SearchFieldView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val cachedViews = HashMap<Int, View>()

    /** The owner's listener, told of the field's focus changes. */
    var focusListener: View.OnFocusChangeListener? = null

    init {
        inflate(context, R.layout.search_field_view, this)
        // Does what com.adyen.checkout.bcmc.c_2(2, this) does, until the listener classes are wired.
        findCachedViewById(R.id.searchField).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                onSearchFieldFocused()
                (findCachedViewById(R.id.searchField) as EditText).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                (findCachedViewById(R.id.searchFieldError) as TextView).setPadding(
                    (findCachedViewById(R.id.searchField) as EditText).totalPaddingLeft, 0, 0, 0
                )
                findCachedViewById(R.id.tvHintText).visibility = View.VISIBLE
                searchIcon(R.drawable.system_icon_search_primary_30)
            } else {
                findCachedViewById(R.id.tvHintText).visibility = View.GONE
                (findCachedViewById(R.id.searchField) as EditText).gravity = Gravity.CENTER
                searchIcon(R.drawable.system_icon_search_neutral_60)
                focusListener?.onFocusChange(view, false)
            }
        }
    }

    fun onSearchFieldFocused() {
        focusListener?.onFocusChange(findCachedViewById(R.id.searchField), true)
    }

    fun findCachedViewById(id: Int): View = cachedViews.getOrPut(id) { findViewById(id) }

    private fun searchIcon(res: Int) = (findCachedViewById(R.id.searchField) as EditText)
        .setCompoundDrawablesWithIntrinsicBounds(ContextDrawables.getDrawable(context, res), null, null, null)
}

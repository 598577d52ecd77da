package th

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.adyen.checkout.bcmc.FocusStateListener
import com.app.tgtg.R

/** Frames its one input field; the frame is drawn focused while the field has the focus. */
class FormInputView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(0).onFocusChangeListener = FocusStateListener(3, this)
    }

    fun computeState() = getChildAt(0).hasFocus()

    fun applyState(focused: Boolean) {
        isSelected = focused
        background = if (focused) context.getDrawable(R.drawable.form_input_focused) else null
    }
}

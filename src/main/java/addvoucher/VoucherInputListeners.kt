/*
 * Wires the add-voucher code field. The editor-action listener lets the keyboard's action key
 * submit through the Continue button. The text watcher keeps Continue enabled only while the code
 * is non-empty and resets the error state as soon as the user edits. Both act only on views of the
 * shared AddVoucherBinding.
 */
package addvoucher

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.view.isVisible
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import drawables.ContextDrawables
import viewbinding.AddVoucherBinding

/** The keyboard's action applies the code, as Continue does when it is enabled. */
class VoucherEditorActionListener(private val binding: AddVoucherBinding) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Going through performClick runs whatever click handler Continue has. While the button is
        // disabled, that is while the code is empty, the key does nothing.
        if (binding.btnContinue.isEnabled) binding.btnContinue.performClick()
        // Returning true reports the action as handled even when nothing was submitted, so the
        // keyboard's default handling is not applied.
        return true
    }
}

/** Typing enables Continue for a non-empty code and clears a shown error. */
class VoucherTextWatcher(private val activity: AddVoucherActivity, private val binding: AddVoucherBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        binding.btnContinue.isEnabled = !s.isNullOrEmpty()
        // The error text and the field's error background are reset together. This happens only
        // while the error is shown, so the background is not reloaded on every keystroke.
        if (binding.tvError.isVisible) {
            binding.tvError.isVisible = false
            binding.textField.background =
                ContextDrawables.getDrawable(activity, R.drawable.add_voucher_text_field_background)
        }
    }
}

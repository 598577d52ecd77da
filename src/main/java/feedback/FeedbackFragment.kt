/*
 * Inflates the feedback layout and sends a rating through the shared user repository. A toast
 * thanks the user only when sending succeeds; a failure shows nothing.
 */
package feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import base.AppInstances
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.feedback.FeedbackRating
import kotlinx.coroutines.launch

/** Asks how the app does; a face sends its rating. */
class FeedbackFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feedback, container, false).also {
            // Only the sad button gets a listener in this method, and that listener is given this
            // fragment.
            it.findViewById<View>(R.id.btnSad).setOnClickListener(ActionClickListener(16, this))
        }

    fun performAppleEmotionClickAction(rating: FeedbackRating) {
        // lifecycleScope cancels the send if the fragment is destroyed, so the toast never runs on
        // a dead fragment.
        lifecycleScope.launch {
            AppInstances.userRepository.sendFeedback(rating).onSuccess {
                Toast.makeText(requireContext(), R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

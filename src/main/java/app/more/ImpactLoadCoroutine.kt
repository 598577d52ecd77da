/*
 * Fetches the me-page data and publishes its impact and referral parts to the view model's live
 * values, storing them in WidgetSettings on success and reusing the stored values on failure.
 */
package app.more

import com.app.tgtg.activities.main.fragments.morestuff.FragmentMoreViewModel
import com.app.tgtg.model.remote.user.response.MePageResponse
import prefs.WidgetSettings

internal suspend fun FragmentMoreViewModel.loadImpact() {
    repository.getMePage()
        .onSuccess { data ->
            WidgetSettings.setImpact(data.impact)
            WidgetSettings.setUserReferralResponse(data.userReferralResponse)
            mutableImpact.value = data.impact
            mutableReferral.value = data.userReferralResponse
        }
        .onFailure { error ->
            // Fall back to the last stored values
            val data = MePageResponse(WidgetSettings.getImpact(), WidgetSettings.getUserReferralResponse())
            error.printStackTrace()
            mutableImpact.value = data.impact
            mutableReferral.value = data.userReferralResponse
        }
}

package viewbinding

import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.customview.GenericErrorView

/** The views of the CO2e screen (layout activity_co2e_saved). */
class ActivityCo2eSavedBinding(
    val root: ConstraintLayout,
    val savedTotalCo2e: Co2eTotalBinding,
    val cvCo2eSavedContent: ScrollView,
    val errorView: GenericErrorView,
    val savedElectricity: Co2eItemBinding,
    val savedHotCoffee: Co2eItemBinding,
    val savedHotShowering: Co2eItemBinding,
    val savedPhoneCharges: Co2eItemBinding,
    val toolbar: ToolbarBinding,
)

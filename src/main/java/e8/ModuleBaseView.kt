package e8

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.app.tgtg.model.remote.item.response.Item

/** Base of the item screen's modules: a container for the module's layout and the item it shows. */
open class ModuleBaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var item: Item? = null
}

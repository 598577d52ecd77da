/*
 * Lists countries in a plain one-line row and also serves as the click listener of the dialog that
 * shows the list.
 */
package widgets

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.app.tgtg.model.remote.Country

/** The countries of a picker dialog, by name; a tap hands the country to [listener]. */
class CountryAdapter(
    context: Context?,
    countries: List<Country>,
    private val listener: (Country) -> Unit,
) : ArrayAdapter<Country>(context!!, android.R.layout.simple_list_item_1, countries), DialogInterface.OnClickListener {

    /**
     * Reuses the framework row's TextView and replaces its text with displayName.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)!!.displayName }

    /**
     * which is the tapped row's position, so it indexes the same list of countries.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = listener(getItem(which)!!)
}

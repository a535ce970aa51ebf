/*
 * Shows the each-way terms header in a horse racing list. Binding passes the item's odds and
 * places to the holder, which either fills a localized template or hides the text.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import kotlin.text.replace

open class EwHeaderItem(data: ListItemEntry<EwHeaderListItem>) :
    VelderioListItem<EwHeaderListItem, EwHeaderItem.EwHeaderHolder>(data) {
    override fun getType(): ItemType = ItemType.HORSE_RACING_EW_HEADER_ITEM

    override fun bindViewHolder(
        holder: EwHeaderHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        val listItem = item
        holder.showOddsAndPlaces(listItem.odds, listItem.places)
    }

    class EwHeaderHolder(itemView: View, typ: ItemType) : BaseViewHolder(itemView, typ) {
        private val textView: TextView = itemView.findViewById(ViewIds.ewHeaderText)

        /**
         * Text is shown only when the client allows each-way betting and both odd and places are
         * non-empty. Otherwise the text is emptied and set to GONE, so the row takes no space.
         */
        fun showOddsAndPlaces(odd: String?, places: String?) {
            if (VelderioClient.getInstance().userDataManager.isEachWayAllowed() && !StringUtils.isEmpty(odd) && !StringUtils.isEmpty(
                    places
                )
            ) {
                // Every "{odds}" and "{places}" in the template is replaced. For example, odd
                // "1/4" and places "3" put "1/4" and "3" into those slots.
                val ewText = textView.resources.getString(StringRes.eachWayTerms)
                    .replace("{odds}", odd!!)
                    .replace("{places}", places!!)
                textView.text = ewText
                textView.visibility = View.VISIBLE
            } else {
                textView.text = ""
                textView.visibility = View.GONE
            }
        }
    }
}

/*
 * Shows one expandable row of bet details: it writes the data's user id as text, picks the info
 * icon's string from the expanded flag, and shows the extra-info container only while expanded. A
 * tap on the icon goes through the companion's onInfoClick to notifyToggled on the data. Nothing
 * here changes the views on a tap, so the new state appears only when the list binds this item
 * again.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.data.BetDetailsAdditionalInfoListItem

class BetDetailsAdditionalInfoItem(item: BetDetailsAdditionalInfoListItem) : VelderioListItem<BetDetailsAdditionalInfoListItem, BetDetailsAdditionalInfoItem.BetDetailsInfoViewHolder>(item) {
    override fun getType(): ItemType = ItemType.BET_DETAILS_ADDITIONAL_INFO

    /**
     * Returns infoIconExpanded while isExpanded is true, otherwise infoIconCollapsed, so the icon
     * text and the container visibility follow the same flag.
     */
    fun getInfoText(context: Context): String {
        return context.getResources().getString(if (item.isExpanded) StringRes.infoIconExpanded else StringRes.infoIconCollapsed)
    }

    override fun bindViewHolder(holder: BetDetailsInfoViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.valueText.setText(item.userId.toString())
        holder.infoIcon.setText(getInfoText(holder.context))

        // The listener is set again on every bind, so a recycled holder reports taps to the item
        // now bound to it.
        holder.infoIcon.setOnClickListener{ onInfoClick(this, it) }

        holder.container.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
    }

    class BetDetailsInfoViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val infoIcon: FontIconView
        val valueText: BaseTextView
        val container: LinearLayout

        init {
            infoIcon = itemView.findViewById(ResourceIds3.buttonInfo)
            valueText = itemView.findViewById(ResourceIds3.textInfoValue)
            container = itemView.findViewById(ResourceIds3.ll_more_info)
        }
    }

    companion object {
        private fun onInfoClick(item: BetDetailsAdditionalInfoItem, view: View) {
            item.item.notifyToggled()
        }
    }
}

/*
 * Binds a row holding two filter chips, one for team and one for period. A chip is shown only when
 * it has a selected id and a non-empty option list. It is labelled with the name of the matching
 * option, and its type text reads open or closed depending on whether the current popup page was
 * started by that chip. Clicking a chip asks the list item to open the popup for that filter type.
 * The holder sets the chip backgrounds and the row selection drawable once at construction.
 */
package sev.grid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import velnedex.corp.velderio.core.single_event.data.list.SevMarketsFilterListItem
import resources.ResourceUtils

class SingleEventMarketsFilterAdapter(item: ListItemEntry<SevMarketsFilterListItem>) :
    VelderioListItem<SevMarketsFilterListItem, SingleEventMarketsFilterAdapter.MarketsFilterHolder>(
        item
    ) {
    public override fun getType(): ItemType = ItemType.SINGLE_EVENT_MARKETS_FILTER

    /**
     * The popupType string serves two purposes. It is passed to openFilterPopup, and it is the
     * prefix of the initiator key compared against the open popup.
     */
    private fun bindFilter(
        view: View,
        popupType: String,
        items: List<ValtaRenSelector.SelectableItem>,
        selectedItem: String?
    ) {
        if (selectedItem != null && !items.isEmpty()) {
            view.visibility = View.VISIBLE

            val titleView = view.findViewById<TextView>(ResourceIds3.filterTitle)
            val typeView = view.findViewById<TextView>(ResourceIds3.filterType)

            // A selected id with no matching option leaves the title empty while the chip stays
            // visible.
            val title = items.firstOrNull {
                it.id == selectedItem
            }?.name ?: ""
            titleView.text = title
            // The type text appears only when there is more than one option to choose from.
            typeView.visibility = if (items.size > 1) View.VISIBLE else View.GONE

            // The open popup belongs to this filter when this filter started it
            val isValueSelected = VelderioClient.getInstance().navigation
                ?.findPage(PageType.POPUP)?.getStringArgument("arg_initiator") == popupType + "_" + selectedItem

            // For popupType "team" and selectedItem "t1" the expected initiator is "team_t1". With
            // no navigation, no popup page or no such argument, the comparison is against null,
            // which is false, so the closed text is shown.
            typeView.text = ResourceUtils.getString(
                view.context,
                if (isValueSelected) StringRes.filterPopupOpen else StringRes.filterPopupClosed
            )

            // The listener ignores its argument and uses the bound chip view, which is the same
            // view that was clicked.
            view.setOnClickListener { v: View ->
                this.data.openFilterPopup(
                    popupType,
                    view
                )
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Team is bound before period. Each call decides its chip's visibility on its own, so either,
     * both or neither chip may show.
     */
    override fun bindViewHolder(holder: MarketsFilterHolder, position: Int, view: RecyclerView?) {
        bindFilter(
            holder.filterView1, "team",
            data.teamItems, data.selectedTeam
        )
        bindFilter(
            holder.filterView2, "period",
            data.periodItems, data.selectedPeriod
        )
    }

    class MarketsFilterHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val filterView1: View = itemView.findViewById(ResourceIds3.marketsFilter1)
        val filterView2: View = itemView.findViewById(ResourceIds3.marketsFilter2)

        /**
         * Backgrounds do not depend on the item data, so they are set once here rather than on
         * every bind.
         */
        init {
            filterView1.setBackgroundResource(ResourceIdsSecondary.marketsFilterBackground)
            filterView2.setBackgroundResource(ResourceIdsSecondary.marketsFilterBackground)
            this.itemView.background =
                RowSelectionDrawable(
                    context,
                    SevGridRowSelectionsData.RowPosition.OTHER
                )
        }
    }
}

/*
 * Binds the single-selection upsell row. The shared upsell binding runs first, followed by the
 * event header, the selection and market names, and the odds cell. On each bind the odds cell
 * takes its enabled state, odds text and selected flag from the client's current state. A tap goes
 * through the companion helper to the list item's button callback, which receives the client
 * context, event, market and selection.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.EventTags
import app.ui.SelectableCellView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.SummaryUpsellBetSingleListItem

/**
 * Single-selection upsell row: one event, market and selection, with a selectable odds cell that
 * can be added to the jalvedor.
 */
class SummaryUpsellBetSingleViewItem(data: SummaryUpsellBetSingleListItem) :
    SummaryUpsellBetBaseItem<SummaryUpsellBetSingleViewItem.SummaryUpsellBetSingleViewHolder>(data) {

    /**
     * Typed reference to the constructor data, used for every field read during binding and by the
     * click helper.
     */
    val listItem: SummaryUpsellBetSingleListItem = data

    override fun getType(): ItemType = ItemType.SUMMARY_UPSELL_BET_SINGLE_ITEM

    public override fun getTitle(context: Context): String {
        return context.getString(StringRes.summaryUpsellSingleTitle)
    }

    public override fun bindViewHolder(
        holder: SummaryUpsellBetSingleViewHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        super.bindCommon(holder, position, recyclerView)
        holder.baseHolder.bindEvent(
            this.listItem.event,
            false,
            this.listItem.eventNameClickCallBack
        )
        // The icon is always hidden in this single-selection layout.
        holder.icon.visibility = View.GONE
        holder.titleView.setText(this.listItem.selection.name)
        holder.subtitleView.setText(this.listItem.market.name)
        bindSelectionView(
            holder.selectionView,
            this.listItem.event,
            this.listItem.market,
            this.listItem.selection
        )
    }

    private fun bindSelectionView(
        view: SelectableCellView,
        event: Event,
        market: Market,
        selection: Selection
    ) {
        val clientContext: ClientContext = VelderioClient.getInstance()
        // The cell counts as suspended if the market or the event is suspended, or if the
        // selection is through isEffectivelySuspended.
        val isSuspended = (market.isSuspended || selection.isEffectivelySuspended
                || event.isSuspended)
        val selectionTag = EventTags.SelectionTag(event.eventId, selection, market)
        view.setTag(selectionTag)
        // A suspended selection leaves the cell deactivated but still visible.
        view.isActivated = !isSuspended
        view.visibility = View.VISIBLE
        // Odds are formatted in the user's chosen odds format. With no display odds, null is
        // passed to the cell.
        view.setValue(this.listItem.data.displayOdds?.getFormat(clientContext.userDataManager.settings.oddsFormat))
        // The cell is marked selected when the jalvedor already holds this selection id, so the
        // state survives rebinding.
        view.setKeyAndSelected(
            selection.id,
            clientContext.jalvedor.containsSelection(selection.id)
        )
        // The listener is replaced on each bind and captures this item together with the current
        // event, market and selection.
        view.setOnClickListener { v: View? ->
            onSelectionClicked(this, clientContext, event, market, selection, v)
        }
    }

    class SummaryUpsellBetSingleViewHolder(view: View, type: ItemType) :
        SummaryUpsellBetBaseItem.SummaryUpsellBaseViewHolder(view, type) {
        /**
         * Event header views are bound through a separate holder wrapped around the base holder's
         * content container.
         */
        val baseHolder = SummaryUpsellBetBaseItem.SummaryUpsellEventHolder(this.contentContainer)
        val icon: ImageView = this.itemView.findViewById<View>(ResourceIds3.summaryUpsellIcon) as ImageView
        val subtitleView: TextView =
            this.itemView.findViewById<View>(ResourceIds3.summaryUpsellSubtitle) as TextView
        val titleView: TextView =
            this.itemView.findViewById<View>(ResourceIds3.summaryUpsellTitle) as TextView
        public override val layoutId: Int
            get() = ViewResources.summaryUpsellBetSingleItem

        val selectionView: SelectableCellView =
            this.itemView.findViewById<View>(ResourceIds3.summaryUpsellSelection) as SelectableCellView
    }

    companion object {
        /**
         * The clicked view is not used; only the item's data reaches the callback.
         */
        private fun onSelectionClicked(
            item: SummaryUpsellBetSingleViewItem,
            clientContext: ClientContext,
            event: Event,
            market: Market,
            selection: Selection,
            v: View?
        ) {
            item.listItem.buttonClickCallback.onSelectionClicked(clientContext, event, market, selection)
        }
    }
}

/*
 * Shows a bet-builder acca widget inside a summary upsell item. The bind fills the shared header
 * through bindCommon and hides the event row. It then inflates a new widget view into the holder's
 * container on every bind and binds it through a BetBuilderSelectionItem and its holder. When the
 * item has no widget data, the container is emptied.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.data.SummaryUpsellBetBBAccaListItem

class SummaryUpsellBetBBAccaItem(bbAccaItem: SummaryUpsellBetBBAccaListItem) :
    SummaryUpsellBetBaseItem<SummaryUpsellBetBBAccaItem.SummaryUpsellBetBBAccaViewHolder>(bbAccaItem) {

    /**
     * Holds the item as its concrete type so that widgetItemData can be reached. The base class
     * keeps it only as SummaryUpsellBetListItem.
     */
    val listItem: SummaryUpsellBetBBAccaListItem = bbAccaItem

    override fun getType(): ItemType = ItemType.SUMMARY_UPSELL_BET_BB_ACCA_ITEM

    override fun getTitle(context: Context): String = context.getString(StringRes.summaryUpsellBbAccaTitle)

    override fun bindViewHolder(
        holder: SummaryUpsellBetBBAccaViewHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        super.bindCommon(holder, position, recyclerView)
        // This item never shows an event row, so the root, timer and badge are all hidden.
        holder.listHolder.setAllVisibility(View.GONE)

        val widgetData = listItem.widgetItemData
        if (widgetData == null) {
            // Clears any widget left over from a recycled holder before returning early.
            holder.container.removeAllViews()
            return
        }
        val bbAccaItem = BetBuilderSelectionItem(widgetData)
        val inflatedView = LayoutInflater.from(holder.context)
            .inflate(ViewResources.betBuilderAccaWidget, holder.container, false)
        inflatedView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val widgetHolder = BetBuilderSelectionItem.BetBuilderSelectionHolder(
            inflatedView,
            ItemType.BET_BUILDER_ACCA_WIDGET
        )

        // Empties the container before adding, so each bind leaves exactly one widget view in it.
        holder.container.removeAllViews()
        holder.container.addView(inflatedView)
        bbAccaItem.bindViewHolder(
            widgetHolder, position, recyclerView
        )
        // This runs after the widget's own bind, so any width set during that bind is replaced by
        // MATCH_PARENT.
        inflatedView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    class SummaryUpsellBetBBAccaViewHolder(itemView: View, type: ItemType) :
        SummaryUpsellBetBaseItem.SummaryUpsellBaseViewHolder(itemView, type) {

        /**
         * Reads the event row views from contentContainer. That container already holds the
         * layoutId content, because the base init runs before these subclass initialisers.
         */
        val listHolder = SummaryUpsellBetBaseItem.SummaryUpsellEventHolder(contentContainer)
        /**
         * Found in itemView after the base init has inflated summaryUpsellBbAccaContent, which is
         * where this container comes from.
         */
        val container = itemView.findViewById<FrameLayout>(ResourceIds3.bbAccaWidgetContainer)

        /**
         * Read by the base init while the holder is being built. It has no backing field, so it
         * works even though the subclass is not yet initialised.
         */
        override val layoutId: Int
            get() = ViewResources.summaryUpsellBbAccaContent

    }
}

/*
 * Lays out quick links as a titled grid inside one list row. QuickLinksHolder builds a vertical
 * LinearLayout that holds a category header and a grid container. Each bind sets or hides the
 * header, calls setItemCount to size the grid to the link count, and then binds one
 * SportRibbonItem per link into the matching cell holder. Link taps go to the item's callback, and
 * SportRibbonItem colours each cell by the link's in-play and market-mover flags.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import resources.ResourceUtils
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.DimenIds
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser.QuickLinksData

class QuickLinks(data: QuickLinksData) : VelderioListItem<QuickLinksData, QuickLinks.QuickLinksHolder>(data) {

    companion object {}

    override fun getType(): ItemType {
        return ItemType.RECYCLER_QUICK_LINKS_GRID
    }

    class QuickLinksHolder(layout: LinearLayout, type: ItemType) : BaseViewHolder(layout, type) {
        val container : LinearLayout = layout
        var gridContainer: LinearLayout = LinearLayout(layout.context)
        /**
         * Cell holders are kept in link order: index i is the cell for quick link i, and
         * bindViewHolder relies on this.
         */
        val sportRibbonHolders = ArrayList<SportRibbonItem.SportRibbonHolder>()
        val titleHolder: CategoryHeaderItem.CategoryHeaderViewHolder

        init {
            layout.orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dpToPx(layout.context, 6f)
            layout.setPadding(padding, padding, padding, padding)
            // The header holder is created from the CATEGORY_HEADER type and added first, so it
            // sits above the grid.
            titleHolder = ItemType.CATEGORY_HEADER.createViewHolder(layout.context, layout) as CategoryHeaderItem.CategoryHeaderViewHolder
            layout.addView(titleHolder.itemView)

            gridContainer.orientation = LinearLayout.VERTICAL
            gridContainer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.addView(gridContainer)
        }

        // Rebuilds the grid as rows of three link cells when the link count changes
        fun setItemCount(count: Int) {
            // When the count is unchanged, the existing cells are kept. Any change discards every
            // row and builds them all again, so a count of 0 leaves the grid empty.
            if(sportRibbonHolders.size != count) {
                sportRibbonHolders.clear()
                gridContainer.removeAllViews()
                val itemContext = gridContainer.context
                for(i in 0 until count) {
                    // For example, link 4 falls in row 1, column 1, and a count of 5 builds one
                    // full row of three cells and a second row of two.
                    val rowIndex = i / 3
                    val columnIndex = i % 3
                    val rowLayout: LinearLayout
                    if(gridContainer.childCount > rowIndex) {
                        rowLayout = gridContainer.getChildAt(rowIndex) as LinearLayout
                    } else {
                        rowLayout = LinearLayout(itemContext)
                        gridContainer.addView(rowLayout)
                    }
                    rowLayout.orientation = LinearLayout.HORIZONTAL
                    // With a weightSum of 3, each cell in a short last row still takes one third
                    // of the width, and the rest of that row stays empty.
                    rowLayout.weightSum = 3f
                    if(rowLayout.childCount <= columnIndex) {
                        val holder = ItemType.SPORT_RIBBON_ITEM_GRID.createViewHolder(itemContext, rowLayout) as SportRibbonItem.SportRibbonHolder
                        rowLayout.addView(holder.itemView)
                        (holder.itemView.layoutParams as LinearLayout.LayoutParams).let { layoutParams ->
                            layoutParams.width = 0
                            // A zero width with weight 1 gives each cell an equal share of the
                            // row.
                            layoutParams.weight = 1f
                        }
                        sportRibbonHolders.add(holder)
                    }
                }
            }
        }
    }

    override fun bindViewHolder(
        holder: QuickLinksHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // A null title hides the header with GONE, so it takes no space. Otherwise the label is
        // resolved with the RecyclerView's context, which is null when no RecyclerView is passed.
        item.title?.let {
            holder.titleHolder.titleView.text = VelderioTextResolver.getLabel(it, recyclerView?.context)
            holder.titleHolder.itemView.visibility = View.VISIBLE
        } ?: run {
            holder.titleHolder.itemView.visibility = View.GONE
        }

        // This must run before the loop below, which indexes sportRibbonHolders by link position.
        holder.setItemCount(item.quickLinks.size)

        // Each link is wrapped in a new SportRibbonItem. Its listener ignores its arguments and
        // passes that link to the callback, and does nothing when the callback is null. Binding
        // uses position -1 and no RecyclerView, since the cells are plain views added to
        // LinearLayouts.
        item.quickLinks.forEachIndexed { i, quickLink ->
            SportRibbonItem(
                SportRibbonItem.SportRibbonItemData(quickLink)
            ) { _: SportRibbonItem.SportRibbonItemData?, _: Int ->
                item.callback?.onLinkClicked(quickLink)
            }.bindViewHolder(holder.sportRibbonHolders[i], -1, null)
        }
    }

    class SportRibbonItem(
        data: SportRibbonItemData,
        listener: SportsRibbonItem.ItemClickListener<SportRibbonItemData>
    ) : SportsRibbonItem<SportRibbonItem.SportRibbonItemData, SportRibbonItem.SportRibbonHolder>(data, listener) {

        override fun getType(): ItemType {
            return ItemType.SPORT_RIBBON_ITEM_GRID
        }

        class SportRibbonItemData(quickLink: SportsRibbonLink) :
            SportsRibbonItem.SportsRibbonFeaturedData(quickLink) {

            override fun getIconSize(context: Context): Int {
                return context.resources
                    .getDimensionPixelSize(DimenIds.quickLinkIconSize)
            }

            override fun getAccentColor(context: Context): Int {
                return ResourceUtils.getColor(context, ColorIds.quickLinkAccent)
            }
        }

        override fun bindViewHolder(
            holder: SportRibbonHolder,
            position: Int,
            recyclerView: RecyclerView?
        ) {
            super.bindViewHolder(holder, position, recyclerView)
            val inPlay = item.link.isInplay
            val marketMover = item.link.isMarketMover
            (holder as? SportRibbonHolder)?.let {
                it.container.background = InPlayMarketDrawable(it.context, inPlay, marketMover)
                // In-play takes precedence over market-mover: a link with both flags gets
                // badgeInPlay, a link with only market-mover gets badgeMarketMover, and a link
                // with neither gets badgeDefault.
                it.badge.setBadgeBackgroundColor(
                    ResourceUtils.getColor(
                        holder.itemView.context,
                        if (inPlay) {
                            ColorIds.badgeInPlay
                       } else {
                            if (marketMover) {
                                ColorIds.badgeMarketMover
                            } else {
                                ColorIds.badgeDefault
                            }
                        }
                    )
                )
                // The text is highlighted when either flag is set, so both non-default backgrounds
                // share one text colour.
                it.badge.setTextColor(
                    ResourceUtils.getColor(
                        holder.itemView.context,
                        if (inPlay || marketMover) {
                            ColorIds.badgeTextHighlighted
                       } else {
                            ColorIds.badgeTextDefault
                        }
                    )
                )
            }
        }

        class SportRibbonHolder(itemView: View, type: ItemType) : SportsRibbonItem.RibbonViewHolder(itemView, type) {

            override fun isFixedSize(): Boolean {
                return false
            }
        }
    }
}

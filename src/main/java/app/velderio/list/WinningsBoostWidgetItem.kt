/*
 * An expandable widget: a header card shows how many winnings-boost offers exist, with an arrow
 * toggle, and a horizontal paging list of cards appears when expanded. The holder keeps the last
 * bound data. Binding animates a change in expanded state, rebuilds the card items and restores a
 * saved scroll position. A scroll listener reports the first fully visible card and its pixel
 * offset to the data's callback and also stores them in data.scrollPosition. Toggling never
 * changes state locally. It asks the callback to flip expanded, and the new state arrives with the
 * next bind.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.jalvedor.scroll.RecyclerController
import app.jalvedor.scroll.SpacedAdapter
import velnedex.corp.velderio.client.PluralsRes
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.CascadeMode
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostCardItemData
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostWidgetItemData

class WinningsBoostWidgetItem(
    itemData: WinningsBoostWidgetItemData
) : VelderioListItem<WinningsBoostWidgetItemData, WinningsBoostWidgetItem.WinningsBoostHolder>(
    itemData
) {

    override fun getType(): ItemType = ItemType.WINNINGS_BOOST_WIDGET

    override fun bindViewHolder(
        holder: WinningsBoostHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        holder.bindData(item, position, recyclerView)
    }

    class WinningsBoostHolder(
        itemView: View,
        type: ItemType
    ) : BaseViewHolder(itemView, type) {

        val card: View = itemView.findViewById(ResourceIds3.winningsBoostHeader)
        val countText: TextView = itemView.findViewById(ResourceIds3.winningsBoostCount)
        val labelText: TextView = itemView.findViewById(ResourceIds3.winningsBoostLabel)
        val arrowIcon: FontIconView = itemView.findViewById(ResourceIds3.winningsBoostToggle)
        val cardList: androidx.recyclerview.widget.RecyclerView =
            itemView.findViewById(ResourceIds3.winningsBoostCards)

        /**
         * Null before the first bind, and the scroll listener ignores scrolls while it is null.
         * bindData compares its expanded value with the incoming one to decide whether to animate.
         */
        var boundData: WinningsBoostWidgetItemData? = null
        val boostAdapter: RecyclerController

        init {
            // Raises the widget by 2dp, converted to pixels.
            itemView.elevation = DensityUtils.dpToPx(itemView.context, 2f).toFloat()

            cardList.overScrollMode = androidx.recyclerview.widget.RecyclerView.OVER_SCROLL_NEVER
            // Keeps the card list out of the parent's nested scrolling. The null layout manager is
            // replaced by the one RecyclerController receives below.
            cardList.isNestedScrollingEnabled = false
            cardList.layoutManager = null
            // Snaps horizontal flings so that one card settles at a time.
            androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(cardList)

            val spacedAdapter = SpacedAdapter(cardList)
            boostAdapter = RecyclerController(
                cardList,
                spacedAdapter,
                CustomHorizontalLinearLayoutManager(cardList.context).apply {
                    setOrientation(
                        androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
                    )
                }
            )

            // Built from the controller's layout manager, so boostAdapter must be assigned before
            // this line.
            val positionHelper = androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(boostAdapter.layoutManager)
            cardList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only horizontal movement updates the stored position.
                    if (dx == 0) {
                        return
                    }
                    val data = boundData ?: return
                    val manager = boostAdapter.layoutManager
                    val firstPosition = manager.findFirstCompletelyVisibleItemPosition()
                    // -1 means no card is completely visible, for example mid-swipe between two
                    // partly visible cards. In that case nothing is reported.
                    if (firstPosition == -1) {
                        return
                    }
                    val view = manager.findViewByPosition(firstPosition) ?: return
                    val referenceEdge: Int
                    val childEdge: Int
                    // In LTR the offset is the card's decorated start minus the start after
                    // padding. For example, a card starting at 16px with 16px padding gives offset
                    // 0. In RTL it is the end after padding minus the card's decorated end.
                    if (recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        referenceEdge = positionHelper.getEndAfterPadding()
                        childEdge = positionHelper.getDecoratedEnd(view)
                    } else {
                        referenceEdge = positionHelper.getDecoratedStart(view)
                        childEdge = positionHelper.getStartAfterPadding()
                    }
                    val offset = referenceEdge - childEdge
                    // The position goes to the callback. It is also copied into scrollPosition
                    // only when that object already exists.
                    data.callback
                        .onScrollPositionChanged(
                            WinningsBoostWidgetItemData.ScrollPosition(firstPosition, offset)
                        )
                    data.scrollPosition?.index = firstPosition
                    data.scrollPosition?.offset = offset
                }
            })
        }

        fun bindData(
            data: WinningsBoostWidgetItemData,
            position: Int,
            recyclerView: RecyclerView?
        ) {
            // Animates only when an earlier binding exists and its expanded value differs. The
            // first bind and rebinds with the same state skip the transition.
            if (boundData?.expanded != null
                && boundData?.expanded != data.expanded
            ) {
                val transition = androidx.transition.TransitionSet()
                transition.setOrdering(androidx.transition.TransitionSet.ORDERING_TOGETHER)
                transition.addTransition(androidx.transition.ChangeBounds())
                transition.addTransition(androidx.transition.Fade())
                transition.setDuration(200)
                transition.setInterpolator(AccelerateDecelerateInterpolator())
                // Casts itemView to ViewGroup, so the root view must be a ViewGroup.
                androidx.transition.TransitionManager.beginDelayedTransition(itemView as ViewGroup, transition)
            }
            boundData = data
            val count = data.promotions.size
            countText.text = count.toString()
            labelText.text = itemView.resources.getQuantityString(PluralsRes.winningsBoostOffers, count)
            arrowIcon.setText(
                if (data.expanded) StringRes.winningsBoostExpandedIcon else StringRes.winningsBoostCollapsedIcon
            )

            // The listener captures this bind's data, so the toggle flips the expanded value as it
            // was at bind time.
            val toggleListener: View.OnClickListener = View.OnClickListener { view -> toggleExpanded(data, view) }
            card.setOnClickListener(toggleListener)
            arrowIcon.setOnClickListener(toggleListener)

            if (data.expanded) {
                cardList.visibility = View.VISIBLE
                // Wraps each offer in a card item. The third argument is true only when there is
                // exactly one offer.
                boostAdapter.setItemsWithAnimation(
                    data.promotions.map { offer ->
                        WinningsBoostCardItem(
                            WinningsBoostCardItemData(
                                offer,
                                data.callback,
                                count == 1,
                                data.showPlaceBetButton
                            )
                        )
                    },
                    CascadeMode.NONE
                )
                // Restores the position only while the list is idle, so an ongoing scroll is not
                // interrupted. It also requires at least one offer, which keeps lastIndex at zero
                // or above.
                if (cardList.scrollState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE && count > 0) {
                    data.scrollPosition?.let { scrollPosition ->
                        // Ensure the selected position is within the boundaries of the data set
                        val pos = scrollPosition.index.coerceAtMost(data.promotions.lastIndex)
                        // Example: saved index 5 with offset 30 and three offers scrolls to
                        // position 2 with offset 0. Saved index 1 scrolls to position 1 with
                        // offset 30.
                        boostAdapter.layoutManager
                            .scrollToPositionWithOffset(pos, if (pos == scrollPosition.index) scrollPosition.offset else 0)
                    }
                }
            } else {
                cardList.visibility = View.GONE
            }
        }

        private fun toggleExpanded(
            data: WinningsBoostWidgetItemData,
            view: View
        ) {
            // Does not modify data itself. The new expanded value is expected to come back through
            // the next bindData.
            data.callback.onExpandedChanged(!data.expanded)
        }
    }
}

/*
 * Holds the boost offers, callback and display state for the winnings boost list item, reported as
 * the WINNINGS_BOOST_WIDGET type.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.data.ListItem

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.view_config.ViewConfig

class WinningsBoostWidgetItemData(
    val promotions: List<ViewConfig.BoostViewConfig.BoostOffer>,
    val callback: WinningsBoostWidgetCallback,
    val expanded: Boolean = true,
    val showPlaceBetButton: Boolean = true,
    val scrollPosition: ScrollPosition? = null,
) : BaseListItem("winnings_boost_widget") {

    override fun getType(): ListItem.ItemType = ListItem.ItemType.WINNINGS_BOOST_WIDGET

    /**
     * Index and offset are mutable, so one instance can be updated in place.
     */
    data class ScrollPosition(var index: Int, var offset: Int)

    interface WinningsBoostWidgetCallback : WinningsBoostCardItemData.WinningsBoostCallback {
        /**
         * Has an empty default, so implementers must supply only onExpandedChanged.
         */
        fun onScrollPositionChanged(position: ScrollPosition) {}
        fun onExpandedChanged(isExpanded: Boolean)
    }
}

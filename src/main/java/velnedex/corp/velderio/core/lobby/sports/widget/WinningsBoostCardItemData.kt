/*
 * Describes a winnings boost offer card, with a callback for its buttons and two layout flags.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.data.ListItem

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.view_config.ViewConfig

/**
 * The list id adds a fixed prefix to the offer id, for example offer 7 gives winnings_boost_7.
 */
class WinningsBoostCardItemData(
    val promotion: ViewConfig.BoostViewConfig.BoostOffer,
    val callback: WinningsBoostCallback,
    val isSingleCard: Boolean,
    val showPlaceBetButton: Boolean
) : BaseListItem("winnings_boost_" + promotion.id) {

    interface WinningsBoostCallback {
        fun onDetailsClicked(config: ViewConfig.BoostViewConfig.BoostOffer)
        fun onPlaceBetClicked(config: ViewConfig.BoostViewConfig.BoostOffer)
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.WINNINGS_BOOST_CARD

    /**
     * Uses the primary text title first, then the fallback title, and returns an empty string when
     * both are missing, so the result is never null.
     */
    fun getTitle(): String {
        return promotion.primaryText?.title
            ?: promotion.fallbackText?.title
            ?: ""
    }
}

package velnedex.corp.velderio.core.web.casino

import velnedex.corp.velderio.core.float_menu.BottomMenuItem

/**
 * Casino lobby tabs that a deep link's categoryType can point at; each has its own bottom menu
 * item.
 */
enum class CasinoTabType {
    NEW,
    JACKPOTS,
    DFG,
    FOR_YOU,
    LIVE_ROULETTE,
    LIVE_BLACKJACK;

    companion object {
        /**
         * Matches the category type by name, ignoring case; an unknown type gives the FOR_YOU
         * (casino home) tab.
         */
        fun fromCategoryType(categoryType: String?): CasinoTabType =
            values().firstOrNull { it.name.equals(categoryType, ignoreCase = true) } ?: FOR_YOU

        /**
         * The category type of the tab whose bottom menu item is menuItem; null for a menu item
         * of no casino tab.
         */
        fun fromMenuItem(menuItem: BottomMenuItem): String? =
            values().firstOrNull { BottomMenuItem.fromCasinoTab(it) == menuItem }?.name
    }
}

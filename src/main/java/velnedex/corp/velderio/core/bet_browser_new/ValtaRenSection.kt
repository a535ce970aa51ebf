package velnedex.corp.velderio.core.bet_browser_new

import app.tabs.TabsView
import velnedex.corp.velderio.core.ClientContext

/**
 * The tabs (sections) of the bet browser pages. A page descriptor stores the section's name as its
 * tab id, so id, key and tabId are all the constant's name.
 */
enum class ValtaRenSection : TabsView.Tab {
    AZ_SPORTS,
    POPULAR,
    COMPETITIONS,
    MATCHES,
    OUTRIGHTS,
    SPECIALS,
    OUTRIGHTS_AND_SPECIALS,
    MEV_COUPON,
    SEV,
    HOME_SEARCH,
    SPORT_SEARCH,
    RACING_HOME,
    RACING_MEETINGS,
    RACING_FUTURE_RACES,
    RACING_SPECIALS,
    RACING_AZ_PARTICIPANTS,
    RACING_AZ_SEARCH,
    RACING_VIRTUALS,
    ALL_RACES,
    VIRTUAL;

    val id: String
        get() = name

    val tabId: String
        get() = name

    override fun getKey(): String = name

    override fun getDisplayName(context: ClientContext): String = context.textProvider.getEnumText(this)

    companion object {
        /**
         * Null when no section has this key.
         */
        @JvmStatic
        fun fromKey(key: String?): ValtaRenSection? = values().firstOrNull { it.getKey() == key }

        @JvmStatic
        fun fromTabId(tabId: String?): ValtaRenSection? = fromKey(tabId)
    }
}

/*
 * Defines lobby tabs identified by a string key, plus a fixed set of built-in tabs whose label is
 * localized text unless an external name overrides it. Equality and hashing use the id and the
 * constructor name only, so an external name never affects whether two tabs compare equal.
 */
package velnedex.corp.velderio.core.lobby

import app.tabs.TabsView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey

open class LobbyTab(
        private val id: String,
        private val name: String = ""
) : TabsView.Tab {
    var deepLink: String? = null
    var link: String? = null
    var isShowLogo = false
    var type: String? = null

    companion object {
        /**
         * Built on first access; this order is the order findTabById searches.
         */
        val DEFAULT_TABS: List<StringLabelTab> by lazy {
            listOf(HomeTab, CasinoTab, LiveCasinoTab, LottoTab, PromotionsTab, GoldenRaceTab, VirtualsTab)
        }

        /**
         * Example: "LOTTO" yields LottoTab and "VEGAS" yields CasinoTab, while null or an unknown
         * key yields null.
         */
        fun findTabById(id: String?): StringLabelTab? {
            // "VEGAS" is an alias of the casino tab
            return DEFAULT_TABS.find { if (id == "VEGAS") it == CasinoTab else it.getKey() == id }
        }
    }

    override fun getKey(): String {
        return id
    }

    override fun getDisplayName(context: ClientContext): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LobbyTab) return false

        return id == other.id && name == other.name
    }

    /**
     * Mixes the same two fields equals compares, so equal tabs always get equal hashes.
     */
    override fun hashCode(): Int {
        return 31 * id.hashCode() + name.hashCode()
    }

    open class StringLabelTab(id: String, private val stringId: UiStringKey) : LobbyTab(id) {
        private var externalName: String? = null

        override fun getDisplayName(context: ClientContext): String {
            // An external name, once set, wins over the localized text; setting it back to null
            // restores the localized text.
            return externalName ?: context.textProvider.getEnumText(stringId)
        }

        fun setExternalName(externalName: String?) {
            this.externalName = externalName
        }
    }

    object CasinoTab: StringLabelTab("CASINO", UiStringKey.LOBBY_CASINO)

    object GoldenRaceTab: StringLabelTab("GRVIRTUALS", UiStringKey.LOBBY_GOLDEN_RACE)

    object LiveCasinoTab: StringLabelTab("LIVECASINO", UiStringKey.LOBBY_LIVE_CASINO)

    object LottoTab: StringLabelTab("LOTTO", UiStringKey.LOBBY_LOTTO)

    object PromotionsTab: StringLabelTab("PROMOTIONS", UiStringKey.LOBBY_PROMOTIONS)

    object HomeTab: StringLabelTab("HOME", UiStringKey.LOBBY_SPORTS)

    object VirtualsTab: StringLabelTab("VIRTUALS", UiStringKey.LOBBY_VIRTUALS)

}

package velnedex.corp.velderio.core.data.view_config

import account.AccountData
import app.tabs.TabsView
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager
import velnedex.corp.velderio.core.single_event.data.MarketLayout

/**
 * The view config as the app sees it: sections, tabs, market layouts and offers served from the
 * /v1/view/configs feed. It follows app config and country changes.
 */
interface ViewConfig2 : AppConfigManager.AppConfigListener, GeoLocaleManager.GeoLocaleListener {

    /**
     * Told which part of the view config changed. Every callback does nothing unless overridden.
     */
    interface MarketLayoutListener {
        fun onMarketLayoutChanged() {}
        fun onFetched() {}
        fun onHeaderChanged() {}
        fun onUpdate() {}
        fun onFlush() {}
        fun onUpdated() {}
        fun onReady() {}
        fun onRefresh() {}
        fun onChange() {}
        fun onSurveysLoaded() {}
    }

    /**
     * A tab of a sport page whose markets come from the view config's tabs section, found by its key.
     */
    interface Tab : TabsView.Tab

    /**
     * A section of the bet builder easy-pick widget, told apart by its id and shown under its name.
     */
    interface Section {
        val id: String
        val name: String

        /**
         * The section that stands selected while none is available.
         */
        object EmptySection : Section {
            override val id: String = ""
            override val name: String = ""
        }
    }

    /**
     * A section shown with an icon and, where it has one, a subtitle under its name.
     */
    interface IconSection : Section {
        val iconUrl: String?
        val subtitle: String? get() = null
    }

    /**
     * The market sections of the easy-pick widget. Each one's markets come from the view config's
     * easy-pick section under its id.
     */
    enum class SectionType : Section {
        PLAYERS,
        RESULT,
        GOALS,
        CORNERS,
        CARDS;

        override val id: String get() = name
    }

    /**
     * One participant's section of the easy-pick players widget, shown with the participant's kit;
     * opponentIconUrl is the other participant's kit.
     */
    data class ParticipantSectionViewConfig(
        override val id: String,
        override val name: String,
        override val iconUrl: String?,
        val opponentIconUrl: String?,
    ) : IconSection

    fun addMarketLayoutListener(listener: MarketLayoutListener)
    fun removeMarketLayoutListener(listener: MarketLayoutListener)
    fun isInitialized(): Boolean
    fun start()
    fun stop()
    fun getSections(): List<ValtaRenSection>
    fun accaConfig(): ViewConfig.AccaConfig?
    fun getOffers(): List<String>
    fun getBoostOffers(): List<ViewConfig.BoostViewConfig.BoostOffer>
    fun getCategoryMappings(sports: SportType): Map<String, String>
    fun getTabMarkets(sport: SportType, tab: Tab): List<String>
    fun hasTabsFor(sport: SportType): Boolean
    fun getTabType(sport: SportType, tab: Tab, type: String): ViewConfig.Tabs.TabType?
    fun getTabLabel(sport: SportType, tab: Tab, type: String): String?
    fun getMarketTypeConfig(marketType: String?): MarketTypeConfig?
    fun getMarketLayout(sport: SportType, market: Market?): MarketLayout?
    fun getMarketLayout3(sport: SportType, market: Market?, marketGroup: String?): MarketLayout?
    fun isEarlySettlementAllowed(categoryId: String?, marketTypeId: String, inPlay: Boolean, type: BetType): Boolean
    fun submitSurvey(surveyId: String, selections: Map<String, String>)
    fun getRacingHomeSection(): ValtaRenSection
    fun findOneQsSurvey(predicate: (AccountData.Survey) -> Boolean): AccountData.Survey?

    /**
     * The market types the view config lists for an easy-pick section of the sport.
     */
    fun getSectionMarketIds(sport: SportType, section: Section): Collection<String>

    /**
     * The market type behind a market key of an easy-pick section, or null when the config has none.
     */
    fun resolveMarketType(sport: SportType, section: Section, marketKey: String): String?

    /**
     * The market key under which an easy-pick section lists a market type, or null.
     */
    fun resolveMarketKey(sport: SportType, section: Section, marketType: String?): String?

    /**
     * The easy-pick players markets of the sport: market type by kind id.
     */
    fun getMarketNames(sport: SportType): Map<String, String>

    /**
     * Whether the view config lists easy-pick markets for the sport in any section.
     */
    fun isEasyPickEligible(sport: SportType): Boolean = SectionType.values().any { getSectionMarketIds(sport, it).isNotEmpty() }
}

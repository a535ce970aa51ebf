package velnedex.corp.velderio.core.data.view_config

import account.AccountData
import app.tabs.TabsView
import velnedex.corp.velderio.core.BoostType as BetType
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
    fun isMarketInConfig(categoryId: String?, marketTypeId: String, inPlay: Boolean, type: BetType): Boolean
    fun submitSurvey(surveyId: String, selections: Map<String, String>)
    fun getRacingHomeSection(): ValtaRenSection
    fun findOneQsSurvey(predicate: (AccountData.Survey) -> Boolean): AccountData.Survey?
}

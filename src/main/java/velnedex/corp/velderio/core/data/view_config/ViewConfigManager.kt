/*
 * Keeps a view configuration for the client, with market layouts, sections, tabs, categories,
 * markets, boosts, acca, promotions and easy-pick data, in a volatile field that every getter
 * reads, falling back to defaults or empty values when nothing is loaded. refreshData first takes
 * the copy from local settings, then schedules a repeating fetch that sends the version of each
 * section held. From each reply it merges only the non-empty sections, stores the result and calls
 * the matching listener callbacks. start and stop schedule and cancel the fetch, and app config or
 * country changes cancel it and schedule it again. After each fetch, whether it succeeds or fails,
 * a survey fetch runs and its result backs findOneQsSurvey.
 */
package velnedex.corp.velderio.core.data.view_config

import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.ApiListener
import velnedex.corp.velderio.core.data.AppPreferences
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.ClientContext
import account.AccountData
import java.util.concurrent.CopyOnWriteArraySet as CopyOnWriteSet

class ViewConfigManager(private val clientContext: ClientContext) : ViewConfig2 {
    /**
     * A copy-on-write set lets the notify loops iterate while listeners are added or removed on
     * other threads, and a listener added twice is held once.
     */
    private val listeners = CopyOnWriteSet<ViewConfig2.MarketLayoutListener>()
    /**
     * Volatile so getters on other threads see a swapped instance. Null until local settings or
     * the first reply supplies a config, and getters fall back while it is null.
     */
    @Volatile private var data: ViewConfig? = null
    /**
     * Becomes true once a stored config is found or a fetch finishes, whether it succeeds or
     * fails.
     */
    private var initialized = false
    /**
     * While this is non-null a fetch is scheduled, and refreshData returns early.
     */
    private var task: AsyncTask<ViewConfig>? = null
    private var hardcodedMarketLayout3Way: MarketLayout? = null
    private var hardcodedMarketLayout2Way: MarketLayout? = null
    /**
     * Null until the first survey fetch succeeds, so findOneQsSurvey returns null before that.
     */
    private var oneQsSurveysData: AccountData? = null

    override fun addMarketLayoutListener(listener: ViewConfig2.MarketLayoutListener) {
        // Snapshot before registering. If data is swapped between these two steps, the new
        // listener may have missed onMarketLayoutChanged, so it gets it here.
        val oldValue = data
        listeners.add(listener)
        if (oldValue != data) listener.onMarketLayoutChanged()
    }

    override fun removeMarketLayoutListener(listener: ViewConfig2.MarketLayoutListener) {
        listeners.remove(listener)
    }

    /**
     * The lock keeps the check on task and the assignment of task inside one call, so two
     * overlapping refreshData calls cannot both schedule a fetch.
     */
    @Synchronized
    private fun refreshData() {
        // Does nothing until a country and an app config exist, and while a task is still
        // scheduled. A config or country change cancels the task first, so it reloads at once.
        if (!isEnabled() || task != null) return
        val prefs: AppPreferences = clientContext.getLocalSettings()
        // The copy in memory wins. Local settings are read only when nothing is cached yet.
        data = data ?: prefs.getViewConfig(clientContext)

        // A stored config fires the layout, header and update callbacks before any network reply.
        data?.let {
            initialized = true
            notifyLoaded()
        }

        // A version of 0 marks a section that is not held. On a first run with empty settings,
        // every version sent is 0.
        val marketLayoutsVersion = data?.marketLayouts()?.version ?: 0L
        val sectionsV = data?.sections()?.version ?: 0L
        val tabsV = data?.tabs()?.version ?: 0L

        val sportCategoriesV = data?.sportCategories()?.version ?: 0L
        val categoriesV = data?.categories()?.version ?: 0L
        val marketsV = data?.markets()?.version ?: 0L

        // Versions of optional sections are only sent when the feature is enabled
        var boostV: Long? = null
        val appConfig = clientContext.getAppConfigManager().getAppConfig()
        if (appConfig?.features?.winningsBoosts?.isEnabled(clientContext) == true) {
            boostV = data?.boost()?.version ?: 0L
        }

        // The acca flag comes from the brand config, not from the app config as the boost and
        // insurance flags do.
        val accaV: Long? = if (clientContext.getBrandConfig().features.isEnabledFlag) {
            data?.acca()?.version ?: 0L
        } else {
            null
        }

        var promotionsV: Long? = null
        appConfig?.features?.insurance?.takeIf { it.isEnabled(clientContext) }?.let {
            promotionsV = data?.promotions()?.version ?: 0L
        }

        val easyPickV = data?.easyPick()?.version ?: 0L
        val easyPickPlayersV = data?.easyPickPlayers()?.version ?: 0L

        task = clientContext.getUserData().fetchViewConfig(
            marketLayoutsVersion,
            sectionsV,
            tabsV,
            sportCategoriesV,
            categoriesV,
            marketsV,
            boostV,
            accaV,
            promotionsV,
            easyPickV,
            easyPickPlayersV,
        ).setListener(object : AsyncTask.TaskListener<ViewConfig> {

            // If nothing is cached, an empty ViewConfig is installed so getters work and layout
            // callbacks fire. A config that already exists stays untouched.
            override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                initialized = true

                if (data == null) {
                    data = ViewConfig()
                    notifyLoaded()
                }
                // Surveys are fetched even after a failed config fetch.
                notifyDataLoaded()
            }

            // Each non-empty section in the reply replaces the cached one and fires its own
            // callback, and an empty one leaves the cache as it is. The two easy-pick sections
            // fire no callback.
            override fun onResult(type: AsyncTask.TaskStatus, result: ViewConfig) {
                var marketsUpdate = false
                initialized = true
                data?.let {
                    if (!result.marketLayouts().isEmpty()) {
                        it.setMarketLayouts(result.marketLayouts())
                        notifyOnLoaded()
                        marketsUpdate = true
                    }
                    if (!result.sections().isEmpty()) {
                        it.setSections(result.sections())
                        notifyHeader()
                        marketsUpdate = true
                    }
                    if (!result.tabs().isEmpty()) {
                        it.setTabs(result.tabs())
                        notifyOnUpdate()
                        marketsUpdate = true
                    }
                    if (!result.sportCategories().isEmpty()) {
                        it.setSportCategories(result.sportCategories())
                        notifyOnReady()
                        marketsUpdate = true
                    }
                    if (!result.categories().isEmpty()) {
                        it.setCategories(result.categories())
                        notifyOnRefresh()
                        marketsUpdate = true
                    }
                    if (!result.markets().isEmpty()) {
                        it.setMarkets(result.markets())
                        notifyOnFlush()
                        marketsUpdate = true
                    }

                    if (!result.boost().isEmpty()) {
                        it.setBoost(result.boost())
                        notifyOnUpdated()
                        marketsUpdate = true
                    }

                    if (!result.acca().isEmpty()) {
                        it.setAcca(result.acca())
                        notifyOnChange()
                        marketsUpdate = true
                    }

                    if (!result.promotions().isEmpty()) {
                        it.setPromotions(result.promotions())
                        notifyFetched()
                        marketsUpdate = true
                    }

                    if (!result.easyPick().isEmpty()) {
                        it.setEasyPick(result.easyPick())
                        marketsUpdate = true
                    }

                    if (!result.easyPickPlayers().isEmpty()) {
                        it.setEasyPickPlayers(result.easyPickPlayers())
                        marketsUpdate = true
                    }
                } ?: run {
                    data = result
                    notifyLoaded()
                    marketsUpdate = false
                }

                // The revision is copied only when some section changed. For example, a reply with
                // only tabs filled replaces the tabs, fires onUpdate and copies the revision,
                // while a reply with every section empty changes nothing.
                if (marketsUpdate) data?.setRevision(result.revision())
                // Stores the current config in local settings after every reply, even one that
                // changed nothing.
                prefs.setMoreDashboardParams(data)
                notifyDataLoaded()
            }
        })

        // Runs at once and then repeats at the interval. The same listener handles every run until
        // the task is cancelled.
        clientContext.getTaskQueue().scheduleTask(task, 0L, TaskScheduler.UPDATE_VIEW_CONFIG_INTERVAL)
        // Loaded on the first refreshData only, and the elvis operator keeps the earlier load
        // after that.
        hardcodedMarketLayout2Way = hardcodedMarketLayout2Way ?: clientContext.getLocalSettings().getSingleEventData("hardcoded_market_layout_2way.json")
        hardcodedMarketLayout3Way = hardcodedMarketLayout3Way ?: clientContext.getLocalSettings().getSingleEventData("hardcoded_market_layout_3way.json")
    }

    /**
     * The listener is detached first, so a reply that arrives during cancellation is not merged.
     * Setting task to null lets the next refreshData schedule again.
     */
    private fun cancelPendingTask() {
        task?.also {
            it.setListener(null)
            clientContext.getTaskQueue().stop(it.taskId)
            it.cancel()
        }
        task = null
    }

    override fun isInitialized() = initialized

    override fun start() {
        refreshData()
    }

    override fun stop() {
        cancelPendingTask()
    }

    /**
     * Any app config change reloads, whichever fields changed.
     */
    override fun onAppConfigChanged(oldAppConfig: AppConfig?, newAppConfig: AppConfig) {
        reloadConfig()
    }

    override fun onCountryChanged(country: String) {
        reloadConfig()
    }

    override fun getSections(): List<ValtaRenSection> {
        // Built-in default sections are used while no config is loaded.
        return data?.sections()?.items() ?: ViewConfig.Sections.defaultSections()
    }

    override fun accaConfig() = data?.acca()
    override fun getOffers() = data?.promotions()?.items() ?: emptyList()

    override fun getBoostOffers(): List<ViewConfig.BoostViewConfig.BoostOffer> {
        return data?.boost()?.items() ?: emptyList()
    }

    override fun getCategoryMappings(sports: SportType) = data?.sportCategories()?.mappings(sports) ?: emptyMap()
    override fun getTabMarkets(sport: SportType, tab: ViewConfig2.Tab) = data?.tabs()?.markets(sport, tab) ?: emptyList()
    /**
     * False when no config is loaded, when the sport has no tab entry, or when its entry is empty.
     */
    override fun hasTabsFor(sport: SportType) = data?.tabs()?.mappings()?.get(sport)?.isNotEmpty() ?: false

    override fun getTabType(sport: SportType, tab: ViewConfig2.Tab, type: String) = data?.tabs()?.type(sport, tab, type)
    override fun getTabLabel(sport: SportType, tab: ViewConfig2.Tab, type: String) = data?.tabs()?.label(sport, tab, type)
    /**
     * Returns the first category whose marketType equals the argument, so a null argument matches
     * a category with a null marketType.
     */
    override fun getMarketTypeConfig(marketType: String?): MarketTypeConfig? = data?.categories()?.items()?.find { it.marketType == marketType }

    override fun getMarketLayout(sport: SportType, market: Market?): MarketLayout? {
        return getMarketLayout3(sport, market, null)
    }

    /**
     * Null when the sport has no category key, the market is null or removed, or no layout
     * matches.
     */
    override fun getMarketLayout3(sport: SportType, market: Market?, marketGroup: String?): MarketLayout? {
        val categoryId = sport.getCategoryKey() ?: return null
        return (if (market == null || market.isRemoved()) null else data?.marketLayouts()?.get(categoryId, market.getLayoutId(), marketGroup))
    }

    /**
     * False while no markets config is loaded.
     */
    override fun isEarlySettlementAllowed(categoryId: String?, marketTypeId: String, inPlay: Boolean, type: BetType): Boolean {
        return data?.markets()?.let {
            it.contains(categoryId, marketTypeId, inPlay, type)
        } ?: false
    }

    /**
     * The call is sent and forgotten, and its result goes to a listener that does nothing.
     */
    override fun submitSurvey(surveyId: String, selections: Map<String, String>) {
        clientContext.getUserData().submitSurvey(surveyId, selections, ApiListener.NoOpListener())
            .execute()
    }

    override fun getSectionMarketIds(sport: SportType, section: ViewConfig2.Section): Collection<String> =
        data?.easyPick()?.markets(sport, section.id)?.values ?: emptyList()

    override fun resolveMarketType(sport: SportType, section: ViewConfig2.Section, marketKey: String): String? =
        data?.easyPick()?.markets(sport, section.id)?.get(marketKey)

    /**
     * A reverse lookup: the first entry in map order whose value equals marketType gives the key.
     */
    override fun resolveMarketKey(sport: SportType, section: ViewConfig2.Section, marketType: String?): String? =
        data?.easyPick()?.markets(sport, section.id)?.entries?.firstOrNull { it.value == marketType }?.key

    override fun getMarketNames(sport: SportType): Map<String, String> = data?.easyPickPlayers()?.mappings(sport) ?: emptyMap()

    override fun getRacingHomeSection(): ValtaRenSection {
        // The first configured section, or RACING_HOME when there is none.
        return data?.sections()?.items()?.firstOrNull() ?: ValtaRenSection.RACING_HOME
    }

    /**
     * Fired when a whole config first appears: from the stored copy, from an error fallback or
     * from an adopted reply.
     */
    private fun notifyLoaded() {
        notifyOnLoaded()
        notifyHeader()
        notifyOnUpdate()
    }

    private fun notifyOnLoaded() {
        listeners.forEach { it.onMarketLayoutChanged() }
    }

    private fun notifyFetched() {
        listeners.forEach { it.onFetched() }
    }

    private fun notifyHeader() {
        listeners.forEach { it.onHeaderChanged() }
    }

    private fun notifyOnUpdate() {
        listeners.forEach { it.onUpdate() }
    }

    private fun notifyOnFlush() {
        listeners.forEach { it.onFlush() }
    }

    /**
     * Only starts the survey fetch; it calls no listener directly.
     */
    private fun notifyDataLoaded() {
        fetchOneQsSurveys()
    }

    private fun notifyOnUpdated() {
        listeners.forEach { it.onUpdated() }
    }

    private fun notifyOnReady() {
        listeners.forEach { it.onReady() }
    }

    private fun notifyOnRefresh() {
        listeners.forEach { it.onRefresh() }
    }

    private fun notifyOnChange() {
        listeners.forEach { it.onChange() }
    }

    /**
     * Needs both a non-empty normalized country and a loaded app config, otherwise refreshData
     * does nothing.
     */
    private fun isEnabled(): Boolean {
        return !StringUtils.isEmpty(clientContext.getGeoLocaleManager().getNormalizedCountry())
                && clientContext.getAppConfigManager().getAppConfig() != null
    }

    /**
     * Errors are ignored, so the previous survey data stays.
     */
    private fun fetchOneQsSurveys() {
        clientContext.getUserData().fetchSurveys(ApiListener.NoOpListener())
            .setListener(object : AsyncTask.TaskListener<AccountData> {
                override fun onError(type: AsyncTask.TaskStatus, error: java.lang.Exception) {
                }

                override fun onResult(type: AsyncTask.TaskStatus, result: AccountData) {
                    // Replaced whole on each success, and then onSurveysLoaded fires.
                    oneQsSurveysData = result
                    notifySurveys()
                }
            })
            .execute()
    }

    private fun notifySurveys() {
        listeners.forEach { it.onSurveysLoaded() }
    }

    override fun findOneQsSurvey(predicate: (AccountData.Survey) -> Boolean): AccountData.Survey? {
        return oneQsSurveysData?.surveys()?.firstOrNull(predicate)
    }

    /**
     * The pending task is cancelled first, so the task check in refreshData passes and a new fetch
     * is scheduled at once.
     */
    private fun reloadConfig() {
        cancelPendingTask()
        refreshData()
    }
}

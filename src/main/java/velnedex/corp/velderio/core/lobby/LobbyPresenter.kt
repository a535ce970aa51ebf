/*
 * Builds and keeps up to date the lobby's tab strip and shortcuts bar from the app config, the
 * global navigation config, the login state and user restrictions. The companion turns configured
 * navigation items into tabs, or falls back to tabs for the enabled features; updateTabs and
 * filterTabs push those lists into the view. onViewBound caches the navigation flag, fills the
 * view, then registers the login, user data, app config, experiment and navigator listeners, and
 * onViewUnbound removes each of them again. Config, experiment and user-info callbacks re-run the
 * same refresh steps through posted view actions and move the selection to Home when the current
 * tab is no longer offered. The static currentTab is shared state: it is written on tab selection
 * and read by filtering, back handling and config handling.
 */
package velnedex.corp.velderio.core.lobby

import app.analytics.AnalyticsEventHub
import app.tabs.HeaderView
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.ExperimentConfig
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager
import velnedex.corp.velderio.core.float_menu.BottomMenuItem
import velnedex.corp.velderio.core.login.LoginErrors
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.login.base.LoginFormState
import velnedex.corp.velderio.core.navigation.LsmDeeplinkHelper
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebPage2
import java.net.URI

/**
 * The presenter implementation for the lobby screen. Contains the logic of screen initialisation,
 * listening to different state changes and executing corresponding UI actions
 */
class LobbyPresenter(context: ClientContext): BasePresenter<LobbyPage>(context), LobbyView.LobbyViewListener, Navigator.NavigationListener, ExperimentConfigManager.ExperimentListener {

    /**
     * These fields are JVM statics, so every presenter instance shares them and their values
     * outlive a view unbind.
     */
    companion object {
        /**
         * Starts as HomeTab and is assigned here only in onTabSelected; onViewBound reopens it, so
         * a new lobby shows the tab last selected in an earlier one.
         */
        @JvmField
        var currentTab: LobbyTab = LobbyTab.HomeTab
        /**
         * Only read here, by handleBackPressed, and only for the HomeTab key.
         */
        @JvmField
        var currentMenuItems = HashMap<LobbyTab, BottomMenuItem>()

        /**
         * View argument naming a tab id to preselect. onViewBound removes it after reading it, so
         * it takes effect once.
         */
        const val REQUIRED_TAB = "required_tab"
        const val RESET_SCROLL_POSITION = "reset_all_scroll_positions"

        /** Builds the lobby tabs from the items of the global navigation config */
        fun getConfiguredTabs(config: GlobalNavigationConfig, clientContext: ClientContext): List<LobbyTab> {
            // The default tabs act as an allow-list for the built-in tabs that appear in the
            // configured list.
            val defaultTabs: List<LobbyTab> = getDefaultTabs(clientContext)
            if (config.globalNavigation.isEmpty()) {
                return defaultTabs
            }
            // Known ids reuse the tab from findTabById and set its external name and logo flag;
            // other items become new tabs keyed by data.id, or by name when id is null. Example:
            // items HOME, CASINO, one "apptarget" item and one "external" link, with casino
            // disabled, give [Home, external], in config order.
            return config.globalNavigation.map { item ->
                LobbyTab.findTabById(item.data.id)?.apply {
                    setExternalName(item.name)
                    // The logo flag is set only when viewType is exactly "logo".
                    isShowLogo = item.viewType == "logo"
                } ?: run {
                    LobbyTab(item.data.id ?: item.name, item.name).apply {
                        type = item.type
                        link = item.data.link
                        deepLink = item.data.deeplink
                        isShowLogo = item.viewType == "logo"
                    }
                }
            }.filter { tab ->
                when {
                    // include defaults that are in the list and are allowed
                    tab in LobbyTab.DEFAULT_TABS -> tab in defaultTabs
                    // app target items are not shown as tabs
                    tab.type == "apptarget" -> false
                    else -> true
                }
            }
        }

        /** Builds the default lobby tabs from the enabled features */
        fun getDefaultTabs(mClientContext: ClientContext): List<LobbyTab> {
            // Before any app config is loaded, Home is the only tab.
            val config = mClientContext.appConfigManager.appConfig ?: return listOf(LobbyTab.HomeTab)
            val sbMaintenance = config.features.sbMaintenance.isEnabled(mClientContext)
            val tabs: MutableList<LobbyTab> = ArrayList()
            tabs.add(LobbyTab.HomeTab)
            // Virtuals needs both the brand flag and the config flag.
            if (mClientContext.brandConfig.features.isVirtualsEnabled() && config.features.inspiredVirtualsTopNavigation.isEnabled(
                    mClientContext
                )
            ) tabs.add(LobbyTab.VirtualsTab)
            // The order of these adds is the tab order: Home, Virtuals, GoldenRace, Casino,
            // LiveCasino, Lotto, Promotions.
            if (config.features.goldenRace.isEnabled(mClientContext)) tabs.add(LobbyTab.GoldenRaceTab)
            if (config.features.casino.isEnabled(mClientContext)) tabs.add(LobbyTab.CasinoTab)
            if (config.features.liveCasino.isEnabled(mClientContext)) tabs.add(LobbyTab.LiveCasinoTab)
            if (config.features.lotto.isEnabled(mClientContext)) tabs.add(LobbyTab.LottoTab)
            // During maintenance Promotions is left out, and showViewAfterConfigChange moves a
            // selected Promotions tab back to Home.
            if (!sbMaintenance) tabs.add(LobbyTab.PromotionsTab)
            return tabs
        }
    }

    /**
     * Cached navigation feature flag. It is false until onViewBound reads it; onExperimentChanged
     * and applyConfigToView compare against it to detect a flip.
     */
    private var headerNewNavigationEnabled = false

    /**
     * Every login callback ignores its arguments and ends in refreshTabs, which passes the current
     * login state to the lobby view.
     */
    private val loginListener = object : LoginManager.LoginListener {
        override fun onLoginStarted(loginData: LoginSession?, type: LoginManager.LoginReason?, logoutReason: LoginManager.GatewayErrorCode?) = onLoginStateChanged()
        override fun onLoginSuccess(mode: LoginManager.LoginMode?, loginData: LoginSession) = onLoginStateChanged()
        override fun onLoginCancelled() = onLoginStateChanged()
        override fun onLoginError(mode: LoginManager.LoginMode?, inputData: LoginFormState?, error: LoginErrors.LoginErrorType?, exception: Exception?) = onLoginStateChanged()
        override fun onAuthError(error: LoginErrors.LoginErrorType?) = onLoginStateChanged()
    }

    /**
     * Acts on the first user data (oldData null) or when isPromotionsAllowed flips; all other user
     * changes are ignored.
     */
    private val userInfoListener = UserDataManager.UserInfoListener { oldData, newData ->
        if (oldData == null || oldData.userRestrictions.isPromotionsAllowed != newData.userRestrictions.isPromotionsAllowed) {
            val promotionsAllowed = newData.userRestrictions.isPromotionsAllowed
            onUserInfoChanged(promotionsAllowed)
        }
    }

    /**
     * Forwards every config change; applyConfigToView decides whether the view needs work.
     */
    private val appConfigListener = AppConfigManager.AppConfigListener { oldConfig, newConfig ->
        applyConfigToView(oldConfig, newConfig)
    }

    override fun onViewBound(view: LobbyPage) {
        super.onViewBound(view)
        // The flag is read before the view is filled so that later comparisons start from the
        // state that was bound.
        headerNewNavigationEnabled = mClientContext.appConfigManager.appConfig?.features?.navigation?.isEnabled(mClientContext) == true
        updateNavigationVisibility(view)
        updateTabs(view)
        refreshTabs()

        // Listeners are registered only after the first fill, and each one is removed again in
        // onViewUnbound.
        view.getTabs()?.addTabsListener(this)
        mClientContext.loginManager.addListener(loginListener)
        mClientContext.userDataManager.addUserInfoChangedListener(userInfoListener)
        mClientContext.appConfigManager.addListener(appConfigListener, AppConfigChangeFilter.alwaysFilter(), false)
        mClientContext.experimentConfigManager.addListener(this)
        mClientContext.navigation.addNavigationListener(this)

        // An id that findTabById does not know is dropped without changing the selection.
        val requiredTab = view.getStringArgument(REQUIRED_TAB)
        if (requiredTab != null) {
            view.removeArgument(REQUIRED_TAB)
            val lobbyTab = LobbyTab.findTabById(requiredTab)
            if (lobbyTab != null) {
                view.getTabs()?.selectTab(lobbyTab)
            }
        }
        // Opens the static currentTab, which may have been set by an earlier lobby or by the
        // selection just above.
        view.openTab(currentTab)
    }

    override fun onViewUnbound(view: LobbyPage) {
        super.onViewUnbound(view)
        // Undoes each registration made in onViewBound.
        view.getTabs()?.removeTabsListener(this)
        mClientContext.loginManager.removeListener(loginListener)
        mClientContext.userDataManager.removeUserInfoChangedListener(userInfoListener)
        mClientContext.appConfigManager.removeListener(appConfigListener)
        mClientContext.experimentConfigManager.removeListener(this)
        mClientContext.navigation.removeNavigationListener(this)
    }

    /** Updates the tabs in the Lobby view */
    fun updateTabs(view: LobbyPage) {
        val config = mClientContext.appConfigManager.appConfig
        val sbMaintenance = config?.features?.sbMaintenance?.isEnabled(mClientContext) ?: false
        // Configured navigation wins whenever getNavigation returns non-null; otherwise the
        // feature-based defaults are used.
        val nav = GlobalNavigationConfig.getNavigation(mClientContext)?.let { getConfiguredTabs(it, mClientContext) } ?: getDefaultTabs(mClientContext)
        val tabs = ArrayList<LobbyTab>(nav)
        // tabs keeps every tab, while availableTabs drops Virtuals during maintenance. Example:
        // [Home, Virtuals, Casino] under maintenance stays the shown list, but only [Home, Casino]
        // is available.
        val availableTabs = ArrayList<LobbyTab>(tabs)

        if (sbMaintenance) {
            availableTabs.remove(LobbyTab.VirtualsTab)
        }
        // The static currentTab is passed as the selection.
        view.getTabs()?.setTabs(tabs, currentTab)
        view.getTabs()?.setAvailableTabs(availableTabs)
    }

    /** Responds to the tab click and performs navigation to the required screen */
    fun handleTabClick(view: LobbyPage, tab: LobbyTab): Boolean {
        // Screens are tracked only when global navigation is configured; "lsm" tabs are tracked as
        // "Scores", other tabs by display name.
        if (GlobalNavigationConfig.getNavigation(mClientContext) != null) {
            if ("lsm" == tab.type) {
                AnalyticsEventHub.IMPL.trackScreen("Scores")
            } else {
                AnalyticsEventHub.IMPL.trackScreen(tab.getDisplayName(mClientContext))
            }
        }
        // Returns true when this method handled the click and false when it did not. Home, Casino
        // and other built-in tabs fall through and return false.
        if (tab.type == "lsm") {
            LsmDeeplinkHelper.fetchAndRunDeeplink(
                mClientContext,
                view.navigation,
                tab.deepLink,
                tab.link
            )
            return true
        } else if (tab.type == "external") {
            // A link that URI.create rejects is caught and gives null; nothing is opened, but the
            // click still counts as handled.
            val uri = runCatching { URI.create(tab.link) }.getOrNull()
            if (uri != null) {
                // Tries in-app handling first, with openUriWithParams as the callback; the link
                // opens externally only when handleUri reports false.
                val handled = view.navigation.handleUri(uri) { uri2, localOverrides ->
                    view.navigation.openUriWithParams(uri2, localOverrides)
                }
                if (!handled) {
                    view.navigation.openExternally(tab.link)
                    return true
                }
                return true
            }
            return true
        } else if (tab == LobbyTab.VirtualsTab) {
            val title = mClientContext.textProvider.getEnumText(UiStringKey.LOBBY_VIRTUALS)
            val sportType = SportType.VIRTUAL_SPORTS
            // Virtuals opens as a VIRTUAL_SPORTS category with the localized lobby title and
            // PageType.LOBBY.
            val params = ValtaRenActions.CategoryData.Builder("VIRTUAL_SPORTS", title, sportType, null,null, PageType.LOBBY).build()
            ValtaRenActions.openMiriRa(mClientContext, view.navigation, params)
            return true
        } else if (tab == LobbyTab.PromotionsTab) {
            view.navigation.openPromotions(null, null)
            return true
        }
        return false
    }

    /**
     * Handles a click on an item of the shortcuts bar
     */
    override fun onShortcutClicked(item: GlobalNavigationConfig.Item) {
        // The click is tracked right away, while the navigation waits for the posted view action.
        AnalyticsEventHub.IMPL.trackShortcutClicked(item.name)
        postViewLockedAction { view ->
            if (item.type == "casinogame") {
                view.navigation.openCasinoGame(item.data.id,  null, null)
                return@postViewLockedAction
            } else {
                when (item.data.id) {
                    "FIVES" -> {
                        view.navigation.openFives(mClientContext)
                        return@postViewLockedAction
                    }
                    "PICK6" -> {
                        view.navigation.openPick6(mClientContext)
                        return@postViewLockedAction
                    }
                    "RESPONSIBLEGAMBLING" -> {
                        view.navigation.openWebPage(WebPage2.getComplianceWebPage(mClientContext))
                        return@postViewLockedAction
                    }
                    "PROMOTIONS" -> {
                        view.navigation.openPromotions(null, null)
                        return@postViewLockedAction
                    }
                    "SEARCH" -> {
                        openSearch()
                        return@postViewLockedAction
                    }
                }
            }
        }
    }

    /**
     * Searches the first sport in betFinder.sportList. Does nothing when the config, betFinder or
     * the list is missing, or when the list is empty.
     */
    private fun openSearch() {
        mClientContext.appConfigManager.appConfig?.features
            ?.betFinder?.let { betFinder ->
                betFinder.sportList?.let { sportList ->
                    if (sportList.isNotEmpty()) {
                        val sportId = sportList[0]
                        openSportSearch(sportId)
                    }
                }
            }
    }

    /**
     * Shows only the shortcuts bar items that are allowed by the feature flags and the current tab
     */
    fun filterTabs(view: LobbyPage) {
        // Without a navigation config the shortcuts bar is left unchanged.
        val navigationConfig = GlobalNavigationConfig.getNavigation(mClientContext)
        if (navigationConfig != null) {
            val appConfig = mClientContext.appConfigManager.appConfig!!
            val sbMaintenance = appConfig.features.sbMaintenance.isEnabled(mClientContext)
            // Works as a whitelist checked top to bottom, so the first matching rule decides and
            // unknown ids are hidden. Example: under maintenance on the Casino tab, PROMOTIONS,
            // FIVES and casino games are hidden, SEARCH is hidden because the tab is not Home,
            // PICK6 shows only when pick6Url is set, and RESPONSIBLEGAMBLING shows.
            val filteredList = navigationConfig.shortcutsBar.filter { navigationItem ->
                when {
                    navigationItem.data.id == "PROMOTIONS" -> !sbMaintenance
                    navigationItem.data.id == "FIVES" -> !sbMaintenance
                    navigationItem.type == "casinogame" -> !sbMaintenance
                    navigationItem.data.id == "PICK6" -> mClientContext.currentEnvironment.pick6Url != null
                    // SEARCH depends on currentTab, which is why onTabSelected calls filterTabs
                    // again.
                    navigationItem.data.id == "SEARCH" -> currentTab == LobbyTab.HomeTab
                    navigationItem.data.id == "RESPONSIBLEGAMBLING" -> true
                    else -> false
                }
            }
            view.getLobbyView()?.onShortcutsChanged(filteredList)
        }
    }

    /** Shows the global navigation in the view when its config is enabled */
    fun updateNavigationVisibility(view: LobbyPage) {
        // Global navigation is shown exactly when getNavigation returns non-null, and the
        // shortcuts are re-filtered after it.
        view.setGlobalNavigation(GlobalNavigationConfig.getNavigation(mClientContext) != null)
        filterTabs(view)
    }

    override fun onExperimentChanged(config: ExperimentConfig?, trigger: ExperimentConfigManager.Trigger) {
        // Experiments can change how the navigation feature evaluates. Only a flip refreshes the
        // view, and the cache is updated at once, before the posted refresh.
        val navigationFeature = mClientContext.appConfigManager.appConfig?.features?.navigation?.isEnabled(mClientContext) == true
        if (headerNewNavigationEnabled != navigationFeature) {
            headerNewNavigationEnabled = navigationFeature
            postViewAction { view ->
                refreshView(view)
            }
        }
    }

    /** Passes the current login state to the lobby view */
    fun refreshTabs() {
        // The login state is read when the action runs, not when it is posted.
        postViewLockedAction { view ->
            view.getLobbyView()?.let { lobbyView ->
                lobbyView.onLoginStateChanged(mClientContext.loginManager.state)
            }
        }
    }

    /** Reloads the tabs in the view */
    private fun refreshView(view: LobbyPage) {
        // The tabs listener is detached while navigation visibility changes and attached again
        // before the tabs are reset, the same sequence showViewAfterConfigChange uses when the
        // flag flips.
        view.getTabs()?.removeTabsListener(this)
        updateNavigationVisibility(view)
        view.getTabs()?.addTabsListener(this)
        updateTabs(view)
        refreshTabs()
    }

    /** Actions to make on tab selection */
    override fun onTabSelected(tab: LobbyTab) {
        super.onTabSelected(tab)
        // currentTab is set before posting, so filterTabs inside the action sees the new tab for
        // the SEARCH rule.
        currentTab = tab
        AnalyticsEventHub.IMPL.onFilterChanged(tab, false)
        // System messages are refreshed on every selection.
        mClientContext.systemMessages.refresh()

        postViewLockedAction { view ->
            view.openTab(currentTab)
            filterTabs(view)
            view.getLobbyView()?.showTab(tab)
        }
    }

    /** Updates the tabs and leaves the Promotions tab when promotions are no longer allowed */
    private fun onUserInfoChanged(promotionsAllowed: Boolean) {
        postViewLockedAction { view ->
            updateTabs(view)
            // Tabs are compared by key rather than by instance. The tabs are rebuilt first, then
            // Home is selected if Promotions was showing and is no longer allowed.
            if (currentTab.getKey() == LobbyTab.PromotionsTab.getKey() && !promotionsAllowed) {
                view.getTabs()?.selectTab(LobbyTab.HomeTab)
            }
        }
    }

    override fun onTopIconClicked(icon: HeaderView.HeaderAction) {
        // Only the SEARCH header action is handled.
        if (icon == HeaderView.HeaderAction.SEARCH) openSearch()
    }

    /** Refreshes the login state shown in the lobby view */
    private fun onLoginStateChanged() = refreshTabs()

    /** Handle back button press */
    fun handleBackPressed(view: LobbyPage): Boolean {
        // Returns false on Home, which leaves the back press to the caller; any other tab consumes
        // it.
        if (currentTab != LobbyTab.HomeTab) {
            val homeTab = LobbyTab.HomeTab
            val appConfig = mClientContext.appConfigManager.appConfig
            val isGlobalNavEnabled = appConfig?.features?.navigation?.isEnabled(mClientContext)
            // With global navigation enabled, the action depends on the menu item stored for
            // HomeTab, not on currentTab. Example: MY_BETS pops to root, and no entry falls back
            // to goBack. Without global navigation, Home is selected in the tabs.
            if (isGlobalNavEnabled == true) {
                val menuItem = currentMenuItems[homeTab]
                if (menuItem == BottomMenuItem.BET_BROWSER) {
                    mClientContext.navigation?.exitValtaRen()
                } else if (menuItem == BottomMenuItem.MORE) {
                    mClientContext.navigation?.navigateHome(Navigator.TransitionDirection.DEFAULT)
                } else if (menuItem == BottomMenuItem.MY_BETS) {
                    mClientContext.navigation?.popToRoot()
                } else {
                    mClientContext.navigation?.goBack()
                }
            } else view.getLobbyView()?.getTabs()?.selectTab(homeTab)
            return true
        }
        return false
    }

    private fun openSportSearch(sportId: String?) {
        // sportId may be null here.
        val sportType = SportType.fromSportId(sportId)
        val section = ValtaRenSection.HOME_SEARCH
        val pageType = ValtaRenPageType.SPORT_HOME_SEARCH
        var title = mClientContext.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_TITLE)
        // The placeholder is replaced by the enum constant's name, not by a translated label, and
        // the match is case-sensitive.
        title = title.replace("{sport_name}", sportType.name, false)
        val descriptor: PageDescriptor = PageDescriptor.PageDescriptorBuilder(section.getKey(), pageType, title, section.getKey(), PageType.NONE).build()
        descriptor.putString("sport", sportType.name)
        // The search page is pushed above the current page with a NEXT transition and no extra
        // arguments.
        mClientContext.navigation?.navigateTo(descriptor, Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null)
        AnalyticsEventHub.IMPL.onValtaRenPageChanged(pageType, null)
    }

    /**
     * No work on pause; the pending-tab handling runs in onPageResumed.
     */
    override fun onPagePaused(
        navigation: Navigator?,
        page: NavigationEntry?
    ) {
    }

    /** App config listener that responds to new app config changes such as if the new navigation config got enabled/disabled
     * and triggers corresponding view updates based on the new value */
    private fun applyConfigToView(oldConfig: AppConfig?, newConfig: AppConfig) {
        val casinoEnabled = newConfig.features.casino.isEnabled(mClientContext)
        val liveCasinoEnabled = newConfig.features.liveCasino.isEnabled(mClientContext)
        val lottoEnabled = newConfig.features.lotto.isEnabled(mClientContext)
        val goldenRaceEnabled = newConfig.features.goldenRace.isEnabled(mClientContext)
        val sbMaintenanceEnabled = newConfig.features.sbMaintenance.isEnabled(mClientContext)
        // This local shadows the cached field, so the comparison below needs this.
        val headerNewNavigationEnabled = newConfig.features.navigation.isEnabled(mClientContext)
        // The flip is measured against the cached field, not against oldConfig.
        val navigationChanged = this.headerNewNavigationEnabled != headerNewNavigationEnabled
        // A refresh is needed when any tab feature, the virtuals top navigation, maintenance or
        // the shortcut names differ, or the navigation flag flipped. With no old config there is
        // nothing to compare, so the view always refreshes.
        val appChanged = if (oldConfig != null) {
            (oldConfig.features.casino.isEnabled(mClientContext) != casinoEnabled
                    || oldConfig.features.liveCasino.isEnabled(mClientContext) != liveCasinoEnabled
                    || oldConfig.features.lotto.isEnabled(mClientContext) != lottoEnabled
                    || oldConfig.features.inspiredVirtualsTopNavigation.isEnabled(mClientContext) != newConfig.features.inspiredVirtualsTopNavigation.isEnabled(
                mClientContext
            )
                    || oldConfig.features.goldenRace.isEnabled(mClientContext) != goldenRaceEnabled || oldConfig.features.sbMaintenance.isEnabled(
                mClientContext
            ) != sbMaintenanceEnabled || hasNavigationChanged(newConfig, oldConfig)
                    || navigationChanged)
        } else {
            true
        }
        // Unrelated config changes cause no view work.
        if (!appChanged) return
        postViewAction { view ->
            showViewAfterConfigChange(
                navigationChanged,
                headerNewNavigationEnabled,
                view,
                casinoEnabled,
                liveCasinoEnabled,
                goldenRaceEnabled,
                lottoEnabled,
                sbMaintenanceEnabled
            )
        }
    }

    /**
     * Stores the new 'headerNewNavigationEnabled' value and re-applies the global navigation when it changed.
     *
     * Updates the Tabs and selects the home tab if the current tab is no longer available
     *
     * @param navigationChanged Whether the navigation flag has changed
     * @param headerNewNavigationEnabled The new value for headerNewNavigationEnabled
     * @param view The view
     * @param casinoEnabled Is casino tab enabled or not
     * @param liveCasinoEnabled Is liveCasino tab enabled or not
     * @param goldenRaceEnabled Is goldenRace tab enabled or not
     * @param lottoEnabled Is lotto tab enabled or not
     * @param sbMaintenanceEnabled Is sbMaintenance enabled or not
     *
     */
    private fun showViewAfterConfigChange(
        navigationChanged: Boolean,
        headerNewNavigationEnabled: Boolean,
        view: LobbyPage,
        casinoEnabled: Boolean,
        liveCasinoEnabled: Boolean,
        goldenRaceEnabled: Boolean,
        lottoEnabled: Boolean,
        sbMaintenanceEnabled: Boolean
    ) {
        if (navigationChanged) {
            // The cached flag is stored only here, inside the posted action, and only when it
            // flipped.
            this.headerNewNavigationEnabled = headerNewNavigationEnabled

            view.getTabs()?.removeTabsListener(this)
            updateNavigationVisibility(view)
            view.getTabs()?.addTabsListener(this)
        }
        // Tabs first, then login state, then shortcuts, so the shortcut filter runs on the rebuilt
        // tabs.
        updateTabs(view)
        refreshTabs()
        filterTabs(view)
        // Keys are compared. Example: currentTab CasinoTab with casinoEnabled false selects Home.
        if (currentTab.getKey() == LobbyTab.CasinoTab.getKey() && !casinoEnabled
            || currentTab.getKey() == LobbyTab.LiveCasinoTab.getKey() && !liveCasinoEnabled
            || currentTab.getKey() == LobbyTab.GoldenRaceTab.getKey() && !goldenRaceEnabled
            || currentTab.getKey() == LobbyTab.LottoTab.getKey() && !lottoEnabled
        ) {
            view.getTabs()?.selectTab(LobbyTab.HomeTab)
        }
        // The Promotions tab is dropped during velderio maintenance (see getDefaultTabs), so
        // leave it.
        if (currentTab.getKey() == LobbyTab.PromotionsTab.getKey() && sbMaintenanceEnabled) {
            view.getTabs()?.selectTab(LobbyTab.HomeTab)
        }
    }

    /**
     * Only items in the new shortcuts bar are checked. For each one, the old item with the same
     * exact id is found and its name compared exactly. itemChanged is true only when that old item
     * exists with the same name, so a new id or a renamed item returns true. Example: old {SEARCH,
     * "Search"} and new {SEARCH, "Find"} give true. An empty new list gives false.
     */
    fun hasNavigationChanged(newConfig: AppConfig, oldConfig: AppConfig?): Boolean {
        for (item in newConfig.features.navigation.shortcutsBar) {
            val itemChanged = oldConfig?.features?.navigation?.shortcutsBar?.firstOrNull {
                it.data.id.equals(item.data.id, false)
            }?.name.equals(item.name, false)
            if (!itemChanged) {
                return true
            }
        }
        return false
    }

    override fun onPageResumed(
        navigation: Navigator?,
        page: NavigationEntry?
    ) {
        // Acts only when the navigator holds exactly one page and a lobby entry exists.
        val pagesCount = navigation?.pages?.size ?: 0
        val lobbyEntry = navigation?.findPage(PageType.LOBBY)

        if (pagesCount == 1 && lobbyEntry != null) {
            val lobbyPage = lobbyEntry as LobbyPage

            // This local shadows the static currentTab; it is the selection of the tabs view.
            val currentTab = lobbyPage.getTabs()?.currentTab
            val pendingTabKey = mClientContext.localSettings.getPendingTabName()
            // A pending tab is applied only if its key matches Casino or LiveCasino, ignoring
            // case, and neither is already selected. Example: a pending key equal to CasinoTab's
            // key, with Home showing, selects Casino and clears the setting. Any other pending key
            // stays stored.
            val tabsWithAvoidance = listOf(LobbyTab.CasinoTab, LobbyTab.LiveCasinoTab)

            if (pendingTabKey != null && !tabsWithAvoidance.contains(currentTab)) {
                tabsWithAvoidance.firstOrNull {
                    it.getKey().equals(pendingTabKey, true)
                }?.also {
                    navigation?.selectTab(it)
                    mClientContext.localSettings.setPendingTabName(null)
                }
            }
        }
    }

}

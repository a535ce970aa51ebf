/*
 * Runs the my-bets screen: its tabs, the history filters under them, and listeners that keep both
 * current. Binding registers navigation, settings and app-config listeners plus push
 * subscriptions, and unbinding removes the same set. The first bind picks the starting tab, fills
 * the tab bar and opens that tab before attaching tab and filter listeners. When sports-book
 * maintenance is active, availableTabs2 limits which tabs can be chosen. History filters depend on
 * config flags and on a saved selection argument.
 */
package velnedex.corp.velderio.core.my_bets

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.NavigationEntry
import app.tabs.FilterView
import app.tabs.TabsView

class EvtaVioPresenter(context: ClientContext) : BasePresenter<EvtaVioScreen>(context), TabsView.TabsListener<MyBetTab>, FilterView.FilterSelectionListener<BetFilter2>, UserDataManager.SettingsListener, Navigator.NavigationListener, AppConfigManager.AppConfigListener {
  /**
   * The listener is registered in onViewBound, but this callback does nothing.
   */
  override fun onAppConfigChanged(oldConfig: AppConfig?, newConfig: AppConfig) {}

  override fun onTabSelected(tab: MyBetTab) {
    super.onTabSelected(tab)
    // The chosen tab is recorded in the client context before the view is refreshed through a
    // locked action.
    mClientContext.getEvtaVio().setLastUserTab(tab)
    postViewLockedAction({ view: EvtaVioScreen -> applyTab(this@EvtaVioPresenter, tab, view) })
  }

  override fun onFilterSelected(filter: BetFilter2) {
    postViewLockedAction({ view: EvtaVioScreen -> applyFilter(filter, view) })
  }

  override fun onViewBound(view: EvtaVioScreen) {
    super.onViewBound(view)
    view.getNavigation().addNavigationListener(this)
    mClientContext.getUserDataManager().addSettingsListener(this)
    mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.notEqualFilter(), false)
    mClientContext.getEvtaVio().registerPush()
    mClientContext.getEvtaVio().getCashoutHandler().addPushSubscriber()
  }

  override fun onFirstViewBound(view: EvtaVioScreen) {
    super.onFirstViewBound(view)

    //tabs configured in config - only supported will appear in UI
    val tab: MyBetTab = resolveSelectedTab(view)
    // setTabs receives the full list from availableTabs, while setAvailableTabs receives the
    // maintenance-restricted list that the selected tab was also resolved from.
    view.getTabs().setTabs(availableTabs(), tab)
    view.getTabs().setAvailableTabs(availableTabs2())

    //visual open tab
    refreshTab(view, tab)
    // The listeners are added only after the first tab and its filters have been set up.
    view.getTabs().addTabsListener(this)
    view.getFilters().addFilterListener(this)
  }

  override fun onViewUnbound(view: EvtaVioScreen) {
    super.onViewUnbound(view)
    view.getNavigation().removeNavigationListener(this)
    mClientContext.getUserDataManager().removeSettingsListener(this)
    mClientContext.getAppConfigManager().removeListener(this)
    mClientContext.getEvtaVio().unregisterPush()
    mClientContext.getEvtaVio().getCashoutHandler().removePushSubscriber()
  }

  /**
   * Open tab and set filters
   */
  fun refreshTab(view: EvtaVioScreen, tab: MyBetTab) {
    // For HISTORY the pair holds the enabled filters and the preselected one. For every other tab
    // it is an empty list with a null selection.
    val filters: Pair<List<BetFilter2>, BetFilter2?> = availableFiltersForTab(tab)
    view.openTab(tab, filters.second)
    (view.getFilters() as Any as FilterView<BetFilter2>).setFilters(filters.first, filters.second)
  }

  fun availableTabs(): List<MyBetTab> {
    val tabs: MutableList<MyBetTab> = ArrayList()
    tabs.add(MyBetTab.OPEN)
    // The order is OPEN, CASH_OUT (only when isEvtaVioAvailable is true), HISTORY, BONUSES, so
    // without cash-out the list has three entries.
    if (mClientContext.getEvtaVio().isEvtaVioAvailable()) {
      tabs.add(MyBetTab.CASH_OUT)
    }
    tabs.add(MyBetTab.HISTORY)
    tabs.add(MyBetTab.BONUSES)
    return tabs
  }

  /**
   * Available tabs, fewer while sports maintenance is active
   */
  fun availableTabs2(): List<MyBetTab> {
    //if sports is enabled then all tabs are supported
    if (!mClientContext.getAppConfigManager().getAppConfig()!!.features.sbMaintenance.isMaintenanceActive(mClientContext)) {
      return availableTabs()
    }

    //maintenance mode available only few tabs
    val tabs: MutableList<MyBetTab> = ArrayList()

    //history only if it has filters
    if (availableFiltersForTab(MyBetTab.HISTORY).first.isNotEmpty()) {
      tabs.add(MyBetTab.HISTORY)
    }

    //bonuses tabs supported
    tabs.add(MyBetTab.BONUSES)
    // During maintenance the result is at most [HISTORY, BONUSES], and BONUSES is always present.
    // Both paths are therefore non-empty, so first() in resolveSelectedTab always has an element.
    return tabs
  }

  /**
   * Resolve selected Tab by class name
   */
  fun resolveSelectedTab(view: EvtaVioScreen): MyBetTab {
    // The argument is keyed by MyBetTab's class name and matched against enum names. A null,
    // unknown or unavailable name falls back to the first restricted tab. For example, CASH_OUT
    // during maintenance yields HISTORY if it has filters, otherwise BONUSES.
    val selectedTabStr: String? = view.getStringArgument(MyBetTab::class.java.name)
    val tab: MyBetTab? = MyBetTab.values().find { it.name == selectedTabStr }

    //check that tab is available and enabled, else use first available tab
    return if (tab != null && availableTabs2().contains(tab)) {
      tab
    } else availableTabs2().first()
  }

  fun availableFiltersForTab(tab: MyBetTab): Pair<List<BetFilter2>, BetFilter2?> {
    return when (tab) {
      MyBetTab.HISTORY -> {
        //each filter could be disabled by config
        var availableFilter: BetFilter2?
        val isSportsAvailable = mClientContext.getAppConfigManager().getAppConfig()!!.features.sbMaintenance.isMaintenanceActive(mClientContext)
        // isSportsAvailable holds the maintenance-active flag, so the sports filter is added only
        // when it is false.
        val filters: MutableList<BetFilter2> = ArrayList()

        //sports
        if (!isSportsAvailable) {
          filters.add(BetFilter2.HISTORY_SPORTS)
        }

        //casino
        if (mClientContext.getAppConfigManager().getAppConfig()!!.features.casino.enableHistory) {
          filters.add(BetFilter2.HISTORY_CASINO)
        }

        //virtuals
        if (!isSportsAvailable && mClientContext.getBrandConfig().features.isVirtualsEnabled() && mClientContext.getAppConfigManager().getAppConfig()!!.features.specialLeagues.isMaintenanceActive(mClientContext)) {
          filters.add(BetFilter2.HISTORY_VIRTUALS)
        }

        //resolve selection priority
        availableFilter = filters.firstOrNull()

        //resolve saved selection
        val selectedName: String? = getView()?.getStringArgument(tab.name + "selected_filter")
        // The key is the tab name plus "selected_filter", e.g. HISTORYselected_filter. A name
        // matching no BetFilter2 keeps the first available filter, and with no filters and no
        // saved name the selection is null.
        if (selectedName != null) {
          availableFilter = BetFilter2.values().find { it.name == selectedName } ?: availableFilter
        }

        //display available filters
        filters to availableFilter
      }
      else -> {
        //no filters
        Pair(listOf(), null)
      }
    }
  }

  private fun applyTab(presenter: EvtaVioPresenter, tab: MyBetTab, view: EvtaVioScreen) {
    presenter.refreshTab(view, tab)
  }

  private fun applyFilter(filter: BetFilter2, view: EvtaVioScreen) {
    // Choosing a filter keeps the current tab and only reopens it with that filter. The cast
    // expects the tab bar to hold MyBetTab values.
    val tab = view.getTabs().currentTab as MyBetTab
    view.openTab(tab, filter)
  }

  override fun onSettingsChanged(oldSettings: UserSettings, newSettings: UserSettings) {
    // Only a change in the cash-out flag acts: the push subscription follows the new value and the
    // tab bar is rebuilt through a locked view action.
    if (oldSettings.isCashoutEnabled() != newSettings.isCashoutEnabled()) {
      if (newSettings.isCashoutEnabled()) mClientContext.getEvtaVio().getCashoutHandler().addPushSubscriber() else mClientContext.getEvtaVio().getCashoutHandler().removePushSubscriber()
      postViewLockedAction({ view: EvtaVioScreen -> updateCashOutTab(newSettings, this@EvtaVioPresenter, view) })
    }
  }

  override fun onSettingsUpdated(settings: UserSettings?) {}

  private fun updateCashOutTab(newSettings: UserSettings, presenter: EvtaVioPresenter, view: EvtaVioScreen) {
    var currentTab = view.getTabs().currentTab as MyBetTab?
    if (currentTab == null) {
      currentTab = MyBetTab.OPEN
    }
    // With no current tab, or on CASH_OUT once cash-out is off, OPEN is selected. The rebuilt list
    // comes from availableTabs, whose CASH_OUT entry depends on isEvtaVioAvailable rather than on
    // this setting.
    if (currentTab == MyBetTab.CASH_OUT && !newSettings.isCashoutEnabled()) {
      currentTab = MyBetTab.OPEN
    }
    view.getTabs().setTabs(presenter.availableTabs(), currentTab)
  }

  override fun onPageClosed(navigation: Navigator?, page: NavigationEntry?) {}
  private fun reloadView(it: EvtaVioScreen) {
    it.refresh()
  }

  override fun onPagePushed(navigation: Navigator?, page: NavigationEntry?) {
    // Only pushes of a MyBetDetailsView refresh the screen; onPageClosed is empty, so closing a
    // page does nothing here.
    if (page is MyBetDetailsView) {
      postViewLockedAction({ view: EvtaVioScreen -> reloadView(view) })
    }
  }
}

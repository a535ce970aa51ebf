/*
 * Runs the lobby screen, with a header view holding the tabs on top and one child fragment per tab
 * in the container below. setGlobalNavigation chooses and attaches the header, sends tab clicks
 * through EventBus and the presenter, and then runs the actions that whenTabsReady queued. openTab
 * swaps the child fragment, caching one instance per tab key and passing on coupon, scroll-reset
 * and casino filter arguments. updateArguments reacts to new arguments by selecting the required
 * tab or, when that tab is already showing, by pushing filters into the current web page's tab
 * presenter. onViewCreated must run before setGlobalNavigation, because headerContainer is only
 * set there.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.LobbyHeader
import app.dialogs.LobbyHeader2
import app.dialogs.LobbyShortcutsView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig
import velnedex.corp.velderio.core.lobby.LobbyPage
import velnedex.corp.velderio.core.lobby.LobbyPresenter
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.LobbyView
import velnedex.corp.velderio.core.navigation.PageType
import app.tabs.TabsView
import java.util.Collections

class LobbyFragment : BasePresenterFragment<LobbyPresenter, LobbyPage>(), LobbyPage {
    /**
     * Set in onViewCreated; setGlobalNavigation clears it and adds the chosen header as its only
     * child.
     */
    lateinit var headerContainer: ViewGroup

    /**
     * Header view chosen in setGlobalNavigation; while it is null, getTabs returns null and
     * whenTabsReady queues actions instead of running them.
     */
    @JvmField
    var lobbyView: LobbyView? = null

    /**
     * Actions waiting for the header's tabs, run once setGlobalNavigation has built them.
     */
    private val tabsReadyActions = mutableListOf<() -> Unit>()

    /**
     * Child fragment last committed by openTab; its javaClass argument is compared with a tab key
     * so the tab already showing is not opened again.
     */
    @JvmField
    var currentFragment: BasePresenterFragment<*, *>? = null

    /**
     * Cache of child fragments keyed by tab key, so switching back to a tab reuses the same
     * instance.
     */
    @JvmField
    var fragmentsByTab: MutableMap<String, BasePresenterFragment<*, *>> = HashMap()

    fun canNavigate(): Boolean {
        return presenter.handleBackPressed(getPresenterView())
    }

    override fun onPageHidden() {
        super.onPageHidden()
        // Forwards hiding to the child that is showing, so its own hide handling runs too.
        currentFragment?.onPageHidden()
    }

    override fun updateArguments(newArguments: Bundle?) {
        super.updateArguments(newArguments)
        val fragment = currentFragment
        val currentTab = LobbyPresenter.currentTab
        // A missing or unknown required_tab falls back to HomeTab.
        val requiredTab = LobbyTab.findTabById(newArguments?.getString("required_tab")) ?: LobbyTab.HomeTab
        // required_tab is dropped from the bundle only when a child is already showing; before the
        // first tab opens it stays in newArguments.
        if (fragment != null && newArguments != null) {
            newArguments.remove("required_tab")
        }
        // Already on the sports home tab: rather than reselecting, it opens the coupon from this
        // fragment's arguments, or resets scroll positions when there is none.
        if (fragment is SportsLobbyFragment && requiredTab == LobbyTab.HomeTab) {
            val couponId = getStringArgument("couponID")
            if (couponId != null) {
                fragment.openCoupon(couponId)
            } else {
                fragment.resetScrollPositions()
            }
        } else {
            // If the header isn't built yet, the safe calls skip the selection.
            lobbyView?.getTabs()?.selectTab(requiredTab)
        }
        // currentTab was read before selectTab, so filters go into the existing page only when the
        // casino or live casino tab was already current. For example, categoryType "slots" alone
        // gives the filter map {categoryType=slots}.
        if (currentTab == requiredTab && (requiredTab == LobbyTab.CasinoTab || requiredTab == LobbyTab.LiveCasinoTab) && newArguments != null) {
            val filters: MutableMap<String, String> = LinkedHashMap()
            if (fragment is LobbyWebPageFragment) {
                if (newArguments.containsKey("categoryType")) {
                    val categoryType = newArguments.getString("categoryType")!!
                    fragment.putStringArgument("categoryType", categoryType)
                    filters["categoryType"] = categoryType
                }
                if (newArguments.containsKey("casino_widget_id")) {
                    val widgetId = newArguments.getString("casino_widget_id")
                    // An empty or null widget id is ignored and is not put into the child's
                    // arguments.
                    if (widgetId != null && widgetId.length != 0) {
                        fragment.putStringArgument("casino_widget_id", widgetId)
                        filters["casino_widget_id"] = widgetId
                    }
                }
                // applyFilters runs even with an empty map when neither key is present.
                fragment.getTabPresenter()?.applyFilters(filters)
            }
        }
        // On the promotions tab a promotionID wins over type; the value is stored in this
        // fragment's own arguments and sent as a single-entry filter under "promo" or "type".
        if (newArguments != null && currentTab == requiredTab && requiredTab == LobbyTab.PromotionsTab) {
            val tabPresenter = (fragment as LobbyWebPageFragment).getTabPresenter()
            if (newArguments.containsKey("promotionID") && !StringUtils.isEmpty(newArguments.getString("promotionID"))) {
                val promotionId = newArguments.getString("promotionID")!!
                putStringArgument("promotionID", promotionId)
                tabPresenter?.applyFilters(Collections.singletonMap("promo", promotionId))
            } else if (newArguments.containsKey("type") && !StringUtils.isEmpty(newArguments.getString("type"))) {
                val type = newArguments.getString("type")!!
                putStringArgument("type", type)
                tabPresenter?.applyFilters(Collections.singletonMap("type", type))
            }
        }
    }

    /**
     * HomeTab gets the native sports lobby; every other tab gets a web page fragment, which picks
     * its content from the javaClass argument.
     */
    fun createTabFragment(tab: LobbyTab): BasePresenterFragment<*, *> {
        return if (tab == LobbyTab.HomeTab) SportsLobbyFragment() else LobbyWebPageFragment()
    }

    override fun createPresenter(context: ClientContext): LobbyPresenter {
        return LobbyPresenter(context)
    }

    override fun getExtraData(): BasePresenterFragment<*, *>? {
        return currentFragment
    }

    override fun getPresenterView(): LobbyFragment {
        return this
    }

    override fun openTab(tab: LobbyTab) {
        // The check depends on the javaClass argument set further down.
        if (currentFragment?.getStringArgument("javaClass") == tab.getKey()) {
            return
        }
        val bundle = Bundle()
        // Reuse the fragment already attached under the tab's tag before creating a new one
        val fragment = fragmentsByTab.getOrPut(tab.getKey()) {
            childFragmentManager.findFragmentByTag(tab.getKey()) as BasePresenterFragment<*, *>? ?: createTabFragment(tab)
        }
        bundle.putString("javaClass", tab.getKey())
        // The coupon id and the scroll reset flag are handed to the home tab and removed from the
        // lobby's arguments, so a later openTab of HomeTab doesn't pass them again; the flag
        // defaults to false.
        if (tab == LobbyTab.HomeTab) {
            val couponId = getStringArgument("couponID")
            if (couponId != null) {
                bundle.putString("couponID", couponId)
                removeArgument("couponID")
            }
            bundle.putBoolean("reset_all_scroll_positions", getBooleanArgument("reset_all_scroll_positions", false))
            removeArgument("reset_all_scroll_positions")
        }
        // Only categoryType and casino_widget_id are copied over from the lobby's string
        // arguments.
        val params = getStringArguments()
        if (params != null) {
            for (entry in params.entries) {
                if (entry.key == "categoryType") {
                    bundle.putString(entry.key, entry.value)
                }
                if (entry.key == "casino_widget_id") {
                    bundle.putString(entry.key, entry.value)
                }
            }
        }
        // The new bundle replaces whatever arguments a cached fragment had before.
        fragment.arguments = bundle
        // replace removes the previous child from the container and tags the new one with the tab
        // key, which is what findFragmentByTag looks for when the cache has no entry.
        childFragmentManager.beginTransaction().replace(ResourceIds2.lobby_tab_container, fragment, tab.getKey()).commit()
        currentFragment = fragment
    }

    override fun setGlobalNavigation(globalNavigation: Boolean) {
        val client = VelderioClient.getInstance()!!
        val hasGlobalNavigation = GlobalNavigationConfig.getNavigation(client) != null
        val navigationEnabled: Boolean? = client.appConfigManager.config?.features?.navigation?.isEnabled(client)
        // The header is rebuilt unless shortcuts are already shown and still enabled; in that
        // state repeated calls keep the existing view and its tabs.
        if (lobbyView !is LobbyShortcutsView || navigationEnabled != true) {
            headerContainer.removeAllViews()
            // A null navigation flag counts as disabled. Priority is shortcuts, then
            // LobbyHeader when a global navigation config exists, then LobbyHeader2.
            lobbyView = if (navigationEnabled == true) {
                LobbyShortcutsView(this, presenter as LobbyView.LobbyViewListener)
            } else if (hasGlobalNavigation) {
                LobbyHeader(this, presenter as LobbyView.LobbyViewListener)
            } else {
                LobbyHeader2(this, presenter as LobbyView.LobbyViewListener)
            }
            headerContainer.addView(lobbyView as View)
            lobbyView?.getTabs()?.setClickInterceptor(object : TabsView.TabFilter<LobbyTab> {
                // Each click is reported to EventBus. The presenter's answer then decides whether
                // the tab switch goes ahead.
                override fun accept(tab: LobbyTab): Boolean {
                    EventBus.IMPL.onLobbyTab(tab)
                    return presenter.handleTabClick(this@LobbyFragment, tab)
                }
            })
            // The tabs exist from here on, so the actions waiting for them run now.
            tabsReadyActions.forEach { it() }
            tabsReadyActions.clear()
        }
    }

    override fun whenTabsReady(action: () -> Unit) {
        // Runs the action at once if the header's tabs exist, otherwise queues it for
        // setGlobalNavigation.
        if (getTabs() != null) action() else tabsReadyActions.add(action)
    }

    override fun getLobbyView(): LobbyView? {
        return lobbyView
    }

    override fun getTabs(): TabsView<LobbyTab>? {
        return lobbyView?.getTabs()
    }

    override fun getType(): PageType {
        return PageType.LOBBY
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.fragment_lobby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerContainer = view.findViewById(ResourceIds2.lobby_header_container)
        // FOCUS_BEFORE_DESCENDANTS lets the tab container take focus before the views of its child
        // fragments.
        view.findViewById<ViewGroup>(ResourceIds2.lobby_tab_container).descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    override fun isVisible2(): Boolean {
        return true
    }
}

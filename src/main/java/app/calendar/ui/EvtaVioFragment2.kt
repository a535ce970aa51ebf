/*
 * Runs the "my bets" screen: a header, tabs and filter radio buttons, and a container whose child
 * fragment changes with the chosen tab and filter. openTab maps a tab and filter to a cached child
 * fragment, records the choice in this fragment's arguments, and sets how the app bar scrolls. Bet
 * details are added over the root view under a fixed tag, and their id is kept in the arguments.
 * On view creation the details are reopened if the id is still there, and closeBetDetails removes
 * that id. The arguments bundle is shared state that is read again whenever the view is rebuilt.
 */
package app.calendar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.lobby.FiltersView
import app.lobby.TabsController
import app.permission.CollectionUtils
import app.tabs.FilterView
import app.tabs.HeaderView
import com.google.android.material.appbar.AppBarLayout
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.BetFilter2
import velnedex.corp.velderio.core.my_bets.MyBetDetailsPresenter
import velnedex.corp.velderio.core.my_bets.MyBetDetailsView
import velnedex.corp.velderio.core.my_bets.MyBetTab
import velnedex.corp.velderio.core.my_bets.EvtaVioPresenter
import velnedex.corp.velderio.core.my_bets.EvtaVioScreen
import velnedex.corp.velderio.core.my_bets.EvtaVioTab
import velnedex.corp.velderio.core.my_bets.EvtaVioView
import velnedex.corp.velderio.core.navigation.PageType

/**
 * Hosts one child per tab in evtaVioContainer and reuses instances from fragmentCache. Bet details
 * are layered over contentView with a back-stack entry.
 */
class EvtaVioFragment2 : BasePresenterFragment<EvtaVioPresenter, EvtaVioScreen>(), EvtaVioScreen {
    private lateinit var tabsView: TabsController<MyBetTab>
    private lateinit var filtersView: FilterView<BetFilter2>
    /**
     * Keys are EvtaVioTab names plus "CASINO_HISTORY", "VIRTUALS_HISTORY" and "BONUS_HISTORY". They
     * must stay distinct, or two sections would share one fragment.
     */
    private var fragmentCache: MutableMap<String, BasePresenterFragment<*, *>> = HashMap()
    /**
     * The child last put into the container. refresh is passed on to it, and showSection checks it
     * to avoid reloading the same section.
     */
    private var currentFragment: BasePresenterFragment<*, *>? = null

    override fun getTabs(): TabsController<MyBetTab> {
        return tabsView
    }

    override fun getFilters(): FilterView<BetFilter2> {
        return filtersView
    }

    /**
     * Back first closes an open bet-details layer. Only when none is shown does the base class
     * handle the back press.
     */
    override fun onBackRequested(): Boolean {
        return closeBetDetails() || super.onBackRequested()
    }

    override fun refresh() {
        super.refresh()
        currentFragment?.refresh()
    }

    /**
     * Reselects the tab stored under the MyBetTab class name, but only if the name matches a tab
     * and the presenter still offers it. An unknown or unavailable name leaves the current
     * selection.
     */
    override fun restoreTab(args: Bundle?) {
        super.restoreTab(args)
        val favorite = args?.getString(MyBetTab::class.java.name)
        val selectedTab = MyBetTab.values().firstOrNull { it.name == favorite }
        if (selectedTab != null && presenter!!.availableTabs2().contains(selectedTab)) {
            getTabs().selectTab(selectedTab)
        }
    }

    fun shouldShowTabs(): Boolean {
        return true
    }

    override fun createPresenter(context: ClientContext): EvtaVioPresenter {
        return EvtaVioPresenter(context)
    }

    override fun getType(): PageType {
        return PageType.MY_BETS
    }

    override fun getPresenterView(): EvtaVioFragment2 {
        return this
    }

    /**
     * The id goes both into the details fragment's own arguments and into this fragment's
     * arguments. The second copy is what onViewCreated reads to reopen the details later.
     */
    override fun showBetDetails(jalvedorId: String) {
        val detailedArguments = Bundle()
        detailedArguments.putString("param_jalvedor_id", jalvedorId)
        val details: BasePresenterFragment<MyBetDetailsPresenter, MyBetDetailsView> = MyBetDetailsFragment()
        details.arguments = detailedArguments
        val arguments = arguments
        arguments?.putString("param_jalvedor_id", jalvedorId)
        // Adding rather than replacing keeps the current section underneath. The back-stack entry
        // lets a back press pop the details off again.
        childFragmentManager.beginTransaction()
            .add(rootView.id, details, "MyBetDetailsFragment")
            .addToBackStack("MyBetFragment")
            .commit()
    }

    fun showSection(type: EvtaVioTab) {
        when {
            // Does nothing when the current child is a EvtaVioView already showing this tab, so the
            // same section is not replaced by itself.
            this.currentFragment is EvtaVioView && currentFragment?.getStringArgument(EvtaVioTab::class.java.name) == type.name -> {}
            else -> {
                val fragment = CollectionUtils.getOrCompute(fragmentCache, type.name) {
                    createOpenFragment(it)
                }
                // Each call replaces the fragment's arguments with a fresh bundle that holds only
                // the tab name. This is the value the check above compares, so a cached fragment
                // reused for another tab is correctly seen as different.
                val detailedArguments = Bundle()
                detailedArguments.putString(EvtaVioTab::class.java.name, type.name)
                fragment.arguments = detailedArguments
                // commitAllowingStateLoss lets the switch happen even after state has been saved.
                // In that case the transaction may be lost if the activity is restored.
                childFragmentManager.beginTransaction()
                    .replace(ResourceIds3.evtaVioContainer, fragment)
                    .commitAllowingStateLoss()
                currentFragment = fragment
            }
        }
    }

    /**
     * Returns true only when a details fragment is found under its tag. Removing the stored id
     * stops onViewCreated from reopening it.
     */
    fun closeBetDetails(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("MyBetDetailsFragment")
        if (fragment != null) {
            (fragment as MyBetDetailsFragment).close()
            removeArgument("param_jalvedor_id")
            return true
        }
        return false
    }

    override fun openTab(tab: MyBetTab, filter: BetFilter2?) {
        VelderioClient.getInstance()
        when(tab) {
            MyBetTab.OPEN -> showSection(EvtaVioTab.OPEN)
            MyBetTab.CASH_OUT -> showSection(EvtaVioTab.CASH_OUT)
            MyBetTab.HISTORY -> {
                // HISTORY with the casino or virtuals filter gets its own cached fragment under
                // the keys "CASINO_HISTORY" and "VIRTUALS_HISTORY". Any other filter, null
                // included, shows the settled section.
                when(filter) {
                    BetFilter2.HISTORY_CASINO -> {
                        val fragment = CollectionUtils.getOrCompute(fragmentCache, "CASINO_HISTORY") {
                            createCasinoHistoryFragment(it)
                        }
                        childFragmentManager.beginTransaction()
                            .replace(ResourceIds3.evtaVioContainer, fragment)
                            .commitAllowingStateLoss()
                        currentFragment = fragment
                    }
                    BetFilter2.HISTORY_VIRTUALS -> {
                        val fragment = CollectionUtils.getOrCompute(fragmentCache, "VIRTUALS_HISTORY") {
                            createVirtualsHistoryFragment(it)
                        }
                        childFragmentManager.beginTransaction()
                            .replace(ResourceIds3.evtaVioContainer, fragment)
                            .commitAllowingStateLoss()
                        currentFragment = fragment
                    }
                    else -> showSection(EvtaVioTab.SETTLED)
                }
                // The key is the tab name followed by "selected_filter", so for HISTORY it is
                // "HISTORYselected_filter". A null filter stores null under that key.
                arguments?.putString(tab.name + "selected_filter", filter?.name)
            }
            MyBetTab.BONUSES -> {
                val fragment = CollectionUtils.getOrCompute(fragmentCache, "BONUS_HISTORY") {
                    createBonusHistoryFragment(it)
                }
                childFragmentManager.beginTransaction()
                    .replace(ResourceIds3.evtaVioContainer, fragment)
                    .commitAllowingStateLoss()
                currentFragment = fragment
            }
        }
        // The last chosen tab is saved under the same key restoreTab reads back.
        arguments?.putString(MyBetTab::class.java.name, tab.name)
        // If the view does not exist yet, or the content's params are not AppBarLayout params, the
        // scroll behaviour is left unchanged.
        val layout: AppBarLayout? = view?.findViewById(ResourceIds3.appBarLayout)
        val control: View? = layout?.findViewById(ResourceIds3.appBarContent)
        val params = control?.layoutParams
        if (params is AppBarLayout.LayoutParams) {
            // && binds tighter than ||, so this is BONUSES, or HISTORY with the casino filter. For
            // example, HISTORY with HISTORY_VIRTUALS takes the else branch and gets a scrolling
            // app bar.
            if (tab == MyBetTab.BONUSES || tab == MyBetTab.HISTORY && filter == BetFilter2.HISTORY_CASINO) {
                // The bar is expanded before scrolling is disabled, so it cannot stay stuck half
                // collapsed.
                layout!!.setExpanded(true)
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL)
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
            }
            // Changed scroll flags are applied only after a new layout pass, which this request
            // triggers.
            control!!.requestLayout()
        }
    }

    fun usesToolbar(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.fragmentEvtaVio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<MainFragmentHeaderView>(ResourceIds3.headerView)
        val title = getString(StringRes.evtaVioTitle)
        header.setTitle(title)
        header.addIcon(HeaderView.HeaderAction.SAFER_GAMBLING)
        header.addIcon(HeaderView.HeaderAction.MY_ACCOUNT_WITH_BALANCE)
        val tabsView: TabsLayout = view.findViewById(ResourceIds3.tabsLayout)
        // The tab layout is wrapped in the inner controller type that is returned by getTabs. The
        // radio group is wrapped as the filter view that is returned by getFilters.
        this.tabsView = EvtaVioTabsPresenter(tabsView)
        val filtersView: RadioGroup = view.findViewById(ResourceIds3.filtersGroup)
        this.filtersView = FiltersView(this@EvtaVioFragment2, filtersView)
        // Reopens bet details when a jalvedor id is still in the arguments, e.g. after the view is
        // recreated.
        getStringArgument("param_jalvedor_id")
            ?.takeIf { childFragmentManager.findFragmentByTag("MyBetDetailsFragment") == null }
            ?.let { jalvedorId ->
                showBetDetails(jalvedorId)
            }
    }

    /**
     * Turns off pendingScroll as soon as the tabs controller is constructed.
     */
    inner class EvtaVioTabsPresenter(tabLayout: TabsLayout) : TabsController<MyBetTab>(tabLayout) {
        init {
            pendingScroll = false
        }
    }

    /**
     * Each factory returns a new instance of its fragment type and does not use the tag it is
     * given. They are called only when fragmentCache has no entry for the key.
     */
    companion object {
        fun createOpenFragment(tag: String): BasePresenterFragment<*, *> {
            return EvtaVioFragment()
        }

        fun createCasinoHistoryFragment(tag: String): BasePresenterFragment<*, *> {
            return EvtaVioFilterFragment()
        }

        fun createVirtualsHistoryFragment(tag: String): BasePresenterFragment<*, *> {
            return VirtualsHistoryFragment()
        }

        fun createBonusHistoryFragment(tag: String): BasePresenterFragment<*, *> {
            return BonusHistoryFragment()
        }
    }
}

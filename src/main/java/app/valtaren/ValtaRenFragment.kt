/*
 * Hosts one browser page whose content changes with its page type. onCreate reads the page's
 * PageDescriptor from the "description" string argument. That type then picks the presenter, the
 * header class and the class of the tab page. onViewCreated builds the header, the tab controller,
 * the filters and a shadow strip. selectTab puts one child page into the tab container, reusing
 * instances cached by tab key. The root view slides in and out horizontally through the enter and
 * exit animators.
 */
package app.valtaren

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lobby.BadgeTabsController
import app.lobby.DensityUtils
import app.lobby.FiltersView
import app.tabs.FilterView
import app.tabs.HeaderView
import app.tabs.TabVisibilityView
import app.tabs.TabsView
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.header.MyAccountHeaderView
import velnedex.corp.velderio.client.ui.header.SportHeaderView
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenHelper
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPage
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.races.RacesPresenter
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomePresenter
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.PageType

/**
 * getPresenterView hands this fragment to the presenter by casting it to V, so a subclass must
 * also implement its own V.
 */
open class ValtaRenFragment<P : ValtaRenPresenter<V>, V : ValtaRenNewContract> :
    BasePresenterFragment<P, V>(),
    ValtaRenNewContract {

    /**
     * Tab controller that changes the titles of two tabs for particular pages and uses the
     * superclass title for every other tab.
     */
    open class ValtaRenTabsView<T : TabsView.Tab>(
        private val parentView: ScreenHost,
        tabLayout: TabsLayout,
        private val description: PageDescriptor
    ) :
        BadgeTabsController<T>(tabLayout) {

        /**
         * Under a POLITICS sport the MATCHES tab gets the politics matches title. The COMPETITIONS
         * tab reads "popular" only when the popular-tab feature is enabled for this sport and the
         * page type is SPORT_OVERVIEW_POPULAR. A missing config, feature set or popularTab entry
         * makes the `== true` test false, so the default title is used.
         */
        override fun getTabTitle(tab: T): String {
            val sportType = description.sport
            if (tab == ValtaRenSection.MATCHES && sportType == SportType.POLITICS) {
                return tabLayout.context.getString(StringRes.tab_title_politics_matches)
            }
            val client = VelderioClient.getInstance()
            if (tab == ValtaRenSection.COMPETITIONS) {
                val config = client.appConfigManager.appConfig
                val popularTab = config?.features?.sportsPopularTab
                if (popularTab?.isEnabled(sportType.sportId, client) == true && description.pageType === ValtaRenPageType.SPORT_OVERVIEW_POPULAR) {
                    return tabLayout.context.getString(StringRes.tab_title_popular)
                }
            }
            return super.getTabTitle(tab)
        }
    }

    lateinit var headerView: MainFragmentHeaderView
    override lateinit var description: PageDescriptor
    lateinit var tabView: TabVisibilityView<TabsView.Tab>
    override var filters: FilterView<FilterView.Filter>? = null

    /**
     * The page last put into the container. It stays null until the first selectTab and becomes
     * null again after removeCurrentTab.
     */
    private var currentTab: ValtaRenPage? = null

    /**
     * Maps a tab key to its page, so selecting a tab again reuses the same instance. Nothing in
     * this class removes entries.
     */
    private val tabFragments = hashMapOf<String, ValtaRenPage>()

    override val selection: HeaderView get() = headerView

    override val tabs get() = tabView

    override val isFilterActive: Boolean get() = ValtaRenHelper.isEnabled(this)

    open fun shouldShowFilters(): Boolean = presenter.isSearchVisible

    override fun getType() = PageType.BET_BROWSER

    // Its presenter takes the page's description once: another page of the browser is a new page.
    override fun isReusable(): Boolean = true

    open fun isTabsEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, since createPresenter reads this lateinit field and
        // would throw if the base class called it first. The `!!` throws when the argument is
        // absent.
        description = PageDescriptor(getStringArgument("description")!!)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.fragment_bet_browser, container, false)
    }

    /**
     * The order matters here. updateHeaderSport needs headerView already assigned. The header goes
     * in at index 0, and the shadow is appended last so it sits above the other children.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = createHeaderView()
        headerView.setId(ViewIds.header_view)
        rootView.addView(headerView, 0)
        tabView = createTabsView(view) as TabVisibilityView<TabsView.Tab>
        filters = createFilters(view)
        updateHeaderSport()
        addEdgeShadow(view)
    }

    // Adds an 8dp shadow strip just left of the content, unless it is already there.
    fun addEdgeShadow(view: View) {
        val id = ViewIds.edge_shadow
        // The id check stops repeated calls from stacking several shadow strips on the root.
        if (view.findViewById<View>(id) == null) {
            val width = DensityUtils.dpToPx(view.context, 8F)
            val shadowView = View(view.context)
            shadowView.setId(id)
            shadowView.setLayoutParams(ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
            // Shifting by its own width puts the strip wholly outside the root's left edge. For
            // example, 8dp at density 2 is 16px, so the strip is translated by -16px.
            shadowView.setTranslationX((-width).toFloat())
            shadowView.setBackgroundResource(ResourceIdsSecondary.edge_shadow)
            rootView.addView(shadowView)
        }
    }

    /**
     * Pages for a single outright, special or acca special event, and easy-picks coupons, load the
     * UNKNOWN sport background. All other pages use the sport from the presenter's current
     * description. The `!!` throws if that sport is null.
     */
    fun updateHeaderSport() {
        val pageDescription = presenter.currentDescription
        val sportType = if (
            pageDescription.pageType !== ValtaRenPageType.SINGLE_OUTRIGHT_EVENT &&
                    pageDescription.pageType !== ValtaRenPageType.SINGLE_SPECIAL_EVENT &&
                    pageDescription.pageType != ValtaRenPageType.SINGLE_ACCA_SPECIAL_EVENT &&
                    pageDescription.pageType != ValtaRenPageType.COUPON_EASY_PICKS
        ) pageDescription.sport else SportType.UNKNOWN
        headerView.loadSportBackground(sportType!!)
    }

    open fun createFilters(view: View): FiltersView<FilterView.Filter>? = null

    /**
     * Racing and virtual-sports overviews get their own presenter classes, and every other type
     * gets the generic one. The cast to P is unchecked at runtime.
     */
    override fun createPresenter(context: ClientContext): P =
        when (description.pageType) {
            ValtaRenPageType.RACING_OVERVIEW -> RacesPresenter(context, description)
            ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW -> SportHomePresenter(context, description)
            else -> ValtaRenPresenter<V>(context, description)
        } as P

    open fun createTabsView(view: View): TabVisibilityView<in TabsView.Tab> {
        val tabsLayout = view.findViewById<TabsLayout>(ViewIds.tabs_layout)
        // Title overrides follow the presenter's current description, not the field read in
        // onCreate.
        return ValtaRenTabsView<TabsView.Tab>(this, tabsLayout, presenter.currentDescription)
    }

    override fun acceptDescription(description: PageDescriptor): Boolean =
        presenter.isSameDescription(description)

    /**
     * A transaction happens only when no current page is attached or the attached one shows
     * another tab, so reselecting the visible tab does nothing. The tab key serves as the fragment
     * tag, which getOrCreateTabFragment later searches for.
     */
    override fun selectTab(tab: TabsView.Tab) {
        if (currentTab?.let { f -> f as Fragment }?.isAdded != true || currentTab?.getTab() != tab) {
            val bundle = Bundle()
            val fragment = getOrCreateTabFragment(tab, bundle)
            currentTab = fragment
            bundle.putSerializable("tab_key", tab)
            (fragment as Fragment).arguments = bundle
            childFragmentManager.beginTransaction()
                .replace(getTabContainerId(tab), fragment, tab.getKey())
                .commit()
        }
    }

    override fun getPresenterView(): V = this as V

    open fun getOrCreateTabFragment(tab: TabsView.Tab, args: Bundle): ValtaRenPage {
        // The lookup runs in three steps: the in-memory cache, then the child manager by tag
        // (which covers pages it already holds), and then a new instance. Only newly created pages
        // are added to the cache.
        var fragment: ValtaRenPage? = tabFragments[tab.getKey()]
        if (fragment == null) {
            fragment = childFragmentManager.findFragmentByTag(tab.getKey()) as ValtaRenPage?
            if (fragment == null) {
                // The page type alone decides the page class. For example, both coupon types share
                // ValtaRenItemsFragment.
                fragment = when (description.pageType) {
                    ValtaRenPageType.RACING_OVERVIEW -> RacingListFragment()
                    ValtaRenPageType.COUPON_OVERVIEW -> ValtaRenItemsFragment()
                    ValtaRenPageType.COUPON_EASY_PICKS -> ValtaRenItemsFragment()
                    ValtaRenPageType.AZ -> MiriRaComposeFragment()
                    else -> ValtaRenListFragment<MevView<PageDescriptionProvider>, PageDescriptionProvider, ValtaRenListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, *>>()
                }
                tabFragments[tab.getKey()] = fragment
            }
        }
        return fragment
    }

    /**
     * Single outright events and grouped league outrights get SportHeaderView, virtual sports get
     * MyAccountHeaderView, and all other types the plain header.
     */
    open fun createHeaderView(): MainFragmentHeaderView = when {
        presenter.currentDescription.pageType === ValtaRenPageType.SINGLE_OUTRIGHT_EVENT ||
        presenter.currentDescription.pageType === ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS -> SportHeaderView(requireActivity())
        presenter.currentDescription.pageType === ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW -> MyAccountHeaderView(requireActivity())
        else -> MainFragmentHeaderView(requireActivity())
    }

    fun removeCurrentTab() {
        // Goes through banner, which returns currentTab. With no current page nothing is removed
        // and the reference is left as it is.
        banner?.let { fragment ->
            childFragmentManager.beginTransaction().remove(fragment as Fragment).commit()
            currentTab = null
        }
    }

    /**
     * Every tab shares one container, so each replace swaps out the previous page. Subclasses may
     * return other ids.
     */
    open fun getTabContainerId(tab: TabsView.Tab): Int {
        return ViewIds.tab_content_container
    }
    /**
     * Slides the root in from its own width to 0 over 400ms. For example, a 1080px root starts
     * 1080px to the right. The width is read when the animator is built, so an unmeasured root of
     * width 0 does not move.
     */
    override fun createEnterAnimator(): Animator {
        return ObjectAnimator.ofFloat(
            rootView,
            View.TRANSLATION_X,
            rootView.width.toFloat(),
            0f
        ).apply {
            duration = 400L
            interpolator = DensityUtils.INTERPOLATOR as TimeInterpolator
        }
    }

    override fun createExitAnimator(): Animator? {
        // When canAnimateOut() is false, null is returned in place of an animator.
        if (!canAnimateOut()) {
            return null
        }
        return ObjectAnimator.ofFloat(rootView,
            View.TRANSLATION_X,
            0f,
            rootView.width.toFloat()).apply {
            duration = 400L
            interpolator = DensityUtils.INTERPOLATOR as TimeInterpolator
        }
    }

    /**
     * Exposes the current tab page through the contract.
     */
    override val banner: ValtaRenPage?
        get() {
            return currentTab
        }

    open fun setTabMinWidthRatio(ratio: Float) {
        // Needs an attached view that has a parent. Otherwise the cast of null to View throws.
        val parentWidth = (view?.parent as View).width
        // The minimum tab width is the given ratio of the parent's width, e.g. 0.24 of a 1000px parent gives 240px.
        val minWidth = (parentWidth * ratio).toInt()
        val tabsView =tabView
        // Only ValtaRenTabsView controllers are changed, so other tab views that subclasses return
        // keep their minimum width.
        if (tabsView is ValtaRenTabsView<*>) {
            (tabsView as? ValtaRenTabsView<*>)?.tabLayout?.setScrollableTabMinWidth(minWidth)
        }
    }

}

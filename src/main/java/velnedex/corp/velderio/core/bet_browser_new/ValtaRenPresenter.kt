/*
 * Drives a bet-browser page view from a PageDescriptor. Construction may turn a COMPETITIONS tab
 * id into MATCHES. onViewBound then adopts the view's own descriptor, registers this presenter for
 * settings, navigation and tab events, and fills the header title, the icons and the tab strip
 * built by getTabsFor. Tab state moves two ways: onTabSelected writes the chosen key into the
 * descriptor and tells the view, while updateDescription and isSameDescription push a new
 * descriptor's tab to the tabs view. onViewUnbound removes the listeners that onViewBound added,
 * so each bind must be paired with an unbind.
 */
package velnedex.corp.velderio.core.bet_browser_new

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ScreenHostCallback
import velnedex.corp.velderio.core.bet_browser.BrowserHost
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import app.tabs.HeaderView
import app.tabs.TabsView

/**
 * One instance serves as the listener for header icons, tab selection, user settings, navigation
 * and browser failures. All of them read and write the single mDescription field.
 */
open class ValtaRenPresenter<V : ValtaRenNewContract>(context: ClientContext, private var mDescription: PageDescriptor) : BasePresenter<V>(context), ScreenHostCallback, HeaderView.HeaderListener, TabsView.TabsListener<TabsView.Tab>, BrowserHost, UserDataManager.SettingsListener, Navigator.NavigationListener {

    /**
     * Both this and currentDescription return mDescription. After onViewBound replaces that field,
     * both reflect the view's descriptor.
     */
    val mainDescription: PageDescriptor
        get() = mDescription

    val currentDescription: PageDescriptor
        get() = mDescription

    /**
     * Changes the descriptor it was given. A COMPETITIONS tab becomes MATCHES when
     * isTabAvailable says so, the same rule getTabsFor uses for the first sport overview
     * tab. Popular and grouped-outright pages keep COMPETITIONS.
     */
    init {

        var type = mDescription.pageType

        if (type == ValtaRenPageType.SPORT_OVERVIEW_GROUPED_OUTRIGHTS || type == ValtaRenPageType.SPORT_OVERVIEW_POPULAR) {
            // Do nothing
        } else if (mDescription.tabId == ValtaRenSection.COMPETITIONS.getKey()) {
            if (ValtaRenActions.isTabAvailable(mClientContext, mDescription.navigationData, ValtaRenSection.COMPETITIONS)) {
                mDescription.tabId = ValtaRenSection.MATCHES.getKey()
            }
        }
    }

    override fun onViewBound(v: V) {
        super.onViewBound(v)
        // From here on the view's descriptor replaces the one passed to the constructor. The init
        // adjustment carries over only if the view hands back that same object.
        mDescription = v.description
        mClientContext.userDataManager.addSettingsListener(this)
        v.navigation.addNavigationListener(this)
        v.selection?.setCallback(this)
        // Both conditions must hold: the brand feature flag must be on, and the descriptor's
        // "coupon_content_type" text must equal "MARKET_MOVER".
        val isMarketMover = (mClientContext.brandConfig.features.isMarketMoverEnabled
                && "MARKET_MOVER" == mDescription.getText("coupon_content_type"))
        v.selection?.setTitleWithStyle(mDescription.title, isMarketMover)
        for (action in icons) {
            v.selection?.addIcon(action)
        }
        val tabs = getTabsFor(mDescription)
        v.tabs?.addTabsListener(this)
        // The preselected tab comes from selectedTab, which scans every section rather than only
        // the tabs just built.
        v.tabs?.setTabs(tabs, selectedTab)
        v.tabs?.setAvailableTabs(emptyList())
        // If tabId names a section that getTabsFor did not produce, the view gets no selectTab
        // call.
        val tab = tabs.firstOrNull { it.getKey() == mDescription.tabId }
        if (tab != null) {
            v.selectTab(tab)
        }

        // Only easy-picks coupon pages log the shared-coupon event and stop the performance trace.
        if (ValtaRenPageType.COUPON_EASY_PICKS == mDescription.pageType) {
            AnalyticsEventHub.IMPL.onCouponShared(loginManager, mDescription.id, mDescription.title)
            stopPerformanceTrace()
        }
    }

    override fun onViewUnbound(v: V) {
        super.onViewUnbound(v)
        // Removes the listeners that onViewBound registered, so no callbacks reach this presenter
        // after the view is gone.
        mClientContext.userDataManager.removeSettingsListener(this)
        v.navigation.removeNavigationListener(this)
        v.tabs?.removeTabsListener(this)
    }

    override fun onSettingsChanged(oldSettings: UserSettings?, settings: UserSettings?) {
        // Tabs are re-shown only when the banner is a ValtaRenView; otherwise nothing happens.
        postViewAction { v -> v.banner?.let { view -> view.post2 { (v.banner as? ValtaRenView<*>)?.showTabs() } } }
    }

    override fun onSettingsUpdated(settings: UserSettings?) {
    }

    /**
     * Null when tabId matches no ValtaRenSection key.
     */
    open val selectedTab: TabsView.Tab?
        get() {
            // This is a linear scan over all ValtaRenSection values, and the first key equal to
            // tabId wins. The result can be a section that this page's tab list does not contain.
            for (section in ValtaRenSection.values()) {
                if (section.getKey() == mDescription.tabId) {
                    return section
                }
            }
            return null
        }

    /**
     * Icons are built in a fixed order. BACK comes first on every page except AZ, then SEARCH when
     * it qualifies, and MY_ACCOUNT is always last.
     */
    open val icons: List<HeaderView.HeaderAction>
        get() {
            val icons = ArrayList<HeaderView.HeaderAction>()
            if (mainDescription.pageType != ValtaRenPageType.AZ) {
                icons.add(HeaderView.HeaderAction.BACK)
            }
            val config = mClientContext.appConfigManager.config
            val finder = config?.features?.betFinder
            var isFinderEnabled = finder?.isEnabled(mClientContext) ?: false
            var isFinderVisible = false
            if (ValtaRenPageType.isSportPage(mDescription.pageType) && isFinderEnabled) {
                // finder is non-null at this point, because isFinderEnabled can only be true when
                // finder?.isEnabled returned true.
                isFinderVisible = finder!!.sportList.contains(mDescription.sport.sportId)
            }

            // The flag is reset and reused for the horse-racing A-Z search, so only
            // isFinderVisible keeps the bet-finder result. Example: a racing overview for
            // HORSE_RACING with azSearch enabled gets SEARCH even when the bet finder is off.
            isFinderEnabled = false
            if (ValtaRenPageType.RACING_OVERVIEW == mDescription.pageType) {
                if (mDescription.sport == SportType.HORSE_RACING) {
                    isFinderEnabled = mClientContext.appConfigManager.config?.features?.horseRacing?.azSearch?.isEnabled(mClientContext) ?: false
                }
            }
            if (isFinderVisible || isFinderEnabled) {
                icons.add(HeaderView.HeaderAction.SEARCH)
            }

            icons.add(HeaderView.HeaderAction.MY_ACCOUNT)

            return icons
        }

    /**
     * Maps the page type to an ordered tab list, and any unlisted type falls back to AZ_SPORTS
     * alone. Only the sport-overview types consult isTabAvailable.
     */
    open fun getTabsFor(description: PageDescriptor): List<TabsView.Tab> {
        val ret: List<TabsView.Tab>
        val pageType = description.pageType
        when (pageType) {
            ValtaRenPageType.SPORT_OVERVIEW_POPULAR -> ret = listOf(ValtaRenSection.POPULAR, ValtaRenSection.COMPETITIONS)
            ValtaRenPageType.SPORT_OVERVIEW_GROUPED_OUTRIGHTS -> ret = listOf(ValtaRenSection.COMPETITIONS, ValtaRenSection.SPECIALS)
            ValtaRenPageType.AZ -> ret = listOf(ValtaRenSection.AZ_SPORTS)
            // Example: SPORT_OVERVIEW where isTabAvailable returns true gives [MATCHES, OUTRIGHTS,
            // SPECIALS]. SPORT_OVERVIEW_GROUPED_H2H where it returns false gives [COMPETITIONS,
            // OUTRIGHTS_AND_SPECIALS].
            ValtaRenPageType.SPORT_OVERVIEW, ValtaRenPageType.SPORT_OVERVIEW_GROUPED_H2H -> {
                val tabs = ArrayList<TabsView.Tab>()

                if (ValtaRenActions.isTabAvailable(mClientContext, description.navigationData, ValtaRenSection.COMPETITIONS))
                    tabs.add(ValtaRenSection.MATCHES)
                else
                    tabs.add(ValtaRenSection.COMPETITIONS)

                if (pageType == ValtaRenPageType.SPORT_OVERVIEW_GROUPED_H2H) {
                    tabs.add(ValtaRenSection.OUTRIGHTS_AND_SPECIALS)
                }
                else {
                    tabs.add(ValtaRenSection.OUTRIGHTS)
                    tabs.add(ValtaRenSection.SPECIALS)
                }
                ret = tabs
            }
            ValtaRenPageType.SPORT_SEARCH -> ret = listOf(ValtaRenSection.SPORT_SEARCH)
            ValtaRenPageType.SPORT_HOME_SEARCH -> ret = listOf(ValtaRenSection.HOME_SEARCH)
            ValtaRenPageType.LEAGUE_OVERVIEW -> ret = listOf(ValtaRenSection.MATCHES, ValtaRenSection.OUTRIGHTS, ValtaRenSection.SPECIALS)
            ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_H2H -> ret = listOf(ValtaRenSection.MATCHES, ValtaRenSection.OUTRIGHTS_AND_SPECIALS)
            ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS -> ret = listOf(ValtaRenSection.OUTRIGHTS_AND_SPECIALS)
            ValtaRenPageType.LEAGUE_OVERVIEW_SPECIALS_RACES -> ret = listOf(ValtaRenSection.SPECIALS)
            ValtaRenPageType.RACING_AZ_SEARCH -> ret = listOf(ValtaRenSection.RACING_AZ_SEARCH)
            ValtaRenPageType.COUPON_OVERVIEW, ValtaRenPageType.COUPON_EASY_PICKS -> ret = listOf(ValtaRenSection.MEV_COUPON)
            ValtaRenPageType.ALL_RACES -> ret = listOf(ValtaRenSection.ALL_RACES)
            ValtaRenPageType.SINGLE_OUTRIGHT_EVENT, ValtaRenPageType.SINGLE_SPECIAL_EVENT, ValtaRenPageType.SINGLE_ACCA_SPECIAL_EVENT, ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT -> ret = listOf(ValtaRenSection.SEV)
            else -> ret = listOf(ValtaRenSection.AZ_SPORTS)
        }
        return ret
    }

    /**
     * Always false in this class. It is open, so subclasses can override it.
     */
    open val isSearchVisible: Boolean
        get() = false

    /**
     * BACK and SEARCH are handled here. Any other header action, such as MY_ACCOUNT, is ignored.
     */
    override fun onHeaderAction(icon: HeaderView.HeaderAction) {
        if (icon == HeaderView.HeaderAction.BACK) {
            postViewLockedAction { it.navigation.goBack() }
        } else if (icon == HeaderView.HeaderAction.SEARCH) {
            val params = ValtaRenActions.CategoryData.Builder(mDescription.id, mDescription.title, mDescription.sport).setInitPageType(mDescription.initPageType).build()
            // Race sports log RACING_AZ_SEARCH with a null id. Other sports log SPORT_SEARCH only
            // when the brand's sport-search feature is on.
            if (mDescription.sport.isRace()) {
                AnalyticsEventHub.IMPL.onValtaRenPageChanged(ValtaRenPageType.RACING_AZ_SEARCH, null)

            } else if (mClientContext.brandConfig.features.isSportSearchEnabled) {
                AnalyticsEventHub.IMPL.onValtaRenPageChanged(ValtaRenPageType.SPORT_SEARCH, mDescription.id)
            }
            // Sport search opens even when neither analytics branch fired.
            postViewLockedAction { v -> ValtaRenActions.openSportSearch(mClientContext, v.navigation, params) }
        }
    }

    override fun onExecuteFailed() {
        postViewLockedAction { it.banner?.refresh() }
    }

    /**
     * Does nothing when the tab ids already match. It does not store the new descriptor;
     * mDescription.tabId changes only if the selection reaches onTabSelected.
     */
    open fun updateDescription(description: PageDescriptor) {
        if (description.tabId != mDescription.tabId) {
            postViewLockedAction { view ->
                val newTabId = description.tabId
                // A key with no matching section gives null, and the tabs view is then left
                // unchanged.
                val tab = ValtaRenSection.fromKey(newTabId)
                if (tab != null) {
                    view.tabs?.selectTab(tab)
                }
            }
        }
    }

    override fun onTabSelected(tab: TabsView.Tab) {
        postViewAction { v ->
            if (tab.getKey() != mDescription.tabId) {
                mDescription.tabId = tab.getKey()
                v.selectTab(tab)
            }
        }
    }

    /**
     * The id is compared by equality, while both page types are compared by identity. On a match
     * it also forwards the descriptor to updateDescription so a changed tab is applied, then
     * returns true.
     */
    fun isSameDescription(description: PageDescriptor): Boolean {
        if (description.id == mDescription.id
                && description.pageType === mDescription.pageType
                && description.initPageType === mDescription.initPageType) {
            updateDescription(description)
            return true
        }
        return false
    }

    /**
     * Only easy-picks coupon pages carry a tag; every other page type returns null.
     */
    override fun getTag(): String? = if (ValtaRenPageType.COUPON_EASY_PICKS == mDescription.pageType) {
            "easy_pick_coupon"
        } else {
            null
        }


    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry) {
        // do nothing
    }

    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry?) {
        // do nothing
    }

    companion object {
        const val ID_AZ = "az"
    }
}

/*
 * Drives the racing tab bar: it builds the candidate tabs from app config feature flags, orders
 * and filters them by the view config's section list, and pushes that list to the view's tabs.
 * Binding a view registers the presenter for market layout and app config changes, and unbinding
 * removes both registrations, so callbacks only arrive while a view is bound. A layout change only
 * reapplies the tabs, while a relevant config change also moves the selection to RACING_HOME if
 * the selected tab's feature was switched off.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.SportType
import app.tabs.TabsView
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.data.view_config.ViewConfigHelper

class RacesPresenter(context: ClientContext, description: PageDescriptor) :
    ValtaRenPresenter<RacesView>(context, description), AppConfigManager.AppConfigListener, ViewConfig2.MarketLayoutListener {
    override fun onAppConfigChanged(oldAppConfig: AppConfig?, newAppConfig: AppConfig) {
        // The first config delivery, with no previous config, triggers no tab update.
        if (oldAppConfig != null) {
            // Rebuild only when the A-Z search or racing virtuals flag changed; e.g. virtuals
            // going from enabled to disabled falls through to the update below.
            if (oldAppConfig.features.horseRacing.azSearch.isEnabled(mClientContext) == newAppConfig.features.horseRacing.azSearch
                    .isEnabled(mClientContext)
                && oldAppConfig.features.racingVirtuals.isEnabled(mClientContext) == newAppConfig.features.racingVirtuals.isEnabled(
                    mClientContext
                )
            ) {
                return
            }
            postViewLockedAction { view: RacesView ->
                applyAppConfigToTabs(
                    this,
                    newAppConfig,
                    view
                )
            }
        }
    }

    override fun getTabsFor(description: PageDescriptor): List<TabsView.Tab> {
        // Ignores the descriptor and returns the view-config-ordered racing tabs with null entries
        // removed.
        return this.filteredTabs.filterNotNull()
    }

    override fun onMarketLayoutChanged() {
        postViewAction { view: RacesView -> applyTabs(this, view) }
    }

    /**
     * Each style hook hands this presenter to the matching ViewConfigHelper method.
     */
    fun onLightTheme() {
        ViewConfigHelper.applyLightTheme(this)
    }

    fun onLargeText() {
        ViewConfigHelper.applyLargeText(this)
    }

    fun onDefaultStyle() {
        ViewConfigHelper.applyDefaultStyle(this)
    }

    fun onPhoneLayout() {
        ViewConfigHelper.applyPhoneLayout(this)
    }

    fun onExpandedList() {
        ViewConfigHelper.applyExpandedList(this)
    }

    fun onCompactList() {
        ViewConfigHelper.applyCompactList(this)
    }

    fun onTabletLayout() {
        ViewConfigHelper.applyTabletLayout(this)
    }

    fun onDarkTheme() {
        ViewConfigHelper.applyDarkTheme(this)
    }

    fun onAnimations() {
        ViewConfigHelper.applyAnimations(this)
    }

    val racingTabs: MutableList<ValtaRenSection?>
        get() {
            // Built fresh on each read in a fixed order: home, meetings, virtuals if enabled, A-Z
            // participants only for horse racing with A-Z search enabled, then future races and
            // specials. A missing config counts as disabled, so horse racing with both flags on
            // gives six tabs and with both off gives four.
            val setup: MutableList<ValtaRenSection?> = ArrayList<ValtaRenSection?>()
            setup.add(ValtaRenSection.RACING_HOME)
            setup.add(ValtaRenSection.RACING_MEETINGS)
            if (mClientContext.appConfigManager.appConfig?.features?.racingVirtuals?.isEnabled(mClientContext)
                    ?: false
            ) {
                setup.add(ValtaRenSection.RACING_VIRTUALS)
            }
            if (currentDescription.sport == SportType.HORSE_RACING && mClientContext.appConfigManager.appConfig?.features?.horseRacing?.azSearch
                    ?.isEnabled(mClientContext) ?: false
            ) {
                setup.add(ValtaRenSection.RACING_AZ_PARTICIPANTS)
            }
            setup.add(ValtaRenSection.RACING_FUTURE_RACES)
            setup.add(ValtaRenSection.RACING_SPECIALS)
            return setup
        }

    // Racing tabs in the order configured by the view config
    val filteredTabs: MutableList<ValtaRenSection?>
        get() {
            val baseTabs =
                this.racingTabs
            val ordered: MutableList<ValtaRenSection?> = ArrayList<ValtaRenSection?>()

            // The result follows the view config's order, not the order of racingTabs: sections
            // outside the base set are skipped and base tabs absent from the view config are
            // dropped. For example, sections [SPECIALS, RACING_HOME] give exactly [SPECIALS,
            // RACING_HOME] even when virtuals are enabled.
            for (tab in mClientContext.viewConfig.getSections()) {
                if (baseTabs.contains(tab)) {
                    ordered.add(tab)
                }
            }

            return ordered
        }

    override fun onViewBound(view: RacesView) {
        super.onViewBound(view)
        // Each return@run skips only the badge visibility step when config, horse racing features
        // or tabs are missing, so the listener registrations below still happen.
        run {
            val appConfig = mClientContext.appConfigManager.appConfig ?: return@run
            val horseRacing = appConfig.features?.horseRacing ?: return@run
            val tabs = view.tabs ?: return@run
            // The A-Z tab is shown only when A-Z search is enabled and its new badge flag is set.
            tabs.setTabVisible(
                ValtaRenSection.RACING_AZ_PARTICIPANTS,
                horseRacing.azSearch.isEnabled(mClientContext) && horseRacing.azSearch.enableNewBadge
            )
        }
        mClientContext.viewConfig.addMarketLayoutListener(this)
        mClientContext.appConfigManager.addListener(
            this,
            AppConfigChangeFilter.alwaysFilter(),
            false
        )
    }

    override fun onViewUnbound(view: RacesView) {
        super.onViewUnbound(view)
        mClientContext.viewConfig.removeMarketLayoutListener(this)
        mClientContext.appConfigManager.removeListener(this)
    }

    companion object {
        @JvmStatic
        fun applyAppConfigToTabs(presenter: RacesPresenter, appConfig: AppConfig, view: RacesView) {
            // The selection is checked after resetting the tabs; a selected A-Z or virtuals tab
            // whose feature is now disabled is replaced by RACING_HOME.
            view.tabs?.setTabs((presenter.filteredTabs.filterNotNull()), presenter.selectedTab)
            if (presenter.selectedTab === ValtaRenSection.RACING_AZ_PARTICIPANTS && !appConfig.features.horseRacing.azSearch
                    .isEnabled(presenter.mClientContext)
            ) {
                view.tabs?.selectTab(ValtaRenSection.RACING_HOME)
            }
            if (presenter.selectedTab === ValtaRenSection.RACING_VIRTUALS && !appConfig.features.racingVirtuals.isEnabled(
                    presenter.mClientContext
                )
            ) {
                view.tabs?.selectTab(ValtaRenSection.RACING_HOME)
            }
        }

        @JvmStatic
        fun applyTabs(presenter: RacesPresenter, view: RacesView) {
            // Unlike applyAppConfigToTabs, this resets the tab list without moving the selection.
            view.tabs?.setTabs((presenter.filteredTabs.filterNotNull()), presenter.selectedTab)
        }
    }
}

/*
 * Adapts the league-matches page into the open-bets or cash-out page, chosen by
 * description.evtaVioTab. The popular-selection and specials widgets stay empty. A header and a
 * sport breadcrumb go in front of the inherited items, and the title follows the tab. Tapping the
 * breadcrumb opens that sport's category page.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser.SportListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EmptyCashOutItem
import velnedex.corp.velderio.core.data.EmptyOpenBetsItem
import velnedex.corp.velderio.core.data.SpecialsWidgetData

class EvtaVioPresenter(context: ClientContext, desc: PageDescriptor) : LeagueMatchesPresenter(context, desc), SportListItemData.SportSelectionListener {
    override fun onSportSelected(sport: ColumnSource) {
        postViewLockedAction { view -> navigateToSport(this, sport, view) }
    }

    override fun addPopularSelectionWidget(data: ValtaRenData, listItems: MutableList<BaseListItem>) {
        // no widget needed
    }

    /**
     * Runs after the base items are added, and only if there are any. Index 0 gets
     * EmptyOpenBetsItem when the tab is exactly OPEN and EmptyCashOutItem for any other value,
     * null included. Index 1 gets a breadcrumb for the sport of the first event in the first
     * category; it is skipped when there is no such event.
     */
    override fun addExtraItems(data: ValtaRenData, items: MutableList<BaseListItem>) {
        super.addExtraItems(data, items)
        val tabsNode = description.evtaVioTab
        if (!items.isEmpty()) {
            items.add(0, if ("OPEN" == tabsNode) EmptyOpenBetsItem() else EmptyCashOutItem()) // add extra header
            // add breadcrumb widget
            data.getCategoryList().firstOrNull()?.getEvents()?.firstOrNull()?.let { event ->
                val category = event.getCategory(ColumnSource.NodeType.SPORT)!!
                items.add(1, SportListItemData(category, this))
            }
        }
    }

    override fun createSpecialsWidgetData(data: ValtaRenData): SpecialsWidgetData {
        return SpecialsWidgetData(emptyList())
    }

    override fun onViewBound(view: MevView<PageDescriptionProvider>) {
        super.onViewBound(view)
        val tabsNode = description.evtaVioTab
        // The cash-out title is used only when the tab is exactly CASH_OUT; any other value, null
        // included, gives the open-bets title.
        view.setTitle(mClientContext.textProvider.getEnumText(if (tabsNode == "CASH_OUT") UiStringKey.EMPTY_CASH_OUT else UiStringKey.EMPTY_OPEN_BETS), "")
    }

    override fun createBettingContext(): BetSelection2 {
        // Selections are tagged EVTAVIO_OPEN whichever tab is shown.
        return BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.EVTAVIO_OPEN)
    }

    companion object {
        private fun navigateToSport(presenter: EvtaVioPresenter, sport: ColumnSource, view: MevView<*>) {
            // CategoryData is built from the sport's id, name, sport and event group type, with
            // the fourth builder argument left null.
            ValtaRenActions.openMiriRa(
                    presenter.mClientContext,
                    view.navigation, ValtaRenActions.CategoryData.Builder(sport.id, sport.name, sport.sport, null, sport.eventGroupType).build()
            )
        }
    }
}

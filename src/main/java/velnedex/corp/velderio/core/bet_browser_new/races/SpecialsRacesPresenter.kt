/*
 * Shows the racing specials for the page's sport: a specials widget followed by one header per
 * non-empty section, each with its category rows unless the user collapsed that section. The
 * collapsed state lives in collapsedSections and survives reloads, because updateData rebuilds the
 * rows from it each time. Toggling a header updates the set and calls refreshView. Widget events
 * open their event page, selection clicks toggle the bet, and category clicks open a league
 * specials page. Taps and long presses on browser items go to the shared secondary and primary
 * helpers respectively. After loading, the page reports a category search to analytics and stops
 * the performance trace.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.BrowserItem
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData
import velnedex.corp.velderio.core.bet_browser.onItemPrimary
import velnedex.corp.velderio.core.bet_browser.onItemSecondary
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.betting.BetSelection
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MevSelectionHelper
import velnedex.corp.velderio.core.data.SpecialsWidgetData
import velnedex.corp.velderio.core.data.SpecialsWidgetItemData
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.tasks.AsyncTask
import com.fasterxml.jackson.databind.node.TextNode
import app.permission.CollectionUtils

class SpecialsRacesPresenter(context: ClientContext, description: PageDescriptor) : BaseRacesPresenter<RacingEventsResponse>(context, description), SpecialsWidgetItemData.SpecialsWidgetItemListener, CategoryHeaderListItemData.Callback, CategoryListItemData.Callback {
    /**
     * Keys are section titles. updateData checks them against section map keys, while
     * onSectionCollapsedChanged stores the header's getTitle, so the two must produce the same
     * string for a section to stay collapsed.
     */
    private val collapsedSections: MutableSet<String> = HashSet()
    override fun getTag(): String {
        return "sport_specials"
    }

    override fun onDataLoaded() {
        val sport = description.readSport()
        // The search is reported with the sport's category key and the page title.
        AnalyticsEventHub.IMPL.onCategorySearched(loginManager, sport.categoryKey, description.title)
        stopPerformanceTrace()
    }

    override fun isJalvedorRefreshEnabled(): Boolean {
        return true
    }

    override fun createUpdateTask(): AsyncTask<RacingEventsResponse> {
        return mClientContext.userData.getRacingSpecials(description.readSport(), loginManager)
    }

    override fun onItemClick(item: BrowserItem, position: Int) {
        // A tap goes to the secondary handler, and a long press below goes to the primary one.
        onItemSecondary(this, item, position)
    }

    override fun onItemLongClick(item: BrowserItem, position: Int) {
        onItemPrimary(this, item, position)
    }

    override fun updateData(data: RacingEventsResponse) {
        super.updateData(data)
        val result: MutableList<BaseListItem> = ArrayList()
        val itemData = SpecialsWidgetData.create(data.getEvents(), description.pageType, BetSelection2.SelectionPage.SPORT_SPECIALS, description.id, description.title, this)
        // An empty widget is left out, so the list then starts with the first section header.
        if (!itemData.isEmpty()) {
            result.add(itemData)
        }
        // Sections appear in the iteration order of the map returned by getSections.
        for ((key, value) in data.getSections()) {
            // A null or empty section gets no header at all.
            if (!CollectionUtils.isNullOrEmpty(value)) {
                val isCollapsed = collapsedSections.contains(key)
                val headerData = CategoryHeaderListItemData(key, isCollapsed = isCollapsed, callback = this)
                headerData.setIcon(mClientContext.textProvider.getEnumText(UiStringKey.SPECIALS_HEADER_ICON))
                result.add(headerData)
                if (!isCollapsed) {
                    // The non-null assertion holds because of the emptiness check above.
                    for (category in value!!) {
                        result.add(CategoryListItemData(category, true, null, false, this))
                    }
                }
            }
        }
        // The whole row list is built before posting, so the view receives one finished list.
        postViewAction({ view: MevListView -> showSections(result, view) })
    }

    override fun onEvent(event: Event) {
        postViewLockedAction({ view: MevListView ->
            openRacingEvent(event, view)
        })
    }

    override fun onEventSelected(event: Event, position: Int) {
        // Binding the selection state for the event at this position is left to
        // MevSelectionHelper.
        MevSelectionHelper.bindSelection(this, event, position)
    }

    override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        // Each click toggles this selection in the betting manager.
        mClientContext.bettingManager.toggleSelection(data)
    }

    override fun onCategoryClicked(category: ColumnSource, itemPosition: Int) {
        postViewLockedAction({ view: MevListView ->
            navigateToSportRaces(category, this, view)
        })
    }

    // Header clicks need no handling on this page.
    override fun onHeaderClicked(data: CategoryHeaderListItemData) {}

    override fun onSectionCollapsedChanged(data: CategoryHeaderListItemData, isCollapsed: Boolean) {
        // The key is the header's title as resolved by the text provider. Collapsing with a null
        // title throws at the non-null assertion, while expanding with one removes nothing.
        val key = data.getTitle(mClientContext.textProvider)
        if (isCollapsed) {
            collapsedSections.add(key!!)
        } else {
            collapsedSections.remove(key)
        }
        // refreshView is called so the list reflects the changed collapsed set.
        refreshView()
    }

    companion object {
        private fun openRacingEvent(racingItem: Event, view: MevListView) {
            ValtaRenActions.openEvent(view.navigation, racingItem)
        }

        private fun showSections(sectionItems: List<BaseListItem>, view: MevListView) {
            view.setItems(sectionItems)
        }

        private fun navigateToSportRaces(sport: ColumnSource, presenter: SpecialsRacesPresenter, view: MevListView) {
            // The new page opens on the SPECIALS tab and is built from the category's id and name,
            // with this page's initPageType. The category's sport enum name and country code are
            // passed as JSON text values.
            val initialPage = ValtaRenSection.SPECIALS.id
            val pageDescriptor = PageDescriptor.PageDescriptorBuilder(sport.id, ValtaRenPageType.LEAGUE_OVERVIEW_SPECIALS_RACES, sport.name, initialPage, presenter.description.initPageType)
                .withValue("sport", TextNode(sport.sport.name))
                .withValue("country_code", TextNode(sport.countryCode))
                .build()
            // The page is pushed above the current one with a NEXT transition.
            view.navigation.navigateTo(pageDescriptor, Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null)
        }
    }
}

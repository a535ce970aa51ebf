/*
 * Specials page presenter. It adds list items for the events of every child of every category.
 * After loading, it logs the sport's category-searched analytics and then stops the performance
 * trace. Its tag is "sport_specials".
 */
package app.sportview

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevCategoriesData
import velnedex.corp.velderio.core.bet_browser_new.content.MevSpecialsPresenter2
import velnedex.corp.velderio.core.data.BaseListItem

class SportSpecialsPresenter(context: ClientContext, desc: PageDescriptor) :
    MevSpecialsPresenter2(context, desc) {
    override fun onDataLoaded(data: MevCategoriesData, items: MutableList<BaseListItem>) {
        // Walks two levels, categories then their children, and appends each child's event items
        // to the end of items in that order.
        for (category in data.categories) {
            for (child in category.getChildren()) {
                addItemsForEvents(child.getEvents(), items)
            }
        }
    }

    override fun getTag(): String {
        return "sport_specials"
    }

    override fun onDataLoaded() {
        val sport = description.sport
        // Sends the analytics before stopping the performance trace.
        AnalyticsEventHub.IMPL.onCategorySearched(loginManager, sport.sportId, description.title)
        stopPerformanceTrace()
    }
}

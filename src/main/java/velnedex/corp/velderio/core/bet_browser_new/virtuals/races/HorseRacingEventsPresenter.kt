/*
 * Sets up the horse virtual-racing page. It takes loading, push handling and event switching from
 * the shared racing presenter. It adds only the analytics sent once the event is ready and the
 * horse-racing presenter built for each event.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals.races

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView
import velnedex.corp.velderio.core.single_event.VirtualHorseRacingSingleEventPresenter

class HorseRacingEventsPresenter(
    context: ClientContext,
    description: PageDescriptor,
    private val categoryId: String?
) : VirtualRacingEventsPresenter<VirtualHorseRacingSingleEventPresenter?>(context, description, categoryId) {

    override fun onEventReady() {
        AnalyticsEventHub.IMPL.trackHorseRacingOpened(loginManager)
        val initiatedFrom: String? = (getView() as SingleEventNavigationView?)?.getStringArgument("sport")
        val categoryName: String? = (getView() as SingleEventNavigationView?)?.getStringArgument("title")
        // The category-opened event is sent only when the view's "sport" argument is exactly
        // "HORSE_RACING". If there is no view or no such argument, initiatedFrom is null and
        // nothing is sent.
        if ("HORSE_RACING" == initiatedFrom) {
            AnalyticsEventHub.IMPL.onCategoryOpened(loginManager, categoryId, categoryName)
        }
        stopPerformanceTrace()
    }

    override fun getTag(): String {
        return "sport_virtuals"
    }

    override fun createEventPresenterFor(eventId: String, value: Event?): VirtualHorseRacingSingleEventPresenter {
        return VirtualHorseRacingSingleEventPresenter(mClientContext, eventId, value)
    }
}

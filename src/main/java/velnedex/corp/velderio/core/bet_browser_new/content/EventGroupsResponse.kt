/*
 * Wraps a parsed event-group payload as a bet selection whose sections are the payload's
 * categories. It counts as valid only when those categories hold at least one event. The nested
 * loader builds an empty state and fills it from the response body through
 * EventGroupResponse.parse. After the base result handling, it adds the first category's active
 * navigation sections to the available tabs and updates event times in every category with the
 * response version.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.json.JsonStreamParser
import com.fasterxml.jackson.core.JsonParser
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.EventGroupResponse
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import java.io.IOException

class EventGroupsResponse : BetSelectionBase() {
    /**
     * Set only by parseBody, so reading isValid or the section getters before parsing throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventGroupsData: EventGroupResponse

    override fun isValid() = ColumnSource.countEvents(eventGroupsData.categories) > 0

    override val primarySections get() = eventGroupsData.categories
    override val firstSection: ColumnSource? get() = eventGroupsData.categories.firstOrNull()

    internal class EventGroupsLoader(context: ClientContext, listener: JsonStreamParser.ParseListener?) : ValtaRenState.StateParser<EventGroupsResponse>(context, listener) {
        override fun createState() = EventGroupsResponse()

        override fun onResult(result: ApiResponse<EventGroupsResponse>?) {
            super.onResult(result)
            result?.data?.eventGroupsData?.categories?.firstOrNull()?.navigationData?.let { navigationData ->
                result.data.availableTabs.addAll(navigationData.activeSections())
            }
            result?.data?.eventGroupsData?.categories?.let {
                ColumnSource.updateEventTimes(it, result.version)
            }
        }

        @Throws(IOException::class)
        override fun parseBody(parser: JsonParser): EventGroupsResponse {
            val state = createState()
            state.eventGroupsData = EventGroupResponse.parse(mContext, parser)
            return state
        }
    }
}

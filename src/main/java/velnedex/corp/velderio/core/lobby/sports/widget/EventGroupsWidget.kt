/*
 * Models a lobby widget of selectable event groups, tracking the selected group, the group being
 * loaded and the responses loaded per group id. On rebuild, updateWith hands the selection, the
 * same groupsData map and the builder over from the previous widget with this id.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.EventGroup
import velnedex.corp.velderio.core.bean.EventGroupResponse
import velnedex.corp.velderio.core.bet_browser.sports.EventListBuilder
import java.util.concurrent.ConcurrentHashMap

class EventGroupsWidget(
    id: String,
    name: String?,
    iconUrl: String?,
    private val categoryId: String,
    private val eventGroups: List<EventGroup>
) : LobbyWidget(id, name, iconUrl) {

    var selectedGroup: String
        private set

    var groupsData: Map<String, EventGroupResponse?> = ConcurrentHashMap()
        private set

    var dataHandler: EventListBuilder? = null

    @Volatile
    var loadingGroup: String? = null

    init {
        // Defaults to the first group; first() throws on an empty eventGroups list, so at least
        // one group is required.
        selectedGroup = eventGroups.first().id
    }

    override fun getWidgetType(): WidgetType = WidgetType.SPORT_EVENT_GROUPS

    override fun updateWith(context: ClientContext, oldWidgets: List<LobbyWidget>) {
        super.updateWith(context, oldWidgets)
        // carry the selection and loaded data over from the previous widget with the same id
        oldWidgets.firstOrNull { it.id == id }?.let {
            // The cast throws if the old widget with this id is another widget type.
            val oldWidget = it as EventGroupsWidget
            selectedGroup = oldWidget.selectedGroup
            groupsData = oldWidget.groupsData
            dataHandler = oldWidget.dataHandler
        }
    }
}

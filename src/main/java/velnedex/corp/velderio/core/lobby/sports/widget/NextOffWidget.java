/*
 * Lobby widget typed NEXT_OFF whose event filter rejects every event; events and ids pass to the
 * base class, which still decides availability by whether any held event is visible.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.bean.Event;

import java.util.Collection;
import java.util.List;

public class NextOffWidget extends LobbyWidget {

    //region Lifecycle

    public NextOffWidget(String id, String title, String iconUrl, List<Event> events, Collection<String> eventIds) {
        super(id, title, iconUrl, events, eventIds);
    }

    //endregion

    //region Implementation

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.NEXT_OFF;
    }

    //endregion

    //region LobbyWidget implementation

    @Override
    public CollectionUtils.ItemPredicate<Event> getEventFilter() {
        return (e) -> false;
    }

    //endregion

}

/*
 * Lobby widget typed INPLAY that passes its events and event ids straight to the base class,
 * keeping the base class's event filter and availability rule.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import velnedex.corp.velderio.core.bean.Event;

import java.util.Collection;
import java.util.List;

public class InPlayWidget extends LobbyWidget {

    //region Lifecycle

    public InPlayWidget(String id, String title, String iconUrl, List<Event> events, Collection<String> eventIds) {
        super(id, title, iconUrl, events, eventIds);
    }

    //endregion

    //region Implementation

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.INPLAY;
    }

    //endregion
}

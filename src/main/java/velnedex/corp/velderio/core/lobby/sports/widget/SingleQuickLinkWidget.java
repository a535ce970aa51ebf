/*
 * Lobby widget wrapping one sports ribbon link; it holds no events and is always available,
 * whatever the context.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;

public class SingleQuickLinkWidget extends LobbyWidget {

    /**
     * Set only by the constructor; nothing here checks it for null.
     */
    public final SportsRibbonLink link;

    public SingleQuickLinkWidget(String id, String title, String iconUrl, SportsRibbonLink link) {
        super(id, title, iconUrl);
        this.link = link;
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.SINGLE_QUICK_LINK;
    }

    @Override
    public boolean isAvailable(ClientContext ctx) {
        return true;
    }
}

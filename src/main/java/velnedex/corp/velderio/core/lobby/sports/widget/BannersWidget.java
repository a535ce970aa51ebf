/*
 * Lobby widget that shows the home-location teasers from the client context's teaser data, and is
 * available only while that list is non-empty.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.teaser.Teaser;

import java.util.List;

public class BannersWidget extends LobbyWidget {
    public BannersWidget(String id, String title, String iconUrl) {
        super(id, title, iconUrl);
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.BANNERS;
    }

    @Override
    public boolean isAvailable(ClientContext ctx) {
        return !getBanners(ctx).isEmpty();
    }

    /**
     * Reads the teasers again on each call, so availability follows the current teaser data.
     */
    public List<Teaser> getBanners(ClientContext ctx) {
        return ctx.getTeaserData().getTeasers(Teaser.TeaserLocation.HOME);
    }
}

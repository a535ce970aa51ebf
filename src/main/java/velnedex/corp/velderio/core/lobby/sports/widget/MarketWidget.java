/*
 * A TOP_EVENTS lobby widget that records, at construction, the market id of each given event that
 * has a market, keyed by event id, and lets every event through its filter.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketWidget extends LobbyWidget {

    /**
     * Events without a market have no entry, so getMarketId returns null for them; a repeated
     * event id keeps the last market id.
     */
    private final Map<String, String> mMaketIds = new HashMap<>();

    public MarketWidget(String id,
                        String iconUrl,
                        String eventList,
                        List<Event> events,
                        Collection<String> countries) {
        super(id, iconUrl, eventList , events, countries);
        for (Event event : events) {
            Market market = event.getMarket();
            if (market != null) {
                mMaketIds.put(event.getId(), market.getId());
            }
        }
    }

    @Override
    public WidgetType getWidgetType() { return WidgetType.TOP_EVENTS; }

    @Override
    public CollectionUtils.ItemPredicate<Event> getEventFilter() {
        return event -> true;
    }

    public String getMarketId(String eventId) {
        return mMaketIds.get(eventId);
    }

}

/*
 * Base class for lobby widgets: a fixed id, title and icon, plus a list of events and their ids.
 * Subclasses supply the type and may override availability, the event filter and the update hooks.
 * By default a widget accepts no new events, updateWith and onEventAdded do nothing, and the
 * widget is available when any held event is visible. refreshEvents replaces the held list with
 * whatever the context resolves from it.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class LobbyWidget {
    public enum WidgetType {
        SPORT_LIST2,
        TOP_EVENTS,
        COUPONS,
        NEXT_OFF,
        INPLAY,
        MARQUEE,
        TOP_ACCAS,
        PRICE_BOOST_NEW,
        PRICE_BOOST_RESPONSE,
        BANNERS,
        BONUS_LIST,
        CASINO,
        JACKPOT,
        SINGLE_QUICK_LINK,
        BET_BUILDER_ACCAS,
        SPORT_SPECIALS,
        SPORT_EVENT_GROUPS,
        POPULAR_SELECTION;

        /**
         * Returns a new array of every type in declaration order, matching values().
         */
        public static WidgetType[] all() {
            return new WidgetType[]{
                    SPORT_LIST2,
                    TOP_EVENTS,
                    COUPONS,
                    NEXT_OFF,
                    INPLAY,
                    MARQUEE,
                    TOP_ACCAS,
                    PRICE_BOOST_NEW,
                    PRICE_BOOST_RESPONSE,
                    BANNERS,
                    BONUS_LIST,
                    CASINO,
                    JACKPOT,
                    SINGLE_QUICK_LINK,
                    BET_BUILDER_ACCAS,
                    SPORT_SPECIALS,
                    SPORT_EVENT_GROUPS,
                    POPULAR_SELECTION
            };
        }
    }

    public final String id;
    public final String title;
    public final String iconUrl;

    private Collection<String> mEventIds;
    private List<Event> mEvents;

    /**
     * Starts with empty mutable lists, for widgets that hold no events.
     */
    public LobbyWidget(String id, String title, String iconUrl) {
        this(id, title, iconUrl, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Stores both collections as given, without copying, so later changes made by the caller show
     * through getEvents and getEventIds.
     */
    public LobbyWidget(String id, String title, String iconUrl, List<Event> initialEvents, Collection<String> eventIds) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        mEvents = initialEvents;
        mEventIds = eventIds;
    }

    public CollectionUtils.ItemPredicate<Event> getEventFilter() {
        return Event::isVisible;
    }

    public void updateWith(ClientContext ctx, List<LobbyWidget> widgets) {
    }

    public boolean acceptsEvent(Event event) {
        return false;
    }

    public void onEventAdded(Event event) {
    }

    public void refreshEvents(ClientContext ctx) {
        mEvents = ctx.getEvents().resolveEvents(mEvents);
    }

    /**
     * The consumer is empty, so the call is used only for its boolean result over visible events.
     */
    public boolean validateEvents() {
        return CollectionUtils.consumeFirstMatching(
                mEvents,
                Event::isVisible,
                e -> {
                });
    }

    public boolean isAvailable(ClientContext ctx) {
        return EventUtils.anyVisible(mEvents);
    }

    public void applyTimeOffset(long offsetMillis) {
        EventUtils.applyTimestamp(mEvents, offsetMillis);
    }

    public Collection<String> getEventIds() {
        return mEventIds;
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    public abstract WidgetType getWidgetType();
}

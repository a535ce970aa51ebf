/*
 * Lobby widget that shows a coupon's events, each with its own copy of selections. The constructor
 * seeds a map from event id to copied main-market selections. acceptsEvent lets
 * Event.addRaceSelections extend that map before deciding, and getWidgetSelections reads entries
 * back. An event is visible only when it is not hidden, is eligible, and is in play, closed or has
 * markets; availability needs at least one visible event.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import app.live.ResultStatus;
import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarqueeWidget extends LobbyWidget {

    //region Data members

    private final ClientContext context;
    private final Coupon mCoupon;

    private final Map<String, List<Selection>> mWidgetSelectionsMap;

    //endregion

    //region Lifecycle

    public MarqueeWidget(ClientContext context, String id, String title, String iconUrl, Coupon coupon, List<Event> initialEvents, Collection<String> eventIds) {
        super(id, title, iconUrl, initialEvents, eventIds);
        this.context = context;

        mCoupon = coupon;

        // Seeded from the initial events. Events without a main market get no entry.
        mWidgetSelectionsMap = new HashMap<>();
        for (Event event : initialEvents) {
            if (event.getMarket() != null) {
                mWidgetSelectionsMap.put(event.getEventId(), event.getMarket().copySelections());
            }
        }
    }

    //endregion

    //region LobbyWidget implementation

    @Override
    public boolean isAvailable(ClientContext ctx) {
        return !getVisibleEvents().isEmpty();
    }

    @Override
    public CollectionUtils.ItemPredicate<Event> getEventFilter() {
        return e -> true;
    }

    /**
     * The base call always returns false, so the result is true only when the event is ineligible
     * or its id has a map entry after addRaceSelections. The map update runs before both checks
     * for every event, whether accepted or not.
     */
    @Override
    public boolean acceptsEvent(Event e) {
        boolean res = super.acceptsEvent(e);

        Event.addRaceSelections(mWidgetSelectionsMap, e);

        if (!isEligible(context, e)) {
            res = true;
        }
        if (mWidgetSelectionsMap.containsKey(e.getEventId())) {
            res = true;
        }

        return res;
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.MARQUEE;
    }

    //endregion

    //region inner logic

    public Coupon getCoupon() {
        return mCoupon;
    }

    public List<Event> getVisibleEvents() {
        return CollectionUtils.filterInto(getEvents(), new ArrayList<>(), this::isVisibleEvent);
    }

    /**
     * Returns a new empty list when there is no entry or the entry is empty; otherwise it returns
     * the stored list itself, so changes to it alter the map.
     */
    public List<Selection> getWidgetSelections(String eventId) {
        List<Selection> selections = mWidgetSelectionsMap.get(eventId);
        return selections == null || selections.isEmpty() ? new ArrayList<>() : selections;
    }

    /**
     * Live events are eligible only when EventUtils reports horse racing in play, and finished or
     * cancelled events never are. Example: a live football match fails the first check, while a
     * live race in play still fails if it is finished.
     */
    public static boolean isEligible(ClientContext context, final Event event) {
        final ResultStatus resultStatus = event.getResultStatus();
        if (resultStatus.isLive() && !EventUtils.isHorseRacingInPlay(context, event)) {
            return false;
        }
        if (resultStatus.isFinished()) {
            return false;
        }
        if (resultStatus.isCancelled()) {
            return false;
        }

        return true;
    }

    public final boolean isVisibleEvent(Event event) {
        return !event.isHidden() &&
                isEligible(context, event) &&
                (event.isInPlay() || event.isClosed() || !event.getMarkets().isEmpty());
    }

    //endregion

}

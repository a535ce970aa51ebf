/*
 * List row for one event in short form, holding the event, a replaceable bet selection, a source
 * page and a map of tracking strings. Its listener is held only through a weak reference, so the
 * row never keeps a listener alive. notifyCallback runs an action only while that listener is
 * still reachable and drops it silently otherwise. Subclasses add their own callback types and
 * deliver through the same path.
 */
package velnedex.corp.velderio.core.data;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.navigation.PageType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EventListItemShort<T extends EventListItemShort.Callback> extends BaseListItem {
    public static final String COUPON_NAME_KEY = "coupon_name";
    private BetSelection2 mBetSource;
    private WeakReference<T> mCallback;
    private final Event mEvent;
    private boolean isMarketMoverMode;
    private PageType mSourcePage;

    private final Map<String, String> trackingParams;

    public void addTrackingParams(Map<String, String> map) {
        // Merges in the entries; a key already present is overwritten by the new value.
        this.trackingParams.putAll(map);
    }

    public EventListItemShort(Event event, BetSelection2 betSelection) {
        // The event's own id becomes the row id.
        this(event, event.getId(), betSelection);
    }

    @Override
    public ItemType getType() {
        return ItemType.EVENT_SHORT;
    }

    public BetSelection2 getBetSource() {
        return this.mBetSource;
    }

    public Event getEvent() {
        return this.mEvent;
    }

    public String getTrackingParam(String key) {
        return this.trackingParams.get(key);
    }

    public void notifyEventSelected(Event event, int position) {
        notifyCallback(callback -> callback.onEventSelected(event, position));
    }

    public void setBetSource(BetSelection2 betSelection) {
        this.mBetSource = betSelection;
    }

    /**
     * Returns this so calls can be chained; a later call replaces the earlier listener.
     */
    public EventListItemShort<T> setCallback(T callback) {
        this.mCallback = new WeakReference<>(callback);
        return this;
    }

    public void setSourcePage(PageType pageType) {
        this.mSourcePage = pageType;
    }

    public EventListItemShort(Event event, String id, BetSelection2 betSelection) {
        super(id);
        this.mEvent = event;
        this.mBetSource = betSelection;
        this.trackingParams = new HashMap<>();
    }

    public void notifyCallback(CollectionUtils.ItemConsumer<T> itemConsumer) {
        WeakReference<T> weakReference = this.mCallback;
        // Before setCallback, or once the listener has been collected, callback is null and the
        // action is skipped.
        T callback = weakReference != null ? weakReference.get() : null;
        if (callback != null) {
            itemConsumer.accept(callback);
        }
    }

    public interface Callback {
        void onEventSelected(Event event, int position);
    }
}

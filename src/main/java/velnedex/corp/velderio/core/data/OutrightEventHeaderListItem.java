/*
 * Immutable header row for an outright event, optionally tied to one market, carrying the event's
 * outright list, expand and sport-icon flags and a title computed once at construction. Its id
 * combines the event and market ids, so the same event under different markets yields distinct
 * rows; the click listener is the only field set after construction.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;

import java.util.List;

public class OutrightEventHeaderListItem extends BaseListItem {
    private final boolean mExpanded;
    private final Event mEvent;
    private Listener mListener;
    private final Market mMarket;
    private final List<Event> mOutrights;
    private final boolean mShowExpandArrow;
    private final boolean mShowSportIcon;
    private final String mTitleText;

    public interface Listener {
        void onClick(OutrightEventHeaderListItem outrightHeader);
    }

    public OutrightEventHeaderListItem(Event event, Market market, List<Event> outrights, boolean expanded, boolean showExpandArrow, boolean showMarketName, boolean showSportIcon) {
        // The id is derived by the static createId before any field is assigned, since super must
        // run first.
        super(createId(event, market));
        this.mEvent = event;
        this.mMarket = market;
        this.mOutrights = outrights;
        this.mExpanded = expanded;
        this.mShowExpandArrow = showExpandArrow;
        // The market name is appended only when showMarketName is set and a market exists, giving
        // for example "Cup Final - Winner"; otherwise the title is the event name alone.
        this.mTitleText = (!showMarketName || market == null) ? event.getName() : event.getName() + " - " + market.getName();
        this.mShowSportIcon = showSportIcon;
    }

    public static String createId(Event event, Market market) {
        // Event "123" with market "9" gives "123_9", and a null market gives "123", so a header
        // with a market and one without never share an id.
        return event.getId() + (market == null ? "" : "_" + market.getId());
    }

    @Override // velnedex.corp.velderio.core.data.ListItem
    public ListItem.ItemType getType() {
        return ListItem.ItemType.OUTRIGHT_EVENT_HEADER;
    }

    public Event getEvent() {
        return this.mEvent;
    }

    public Listener getListener() {
        return this.mListener;
    }

    public Market getMarket() {
        return this.mMarket;
    }

    public List<Event> getOutrights() {
        return this.mOutrights;
    }

    public String getTitleText() {
        return this.mTitleText;
    }

    public boolean isExpanded() {
        return this.mExpanded;
    }

    public boolean shouldShowExpandArrow() {
        return this.mShowExpandArrow;
    }

    public boolean shouldShowSportIcon() {
        return this.mShowSportIcon;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
}

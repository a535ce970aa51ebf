/*
 * Holds an ordered list of race events, each wrapped as an EventRacingListItem whose order is its
 * index, together with the race sport, the source bet selection, a per-key map of selections to
 * display, the selected event id and a typed callback. The static create factory picks the
 * greyhound or the horse subclass by sport and attaches a callback of the matching listener type.
 * loadEvents rebuilds the list, and iteration, size, getEvent and indexOfEvent all read whichever
 * list is current.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class NextRacesListItem<C extends NextRacesListItem.Callback> extends BaseListItem implements Iterable<EventRacingListItem> {

    private final SportType mSport;

    private final BetSelection2 mSource;

    /**
     * loadEvents replaces this list as a whole and never edits it in place, so an iterator taken
     * before a reload keeps walking the old list.
     */
    private List<EventRacingListItem> mAliveEvents = new ArrayList<>();
    /**
     * Starts as an immutable empty map, so adding to it throws UnsupportedOperationException;
     * callers replace it through setDisplaySelections instead.
     */
    private Map<String, List<Selection>> mDisplaySelections = Collections.emptyMap();

    protected C mCallback;

    private String mSelectedEventId;

    public NextRacesListItem(final String id, List<Event> events, BetSelection2 sourceBetSelection) {
        super(id);
        // The sport comes from the first event alone, an empty list gives UNKNOWN, and later calls
        // to loadEvents leave it unchanged.
        mSport = events.isEmpty() ? SportType.UNKNOWN : events.get(0).getSport();
        // Running before mSource is assigned causes no problem, because loadEvents uses its
        // argument and not the field.
        loadEvents(events, sourceBetSelection);
        mSource = sourceBetSelection;
    }

    public static <C extends NextRacesListItem.Callback> NextRacesListItem<? extends NextRacesListItem.Callback> create(final String id, List<Event> events, BetSelection2 sourceBetSelection, SportType sport, C callback) {
        // DOG_RACES yields the greyhound item and any other sport, UNKNOWN included, yields the
        // horse item; the callback is cast to that subclass's listener type, so a mismatched
        // callback throws ClassCastException.
        return sport == SportType.DOG_RACES ? new NextRacesGreyhoundsListItem(id, events, sourceBetSelection).
                setCallback((NextRacesGreyhoundsListItem.GreyhoundsListener) callback) : new NextRacesHorseListItem(id, events, sourceBetSelection).setCallback((NextRacesHorseListItem.HorseListener) callback);

    }

    public SportType getSport() {
        return mSport;
    }

    @NotNull
    @Override
    public Iterator<EventRacingListItem> iterator() {
        return mAliveEvents.iterator();
    }

    public EventRacingListItem getEvent(int index) {
        return mAliveEvents.get(index);
    }

    public C getCallback() {
        return mCallback;
    }

    public Map<String, List<Selection>> getDisplaySelections() {
        return mDisplaySelections;
    }

    public String getSelectedEventId() {
        return mSelectedEventId;
    }

    public int indexOfEvent(Event event) {
        // Linear search comparing ids with equals, returning the first match or -1; for stored ids
        // [a, b, c], an event with id b gives 1.
        int result = -1;

        for(int index = 0; index < mAliveEvents.size(); index++) {
            if (mAliveEvents.get(index).getEvent().getId().equals(event.getId())) {
                result = index;
                break;
            }
        }

        return result;
    }

    public int size() {
        return mAliveEvents.size();
    }

    public void setDisplaySelections(Map<String, List<Selection>> displaySelections) {
        mDisplaySelections = displaySelections;
    }

    public void setSelectedEventId(String selectedEventId) {
        mSelectedEventId = selectedEventId;
    }

    public void loadEvents(List<Event> events, BetSelection2 sourceBetSelection) {
        List<EventRacingListItem> newEventRacingList = new ArrayList<>();

        for (int i = 0; i < events.size(); ++i) {
            // Order is the position in the given list, so the third event gets order 2; every item
            // is built with the same source selection.
            newEventRacingList.add((EventRacingListItem) new EventRacingListItem(events.get(i), sourceBetSelection).setOrder(i));
        }

        mAliveEvents = newEventRacingList;
    }

    public interface Callback {
        void onEventSelected(String eventId, int position, Event event);
        void onRefresh();
    }

    public interface RaceListener {
        void onRangeChanged(int startPosition, int endPosition);
        void onEventAdded(final Event event);
        void onEventRemoved(EventRacingListItem raceEvent);
        void onEventMoved(EventRacingListItem raceEvent, int prevPosition);
        void onEventUpdated(EventRacingListItem raceEvent, int position);
        void onSelectionAdded(ListItemRacingSelection selection, int selectionOffset);
        void onSelectionRemoved(ListItemRacingSelection selection, int priceOffset);
        void onLoadingChanged(boolean isLoading);
        void onDataLoaded();
    }
}

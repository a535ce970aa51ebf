/*
 * List item for one race in an all-races list. The label text and the racetrack name are fixed at
 * construction, and an optional click callback is set fluently.
 */
package velnedex.corp.velderio.core.single_event.data;

import app.permission.TeamNames;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.BaseListItem;

public class AnimalRacingAllRacesItemData extends BaseListItem {
    private final Event mEvent;
    private final String mStartTime;
    private final String mRacetrackName;
    private RaceClickListener mCallback;

    public AnimalRacingAllRacesItemData(Event event) {
        super(event.getId());
        this.mEvent = event;
        // The start-time text comes from the event's primary name as given by TeamNames, not from
        // a separate time field.
        this.mStartTime = TeamNames.getPrimaryName(event);
        // An event without a category gets an empty racetrack name instead of null.
        this.mRacetrackName = event.getCategory() == null ? "" : event.getCategory().getName();
    }

    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.ALL_RACES_ITEM_DATA;
    }

    public RaceClickListener getCallback() {
        return mCallback;
    }

    public Event getEvent() {
        return mEvent;
    }

    public String getRacetrackName() {
        return mRacetrackName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Returns this so calls can be chained, and the callback stays null until it is set.
     */
    public AnimalRacingAllRacesItemData setCallback(RaceClickListener callback) {
        mCallback = callback;
        return this;
    }

    public interface RaceClickListener {

        void onRaceClick(Event event);
    }
}

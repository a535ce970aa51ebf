/*
 * Racetrack list item for the next horse races on the home screen; each event it contains is shown
 * through an EventSummaryItem.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesHorseListItem;

public class NextRacesHorseItem extends RacetrackListItem<EventSummaryItem, NextRacesHorseListItem> {

    public NextRacesHorseItem(NextRacesHorseListItem item, Context context, RecyclerView.OnItemTouchListener pool) {
        super(item, context, pool);
    }

    @Override
    public EventSummaryItem createEventItem(EventRacingListItem eventItem) {
        // Every event row shares the callback of this list item's data, so clicks from any row
        // reach the same receiver.
        return new EventSummaryItem<>(eventItem, getItem().getCallback());
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_HOME_NEXT_RACING_ITEM;
    }
}

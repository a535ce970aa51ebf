/*
 * Greyhound next-races list item: a racetrack list whose events are each wrapped by
 * createEventItem into a GreyhoundSummaryItem. Every summary item gets the callback of the wrapped
 * data item, so taps on any race reach one handler.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesGreyhoundsListItem;

public class NextRacesGreyhoundsItem extends RacetrackListItem<GreyhoundSummaryItem, NextRacesGreyhoundsListItem> {

    public NextRacesGreyhoundsItem(NextRacesGreyhoundsListItem item,
                             Context context,
                             RecyclerView.OnItemTouchListener recycledViewPool) {
        super(item, context, recycledViewPool);
    }

    @Override
    public GreyhoundSummaryItem createEventItem(EventRacingListItem item) {
        return new GreyhoundSummaryItem(item, getItem2().getCallback());
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.GREYHOUND_HOME_NEXT_RACING_ITEM;
    }
}

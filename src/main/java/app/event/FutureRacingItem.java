package app.event;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacingListItem;

/**
 * A future race in the races list: the same row as any short event, under its own item type.
 */
public class FutureRacingItem extends EventShortItem {

    public FutureRacingItem(FutureRacingListItem<?> item) {
        super(item);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.EVENT_FUTURE_RACES;
    }
}

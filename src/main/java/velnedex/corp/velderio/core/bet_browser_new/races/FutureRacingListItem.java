/*
 * Short event list item that keeps its parent's event and bet-selection handling but reports the
 * EVENT_FUTURE_RACES item type, which is all that sets it apart from its parent.
 */
package velnedex.corp.velderio.core.bet_browser_new.races;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.EventListItemShort;

public class FutureRacingListItem<T extends EventListItemShort.Callback> extends EventListItemShort<T> {
    public FutureRacingListItem(Event event, BetSelection2 betSelection2) {
        super(event, betSelection2);
    }

    @Override
    public ListItem.ItemType getType() {
        return ListItem.ItemType.EVENT_FUTURE_RACES;
    }
}

/*
 * A short event row carrying a bet selection, built by its parent from the event and selection and
 * differing only in reporting ItemType.EVENT_SPECIAL.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;

public class EventSpecialsListItem extends EventListItemShortWithSelection<EventListItemShortWithSelection.SelectionCallback> {
    public EventSpecialsListItem(Event event, BetSelection2 betSelection2) {
        super(event, betSelection2);
    }

    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.EVENT_SPECIAL;
    }
}

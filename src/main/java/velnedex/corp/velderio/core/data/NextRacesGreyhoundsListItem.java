/*
 * Next-races row for greyhounds. The base row holds the id, events and bet selection, and this
 * class fixes the item type and the listener type, which joins the shared callback and race
 * listener interfaces.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;

import java.util.List;

public class NextRacesGreyhoundsListItem extends NextRacesListItem<NextRacesGreyhoundsListItem.GreyhoundsListener>
{
    public NextRacesGreyhoundsListItem(String id, List<Event> events, BetSelection2 betSelection)
    {
        super(id, events, betSelection);
    }

    @Override
    public ItemType getType()
    {
        return ItemType.NEXT_RACES_GREYHOUNDS;
    }

    /**
     * Writes the base class callback field directly, replacing any earlier one, and returns this
     * for chaining.
     */
    public NextRacesGreyhoundsListItem setCallback(GreyhoundsListener callback)
    {
        this.mCallback = callback;
        return this;
    }

    public interface GreyhoundsListener extends Callback, RaceListener
    { }

}

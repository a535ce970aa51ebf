/*
 * Next-races row for horses with the same shape as the greyhound row. Its listener type adds a
 * callback that takes a single horse race event on top of the shared callback and race listener.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;

import java.util.List;

public class NextRacesHorseListItem extends NextRacesListItem<NextRacesHorseListItem.HorseListener>
{
    public NextRacesHorseListItem(String id, List<Event> events, BetSelection2 betSelection)
    {
        super(id, events, betSelection);
    }

    @Override
    public ItemType getType()
    {
        return ItemType.NEXT_RACES_HORSES;
    }

    /**
     * Writes the base class callback field, replacing any earlier one, and returns this for
     * chaining.
     */
    public NextRacesHorseListItem setCallback(HorseListener callback)
    {
        this.mCallback = callback;
        return this;
    }

    public interface HorseRaceListener extends RaceListener
    {
        void onHorseRaceSelected(Event event);
    }

    public interface HorseListener extends Callback, HorseRaceListener
    {
    }
}

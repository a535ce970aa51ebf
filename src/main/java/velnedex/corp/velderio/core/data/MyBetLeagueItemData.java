/*
 * Header row for a bet's league or event, and a click on it opens either the league or the event,
 * depending on the display mode. The fields are private, and the only constructor is protected and
 * passes a null id to the base class.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetType;

public class MyBetLeagueItemData extends BaseListItem
{
    public enum LeagueDisplayMode
    {
        LEAGUE_MODE,
        EVENT_MODE
    }

    public interface MyBetLeagueListener
    {
        void onLeagueSelected(Bet.Selection selection);

        void onEventSelected(String eventId);
    }

    private LeagueDisplayMode mode;
    private String mTitle;
    private Bet.Selection mSelection;
    private Event mEvent;
    private Bet mBetData;
    private MyBetLeagueListener mListener;
    private SportType mSport;

    public SportType getSport()
    {
        return mSport;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MY_BET_LEAGUE_HEADER;
    }

    public Event getEvent()
    {
        return mEvent;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getEventName()
    {
        // Returns null while no event is attached.
        if (mEvent == null)
        {
            return null;
        }
        return mEvent.getName();
    }

    public boolean isYourBet()
    {
        // Needs the bet data to be set first, or it throws a NullPointerException. It is true only
        // for the YOURBET bet type.
        return mBetData.getBetType() == BetType.YOURBET;
    }

    public void onClick()
    {
        // A click is also ignored while no event is attached, so nothing reaches the listener
        // until one is set.
        if (mEvent == null || mEvent.isFinished())
        {
            // Ignore clicks on finished events
            return;
        }
        // Event mode sends only the selection's event id, and league mode sends the whole
        // selection. A null mode does nothing. The listener and selection must be set.
        if (mode == LeagueDisplayMode.EVENT_MODE)
        {
            mListener.onEventSelected(mSelection.getEventId());
        }
        else if (mode == LeagueDisplayMode.LEAGUE_MODE)
        {
            mListener.onLeagueSelected(mSelection);
        }
    }

    protected MyBetLeagueItemData()
    {
        super(null);
    }

}

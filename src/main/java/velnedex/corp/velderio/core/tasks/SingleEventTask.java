/*
 * Loads one event in the background from whichever identifier it was given. doInBackground checks
 * the event id first, then the market id, then the selection id, and uses only the first one that
 * is non-null. It returns null when all three are null.
 */
package velnedex.corp.velderio.core.tasks;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;

public class SingleEventTask extends AsyncTask<Event> {

    private final String mEventId;
    private final String mMarketId;
    private final String mSelectionId;

    public SingleEventTask(ClientContext clientContext, String eventId, String marketId, String selectionId) {
        super(clientContext);
        mEventId = eventId;
        mMarketId = marketId;
        mSelectionId = selectionId;
    }

    @Override
    public Event doInBackground() throws Exception {
        if (mEventId != null) {
            return mContext.getUserData().getEventById(mEventId);
        } else if (mMarketId != null) {
            return mContext.getUserData().getEventByMarketId(mMarketId);
        } else if (mSelectionId != null) {
            return mContext.getUserData().getEventBySelectionId(mSelectionId);
        }
        return null;
    }
}

/*
 * Fetches in the background the media URL conditions for one event, passing the event id and
 * EventMedia given at construction plus a null third argument to the user data layer.
 */
package velnedex.corp.velderio.core.tasks;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.EventMedia;
import velnedex.corp.velderio.core.data.MediaUrl;

public class VideoConditionsDataTask extends AsyncTask<MediaUrl> {

    private String eventId;
    private EventMedia eventMedia;

    public VideoConditionsDataTask(ClientContext clientContext, String eventId, EventMedia eventMedia) {
        super(clientContext);
        this.eventId = eventId;
        this.eventMedia = eventMedia;
    }

    @Override
    public MediaUrl doInBackground() throws Exception {
        return mContext.getUserData().getVideoConditions(eventId, eventMedia, null);
    }
}

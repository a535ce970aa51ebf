/*
 * Fetches a video stream in the background from a MediaUrl, the type that VideoConditionsDataTask
 * returns. The stream type chooses the ATR, IMG or SIS request, and each is given the stream id
 * and a null second argument. Any other stream type yields null.
 */
package velnedex.corp.velderio.core.tasks;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.MediaUrl;
import velnedex.corp.velderio.core.data.StreamResponse;

public class VideoStreamTask extends AsyncTask<StreamResponse> {

    private MediaUrl videoDataConditions;

    public VideoStreamTask(ClientContext clientContext, MediaUrl steamUrls) {
        super(clientContext);
        this.videoDataConditions = steamUrls;
    }

    @Override
    public StreamResponse doInBackground() throws Exception {
        switch (videoDataConditions.getStreamType()) {
            case ATR:
                return mContext.getUserData().getAtrStream(videoDataConditions.getStreamId(), null);
            case IMG:
                return mContext.getUserData().getImageStream(videoDataConditions.getStreamId(), null);
            case SIS:
                return mContext.getUserData().getSisStream(videoDataConditions.getStreamId(), null);
        }
        return null;
    }
}

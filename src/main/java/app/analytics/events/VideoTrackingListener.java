/*
 * Declares stream callbacks for seek, start, stop, pause, resume, end, change, configuration,
 * error, warning and buffering. The methods are implicitly public and abstract, so an implementer
 * must provide all eleven.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.video.VideoContainer;

public interface VideoTrackingListener {
    void onStreamSeek(VideoContainer.ContentType contenttype, int i, String s, Event event);

    void onStreamStarted(Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction);

    void onStreamStopped(Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction);

    void onStreamPaused(Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction);

    void onStreamResumed(Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction);

    void onStreamEnded(Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction);

    void onStreamChanged(VideoContainer videocontainer, Event event, VideoContainer.ContentType contenttype, VideoContainer.UiElement uielement);

    /**
     * Receives two Strings and a UiElement, with no Event or content type.
     */
    void onStreamConfigured(String s, String s1, VideoContainer.UiElement uielement);

    void onStreamError(String s, VideoContainer.ContentType contenttype);

    void onStreamWarning(String s, VideoContainer.ContentType contenttype);

    /**
     * The int sits between the content type and the UiElement, as in
     * VideoTrackingDispatcher.notifyStreamQuality.
     */
    void onStreamBuffered(Event event, VideoContainer.ContentType contenttype, int i, VideoContainer.UiElement uielement);
}

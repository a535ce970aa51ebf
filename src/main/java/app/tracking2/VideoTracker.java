/*
 * Adapts video player callbacks to analytics: every handler except onStreamSeek passes this
 * tracker and its arguments straight to one static VideoTrackingDispatcher method. onStreamSeek
 * records audio errors itself through the inherited track. The dispatcher target is fixed per
 * handler, and its name often differs from the handler's name, so follow the call rather than the
 * name when changing a mapping.
 */
package app.tracking2;

import app.analytics.events.VideoTrackingDispatcher;
import app.analytics.events.VideoTrackingListener;
import app.tracking.UserIdentity;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.HashMap;
import java.util.Map;

public class VideoTracker extends TrackingBase implements VideoTrackingListener {

    public VideoTracker(UserIdentity tracker, ClientContext config) {
        super(tracker, config);
    }

    @Override
    public void onStreamStarted(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        // Passes this so the dispatcher receives the tracker together with the event, content type
        // and action.
        VideoTrackingDispatcher.notifyAdStarted(this, event, type, trackAction);
    }

    @Override
    public void onStreamSeek(VideoContainer.ContentType type, int errorCode, String errorMessage, Event event) {
        // Only AUDIO content is tracked; a seek callback for any other content type sends nothing.
        if (type == VideoContainer.ContentType.AUDIO) {
            Map<String, Object> eventData = new HashMap<>();
            // The int code is sent as a string, so 7 becomes "7", the same form as the string code
            // CaptchaErrorTracker sends.
            eventData.put("code", String.valueOf(errorCode));
            eventData.put("message", errorMessage);
            eventData.put("source", "audio");

            // Uses the same "Errors" event name and code, message and source keys as
            // CaptchaErrorTracker, with source fixed to "audio".
            track("Errors", eventData);
        }
    }

    @Override
    public void onStreamStopped(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdCompleted(this, event, type, trackAction);
    }

    @Override
    public void onStreamPaused(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        // Pause is forwarded to notifyAdResumed, and resume below goes to notifyAdSkipped.
        VideoTrackingDispatcher.notifyAdResumed(this, event, type, trackAction);
    }

    @Override
    public void onStreamResumed(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdSkipped(this, event, type, trackAction);
    }

    @Override
    public void onStreamError(String eventName, VideoContainer.ContentType type) {
        // The error and warning handlers carry only an event name and content type; they go to
        // notifyStreamPaused and notifyStreamStopped.
        VideoTrackingDispatcher.notifyStreamPaused(this, eventName, type);
    }

    @Override
    public void onStreamConfigured(String eventName, String mediaServer, VideoContainer.UiElement uiElement) {
        VideoTrackingDispatcher.notifyStreamError(this, eventName, mediaServer, uiElement);
    }

    @Override
    public void onStreamBuffered(Event event, VideoContainer.ContentType type, int duration, VideoContainer.UiElement uiElement) {
        VideoTrackingDispatcher.notifyStreamQuality(this, event, type, duration, uiElement);
    }

    @Override
    public void onStreamEnded(Event event, VideoContainer.ContentType type, VideoContainer.TrackAction trackAction) {
        VideoTrackingDispatcher.notifyAdPaused(this, event, type, trackAction);
    }

    @Override
    public void onStreamChanged(VideoContainer container, Event event, VideoContainer.ContentType type, VideoContainer.UiElement uiElement) {
        VideoTrackingDispatcher.notifyStreamChanged(this, container, event, type, uiElement);
    }

    @Override
    public void onStreamWarning(String eventName, VideoContainer.ContentType type) {
        VideoTrackingDispatcher.notifyStreamStopped(this, eventName, type);
    }
}

/*
 * Holds static methods that take a VideoTrackingListener followed by stream or ad details: event,
 * content type, track action, UI element, container or an int. Every body is empty, so nothing
 * reaches the listener. Some lists match the listener method of the same name, but
 * notifyStreamStopped, notifyStreamPaused, notifyStreamError and notifyStreamQuality take other
 * shapes. The class has no fields and imposes no call order.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.video.VideoContainer;

public final class VideoTrackingDispatcher {
    /**
     * ContentType, int, String, Event is exactly VideoTrackingListener.onStreamSeek's list.
     */
    public static void notifyStreamSeek(VideoTrackingListener video_trackinglistener, VideoContainer.ContentType contenttype, int i, String s, Event event) {
    }

    public static void notifyStreamStarted(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    /**
     * A String and ContentType, the shape of onStreamError and onStreamWarning.
     * VideoTrackingListener.onStreamStopped takes Event, ContentType and TrackAction instead.
     */
    public static void notifyStreamStopped(VideoTrackingListener video_trackinglistener, String s, VideoContainer.ContentType contenttype) {
    }

    public static void notifyStreamPaused(VideoTrackingListener video_trackinglistener, String s, VideoContainer.ContentType contenttype) {
    }

    /**
     * Two Strings and a UiElement match VideoTrackingListener.onStreamConfigured rather than
     * onStreamError.
     */
    public static void notifyStreamError(VideoTrackingListener video_trackinglistener, String s, String s1, VideoContainer.UiElement uielement) {
    }

    public static void notifyStreamChanged(VideoTrackingListener video_trackinglistener, VideoContainer videocontainer, Event event, VideoContainer.ContentType contenttype, VideoContainer.UiElement uielement) {
    }

    /**
     * Event, ContentType, int and UiElement form the list of
     * VideoTrackingListener.onStreamBuffered.
     */
    public static void notifyStreamQuality(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, int i, VideoContainer.UiElement uielement) {
    }

    /**
     * The notifyAd* methods and trackVideoAction all take Event, ContentType and TrackAction, the
     * list shared by onStreamStarted, onStreamStopped, onStreamPaused, onStreamResumed and
     * onStreamEnded.
     */
    public static void notifyAdStarted(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    public static void notifyAdCompleted(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    public static void notifyAdSkipped(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    public static void notifyAdPaused(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    public static void notifyAdResumed(VideoTrackingListener video_trackinglistener, Event event, VideoContainer.ContentType contenttype, VideoContainer.TrackAction trackaction) {
    }

    public static void trackVideoAction(VideoTrackingListener videotrackinglistener, Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
    }
}

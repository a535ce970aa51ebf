package velnedex.corp.velderio.core.video;

import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;

/**
 * The EVENT_WIDGETS page that hosts one event's stream, visualization or audio: its container
 * state (default, minimized, fullscreen), the video view inside it, and the listeners told when the
 * shown event or content type changes.
 */
public interface VideoContainer extends NavigationEntry {

    /**
     * What the container shows. Stored as an ordinal under "EventVideoStreamType", so the order
     * must not change.
     */
    enum ContentType {
        VIDEO,
        AUDIO,
        VISUALIZATION,
        WEB_CONTENT
    }

    enum ContainerState {
        DEFAULT,
        MINIMIZED,
        FULLSCREEN
    }

    /**
     * Where a stream was opened from. Stored as an ordinal under "EventWidgetStreamUIElement".
     */
    enum UiElement {
        STREAM,
        MEV,
        SEV,
        AUTO_OPEN
    }

    /**
     * The gesture that changed the container, reported with the stream analytics.
     */
    enum TrackAction {
        TAP,
        DOUBLE_TAP,
        SWIPE
    }

    interface WidgetChangeListener {
        void onEventIdChanged(String oldEventId, String eventId);

        void onContentTypeChanged(String eventId, ContentType oldType, ContentType newType);
    }

    VideoView getVideoView();

    String getEventId();

    void setEventId(String eventId);

    /**
     * Shows the given event in the container when the container is idle or shows that event.
     */
    void switchEvent(String eventId);

    /**
     * True when no stream plays in the container.
     */
    boolean isIdle();

    boolean isStreamOpen();

    ContentType getContentType();

    /**
     * The content type the host was opened with; the hosted view may show a web version of it.
     */
    ContentType getHostContentType();

    ContainerState getState();

    void setState(ContainerState state);

    ContainerState getPreviousState();

    /**
     * The last non-fullscreen state, restored when going back to portrait.
     */
    ContainerState getLastState();

    /**
     * Returns true when the container changed its activity.
     */
    boolean show();

    void close();

    void refresh();

    void setVisible(boolean visible);

    void showLoading(boolean loading);

    void setActive(boolean active);

    /**
     * Applies the activity after delayMs; 0 applies it at once.
     */
    void setActive(boolean active, long delayMs);

    void setOrientation(Navigator.Orientation orientation);

    void onErrorShown();

    boolean isSoundEnabled();

    void setSoundEnabled(boolean enabled);

    int getIntPreference(String key, int defaultValue);

    void addWidgetChangeListener(WidgetChangeListener listener);

    void removeWidgetChangeListener(WidgetChangeListener listener);
}

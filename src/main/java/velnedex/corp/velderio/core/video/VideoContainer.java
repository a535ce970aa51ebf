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
    default ContentType getHostContentType() {
        return getStreamType();
    }

    /**
     * The content type stored in the page arguments under "EventVideoStreamType".
     */
    ContentType getStreamType();

    ContainerState getContainerState();

    void setContainerState(ContainerState state);

    default ContainerState getState() {
        return getContainerState();
    }

    default void setState(ContainerState state) {
        setContainerState(state);
    }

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

    /**
     * The container's loading indicator, as the players report buffering (shown) and playing
     * (hidden).
     */
    default void setVisible(boolean visible) {
        showProgress(visible);
    }

    void showProgress(boolean visible);

    default void showLoading(boolean loading) {
        showProgress(loading);
    }

    default void setActive(boolean active) {
        scheduleAvailability(active, 0L);
    }

    /**
     * Applies the activity after delayMs; 0 applies it at once.
     */
    default void setActive(boolean active, long delayMs) {
        scheduleAvailability(active, delayMs);
    }

    /**
     * Applies the availability after delayMs; 0 applies it at once. A later call replaces a
     * pending one.
     */
    void scheduleAvailability(boolean available, long delayMs);

    Boolean getEnabledOverride();

    void setEnabledOverride(boolean enabled);

    boolean areControlsShown();

    /**
     * Shows the container again after hideWidget.
     */
    void showWidget();

    /**
     * Hides the container and stops its availability; the event item takes over the stream.
     */
    void hideWidget();

    void hideEventItem();

    /**
     * The hosted content asks for a new default height in pixels.
     */
    void onContentHeightChanged(int height);

    void updateTopMargin();

    void onEventIdChanged(String eventId);

    void setOrientation(Navigator.Orientation orientation);

    void onErrorShown();

    boolean isSoundEnabled();

    void setSoundEnabled(boolean enabled);

    int getIntPreference(String key, int defaultValue);

    void addWidgetChangeListener(WidgetChangeListener listener);

    void removeWidgetChangeListener(WidgetChangeListener listener);
}

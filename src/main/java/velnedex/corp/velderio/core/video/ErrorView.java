package velnedex.corp.velderio.core.video;

import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.video.VideoContainer.ContentType;

/**
 * The overlay shown over a stream that cannot play: the reason, and icons to log in, register,
 * contact support or switch to another content type.
 */
public interface ErrorView extends ScreenHost {

    enum VideoErrorType {
        GENERIC_ERROR,
        TECHNICAL_ERROR,
        NO_AUTHORIZED,
        NO_STREAM_AVAILABLE,
        NO_VISUALISATION_AVAILABLE,
        NO_VIDEO_AVAILABLE,
        VIDEO_EMPTY_STREAM,
        STREAM_NOT_STARTED,
        EVENT_NOT_STARTED,
        EVENT_NOT_STARTED_NO_AUTHORIZED,
        EVENT_OVER,
        NOT_ENOUGH_MONEY,
        QUALIFYING_BET_NOT_PLACED,
        USAGE_LIMITS_BREACHED,
        COUNTRY_BLOCKED
    }

    enum OverlayIcon {
        LOGIN,
        REGISTER,
        CONTACT_US,
        SWITCH
    }

    interface OverlayListener {
        void onIconClick(OverlayIcon icon);
    }

    /**
     * The error shown, or null when the overlay is hidden.
     */
    VideoErrorType getErrorType();

    void setCallback(OverlayListener listener);

    /**
     * switchButtonType is the content type offered instead, or null for none.
     */
    void showError(ContentType type, ContentType switchButtonType, VideoErrorType errorType);

    void hide();

    /**
     * The text the overlay shows for this error and content type.
     */
    String getErrorMessage(VideoErrorType error, ContentType type);

    boolean isShown();
}

/*
 * Declares the control overlay laid over a stream. It covers per-button active, visible and
 * enabled flags keyed by ControlButton, a pinned flag, the title and the overlay's visibility. A
 * listener set with setControlsListener receives button clicks, and applyState adapts the overlay
 * to its container's state.
 */
package velnedex.corp.velderio.core.video;

import velnedex.corp.velderio.core.ScreenHost;

/**
 * The buttons and title laid over a stream.
 */
public interface PlayerControls extends ScreenHost {

    enum ControlButton {
        TITLE,
        TITLE_ARROW,
        CLOSE,
        PIN,
        PIP,
        MINIMIZE,
        FULLSCREEN,
        SOUND,
        PAUSE,
        STREAM_TOGGLE
    }

    interface ControlsListener {
        /**
         * Receives the clicked overlay along with the button, so one listener can serve several
         * overlays.
         */
        void onControlClick(PlayerControls controls, ControlButton button, boolean isChecked);
    }

    void setControlsListener(ControlsListener listener);

    boolean isButtonActive(ControlButton button);

    void setButtonActive(ControlButton button, boolean active);

    void setButtonVisible(ControlButton button, boolean visible);

    void setButtonEnabled(ControlButton button, boolean enabled);

    void setSoundChecked(boolean isChecked);

    boolean isPinned();

    void setPinned(boolean pinned);

    void setTitle(String text);

    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * Takes the container's DEFAULT, MINIMIZED or FULLSCREEN state.
     */
    void applyState(VideoContainer.ContainerState state);
}

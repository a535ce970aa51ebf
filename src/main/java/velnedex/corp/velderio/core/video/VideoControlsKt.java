package velnedex.corp.velderio.core.video;

public final class VideoControlsKt {

    /**
     * Fills in omitted arguments: when bit 4 of mask is set, isChecked was not passed and becomes false.
     * A non-null handler is rejected.
     */
    public static void onControlClick$default(PlayerControls.ControlsListener controlsListener, PlayerControls playerControls, PlayerControls.ControlButton controlButton, boolean isChecked, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onControlClick");
        }
        if ((mask & 4) != 0) {
            isChecked = false;
        }
        controlsListener.onControlClick(playerControls, controlButton, isChecked);
    }
}

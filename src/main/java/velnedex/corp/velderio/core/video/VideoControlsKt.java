package velnedex.corp.velderio.core.video;

public final class VideoControlsKt {

    /**
     * Fills in omitted arguments: when bit 4 of i is set, z was not passed and becomes false. A
     * non-null obj is rejected.
     */
    public static void onControlClick$default(PlayerControls.ControlsListener controlsListener, PlayerControls playerControls, PlayerControls.ControlButton controlButton, boolean z, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onControlClick");
        }
        if ((i & 4) != 0) {
            z = false;
        }
        controlsListener.onControlClick(playerControls, controlButton, z);
    }
}

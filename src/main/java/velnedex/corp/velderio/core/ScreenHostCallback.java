package velnedex.corp.velderio.core;

/**
 * Told by a screen host when the host could not carry out what was asked of it.
 */
public interface ScreenHostCallback {
    void onExecuteFailed();
}

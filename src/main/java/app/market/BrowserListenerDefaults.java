package app.market;

import app.dialogs.BrowserFragment;

/**
 * Shared bodies for FragmentsListener callers that pass the listener in explicitly.
 */
public final class BrowserListenerDefaults {

    private BrowserListenerDefaults() {
    }

    /**
     * A signal from the browser fragment reaches the listener as its browser-fragment callback.
     */
    public static void notifySignal(FragmentsListener listener, BrowserFragment browserFragment) {
        listener.onBrowserFragment(browserFragment);
    }
}

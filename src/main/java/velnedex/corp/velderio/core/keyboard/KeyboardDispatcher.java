/*
 * Static helpers, one per KeyboardListener callback, each given the listener and that event's
 * data; their bodies contain no statements.
 */
package velnedex.corp.velderio.core.keyboard;

import java.math.BigDecimal;

public final class KeyboardDispatcher {
    public static void dispatchStakeConfirmed(KeyboardListener listener, KeyboardView caller, BigDecimal stake) {
    }

    public static void dispatchTextChanged(KeyboardListener listener, String text) {
    }
    public static void dispatchOpened(KeyboardListener listener, KeyboardView view) {
    }
    public static void dispatchClosed(KeyboardListener listener, KeyboardView view) {
    }
}

/*
 * Interface for a keyboard screen that opens with a transition listener, closes, reads and sets
 * its entered text, reports one of four states and accepts keyboard listeners.
 */
package velnedex.corp.velderio.core.keyboard;

import velnedex.corp.velderio.core.ScreenHost;

public interface KeyboardView extends ScreenHost {
    enum KeyboardState {
        OPENING,
        OPENED,
        CLOSING,
        CLOSED;

        /**
         * Builds a new array on each call, in declaration order, so callers may change it freely.
         */
        public static KeyboardState[] all() {
            return new KeyboardState[]{OPENING, OPENED, CLOSING, CLOSED};
        }

    }

    public interface KeyboardTransitionListener {
        void onProgress(float progress);

        void onOpened();

        void onClosed();
    }

    void open(long button_id, KeyboardTransitionListener listener);

    void close();

    String getEnteredText();

    KeyboardState getState();

    void addKeyboardListener(KeyboardListener listener);

    void setText(String text);
}

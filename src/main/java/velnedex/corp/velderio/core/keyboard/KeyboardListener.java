package velnedex.corp.velderio.core.keyboard;

import java.math.BigDecimal;

public interface KeyboardListener {
    /**
     * Dispatched by the StakeKeyboard. Listener is notified that the keyboard has been opened
     */
    default void onKeyboardOpened(KeyboardView caller) {
    }

    /**
     * Dispatched by the StakeKeyboard. Listener is notified that the keyboard has been closed
     */
    default void onKeyboardClosed(KeyboardView caller) {
    }

    /**
     * @param stake  - user's input in the StakeKeyboard.
     */
    default void onStakeConfirmed(KeyboardView caller, BigDecimal stake) {
    }

    /**
     * Receives the whole current input text, not just the last change.
     */
    default void onTextChanged(String text) {
    }
}

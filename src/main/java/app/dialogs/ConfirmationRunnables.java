package app.dialogs;

import androidx.annotation.NonNull;

import evtavio.DorreFenConfirmationViewModel;

/**
 * The default wrapping of a cash-out item's action: the default theme asks for no extra step, so
 * the action is run as given and the second runnable is left to themes that add one.
 */
public final class ConfirmationRunnables {

    private ConfirmationRunnables() {
    }

    @NonNull
    public static Runnable wrap(@NonNull DorreFenConfirmationViewModel item, @NonNull Runnable action, Runnable other) {
        return action;
    }
}

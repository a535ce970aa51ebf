/*
 * Static hook that takes a ConfirmDialogView.ConfirmListener. Its body is empty, so calling it has
 * no effect.
 */
package velnedex.corp.velderio.core.dialog;

public final class DialogStyleHelper {
    public static void applyDialogStyle(final ConfirmDialogView.ConfirmListener listener) {
    }
}

/*
 * Builds the dialog for presenter-backed dialog fragments. It is a ComponentDialog with the app
 * dialog theme and a back-press handler routed to the presenter. Its cancelability comes from the
 * configured theme, and its window has no dim and a transparent background.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import app.config.ConfigHolder;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import androidx.activity.ComponentDialog;

public abstract class BaseDialogFragment<P extends Presenter<V>, V extends NavigationEntry> extends BaseFragment<P, V> {
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), StringIds.dialogTheme);

        // The callback is registered with this fragment as its lifecycle owner. It is therefore
        // active only while the fragment is at least started, and it is dropped when the fragment
        // is destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                presenter.onViewReady(getPresenterView());
            }
        });
        // Cancelability is read from the shared theme configuration each time a dialog is created,
        // not from the fragment.
        dialog.setCancelable(ConfigHolder.getTheme().isDialogCancelable());
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}

/*
 * Drives the update prompt from two arguments written by createArguments: the link and the
 * is_required flag. updateViews fills the texts and, when required, hides the primary button and
 * close view; it runs on view creation and again whenever applyArguments swaps the bundle.
 * Confirming stores a dismissal time and closes, while cancelling opens the link with ACTION_VIEW
 * and then kills the process. Back presses confirm only when the dialog is not required.
 */
package app.dialogs;

import androidx.activity.ComponentDialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.AlertDialogPresenter;
import velnedex.corp.velderio.core.dialog.ConfirmDialogView2;
import velnedex.corp.velderio.core.dialog.Dialog2;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Dialog that is shown to remind user update the apk.
 *
 */
public class UpdateAppDialog extends BaseActionDialogFragment<AlertDialogPresenter, ConfirmDialogView2> implements ConfirmDialogView2, ArgumentsReceiver {

    @NonNull
    @Override
    public AlertDialogPresenter createPresenter(ClientContext clientContext) {
        return new AlertDialogPresenter(clientContext);
    }

    @NonNull
    @Override
    public ConfirmDialogView2 getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.UPDATE_APP;
    }

    @Override
    public boolean onBackRequested() {
        return super.onBackRequested();
    }

    /**
     * Static helper to populate arguments for given dialog
     *
     * @param dialogId          type of dialog that should be populated with data
     * @param arguments         model for dialog displaying
     * @return bundle with assigned values
     */
    public static Bundle createArguments(int dialogId, Dialog2.DialogContent arguments) {
        Bundle bundle = new Bundle();

        bundle.putInt("dialog_id", dialogId);

        bundle.putString("link", arguments.getText());
        // is_required is true only when getValue is Boolean.TRUE; null or any other value stores
        // false.
        bundle.putBoolean("is_required", Boolean.TRUE.equals(arguments.getValue()));
        return bundle;
    }

    @Override
    public void onConfirm() {
        // Stores the current time as the rate-dismissed timestamp before asking to close.
        VelderioClient.getInstance().getLocalSettings().setRateDismissedTimestamp(System.currentTimeMillis());
        requestClose();
    }

    @Override
    public void onCancel() {
        // Build the intent
        Intent browserIntent = new Intent();
        // NEW_TASK starts the viewer in a task of its own.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getStringArgument("link")));
        // Whether or not the viewer starts, the process is killed; a launch failure only skips
        // straight to killApp.
        try {
            startActivity(browserIntent);
        } catch (Throwable t) {
            killApp();
            return;
        }
        killApp();
    }

    /**
     * Kills the app process.
     */
    public final void killApp() {
        try {
            // Any exception from the kill call is swallowed.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
        }
    }

    public final void updateViews() {
        View rootView = getView();
        // Before the view exists nothing is set; onViewCreated calls this again once it does.
        if (rootView != null) {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(getText(StringRes.updateAppDetails));
            messageView.setText(getText(StringRes.updateAppMessage));
            secondaryButton.setText(getText(StringRes.updateAppSecondaryAction));
            primaryButton.setText(getText(StringRes.updateAppPrimaryAction));
            // When required, both the primary button and the close view are GONE, leaving the
            // secondary button.
            primaryButton.setVisibility(readRequiredFlag() ? View.GONE : View.VISIBLE);
            closeView.setVisibility(readRequiredFlag() ? View.GONE : View.VISIBLE);
            titleView.setText(StringRes.updateAppTitle);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViews();
    }


    @Override
    public void applyArguments(Bundle arguments) {
        setArguments(arguments);
        updateViews();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Bound to this fragment's lifecycle and enabled from the start, so it receives back
        // presses; when required it does nothing, so back cannot dismiss the dialog.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!isRequiredOf(UpdateAppDialog.this)) {
                    onConfirm();
                }
            }
        });
        // requestFeature must run before the window's content is set, so it is done here at
        // creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public final Boolean readRequiredFlag() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A bundle without the key also yields false.
            return arguments.getBoolean("is_required");
        }
        return Boolean.FALSE;
    }

    public static Boolean isRequiredOf(UpdateAppDialog updateAppDialog) {
        return updateAppDialog.readRequiredFlag();
    }
}

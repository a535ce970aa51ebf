/*
 * Base fragment for screens shown as dialogs. onCreateDialog builds a themed ScreenDialog, sets
 * the subclass layout and then lets configureDialog adjust it. Back presses are caught by a
 * callback on the dialog and go through onBackPressedDismiss to isVisible2, which dismisses the
 * dialog and then calls onDialogClosed. The inner ScreenDialog calls back into the fragment once
 * its window is attached, and it logs window events.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public abstract class DialogScreen<P extends Presenter<V>, V extends NavigationEntry> extends BaseFragment<P, V> {

    //to be overridden by supporting classes
    public abstract int getLayoutResId();

    public abstract int getThemeResId();

    public void configureDialog(ComponentDialog dialog) {
        // may be overridden
    }

    public void onBackPressedDismiss() {
        //back means dismiss
        isVisible2();
    }

    /**
     * Called from ScreenDialog.onAttachedToWindow, only with a non-null window; it does nothing by
     * default.
     */
    public void onDialogWindowAttached(Window window) {
    }

    public void onDialogClosed() {
        // may be overridden
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ComponentDialog dialog = new ScreenDialog(requireActivity(), getThemeResId());
        // The callback is registered with this fragment as its lifecycle owner, so it is active
        // only while the fragment is at least started and is removed when the fragment is
        // destroyed. Passing true enables it from the start.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedDismiss();
            }
        });
        // The content is set before configureDialog runs, so overrides of configureDialog can
        // already look up views in the layout.
        dialog.setContentView(getLayoutResId());
        configureDialog(dialog);
        return dialog;
    }

    @Override
    public boolean canAnimateOut() {
        // True only while the fragment still holds a dialog.
        return getDialog() != null;
    }

    @Override
    public boolean isVisible2() {
        // Dismisses first and then notifies onDialogClosed; it returns true whatever state the
        // dialog was in.
        dismiss();
        onDialogClosed();
        return true;
    }

    /**
     * A non-static inner class, so it can call the enclosing fragment's onDialogWindowAttached.
     */
    public class ScreenDialog extends ComponentDialog {

        /**
         * Named after the simple name of the runtime class, so a subclass of ScreenDialog logs
         * under its own name.
         */
        public final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getILoggerFactory().getLogger(getClass().getSimpleName());

        public ScreenDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void create() {
            super.create();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onContentChanged() {
            super.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            logger.info("onCreatePanelView");
            return super.onCreatePanelView(featureId);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            Window window = getWindow();
            if (window != null) {
                onDialogWindowAttached(window);
            }
            logger.info("onAttachedToWindow");
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            logger.info("onDetachedFromWindow");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            super.onPanelClosed(featureId, menu);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            super.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            super.onActionModeFinished(mode);
        }
    }
}

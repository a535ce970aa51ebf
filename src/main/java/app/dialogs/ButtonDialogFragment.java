/*
 * Abstract base for a dialog fragment with a title, a message, two buttons and a clickable
 * overlay, all driven by a TextDialogPresenter. onCreateDialog builds a ComponentDialog without
 * dim or background and sends back presses to onBackRequested. onViewCreated then caches the views
 * and wires their clicks. The presenter calls the AuthDialogView setters to fill and toggle those
 * views, and onViewClicked turns each click into a presenter action.
 */
package app.dialogs;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import androidx.activity.ComponentDialog;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.dialog.AuthDialogView;
import velnedex.corp.velderio.core.dialog.TextDialogPresenter;

public abstract class ButtonDialogFragment<P extends TextDialogPresenter<V>, V extends AuthDialogView> extends BasePresenterFragment<P, V> implements AuthDialogView {
    /**
     * All view fields are null until onViewCreated; the setters below dereference them without
     * checks, so they only work after it and only when the layout holds each view.
     */
    public Button cancelButton;
    public Button confirmButton;
    public View headerView;
    public TextView messageText;
    public View overlayView;
    public TextView titleText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.layoutButtonDialog, parent, false);
    }

    @Override
    public Animator createEnterAnimator() {
        return createFadeInAnimator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.headerView = view.findViewById(ResourceIds3.dialogHeader);
        this.overlayView = view.findViewById(ResourceIds3.dialogOverlay);
        this.cancelButton = (Button) view.findViewById(ResourceIds3.cancelButton);
        this.confirmButton = (Button) view.findViewById(ResourceIds3.confirmButton);
        this.titleText = (TextView) view.findViewById(ResourceIds3.dialogTitle);
        this.messageText = (TextView) view.findViewById(ResourceIds3.dialogMessage);
        // The overlay is wired unchecked, while the two buttons are null-checked before wiring.
        this.overlayView.setOnClickListener(this);
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this);
        }
        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(this);
        }
    }

    @Override
    public void setMessage(CharSequence title) {
        this.titleText.setText(title);
    }

    @Override
    public void setDialogTitle(String title) {
        this.messageText.setText(title);
    }

    @Override
    public void setButtons(String left, String right) {
        // left goes to confirmButton and right to cancelButton, matching setButtonsVisible, where
        // showLeft drives confirmButton.
        this.confirmButton.setText(left);
        this.cancelButton.setText(right);
    }

    @Override
    public void setCloseable(boolean closeable) {
        // Closeable only enables or disables the cancel button; setCancelable below governs the
        // overlay.
        this.cancelButton.setEnabled(closeable);
    }

    @Override
    public void setAcceptEnabled(boolean enabled) {
        this.confirmButton.setEnabled(enabled);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // GONE removes the overlay so its click can no longer reach onViewClicked.
        this.overlayView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setButtonsVisible(boolean showRight, boolean showLeft) {
        this.cancelButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
        this.confirmButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClicked(View view) {
        // cancelButton maps to onSecondaryAction, confirmButton to onTertiaryAction and the
        // overlay to onAcceptAction; any other view falls through to the superclass.
        if (view == this.cancelButton) {
            ((TextDialogPresenter) this.presenter).onSecondaryAction((AuthDialogView) getPresenterView());
            return;
        }
        if (view == this.confirmButton) {
            ((TextDialogPresenter) this.presenter).onTertiaryAction((AuthDialogView) getPresenterView());
        } else if (view == this.overlayView) {
            ((TextDialogPresenter) this.presenter).onAcceptAction((AuthDialogView) getPresenterView());
        } else {
            super.onViewClicked(view);
        }
    }

    /**
     * Back reaches the presenter as onViewReady; the dialog is not dismissed here, and the
     * callback ignores the returned true.
     */
    public boolean onBackRequested() {
        ((TextDialogPresenter) this.presenter).onViewReady((AuthDialogView) getPresenterView());
        return true;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), StringIds.buttonDialogTheme);
        // With this fragment as lifecycle owner, the callback is only active while the fragment is
        // started and is dropped on destroy; being enabled, it takes back presses away from the
        // dialog's default cancel.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ButtonDialogFragment.this.onBackRequested();
            }
        });
        if (dialog.getWindow() != null) {
            // The system dim is removed. The window background is made
            // transparent, leaving only the layout's own drawing.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}

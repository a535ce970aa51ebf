/*
 * Shows a full-screen action dialog on top of the presenter fragment base. The dialog has an icon,
 * a title, a message, details and three controls. onCreateDialog builds the dialog and sends the
 * system back press to onBackDismiss. onCreateView inflates the shared layout, onViewCreated binds
 * its views with this fragment as their click listener, and onStart stretches the window once it
 * exists. onViewClicked maps each control to a presenter call by comparing view ids, so bindViews
 * must have run before any click arrives.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import androidx.activity.ComponentDialog;
import app.config.ConfigHolder;
import velnedex.corp.velderio.client.IdRes;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ScreenPresenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * P is the presenter driving view type V; subclasses supply both through the base class.
 */
public abstract class BaseActionDialogFragment<P extends ScreenPresenter<V>, V extends NavigationEntry>
        extends BasePresenterFragment<P, V>
{
    public View       closeView;
    public ImageView  iconView;
    public TextView   titleView;
    public Button     primaryButton;
    public TextView   messageView;
    public TextView   detailView;
    public Button     secondaryButton;

    /**
     * onCreateDialog reads this as the dialog theme, so a subclass override also changes the
     * dialog's style.
     */
    @Override
    public int getTheme()
    {
        return StringIds.full_screen_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Built as a ComponentDialog so that its back dispatcher can be given the callback below.
        // The dialog uses the fragment's full-screen theme.
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registering with the fragment as lifecycle owner keeps the callback active only while
        // the fragment is started and drops it on destroy. Because it is created enabled, it takes
        // every back press in that time.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                // Subclasses override onBackDismiss to react to back with the presenter view
                // instead of only dismissing.
                BaseActionDialogFragment.this.onBackDismiss(BaseActionDialogFragment.this.getPresenterView());
            }
        });
        // Android requires features to be requested before any content is added to the window, so
        // this must stay in onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * The default ignores the entry and dismisses. Allowing state loss keeps a dismissal after the
     * state is saved from throwing IllegalStateException.
     */
    public void onBackDismiss(V entry)
    {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(ViewResources.dialog_action, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // getDialog() is null when the fragment is not shown as a dialog, and then the window is
        // left alone. The transparent background drops the theme's window frame, so only the
        // layout's own background shows.
        Dialog dialog = getDialog();
        if(dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * The inflated layout must contain every id used here; a missing view makes the calls below
     * fail with a NullPointerException. The icon comes from the configured theme, not from the
     * layout.
     */
    public void bindViews(@NonNull View view)
    {
        iconView = view.findViewById(IdRes.dialog_icon);
        iconView.setImageResource(ConfigHolder.getTheme().getDialogIconRes());

        titleView = view.findViewById(IdRes.dialog_title);
        messageView = view.findViewById(IdRes.dialog_message);
        detailView = view.findViewById(IdRes.dialog_details);

        primaryButton = view.findViewById(IdRes.dialog_primary_button);
        secondaryButton = view.findViewById(IdRes.dialog_secondary_button);
        closeView = view.findViewById(IdRes.dialog_close);

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onViewClicked(final View view)
    {
        // Close maps to onViewHidden, primary to onViewShown and secondary to onViewCreated.
        // Clicks from any other view are ignored, and if two controls shared an id the first
        // matching branch wins.
        if (view.getId() == closeView.getId())
        {
            presenter.onViewHidden(getPresenterView());
        }
        else if (view.getId() == primaryButton.getId())
        {
            presenter.onViewShown(getPresenterView());
        }
        else if (view.getId() == secondaryButton.getId())
        {
            presenter.onViewCreated(getPresenterView());
        }
    }
}

/*
 * Shows a full-screen blocking dialog whose logo comes from the current theme and whose icon,
 * title and message come from its argument Bundle. newInstance builds that Bundle, and
 * configureDialog reads it into the views. applyArguments swaps in a new Bundle and rebinds at
 * once when the dialog is already showing. onStart stretches the window to full size with a
 * transparent background, and back finishes the host activity. A settings button appears only when
 * the arguments carry env_settings_available as true, and a click on it opens the environment
 * settings through navigation.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentDialog;
import app.config.ConfigHolder;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigableEntry;
import velnedex.corp.velderio.core.navigation.PageType;

public class AppUsePreventionFragment extends DialogScreen<BasePresenter<NavigableEntry>, NavigableEntry> implements ArgumentsReceiver {
    @Override
    public int getLayoutResId() {
        return ViewResources.layoutAppUsePrevention;
    }

    @Override
    public int getThemeResId() {
        return StringIds.preventionDialogTheme;
    }

    /**
     * A plain BasePresenter is enough here, and the fragment is its own presenter view, as
     * getPresenterView returns this.
     */
    @Override
    public BasePresenter<NavigableEntry> createPresenter(ClientContext clientContext) {
        return new BasePresenter<>(clientContext);
    }

    @Override
    public NavigableEntry getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.APP_USE_PREVENTION;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window;
        // getDialog is null before the dialog exists, so window stays null and no layout change is
        // made.
        if (getDialog() == null) {
            window = null;
        } else {
            window = getDialog().getWindow();
        }
        if (window != null) {
            // The transparent background leaves only the layout's own drawing visible.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onBackPressedDismiss() {
        // Back closes the whole host activity instead of only dismissing the dialog.
        requireActivity().finish();
    }

    @Override
    public void configureDialog(ComponentDialog dialog) {
        super.configureDialog(dialog);
        ((ImageView) dialog.findViewById(ResourceIds3.logo)).setImageResource(ConfigHolder.getTheme().getLogoResId());
        // Each lookup expects the layout to hold that id; a missing icon, title or message view
        // ends in a NullPointerException at setText.
        TextView iconView = (FontIconView) dialog.findViewById(getIconViewId());
        TextView titleView = (TextView) dialog.findViewById(getTitleViewId());
        TextView messageView = (TextView) dialog.findViewById(getMessageViewId());
        iconView.setText(getIconArgument());
        // The flag defaults to false, so the button is only shown and wired when a caller puts
        // true in the arguments; newInstance never does.
        if (requireArguments().getBoolean("env_settings_available", false)) {
            View envSettings = dialog.findViewById(ResourceIds3.envSettingsButton);
            envSettings.setVisibility(View.VISIBLE);
            envSettings.setOnClickListener(view -> onSettingsClicked(view));
        }
        titleView.setText(getTitleArgument());
        messageView.setText(getMessageArgument());
    }

    @Override
    public void onDialogWindowAttached(Window window) {
        super.onDialogWindowAttached(window);
        window.setGravity(Gravity.CENTER);
    }

    public final void onSettingsClicked(View view) {
        getNavigation().openEnvironmentSettings();
    }

    @Override
    public void applyArguments(Bundle bundle) {
        // Replaces the arguments and, if a ComponentDialog is already showing, rebinds its views
        // at once.
        setArguments(bundle);
        Dialog dialog = getDialog();
        if (dialog instanceof ComponentDialog) {
            configureDialog((ComponentDialog) dialog);
        }
    }

    /**
     * These id getters are public and not final, so a subclass can bind the same logic to other
     * views.
     */
    public int getIconViewId() {
        return ResourceIds3.preventionIcon;
    }

    public int getTitleViewId() {
        return ResourceIds3.preventionTitle;
    }

    public int getMessageViewId() {
        return ResourceIds3.preventionMessage;
    }

    private String getIconArgument() {
        return requireArguments().getString("icon");
    }

    private String getTitleArgument() {
        return requireArguments().getString("title");
    }

    public final String getMessageArgument() {
        return requireArguments().getString("message");
    }

    /**
     * Returns only the argument Bundle, not a fragment; dialog_id is stored but not read anywhere
     * in this class.
     */
    public static Bundle newInstance(int screenId, String icon, String title, String message) {
        Bundle args = new Bundle();
        args.putInt("dialog_id", screenId);
        args.putString("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        return args;
    }

    public static class DefaultAppUsePreventionFragment extends AppUsePreventionFragment {
    }
}

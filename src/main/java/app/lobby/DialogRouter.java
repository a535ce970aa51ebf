/*
 * Maps core Dialog2 requests to Android DialogFragment classes and argument Bundles, and shows or
 * dismisses them through the MainNavigation host. createDialogSpec chooses the fragment and its
 * arguments from the dialog type; openDialog posts the display to the host. Types implementing
 * both DialogMarker and NavigationEntry open as a page, and all others appear as a dialog
 * fragment, which is stored in the Dialog2 tag. dismissDialog and showDialog later rely on that
 * tag to reach the live fragment.
 */
package app.lobby;

import app.permission.Tuples;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.client.ui.fragment.MaintenanceDialogFragment;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.dialog.Dialog2;
import velnedex.corp.velderio.core.dialog.Dialog2.DialogContent;
import velnedex.corp.velderio.core.dialog.Dialog2.DialogStatus;
import velnedex.corp.velderio.core.dialog.DialogDisplayTarget;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import app.dialogs.AppUsePreventionFragment;
import app.dialogs.ArgumentsReceiver;
import app.dialogs.DialogMarker;
import app.dialogs.NotificationOptionsDialog;
import app.dialogs.TaldeNixDialog;
import app.dialogs.UpdateAppDialog;

public class DialogRouter implements DialogDisplayTarget {

    public final Context context;
    public final MainNavigation host;

    public DialogRouter(Context context, MainNavigation host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Refreshes an already shown fragment in place: if the tag is an ArgumentsReceiver that can
     * animate out, the spec is rebuilt with animation on and its new arguments are pushed to it.
     */
    @Override
    public void showDialog(Dialog2<?> dialog) {
        final Object tag = dialog.getTag();
        if (tag instanceof ArgumentsReceiver) {
            final ArgumentsReceiver argumentsReceiver = (ArgumentsReceiver) tag;
            if (argumentsReceiver.canAnimateOut()) {
                final Tuples.Pair2<Class<? extends DialogFragment>, Bundle> spec = createDialogSpec(dialog, Boolean.TRUE);
                if (spec != null) {
                    argumentsReceiver.applyArguments(spec.second);
                }
            }
        }
    }
    @Override
    public boolean tryShowDialog(Dialog2<?> dialog) {
        return openDialog(dialog, Boolean.TRUE);
    }

    @Override
    public boolean tryHideDialog(Dialog2<?> dialog) {
        return dismissDialog(dialog, Boolean.TRUE);
    }

    /**
     * When animation is off, window animations are zeroed before dismissal so the dialog
     * disappears at once. A fragment that is not added is left alone; dismissAllowingStateLoss
     * also works after the state has been saved.
     */
    public final void dismissFragment(DialogFragment fragment, boolean isAnimate) {
        if (!isAnimate) {
            Dialog dialog = fragment.getDialog();
            if (dialog != null) {
                Window w = dialog.getWindow();
                if (w != null) {
                    w.setWindowAnimations(0);
                }
            }
        }
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * A null tag with HIDING status counts as already dismissed. A fragment tag is dismissed and
     * cleared, so a second call returns false. Any other case returns false, including a show
     * still waiting in post2 or a dialog opened as a page, since that path never sets the tag.
     */
    public final boolean dismissDialog(Dialog2<?> dialog, boolean isAnimate) {
        if (dialog.getTag() == null && dialog.getStatus() == DialogStatus.HIDING) {
            return true;
        }
        if (dialog.getTag() instanceof DialogFragment) {
            dismissFragment((DialogFragment) dialog.getTag(), isAnimate);
            dialog.setTag(null);
            return true;
        }
        return false;
    }

    /**
     * Opens the spec as a page under the ACCOUNT_LIMITS_TOASTS page type; the Dialog2 tag stays
     * unset.
     */
    public final void startActivityFor(final Tuples.Pair2<Class<? extends DialogFragment>, Bundle> entry) {
        host.openFragmentWithBundle(entry.first, entry.second, PageType.ACCOUNT_LIMITS_TOASTS);
    }

    /**
     * The status is checked when the posted task runs, because the dialog may have begun hiding
     * after openDialog posted it; in that case nothing is shown and no tag is set.
     */
    public final void showFragment(Dialog2 dialog2, final Tuples.Pair2<Class<? extends DialogFragment>, Bundle> dialogSpec) {
        if (dialog2.getStatus() != DialogStatus.HIDING) {
            DialogFragment fragment = host.findOrShowDialog(dialogSpec.first, dialogSpec.second);
            dialog2.setTag(fragment);
        }
    }

    /**
     * Returns null for types without a mapping, and openDialog then reports false. Every mapped
     * type also gets the animation flag in its Bundle.
     */
    public final Tuples.Pair2<Class<? extends DialogFragment>, Bundle> createDialogSpec(Dialog2<?> dialog2, boolean isAnimate) {
        Class<? extends DialogFragment> fragmentClass;
        Bundle arguments;

        switch (dialog2.getType()) {
            case MAINTENANCE:
                final Dialog2.DialogContent maintenance = (Dialog2.DialogContent) dialog2.getData();
                final String headerString = context.getString(StringRes.maintenance_title);
                // A blank maintenance title falls back to the default maintenance message.
                final String header = StringUtils.isEmpty(maintenance.getTitle()) ?
                        context.getString(StringRes.maintenance_default_message) :
                        maintenance.getTitle();
                final String description = maintenance.getText();
                arguments = AppUsePreventionFragment.newInstance(dialog2.getId(), headerString, header, description);
                // Environment settings are only offered outside production builds.
                if (!VelderioClient.getInstance().getBuildInfo().isProd) {
                    arguments.putBoolean("env_settings_available", true);
                }
                fragmentClass = MaintenanceDialogFragment.class;
                break;
            case DISABLE_APP:
                final String disableAppHeaderString = context.getString(StringRes.disable_app_title);
                final String disableAppHeader = context.getString(StringRes.disable_app_message);
                final String descriptionText = context.getString(StringRes.disable_app_description);
                // Fills the "{brand_name}" placeholder in the description with the brand name
                // string.
                final String formattedDescription = descriptionText.replace("{brand_name}", context.getString(StringRes.brand_name));
                arguments = AppUsePreventionFragment.newInstance(dialog2.getId(), disableAppHeaderString, disableAppHeader, formattedDescription);
                fragmentClass = AppUsePreventionFragment.DefaultAppUsePreventionFragment.class;
                break;
            case UPDATE_APP:
                arguments = UpdateAppDialog.createArguments(dialog2.getId(), (DialogContent) dialog2.getData());
                fragmentClass = UpdateAppDialog.class;
                break;
            case NOTIFICATION_OPTIONS:
                arguments = NotificationOptionsDialog.newArguments(dialog2.getId());
                fragmentClass = NotificationOptionsDialog.class;
                break;
            case RATE_MY_APP:
                arguments = new Bundle();
                arguments.putInt("dialog_id", dialog2.getId());
                fragmentClass = TaldeNixDialog.class;
                break;
            default:
                return null;
        }
        arguments.putBoolean("dialog_animation_enabled", isAnimate);
        return new Tuples.Pair2<>(fragmentClass, arguments);
    }

    public final boolean openDialog(Dialog2<?> dialog2, boolean isAnimate) {
        final Tuples.Pair2<Class<? extends DialogFragment>, Bundle> dialogSpec = createDialogSpec(dialog2, isAnimate);
        if (dialogSpec != null) {
            // Only classes that are both DialogMarker and NavigationEntry go through page
            // navigation. Both branches are deferred through post2, so true means queued, not yet
            // visible.
            if (DialogMarker.class.isAssignableFrom(dialogSpec.first) && NavigationEntry.class.isAssignableFrom(dialogSpec.first)) {
                host.post2(() -> startActivityFor(dialogSpec));
            } else {
                host.post2(() -> showFragment(dialog2, dialogSpec));
            }
            return true;
        }
        return false;
    }
}

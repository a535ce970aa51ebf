/*
 * Holds a dialog, an activity and a tag until the ON_RESUME lifecycle event arrives, then shows
 * the dialog on that activity's support fragment manager under the tag.
 */
package dialogs;

import app.dialogs.BaseDialogFragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

// Shows the dialog once the activity is resumed, then stops observing
public class DialogOnResumeObserver implements LifecycleEventObserver {

    public final BaseDialogFragment dialog;
    public final FragmentActivity activity;
    public final String tag;

    public DialogOnResumeObserver(BaseDialogFragment dialog, FragmentActivity activity, String tag) {
        this.dialog = dialog;
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
            dialog.show(activity.getSupportFragmentManager(), tag);
            // Removal comes after show and targets the activity's lifecycle rather than source, so
            // when the observer is registered there the dialog is shown for one resume only.
            activity.getLifecycle().removeObserver(this);
        }
    }
}

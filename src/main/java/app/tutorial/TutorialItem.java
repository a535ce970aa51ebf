package app.tutorial;

import m8.s_2;

/**
 * Base tutorial item holding enabled and completed flags; each reported change goes to the
 * listener given at construction.
 */
public class TutorialItem {

    private final static String KEY_ENABLED         = "enabled";
    private final static String KEY_COMPLETED       = "completed";

    private final String mId;
    private final ItemHost.ChangeListener<TutorialItem> mListener;
    private boolean isEnabled;
    private boolean isCompleted;

    public TutorialItem(String id,
                        s_2 bundle,
                        ItemHost.ChangeListener<TutorialItem> listener) {
        mId = id;
        mListener = listener;

        if (bundle != null) {
            isEnabled = bundle.get(KEY_ENABLED).q();
            isCompleted = bundle.get(KEY_COMPLETED).q();
        } else {
            // Default values
            isEnabled = false;
            isCompleted = false;
        }
    }

    public final String getId() {
        return mId;
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    public final void setEnabled(boolean enabled) {
        // XOR is true only when the flag actually changes, so repeated calls with the same value
        // do not notify.
        if ( isEnabled ^ enabled){
            isEnabled = enabled;
            notifyChanged();
        }
    }

    public final boolean isAvailable() {
        return isEnabled()
                && !isCompleted();
    }

    public final boolean isCompleted() {
        return isCompleted;
    }


    /**
     * Clears completion without notifying the listener, unlike complete().
     */
    public final void reopen() {
        isCompleted = false;
    }

    public final void complete() {
        if (!isCompleted) {
            isCompleted = true;
            notifyChanged();
        }
    }

    public void onInteract() {
        complete();
    }

    /**
     * The listener must not be null; every notification calls it.
     */
    public final void notifyChanged() {
        mListener.onItemChanged(this);
    }

    public s_2 toBundle() {
        final s_2 b = new b8.s_2().q();

        b.C0(KEY_ENABLED, isEnabled);
        b.C0(KEY_COMPLETED, isCompleted);
        return b;
    }
}

/*
 * Base item with enabled and completed flags; it counts as available only while enabled and not
 * completed. The constructor restores both flags from a Jackson bundle and toBundle writes them,
 * and subclasses call super and add their own keys. Changes are reported through notifyChanged.
 */
package app.tutorial;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class TutorialItem {

    private final static String KEY_ENABLED         = "enabled";
    private final static String KEY_COMPLETED       = "completed";

    private final String mId;
    private final ItemHost.ChangeListener<TutorialItem> mListener;
    private boolean isEnabled;
    private boolean isCompleted;

    public TutorialItem(String id,
                        ObjectNode bundle,
                        ItemHost.ChangeListener<TutorialItem> listener) {
        mId = id;
        mListener = listener;

        // A non-null bundle must contain both keys, because get is used without a has check.
        if (bundle != null) {
            isEnabled = bundle.get(KEY_ENABLED).asBoolean();
            isCompleted = bundle.get(KEY_COMPLETED).asBoolean();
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
        // XOR is true only when the value changes, so setting the current value does not notify.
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


    public final void reopen() {
        // This clears completion without calling notifyChanged, unlike complete.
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

    public final void notifyChanged() {
        // The listener must be non-null, because it is called directly.
        mListener.onItemChanged(this);
    }

    public ObjectNode toBundle() {
        final ObjectNode b = new ObjectMapper().createObjectNode();

        b.put(KEY_ENABLED, isEnabled);
        b.put(KEY_COMPLETED, isCompleted);
        return b;
    }
}

/*
 * Lazily creates a single instance that holds the shared KeyboardListener set and an optional
 * CloseListener. The set is a CopyOnWriteArraySet, so listeners added or removed during a
 * notification loop do not disturb the iteration, and adding a duplicate is ignored.
 */
package velnedex.corp.velderio.core.keyboard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class KeyboardManager {
    public interface CloseListener {
    }

    private static KeyboardManager mInstance;
    private final Set<KeyboardListener> mListeners = new CopyOnWriteArraySet<>();
    private CloseListener mKeyboardCloseListener;

    public static KeyboardManager getInstance() {
        if (mInstance == null) {
            mInstance = new KeyboardManager();
        }
        return mInstance;
    }

    public void addListener(KeyboardListener listener) {
        mListeners.add(listener);
    }

    /**
     * Returns the live set, not a copy; StakeKeyboard keeps this reference and adds to it
     * directly.
     */
    public Set<KeyboardListener> getListeners() {
        return mListeners;
    }

    public void clearCloseListener() {
        mKeyboardCloseListener = null;
    }

    public void removeListener(KeyboardListener listener) {
        mListeners.remove(listener);
    }

    public void setCloseListener(CloseListener closeListener) {
        mKeyboardCloseListener = closeListener;
    }

}

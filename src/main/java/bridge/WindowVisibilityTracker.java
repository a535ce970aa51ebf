package bridge;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Pauses web views whose window is hidden and resumes them when it shows again. The JavaScript
 * timers, shared by all web views, run while at least one tracked view is visible.
 */
public final class WindowVisibilityTracker {

    public static final WindowVisibilityTracker instance = new WindowVisibilityTracker();

    private final Set<WebView> visible = Collections.newSetFromMap(new WeakHashMap<>());

    private WindowVisibilityTracker() {
    }

    public void resume(WebView view) {
        view.onResume();
        if (visible.isEmpty()) {
            view.resumeTimers();
        }
        visible.add(view);
    }

    public void pause(WebView view) {
        view.onPause();
        visible.remove(view);
        if (visible.isEmpty()) {
            view.pauseTimers();
        }
    }
}

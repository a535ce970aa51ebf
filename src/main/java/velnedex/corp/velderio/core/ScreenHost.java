package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.navigation.Navigator;

/**
 * Screen host: visibility, resume state, scheduling of runnables and its navigator.
 */
public interface ScreenHost {

    /**
     * Action priority values: update is 1, navigation is 2.
     */
    int ACTION_PRIORITY_UPDATE = 1;
    int ACTION_PRIORITY_NAVIGATION = 2;

    boolean isVisible2();

    boolean isResumed();

    void post2(Runnable runnable);

    void postDelayed2(Runnable runnable, long timeoutMillis);

    void runNow(Runnable runnable);

    void runWhenResumed(Runnable runnable);

    void showDialogOrRun(String dialogKey, int type, Runnable runnable);

    Navigator getNavigation();
}

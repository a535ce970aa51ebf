/*
 * Contract for a host that shows a screen: visibility, resumed state and a Navigator, plus default
 * methods for scheduling runnables and dialogs.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.navigation.Navigator;

public interface ScreenHost {

    /**
     * Priorities handed to showDialogOrRun: update is 1 and navigation is 2.
     */
    int ACTION_PRIORITY_UPDATE = 1;
    int ACTION_PRIORITY_NAVIGATION = 2;

    boolean isVisible2();

    boolean isResumed();

    /**
     * The scheduling defaults hand the runnable to this host's navigator through NavigationUtils.
     */
    default void post2(Runnable runnable) {
        NavigationUtils.runAfterNavigation(this, runnable);
    }

    default void postDelayed2(Runnable runnable, long timeoutMillis) {
        NavigationUtils.runDelayed(this, runnable, timeoutMillis);
    }

    default void runNow(Runnable runnable) {
        NavigationUtils.runWhenIdle(this, runnable);
    }

    default void runWhenResumed(Runnable runnable) {
        NavigationUtils.runOnNavigation(this, runnable);
    }

    default void showDialogOrRun(String dialogKey, int priority, Runnable runnable) {
        NavigationUtils.showDialogThen(this, dialogKey, priority, runnable);
    }

    Navigator getNavigation();
}

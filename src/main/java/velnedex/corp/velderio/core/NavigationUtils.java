/*
 * Hands a runnable to a host's navigation. Each helper asks the host for getNavigation and, when
 * that is non-null, calls the matching scheduling method on it, passing delay, dialog key and
 * priority unchanged. A null navigation drops the runnable without running it.
 */
package velnedex.corp.velderio.core;

public final class NavigationUtils {

    public static void runOnNavigation(ScreenHost host, Runnable runnable) {
        ScreenHost navigation = host.getNavigation();
        if (navigation != null) {
            navigation.runWhenResumed(runnable);
        }
    }

    /**
     * Returns true for any host, without asking for its navigation.
     */
    public static boolean isNavigationAvailable(ScreenHost host) {
        return true;
    }

    public static void showDialogThen(ScreenHost host, String key, int priority, Runnable runnable) {
        ScreenHost navigation = host.getNavigation();
        if (navigation != null) {
            // The priority is passed on unchanged.
            navigation.showDialogOrRun(key, priority, runnable);
        }
    }

    public static void runAfterNavigation(ScreenHost host, Runnable runnable) {
        ScreenHost navigation = host.getNavigation();
        if (navigation != null) {
            navigation.post2(runnable);
        }
    }

    public static void runDelayed(ScreenHost host, Runnable runnable, long timeoutMillis) {
        ScreenHost navigation = host.getNavigation();
        if (navigation != null) {
            navigation.postDelayed2(runnable, timeoutMillis);
        }
    }

    public static void runWhenIdle(ScreenHost host, Runnable runnable) {
        ScreenHost navigation = host.getNavigation();
        if (navigation != null) {
            navigation.runNow(runnable);
        }
    }
}

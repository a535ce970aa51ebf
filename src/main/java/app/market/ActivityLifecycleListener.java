/*
 * Redeclares the seven callbacks of the platform's Application.ActivityLifecycleCallbacks and adds
 * nullness annotations. An implementer can still be registered as a plain platform callback, and
 * it must supply a body for all seven.
 */
package app.market;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import org.jetbrains.annotations.NotNull;

/**
 * Activity lifecycle callbacks that EventBus fans out to the trackers registered for them.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

    void onActivityCreated(@NotNull Activity activity, Bundle bundle);

    void onActivityDestroyed(@NotNull Activity activity);

    void onActivityPaused(@NotNull Activity activity);

    void onActivityResumed(@NotNull Activity activity);

    void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle);

    void onActivityStarted(@NotNull Activity activity);

    void onActivityStopped(@NotNull Activity activity);
}

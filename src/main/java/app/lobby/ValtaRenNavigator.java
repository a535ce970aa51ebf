package app.lobby;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import velnedex.corp.velderio.client.ui.VelderioNavigation;

/**
 * Screen orientation and fullscreen of the activity on behalf of the pages that show video. Each
 * page names itself by a tag: rotation stays free while any page asks for it, and fullscreen is
 * left only by the page that entered it.
 */
public final class ValtaRenNavigator {

    private static final ValtaRenNavigator INSTANCE = new ValtaRenNavigator();

    private final Set<String> rotationOwners = new LinkedHashSet<>();
    @Nullable
    private String fullscreenOwner;

    private ValtaRenNavigator() {
    }

    public static ValtaRenNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the screen follow the sensor while the page with this tag asks for it.
     */
    public void enableRotation(VelderioNavigation navigation, String tag) {
        rotationOwners.add(tag);
        navigation.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Withdraws the page's request; with no page left asking, the screen goes back to portrait.
     */
    public void disableRotation(VelderioNavigation navigation, String tag) {
        rotationOwners.remove(tag);
        if (rotationOwners.isEmpty()) {
            navigation.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void switchToLandscape(@Nullable Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Hides the system bars for the page with this tag; they come back when a swipe reveals them
     * for a moment.
     */
    public void enterFullscreen(@Nullable Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        fullscreenOwner = tag;
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Shows the system bars again, unless another page than this tag's entered fullscreen.
     */
    public void exitFullscreen(@Nullable Activity activity, String tag) {
        if (activity == null || (fullscreenOwner != null && !fullscreenOwner.equals(tag))) {
            return;
        }
        fullscreenOwner = null;
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).show(WindowInsetsCompat.Type.systemBars());
    }
}

/*
 * Gets a context from an animated view's root view. Looks up string resources through the context
 * the view reports itself, which is a separate source from the root view.
 */
package animation;

import android.content.Context;

public final class ViewContextUtils {
    public static Context getViewContext(AnimatedView animatedView) {
        return animatedView.getAnimatedRootView().getContext();
    }

    public static String getStringResource(AnimatedView animatedView, int resId) {
        return animatedView.getContext().getResources().getString(resId);
    }
}

/*
 * Defines a view that owns an animator and exposes its root view, context, content container and
 * overlay container.
 */
package animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface AnimatedView extends AnimationHost {
    View getAnimatedRootView();

    Context getContext();

    ViewGroup getContentContainer();

    ViewGroup getOverlayContainer();
}

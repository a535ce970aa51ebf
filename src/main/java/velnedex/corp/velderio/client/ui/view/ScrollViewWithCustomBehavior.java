/*
 * A ScrollView that can hand its touch interception to a pluggable TouchBehavior. Its bottom
 * fading edge shows only when a styled attribute enables it, and its fading edges use a fixed
 * colour resource. Every scroll change is reported as a vertical delta to the scroll controller of
 * the nearest NavigationDrawerHost found in the context chain, when there is one.
 */
package velnedex.corp.velderio.client.ui.view;

import navigation.NavigationDrawerHost;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import behavior.BehaviorHost;
import behavior.TouchBehavior;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.StyleableIds;
import androidx.core.content.ContextCompat;

public class ScrollViewWithCustomBehavior extends ScrollView implements BehaviorHost<ScrollViewWithCustomBehavior> {

    public TouchBehavior<ScrollViewWithCustomBehavior> behavior;
    public boolean bottomFadingEnabled;

    public ScrollViewWithCustomBehavior(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewWithCustomBehavior(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // recycle runs in finally so the TypedArray is released even if reading fails; the
        // attribute defaults to false.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.scrollViewAttrs, 0, 0);
        try {
            bottomFadingEnabled = a.getBoolean(StyleableIds.scrollViewFadingEnabled, false);
        } finally {
            a.recycle();
        }
    }

    public final NavigationDrawerHost findHost(Context context) {
        // Unwraps ContextWrapper layers until one implements NavigationDrawerHost, which finds an
        // activity reached through a theme wrapper; reaching a context that is not a wrapper ends
        // the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof NavigationDrawerHost) {
                return (NavigationDrawerHost) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        // Calls the superclass directly so a behavior can get the default decision without
        // re-entering onInterceptTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        if (bottomFadingEnabled) {
            return super.getBottomFadingEdgeStrength();
        }
        return 0f;
    }

    @Override
    public int getSolidColor() {
        return ContextCompat.getColor(getContext(), ColorIds.scrollViewSolidColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return behavior != null ? behavior.intercept(this, ev): super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Positive when content scrolls down: a move from 100 to 120 gives 20. The host is looked
        // up again on each call.
        int dy = t - oldt;
        NavigationDrawerHost host = findHost(getContext());
        if (host != null && host.getScrollController() != null) {
            host.getScrollController().onScrolled(dy, Integer.MAX_VALUE);
        }
    }

    public void setBehavior(TouchBehavior<ScrollViewWithCustomBehavior> behavior) {
        this.behavior = behavior;
    }
}

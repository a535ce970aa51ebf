package util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import java.util.function.Predicate;

/**
 * View helpers for item rows that sit inside a horizontal scroll view.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Scrolls the horizontal scroll view holding group so that the first child matching
     * predicate starts spacing pixels from its left edge. Does nothing when no child matches or
     * group is not inside a horizontal scroll view.
     */
    public static void scrollToChild(ViewGroup group, int spacing, Predicate<View> predicate) {
        ViewParent parent = group.getParent();
        if (!(parent instanceof HorizontalScrollView)) {
            return;
        }
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (predicate.test(child)) {
                ((HorizontalScrollView) parent).smoothScrollTo(Math.max(0, group.getLeft() + child.getLeft() - spacing), 0);
                return;
            }
        }
    }
}

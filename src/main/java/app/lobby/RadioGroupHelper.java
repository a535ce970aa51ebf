package app.lobby;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

/**
 * Scrolls a row of radio tabs inside a HorizontalScrollView so that one tab stands in the middle
 * of the visible part, or as near to it as the row's ends allow. The scroll is posted, so it also
 * works for tabs that were just added and are not laid out yet.
 */
public final class RadioGroupHelper {

    private RadioGroupHelper() {
    }

    /**
     * Brings the tab with the given view id into view; nothing happens when no tab has that id.
     */
    public static void scrollTo(HorizontalScrollView scrollView, RadioGroup group, int tabId) {
        View tab = group.findViewById(tabId);
        if (tab != null) {
            scrollToTab(scrollView, group, tab);
        }
    }

    /**
     * Brings the tab at the given child index into view; nothing happens for an index outside the
     * row.
     */
    public static void scrollToAvailable(HorizontalScrollView scrollView, RadioGroup group, int index) {
        if (index >= 0 && index < group.getChildCount()) {
            scrollToTab(scrollView, group, group.getChildAt(index));
        }
    }

    private static void scrollToTab(HorizontalScrollView scrollView, RadioGroup group, View tab) {
        scrollView.post(() -> {
            int tabCenter = group.getLeft() + tab.getLeft() + tab.getWidth() / 2;
            scrollView.smoothScrollTo(Math.max(0, tabCenter - scrollView.getWidth() / 2), 0);
        });
    }
}

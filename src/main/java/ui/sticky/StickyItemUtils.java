/*
 * Defaults for StickyItem: every item counts as sticky, all items share one constant label, and
 * bindItem does nothing.
 */
package ui.sticky;

import androidx.annotation.NonNull;

public final class StickyItemUtils {
    public static boolean isSticky(StickyItem stickyItem) {
        return true;
    }

    public static String getLabel(StickyItem stickyItem) {
        return "";
    }

    public static void bindItem(StickyItem stickyItem, @NonNull Object viewHolder) {
    }
}

/*
 * Estimates in pixels how far a RecyclerView, ListView or ScrollView has scrolled from its top, or
 * how far it can still scroll to its bottom. The list branches assume every item is as tall as one
 * measured child and multiply that height by item positions, while the ScrollView branch reads the
 * scroll position directly. A null view, an empty list, a list without an adapter or any other
 * view type gives 0.
 */
package scroll;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollMeasurer {
    /**
     * Returns the distance scrolled from the top when the flag is set,
     * otherwise the distance still left to scroll to the bottom.
     */
    public int scrollOffset(View view, boolean keyboardIsVisible) {
        if (view == null) {
            return 0;
        }
        int height;
        int childCount;
        int result;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (keyboardIsVisible) {
                    view = recyclerView.getChildAt(0);
                    int position = recyclerView.getChildAdapterPosition(view);
                    int childHeight = layoutManager.getDecoratedMeasuredHeight(view);
                    result = layoutManager.getDecoratedTop(view);
                    // Example: first child at adapter position 3, decorated height 100, decorated
                    // top -40 gives 3×100 − (−40) = 340.
                    height = position * childHeight;
                    result = height - result;
                } else {
                    view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    childCount = recyclerView.getAdapter().getItemCount() - recyclerView.getChildAdapterPosition(view) - 1;
                    int lastChildHeight = layoutManager.getDecoratedMeasuredHeight(view);
                    height = layoutManager.getDecoratedBottom(view);
                    result = recyclerView.getBottom();
                    // Items after the last visible one times its height, plus how far its bottom
                    // passes the list's bottom; e.g. 10 items, last at position 6, height 100,
                    // bottom 1050, list bottom 1000 gives 3×100 + 50 = 350.
                    result = childCount * lastChildHeight + height - result;
                }
            } else {
                return 0;
            }
        }
        else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                int childEdge, lastChildHeight, visiblePosition;
                if (keyboardIsVisible) {
                    view = listView.getChildAt(0);
                    int firstChildHeight = view.getHeight();
                    childEdge = view.getTop();
                    visiblePosition = listView.getFirstVisiblePosition();
                    // Same estimate as the RecyclerView branch, from the first visible position
                    // and the first child's plain height and top, without decorations.
                    result = visiblePosition * firstChildHeight - childEdge;
                } else {
                    view = listView.getChildAt(listView.getChildCount() - 1);
                    int count = listView.getAdapter().getCount();
                    visiblePosition = listView.getLastVisiblePosition();
                    lastChildHeight = view.getHeight();
                    childEdge = view.getBottom();
                    result = listView.getBottom();
                    result = (count - visiblePosition - 1) * lastChildHeight + childEdge - result;
                }
            } else {
                return 0;
            }
        } else if (view instanceof ScrollView) {
            // Only the remaining-distance case reads the child, so an empty ScrollView still
            // reports getScrollY when the flag is set.
            if (!keyboardIsVisible && ((ScrollView) view).getChildCount() == 0) {
                return 0;
            }
            // Remaining = child bottom − (height + scrollY); e.g. 2000 − (800 + 500) = 700.
            result = keyboardIsVisible ? view.getScrollY() : (((ScrollView) view).getChildAt(0).getBottom() - (((ScrollView) view).getHeight() + view.getScrollY()));
        } else {
            return 0;
        }

        return result;
    }
}

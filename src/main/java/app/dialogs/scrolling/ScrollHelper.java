package app.dialogs.scrolling;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows how far a list has been scrolled from its top, from the scroll events the list
 * reports, so a sheet can tell whether a drag should scroll the list or move the sheet.
 * Listens until release().
 */
public class ScrollHelper extends RecyclerView.OnScrollListener {

    private RecyclerView recyclerView;
    private int scrolledY;

    public ScrollHelper(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.scrolledY = recyclerView.computeVerticalScrollOffset();
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Back at the top the sum is reset, so changes of item heights don't add up.
        scrolledY = recyclerView.canScrollVertically(-1) ? Math.max(0, scrolledY + dy) : 0;
    }

    public boolean isHelperOf(View view) {
        return recyclerView != null && view == recyclerView;
    }

    /**
     * The distance scrolled from the top when the flag is set, otherwise the distance still left
     * to scroll to the bottom.
     */
    public int getScrollOffset(boolean fromTop) {
        if (recyclerView == null) {
            return 0;
        }
        if (fromTop) {
            return scrolledY;
        }
        int left = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - scrolledY;
        return Math.max(0, left);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
            recyclerView = null;
        }
    }

    public void dispose() {
        release();
    }
}

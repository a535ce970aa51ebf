/*
 * Reports when a vertical scroll of a list comes near either end. onScrolled skips events with no
 * vertical movement and a null callback, then checkThreshold compares the first or last visible
 * position with the threshold for the scroll direction. The callback fires on every scroll event
 * inside a zone, not once on entering it.
 */
package app.jalvedor.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class which provides a lightweight listener with threshold support for a scrollable list
 */
public class ScrollThresholdListener extends RecyclerView.OnScrollListener {

    public enum ScrollThreshold {
        SCROLL_TOP_THRESHOLD_REACHED,
        SCROLL_BOTTOM_THRESHOLD_REACHED
    }

    public final int topThreshold;
    public final int bottomThreshold;
    public final ThresholdCallback callback;

    public ScrollThresholdListener(int topThreshold, int bottomThreshold, ThresholdCallback callback) {
        this.topThreshold = topThreshold;
        this.bottomThreshold = bottomThreshold;
        this.callback = callback;
    }

    public final ScrollThreshold checkThreshold(RecyclerView recyclerView, int dy) {

        // Requires an adapter and a LinearLayoutManager; any other layout manager makes the cast
        // throw ClassCastException.
        int itemCount = recyclerView.getAdapter().getItemCount();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // Example: scrolling up with topThreshold 3 and first visible position 2 gives TOP; with
        // 50 items and bottomThreshold 5, scrolling down with last visible position 45 gives
        // BOTTOM. An empty list reports position -1, which meets any top threshold of 0 or more.
        if ( dy < 0 && firstVisible <= topThreshold ) {
            return ScrollThreshold.SCROLL_TOP_THRESHOLD_REACHED;
        } else if ( dy > 0 && lastVisible >= itemCount - bottomThreshold ) {
            return ScrollThreshold.SCROLL_BOTTOM_THRESHOLD_REACHED;
        }

        return null;
    }

    public interface ThresholdCallback {
        void onThreshold(ScrollThreshold threshold);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of 0, as in a horizontal-only scroll or a layout pass, never triggers a check.
        if ( dy != 0 && callback != null ) {
            ScrollThreshold threshold = checkThreshold(recyclerView, dy);
            if ( threshold != null ) {
                callback.onThreshold( threshold );
            }
        }
    }
}

package velnedex.corp.velderio.client.ui.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal layout manager whose {@link #canScrollHorizontally()} check is turned off while {@link #scrollLocked} is set.
 */
public class CustomHorizontalLinearLayoutManager extends RecyclerImplLinearLayoutManager {

    /**
     * While true, canScrollHorizontally() returns false no matter what the superclass reports.
     */
    public boolean scrollLocked;

    public CustomHorizontalLinearLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    public CustomHorizontalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return !scrollLocked && super.canScrollHorizontally();
    }
}

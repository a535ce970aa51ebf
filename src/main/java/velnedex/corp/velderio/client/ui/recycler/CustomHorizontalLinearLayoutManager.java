package velnedex.corp.velderio.client.ui.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal layout manager whose {@link #A()} check is turned off while {@link #scrollLocked} is set.
 */
public class CustomHorizontalLinearLayoutManager extends RecyclerImplLinearLayoutManager {

    /**
     * While true, A() returns false no matter what the superclass reports.
     */
    public boolean scrollLocked;

    public CustomHorizontalLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomHorizontalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }

    @Override
    public int K1(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.K1(dx, recycler, state);
    }

    @Override
    public boolean A() {
        return !scrollLocked && super.A();
    }
}

package app.jalvedor.scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q_2;
import androidx.recyclerview.widget.r_2;

//------------------------------------------------
//
// Custom implementation of r_2 which snaps back or forward towards a target position
//
//------------------------------------------------
public class PageSnapHelper extends r_2 {

    /**
     * Adapter position that snapping moves toward; set through setTargetPosition.
     */
    public int targetPosition;
    public q_2 helper;

    @Override
    public View f(RecyclerView.LayoutManager layoutManager) {

        LinearLayoutManager llm = (LinearLayoutManager)layoutManager;

        q_2 orientationHelper = getOrientationHelper(layoutManager);
        int childCount = layoutManager.Z();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int firstVisibleItem = llm.n2();
        final int center;
        if (layoutManager.c0()) {
            center = orientationHelper.n() + orientationHelper.o();
        } else {
            center = orientationHelper.h();
        }

        // Pick the last child that lies towards the target position
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.Y(i);

            // Holds an adapter position counted from firstVisibleItem, not a pixel center.
            int childCenter = firstVisibleItem + i;
            // Before the target, the right edge must pass 33% of center; after it, the left edge
            // must be below 66%. A later match overwrites an earlier one, so the last one wins.
            // Example: center 1080 gives 356.4 and 712.8.
            if ( ( childCenter < targetPosition && child.getRight( ) > ( center * 0.33F ) ) ||
                    ( childCenter > targetPosition && child.getLeft( ) < ( center * 0.66F ) ) ) {

                closestChild = child;
            }
        }

        if ( closestChild == null ) {
            return llm.S( targetPosition );
        }

        return closestChild;
    }

    @NonNull
    public final q_2 getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Created on first use and recreated via q_2.a whenever helper.k() is not this
        // layoutManager.
        if (helper == null || helper.k() != layoutManager) {
            helper = q_2.a(layoutManager);
        }
        return helper;
    }

    public void setTargetPosition( int targetPosition ) {
        this.targetPosition = targetPosition;
    }
}

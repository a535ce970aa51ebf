/*
 * Snaps a horizontal RecyclerView toward a chosen adapter position rather than toward the nearest
 * item. A caller sets targetPosition, and findSnapView, which the LinearSnapHelper machinery
 * calls, scans the laid-out children for the last one on the way to the target whose edge has
 * crossed a fixed fraction of the measured extent. If no child qualifies, it falls back to the
 * target's own view. The layout manager must be a LinearLayoutManager, and a cached horizontal
 * OrientationHelper measures it.
 */
package app.jalvedor.scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

//------------------------------------------------
//
// Custom implementation of LinearSnapHelper which snaps back or forward towards a target position
//
//------------------------------------------------
public class PageSnapHelper extends LinearSnapHelper {

    /**
     * Adapter position that snapping moves toward; it stays 0 until setTargetPosition is called.
     */
    public int targetPosition;
    public OrientationHelper helper;

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        LinearLayoutManager llm = (LinearLayoutManager)layoutManager;

        OrientationHelper orientationHelper = getOrientationHelper(layoutManager);
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int firstVisibleItem = llm.findFirstVisibleItemPosition();
        final int center;
        // With clipToPadding the extent ends at the start padding plus the usable space; otherwise
        // it is the full end of the layout.
        if (layoutManager.getClipToPadding()) {
            center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace();
        } else {
            center = orientationHelper.getEnd();
        }

        // Pick the last child that lies towards the target position
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);

            int childCenter = firstVisibleItem + i;
            // Example: with center 1000, target 5 and first visible position 4, child 0 (position
            // 4) matches if its right edge is past 330, and child 2 (position 6) matches if its
            // left edge is before 660. A later match replaces an earlier one, and the child at the
            // target itself never matches.
            if ( ( childCenter < targetPosition && child.getRight( ) > ( center * 0.33F ) ) ||
                    ( childCenter > targetPosition && child.getLeft( ) < ( center * 0.66F ) ) ) {

                closestChild = child;
            }
        }

        if ( closestChild == null ) {
            // findViewByPosition returns null when the target is not laid out, so the result may
            // be null.
            return llm.findViewByPosition( targetPosition );
        }

        return closestChild;
    }

    @NonNull
    public final OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Created on first use and recreated whenever the helper's layout manager is not this
        // layoutManager.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }

    public void setTargetPosition( int targetPosition ) {
        this.targetPosition = targetPosition;
    }
}

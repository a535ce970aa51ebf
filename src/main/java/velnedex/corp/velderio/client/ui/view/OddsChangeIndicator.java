/*
 * Draws a triangle whose direction follows setUpward: upward uses the parent's points, and
 * downward builds its own from the measured size. The selected state is set to the opposite of
 * upward, so a selector-based color can tell the two directions apart.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import app.ui.TriangleView;

public class OddsChangeIndicator extends TriangleView {

    public boolean upward;

    public OddsChangeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpward(boolean upward) {
        this.upward = upward;
        this.setSelected(!upward);
    }

    public final Point[] buildDownwardTrianglePoints() {
        // The tip is at bottom center and the base corners are at half height on each edge, all
        // moved up by the bottom padding; a 20 by 20 view with no padding gives (10,20), (20,10)
        // and (0,10).
        return new Point[]{
                new Point(getMeasuredWidth() / 2, getMeasuredHeight() - getPaddingBottom()),
                new Point(getMeasuredWidth(), getMeasuredHeight() / 2 - getPaddingBottom()),
                new Point(0, getMeasuredHeight() / 2 - getPaddingBottom())
        };
    }

    @Override
    public Point[] getTrianglePoints() {
        return upward ? super.getTrianglePoints(): buildDownwardTrianglePoints();
    }

}

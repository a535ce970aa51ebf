/*
 * A RecyclerView whose top and bottom vertical fading edges can be controlled separately. The
 * bottom edge is read from the bottomFadingEdge styled attribute and defaults to off. The top edge
 * starts on and can be switched with setTopFadingEnabled. getSolidColor returns a colour from
 * resources, or one set through setSolidColor, which the framework uses as the backdrop for the
 * fade.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StyleableIds;

public class BaseRecyclerView extends RecyclerView {

    public int solidColor;
    public boolean topFadingEnabled;
    public boolean bottomFadingEnabled;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only bottomFadingEdge is read; the styled array is recycled in finally even if reading
        // fails.
        TypedArray styles = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.BaseRecyclerView, 0, 0);
        try {
            bottomFadingEnabled = styles.getBoolean(StyleableIds.BaseRecyclerView_bottomFadingEdge, false);
        } finally {
            styles.recycle();
        }

        solidColor = androidx.core.content.ContextCompat.getColor(getContext(), ResourceIds2.recycler_solid_color);
        setFadingEdgeLength(getResources().getDimensionPixelSize(ResourceIdsPrimary.fading_edge_length));
        // Turns on both vertical edges; the strength overrides below then zero out whichever side
        // is disabled.
        setVerticalFadingEdgeEnabled(true);
        topFadingEnabled = true;
    }

    public void setTopFadingEnabled(boolean enabled) {
        topFadingEnabled = enabled;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // A strength of 0 draws no fade on that side.
        return bottomFadingEnabled ? super.getBottomFadingEdgeStrength() : 0;
    }

    @Override
    public int getSolidColor() {
        // Changes made through setSolidColor take effect on the next draw; the setter does not
        // invalidate.
        return solidColor;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return topFadingEnabled ? super.getTopFadingEdgeStrength() : 0;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }
}

/*
 * Background for rows in a grouped list, where each row's Position decides which corners are
 * rounded, its outline, its margins and whether a divider is drawn under it. Middle and last rows
 * grow upward by one stroke width, and first and middle rows grow downward by one stroke width, so
 * neighboring rows' strokes overlap instead of doubling. An optional overlay drawable follows the
 * same adjusted bounds and is painted beneath the fill and stroke.
 */
package app.ui;

import resources.ResourceUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import velnedex.corp.velderio.client.ResourceIds2;

public class GroupedBackgroundDrawable extends GradientDrawable {

    public final Paint linePaint;

    public int sideMargin;
    public int topMargin;
    public final int strokeWidth;
    /**
     * Assigned before setPosition runs in the constructor, because setPosition reads it to build
     * the corner radii.
     */
    public final float cornerRadius;

    @Nullable
    public Drawable overlay;

    /**
     * Read by applyMargins, getOutline, draw and setBounds.
     */
    public Position position;


    public GroupedBackgroundDrawable(Context context, Position position) {
        super();

        strokeWidth = DensityUtils.dpToPx(context, 1);
        topMargin = DensityUtils.dpToPx(context, 8);
        sideMargin = DensityUtils.dpToPx(context, 12);

        linePaint = new Paint();
        linePaint.setColor(ResourceUtils.getColor(context, ResourceIds2.groupedDividerColor));
        linePaint.setStrokeWidth(strokeWidth);

        setStroke(strokeWidth, ResourceUtils.getColor(context, ResourceIds2.groupedStrokeColor));
        setColor(ResourceUtils.getColor(context, ResourceIds2.groupedFillColor));

        cornerRadius = DensityUtils.dpToPx(context, 10);
        setPosition(position);
    }

    public void applyMargins(ViewGroup.MarginLayoutParams params) {
        // Side margins are always set, while UNDEFINED leaves the vertical margins as they were.
        params.leftMargin = params.rightMargin = sideMargin;
        switch (position) {
            case UNDEFINED:
                // Nothing to do
                break;
            case FIRST:
                params.topMargin = topMargin;
                params.bottomMargin = 0;
                break;
            case MIDDLE:
            case LAST:
                params.topMargin = 0;
                params.bottomMargin = 0;
                break;
            case FIRST_AND_LAST:
                params.topMargin = topMargin;
                params.bottomMargin = 0;
                break;
        }
    }

    public void setOverlay(@Nullable Drawable overlay) {
        this.overlay = overlay;
        invalidateSelf();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidateSelf();
    }

    public void setFillColor(int color) {
        setColor(color);
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        setStroke(strokeWidth, color);
        invalidateSelf();
    }

    public void setPosition(Position position) {
        this.position = position;
        float[] radii = new float[8];
        // Each corner takes an x and y radius, in the order top-left, top-right, bottom-right,
        // bottom-left, so indexes 0 to 3 are the top corners and 4 to 7 the bottom ones.
        Arrays.fill(radii, 0);

        switch (this.position) {
            case UNDEFINED:
            case MIDDLE:
                break;
            case FIRST:
                Arrays.fill(radii, 0, 4, cornerRadius);
                break;
            case LAST:
                Arrays.fill(radii, 4, 8, cornerRadius);
                break;
            case FIRST_AND_LAST:
                Arrays.fill(radii, cornerRadius);
                break;
        }
        setCornerRadii(radii);
        invalidateSelf();
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        Rect rect = getBounds();
        // Edges that meet a neighboring row move outward by cornerRadius, so the outline's
        // rounding falls outside the bounds and only the outer corners look rounded.
        int top = position == Position.FIRST || position == Position.FIRST_AND_LAST ? rect.top : (int) (rect.top - cornerRadius);
        int bottom = position == Position.LAST || position == Position.FIRST_AND_LAST ? rect.bottom : (int) (rect.bottom + cornerRadius);

        outline.setRoundRect(rect.left, top, rect.right, bottom, cornerRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        if (overlay != null) {
            // Drawn first so the fill and stroke cover it.
            overlay.draw(canvas);
        }
        super.draw(canvas);

        // A divider is drawn only under rows followed by another row, FIRST and MIDDLE.
        if (position == Position.FIRST || position == Position.MIDDLE) {
            Rect rect = getBounds();
            // Example: a 3 px stroke puts the divider 4.5 px above the bottom, and it runs from
            // 1.5 px inside the left edge to 1.5 px inside the right edge.
            float strokeOffset = strokeWidth / 2f + strokeWidth;
            float left = rect.left + strokeWidth / 2f;
            float right = rect.right - strokeWidth / 2f;

            canvas.drawLine(left, rect.bottom - strokeOffset, right, rect.bottom - strokeOffset, linePaint);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Example with a 3 px stroke: a MIDDLE row given top 100 and bottom 200 ends up with
        // bounds 97 to 203.
        int newTop = top - ((position == Position.MIDDLE || position == Position.LAST) ? strokeWidth : 0);
        int newBottom = bottom + ((position == Position.FIRST || position == Position.MIDDLE) ? strokeWidth : 0);
        super.setBounds(left, newTop, right, newBottom);

        if (overlay != null) {
            // Uses the adjusted bounds, not the values passed in.
            overlay.setBounds(getBounds());
        }
    }

    public enum Position {
        FIRST, LAST, FIRST_AND_LAST, MIDDLE, UNDEFINED;

        public static Position[] all() {
            return new Position[]{FIRST, LAST, FIRST_AND_LAST, MIDDLE, UNDEFINED};
        }
    }
}

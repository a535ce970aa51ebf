/*
 * Paints one segment of a vertically stacked bar, with a fill and a 1 dp stroke in a color chosen
 * by its Placement. Top and bottom segments are inset from their outer edge, while edges that meet
 * a neighbor extend past the bounds by the corner radius. Both paints carry a CornerPathEffect of
 * that radius, and setPlacement resets both colors, so it overrides an earlier setColor or
 * setStrokeColor.
 */
package app.ui;

import resources.ResourceUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class BarDrawable extends Drawable {

    public enum Placement {
        TOP          (ResourceIds2.barTopBackgroundColor),
        MIDDLE       (ResourceIds2.barMiddleBackgroundColor),
        BOTTOM       (ResourceIds2.barBottomBackgroundColor);

        /**
         * A color resource id, resolved to an actual color in setPlacement.
         */
        private int colorBkgResId;

        Placement(int colorBkgResId) {
            this.colorBkgResId = colorBkgResId;
        }

        public static Placement[] all() {
            return new Placement[]{TOP, MIDDLE, BOTTOM};
        }

        /**
         * Returns the resource id, not a resolved color.
         */
        public static int getBackgroundColor(Placement placement) {
            return placement.colorBkgResId;
        }
    }


    public final Context context;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public Placement placement;

    /**
     * Gap in pixels between the painted rect and the left, right and outer edges of the bounds.
     */
    public final int inset;
    public final int cornerRadius;

    public BarDrawable(Context context, Placement placement) {
        this.context = context;

        cornerRadius = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.barCornerRadius);
        inset = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.barInset);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));
        strokePaint.setStyle(Paint.Style.STROKE);

        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));

        setPlacement(placement);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
        // Fill and stroke start with the same placement color, so the stroke is not visible until
        // setStrokeColor changes it.
        fillPaint.setColor(ResourceUtils.getColor(context, Placement.getBackgroundColor(placement)));
        strokePaint.setColor(ResourceUtils.getColor(context, Placement.getBackgroundColor(placement)));
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int left = inset;
        int right = getBounds().right - inset;
        // Only TOP is inset at the top; other placements start cornerRadius above the bounds, so
        // the edge meeting the segment above is pushed outside the drawn area.
        int top = placement == Placement.TOP ? inset : -cornerRadius;
        // Likewise only BOTTOM is inset at the bottom; TOP and MIDDLE run cornerRadius past the
        // bottom of the bounds.
        int bottom = placement == Placement.BOTTOM ? getBounds().bottom - inset : getBounds().bottom + cornerRadius;

        canvas.drawRect(left, top, right, bottom, fillPaint);
        // The stroke is drawn over the fill using the same rect.
        canvas.drawRect(left, top, right, bottom, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

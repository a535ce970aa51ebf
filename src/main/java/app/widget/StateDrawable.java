/*
 * Paints a card background inset by 3 dp: a rounded fill, an optional narrow accent on the left, a
 * 1 dp rounded outline, and either a badge dot or an icon at the top-right. The colour set
 * switches when the host view's state includes selected or checked; onStateChange records this and
 * draw reads it. The host sets the three visibility flags, and each setter redraws only on a
 * change. Bounds changes place the badge and icon in 15 dp squares at the top-right corner.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.lobby.DensityUtils;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsSecondary;

public class StateDrawable extends Drawable {

    public final Paint strokePaint;

    public final Paint fillPaint;

    public final Paint accentPaint;
    public final int cornerRadius;
    public final int insetPx;
    public final RectF bounds;
    public final Context context;
    /**
     * Written only by onStateChange. draw chooses the colour set from it.
     */
    public boolean selected;
    public final Drawable badgeDrawable;
    public final float badgeSize;
    public boolean accentVisible;
    public boolean iconVisible;
    public boolean badgeVisible;
    public final Drawable iconDrawable;
    public final float iconWidth;
    public final float iconHeight;

    public StateDrawable(Context context) {
        this.context = context;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0f));
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerRadius = DensityUtils.dpToPx(context, 8.0f);
        insetPx = DensityUtils.dpToPx(context, 3.0f);
        bounds = new RectF();
        badgeDrawable = new DotDrawable(context);
        badgeSize = DensityUtils.dpToPx(context, 15.0f);
        iconDrawable = androidx.core.content.ContextCompat.getDrawable(context, ResourceIdsSecondary.iconDrawable);
        iconWidth = DensityUtils.dpToPx(context, 15.0f);
        iconHeight = iconWidth;
    }

    // Draws a narrow rounded strip along the left edge of the given rectangle.
    public final void drawAccent(@NonNull Canvas canvas, RectF position) {
        int radius = cornerRadius;
        float top = position.top;
        // The left edge is truncated to a whole pixel.
        float left = (int) position.left;
        float bottom = position.bottom;
        // The strip runs from one corner radius below the top to one above the bottom and is half
        // a radius wide. For example, a 24 px radius on a rect from y 9 to 291 covers y 33 to 267
        // and is 12 px wide.
        if (accentVisible) {
            float corner = radius;
            top = top + corner;
            bottom = bottom - corner;
            Path accentFill = new Path();
            accentFill.moveTo(left, top);
            float halfRadius = corner / 2;
            // arcTo without forceMoveTo joins each arc to the path with a straight line, and
            // drawPath fills the resulting outline.
            accentFill.arcTo(left, top, left + halfRadius, top + corner, 270, 90, false);
            accentFill.lineTo(left + halfRadius, bottom - halfRadius);
            accentFill.arcTo(left, bottom - corner, left + halfRadius, bottom, 0, 90, false);
            accentFill.lineTo(left, bottom);
            canvas.drawPath(accentFill, accentPaint);
            accentFill.reset();
        }
    }

    public void setIconVisible(boolean visible) {
        if (this.iconVisible != visible) {
            this.iconVisible = visible;
            invalidateSelf();
        }
    }

    public void setAccentVisible(boolean visible) {
        if (visible != this.accentVisible) {
            this.accentVisible = visible;
            invalidateSelf();
        }
    }

    public void setBadgeVisible(boolean visible) {
        if (visible != badgeVisible) {
            badgeVisible = visible;
            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();

        if (selected) {
            // Colours are looked up on every draw, so a state change needs no other bookkeeping.
            fillPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemSelectedBackground));
            strokePaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemSelectedStroke));
            accentPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemSelectedAccent));
        } else {
            fillPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemBackground));
            strokePaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemStroke));
            accentPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemAccent));
        }
        bounds.set(rect);
        // The inset keeps the outline stroke, half of which lies outside the path, within the
        // drawable's area.
        bounds.inset(insetPx, insetPx);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        drawAccent(canvas, bounds);
        // The outline is drawn after the accent so it sits over the accent's edge.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);

        // The badge takes priority, and the icon shows only while the badge is hidden.
        if (badgeVisible) {
            badgeDrawable.draw(canvas);
        } else if (iconVisible) {
            iconDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the three paints. The badge and icon draw
        // unchanged.
        accentPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        accentPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Without this the view would not pass its state set, and selected would stay false.
        return true;
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        // The badge and icon sit in the top-right corner of the full, uninset bounds. For example,
        // with bounds 0,0,300,100 and 45 px for 15 dp, both get 255,0,300,45.
        int badgeLeft = Math.round(bounds.right - badgeSize);
        int badgeTop = bounds.top;
        int badgeRight = bounds.right;
        int badgeBottom = Math.round(bounds.top + badgeSize);
        badgeDrawable.setBounds(badgeLeft, badgeTop, badgeRight, badgeBottom);

        int iconLeft = Math.round(bounds.right - iconWidth);
        int iconTop = bounds.top;
        int iconRight = bounds.right;
        int iconBottom = Math.round(bounds.top + iconHeight);
        iconDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
    }

    @Override
    public boolean onStateChange(@NonNull int[] stateSet) {
        boolean newSelected = false;
        for (int state : stateSet) {
            // Checked counts the same as selected, so compound-button hosts also get the selected
            // colours.
            if (state == android.R.attr.state_selected || state == android.R.attr.state_checked) {
                newSelected = true;
                break;
            }
        }
        // Returning true only on a real change is what makes the host redraw. A repeated state set
        // is ignored.
        if (newSelected != selected) {
            selected = newSelected;
            return true;
        } else {
            return false;
        }
    }
}

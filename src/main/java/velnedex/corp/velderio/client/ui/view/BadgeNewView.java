/*
 * Draws a single BadgeDrawable and sizes itself to it. onMeasure takes the height from the badge
 * and the width from the badge, but never less than the minimum width. It then sets the badge
 * bounds to the same size, so onDraw only has to draw the badge. Setters forward to the badge and
 * redraw.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.BadgeDrawable;

public class BadgeNewView extends View {

    public final BadgeDrawable badge;

    public BadgeNewView(Context context) {
        super(context);

        badge = new BadgeDrawable(getContext(), isInEditMode());
    }

    public BadgeNewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        badge = new BadgeDrawable(getContext(), isInEditMode());
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        badge.drawWithOffset(canvas, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Width is the larger of the badge width and the
        // view's minimum width; for example, a 24px badge with a 32px minimum gives 32px.
        int minimumWidth = getMinimumWidth();

        badge.setMinWidth(minimumWidth);

        int width = Math.max(badge.getBadgeWidth(), minimumWidth);
        int height = badge.getBadgeHeight();

        setMeasuredDimension(width, height);
        // Bounds follow the measured size, so the badge fills exactly the area onDraw paints.
        badge.setBounds(0, 0, width, height);
    }

    public void setBadgeBackgroundColor(int color) {
        badge.setBackgroundColor(color);
        invalidate();
    }

    public void setBadgeCornerRadius(int cornerRadius) {
        badge.setCornerRadius(cornerRadius);
        invalidate();
    }

    public void setBadgePaddingHorizontal(int horizontalPadding) {
        badge.setHorizontalPadding(horizontalPadding);
        invalidate();
    }

    public void setText(String text) {
        // Text, text size and typeface setters also call requestLayout so that onMeasure reads the
        // new badge size; the other setters only redraw.
        badge.setText(text);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        badge.setTextColor(color);
        invalidate();
    }

    public void setTextSize(int unit) {
        badge.setTextSize(unit);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        badge.setTypeface(typeface);
        requestLayout();
        invalidate();
    }
}

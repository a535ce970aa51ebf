/*
 * Image view that frames its content with four L-shaped corner brackets, drawn as its background,
 * and pads the image inward from them. Both the brackets and the padding are on by default and can
 * be switched separately.
 */
package com.app.document.upload.base.view;


import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import velnedex.corp.velderio.client.ResourceIds2;

import velnedex.corp.velderio.client.R;

import resources.ResourceUtils;

public class CaptureImageView extends AppCompatImageView {

    /**
     * Draws each corner as two rounded bars, one vertical and one horizontal, each 24 dp long and
     * 6 dp thick. The corner radius of 3 dp, half the thickness, fully rounds the bar ends.
     * Example at density 1 with bounds 0,0 to 100,50: the top-left bars cover x 0..6 by y 0..24
     * and x 0..24 by y 0..6, and the top-right bars cover x 76..100 by y 0..6 and x 94..100 by y
     * 0..24.
     */
    public static class CaptureBorderDrawable extends Drawable {

        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final float length;
        public final float thickness;
        public final float radius;

        public CaptureBorderDrawable(Context context) {
            paint.setColor(ResourceUtils.resolveColor(context, ResourceIds2.captureBorderColor));

            length = DensityUtils.dpToPx(context, 24F);
            thickness = DensityUtils.dpToPx(context, 6F);
            radius = thickness / 2F;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The left-side bars use thickness and length as absolute right edges and the
            // top-right bars use thickness as an absolute bottom edge, so the brackets line up
            // with the bounds when those bounds start at 0,0.
            Rect rect = getBounds();
            //special border layout wth round corners
            canvas.drawRoundRect(new RectF(rect.left, rect.top, thickness, length), radius, radius, paint);
            canvas.drawRoundRect(new RectF(rect.left, rect.top, length, thickness), radius, radius, paint);

            canvas.drawRoundRect(new RectF(rect.right - length, rect.top, rect.right, thickness), radius, radius, paint);
            canvas.drawRoundRect(new RectF(rect.right - thickness, rect.top, rect.right, length), radius, radius, paint);

            canvas.drawRoundRect(new RectF(rect.right - thickness, rect.bottom - length, rect.right, rect.bottom), radius, radius, paint);
            canvas.drawRoundRect(new RectF(rect.right - length, rect.bottom - thickness, rect.right, rect.bottom), radius, radius, paint);

            canvas.drawRoundRect(new RectF(rect.left, rect.bottom - length, rect.left + thickness, rect.bottom), radius, radius, paint);
            canvas.drawRoundRect(new RectF(rect.left, rect.bottom - thickness, length, rect.bottom), radius, radius, paint);
        }

        /**
         * Alpha requests are ignored; the paint keeps the alpha of the resolved theme color.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // UNKNOWN is returned because the drawable only paints its corners and leaves the rest
            // transparent.
            return PixelFormat.UNKNOWN;
        }
    }

    public CaptureBorderDrawable borderDrawable;
    public int horizontalPadding;
    public int verticalPadding;

    public CaptureImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorders(context);
    }

    private void initBorders(Context context) {
        borderDrawable = new CaptureBorderDrawable(context);
        // Horizontal padding comes from the high-padding dimension and vertical padding from its
        // own dimension.
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.capture_image_border_high_padding);
        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.capture_image_border_vertical_padding);

        // Brackets and padding start enabled.
        setCaptureBordersVisible(true);
        applyPadding(true);
    }

    /**
     * Relative padding puts the horizontal value on start and end, so it follows the layout
     * direction; false clears all four sides to 0.
     */
    public void applyPadding(boolean padding) {
        setPaddingRelative(
                padding ? horizontalPadding : 0, padding ? verticalPadding : 0,
                padding ? horizontalPadding : 0, padding ? verticalPadding : 0);
    }

    public void setCaptureBordersVisible(boolean isVisible) {
        // The brackets live in the background, so hiding them leaves the padding as it is.
        setBackground(isVisible ? borderDrawable : null);
    }
}

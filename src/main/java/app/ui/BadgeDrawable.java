/*
 * Draws a small uppercase text label on a rounded-rectangle background, anchored to the top-right
 * of its bounds. setText and the size and padding setters keep a cached text width current, and
 * getBadgeWidth turns that width into the pill width that draw then lays out. Colors, corner
 * radius, padding, height and vertical offset start from resources and can be overridden later.
 * Nothing is drawn while the text is empty, so clearing the text hides the badge.
 */
package app.ui;

import app.config.ConfigHolder;

import resources.ResourceUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class BadgeDrawable extends Drawable {

    public final Context context;
    public final TextPaint textPaint;
    public final Paint backgroundPaint;

    /**
     * Always non-null and uppercase, because setText maps null to "" and uppercases what it
     * stores.
     */
    public String text;
    /**
     * Width of the text as measured by textPaint; it is re-measured only in setText, and 0 means
     * empty text.
     */
    public float textWidth;
    public int minWidth;

    public final PointF textPosition;
    public final RectF backgroundRect;
    public final Rect textBounds;

    public int cornerRadius;
    public int horizontalPadding;
    public int badgeHeight;
    /**
     * Top of the pill inside the bounds; drawWithOffset overwrites it, and the new value persists
     * for later plain draw calls.
     */
    public float offsetY;

    public BadgeDrawable(Context context) {
        this(context, false);
    }

    public BadgeDrawable(Context context, boolean useDefaultFont) {
        this.context = context;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Only the themed typeface is applied here; with useDefaultFont the paint keeps the
        // platform default.
        if (!useDefaultFont) {
            textPaint.setTypeface(ConfigHolder.getTheme().getTypeface(context));
        }
        this.textPaint.setTextSize(DensityUtils.spToPx(context, 10));
        this.textPaint.setColor(ResourceUtils.getColor(context, ResourceIds2.badgeTextColor));
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(ResourceUtils.getColor(context, ResourceIds2.badgeBackgroundColor));

        // Runs after the paint's typeface, size and color are set, so the initial width is
        // measured with the final font.
        setText("");

        this.textPosition = new PointF();
        this.backgroundRect = new RectF();
        this.textBounds = new Rect();

        this.cornerRadius = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeCornerRadius);
        this.horizontalPadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeHorizontalPadding);
        this.badgeHeight = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeHeight);
        this.offsetY = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeOffsetY);
    }

    public void drawWithOffset(@NonNull Canvas canvas, float offsetY) {
        this.offsetY = offsetY;
        draw(canvas);
    }

    public int getBadgeHeight() {
        return badgeHeight;
    }

    public int getBadgeWidth() {
        // A 0 width (empty text) skips the padding, leaving only minWidth. Example: textWidth 20.7
        // and padding 6 give 20 + 12 = 32, and a minWidth of 40 raises it to 40.
        return Math.max(textWidth == 0 ? 0 : (int) textWidth + horizontalPadding * 2, minWidth);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundPaint.setColor(backgroundColor);
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (text.isEmpty()) {
            return;
        }

        Rect bounds = getBounds();
        final float badgeWidth = getBadgeWidth();
        // When the bounds are narrower than the badge, the pill spans the whole bounds width and
        // the text is centered, instead of right-aligning a pill wider than the view.
        final boolean shouldCenter = bounds.width() < badgeWidth;

        // Example: bounds width 100 and badge width 32 give a pill from x 68 to 100, with offsetY
        // as its top and badgeHeight as its height.
        backgroundRect.set(shouldCenter ? 0 : bounds.width() - badgeWidth, offsetY, bounds.width(), offsetY + badgeHeight);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);

        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        final float descent = textPaint.descent();
        final float baselineShift;
        // Chooses a small upward baseline correction from the font metrics: 1 px when the bottom
        // is above the descent, otherwise half the extra space above the ascent minus the extra
        // below the descent, when leading is 0.
        if (metrics.bottom < descent) {
            baselineShift = 1;
        } else if (metrics.leading == 0) {
            // Example: top -12, ascent -10, bottom 3, descent 3 give (2 - 0) / 2 = 1 px of shift.
            float diff = Math.abs(metrics.top) - Math.abs(metrics.ascent);
            diff -= (Math.abs(metrics.bottom) - Math.abs(metrics.descent));
            baselineShift = diff != 0 ? diff / 2 : 0;
        } else {
            baselineShift = 0;
        }

        // The baseline sits so the glyph box is vertically centered: badgeHeight 16 and text
        // height 8 give 4 + 8 = 12 below offsetY, minus the shift. The x is the pill's center
        // because textPaint is center-aligned.
        textPosition.set(shouldCenter ? bounds.width() / 2f : bounds.width() - badgeWidth / 2f, (badgeHeight - textBounds.height()) * 0.5f + textBounds.height() + offsetY - baselineShift);

        canvas.drawText(this.text, textPosition.x, textPosition.y, this.textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
        this.backgroundPaint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.invalidateSelf();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        // Re-applies the current text only to trigger an invalidate; the padding itself is read by
        // getBadgeWidth at draw time.
        setText(this.text);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.textPaint.setColorFilter(colorFilter);
        this.backgroundPaint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setText(@Nullable String text) {
        text = text != null ? text : "";
        // Uppercasing happens before measuring, so the cached width matches what draw renders.
        this.text = text.toUpperCase();
        this.textWidth = this.textPaint.measureText(this.text);
        this.invalidateSelf();
    }

    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        this.invalidateSelf();
    }

    public void setTextSize(int textSize) {
        this.textPaint.setTextSize(textSize);
        // The height follows the text size plus 3 dp, replacing the resource height; setText then
        // re-measures with the new size.
        this.badgeHeight = textSize + DensityUtils.dpToPx(context, 3);
        setText(text);
    }

    public void setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        this.invalidateSelf();
    }
}

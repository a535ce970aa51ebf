/*
 * Draws a single line of text centred in its bounds, using a TextPaint that defaults to centre
 * alignment, white colour and the regular font. Every setter that can change the text's width
 * (text, size, typeface) re-measures before invalidating, so the cached textWidth stays current.
 * With sizeToText on, the intrinsic size follows the measured text; otherwise the inherited
 * intrinsic size is reported.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIdsTertiary;

import androidx.core.content.res.ResourcesCompat;

public class TextDrawable extends Drawable {
    public final Context context;
    public final TextPaint paint;
    public final PointF textOrigin;
    public String text;

    /**
     * Set through setSizeToText and read only by the two intrinsic size getters.
     */
    public boolean sizeToText;
    public int textWidth;

    public TextDrawable(Context context) {
        this(context, ResourcesCompat.getFont(context, ResourceIdsTertiary.regular_font));
    }

    public TextDrawable(Context context, Typeface regularFont) {
        this.context = context;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTypeface(regularFont);
        this.paint.setColor(Color.WHITE);
        this.textOrigin = new PointF(0, 0);

        this.text = "";
    }

    public String getText() {
        return this.text;
    }

    /**
     * Caches the advance width of the whole string; the setters call this, and draw does not.
     */
    public final void measure() {
        textWidth = (int) paint.measureText(text);
    }

    public void setSizeToText(boolean sizeToText) {
        this.sizeToText = sizeToText;
    }

    public void setTextColor(int color) {
        this.paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Draws the text in the bold font, or back in the regular one.
     */
    public void setBoldText(boolean bold) {
        this.paint.setTypeface(ResourcesCompat.getFont(context, bold ? ResourceIdsTertiary.bold_font : ResourceIdsTertiary.regular_font));
        measure();
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // x is the bounds' centre because the paint aligns text to the centre; y places the
        // baseline so the text's ascent-to-descent box is vertically centred. Example: bounds 0 to
        // 100 high with ascent -28 and descent 7 give y = 100 - 50 + 10.5 = 60.5.
        textOrigin.set(getBounds().left + (getBounds().width() / 2.0F), getBounds().bottom - ((float) getBounds().height() / 2) - (paint.descent() + paint.ascent()) / 2);

        canvas.drawText(text, textOrigin.x, textOrigin.y, paint);
    }

    public void setText(int resId) {
        setText(context.getString(resId));
    }

    /**
     * Null becomes the empty string, so measure and draw never receive null.
     */
    public void setText(String text) {
        if (text != null) {
            this.text = text;
        } else {
            this.text = "";
        }

        measure();
        invalidateSelf();
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);

        measure();
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Example: ascent -28, descent 7 gives 35. Without sizeToText, the inherited -1 means no
        // intrinsic size.
        return sizeToText ? (int) (Math.abs(paint.ascent()) + paint.descent()) : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return sizeToText ? textWidth : super.getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Reports translucent whatever the colour or alpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

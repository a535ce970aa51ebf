/*
 * A rounded button that paints its own text over the base button: a top title, a bottom line of a
 * bold title followed by a value, and a glyph from an icon font. Each piece lives in a TextSlot
 * that holds its paint, text and baseline position. Setters store the text and rerun layoutTopLine
 * or layoutBottomLine, which shrink oversized text and compute positions from the view size;
 * onSizeChanged reruns both, and onDraw only draws the stored positions. The slots are created in
 * initAttributes, so every accessor and layout call needs that method to have run first.
 */
package app.ui;

import app.config.ConfigHolder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.ui.view.RoundedButton;
import velnedex.corp.velderio.core.StringUtils;
import androidx.core.content.res.ResourcesCompat;

public class MultiLineButton extends RoundedButton
{
    /**
     * Colors read in applyAttributes; setEnabled switches between the enabled and disabled sets.
     */
    public int defaultTitleColor;
    public int disabledBottomColor;
    public int disabledTitleColor;
    public int disabledValueColor;
    public int bottomColor;
    public int valueColor;

    /**
     * Color currently applied to the top title and the icon; defaultTitleColor replaces it
     * whenever a null color is passed.
     */
    public int titleColor;
    /**
     * Target sizes kept so that fitText can grow text back after a shorter string; they are -1
     * when the attribute is missing, which disables that regrowth.
     */
    public float topTextSize;
    public float valueTextSize;

    public TextSlot topText;
    public TextSlot bottomText;
    public TextSlot valueText;
    public TextSlot iconText;

    /**
     * Scratch rectangle reused by every layout method to measure glyph bounds, valid only right
     * after the call that fills it.
     */
    public final Rect textBounds = new Rect();
    public float margin;

    /**
     * Pixels per dp, used by shrinkTextToFit to size its steps.
     */
    public final float density;

    public MultiLineButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public String getBottomTitle()
    {
        return TextSlot.getText(bottomText);
    }

    public String getIcon()
    {
        return TextSlot.getText(iconText);
    }

    public String getTopTitle()
    {
        return TextSlot.getText(topText);
    }

    /**
     * A slot counts as present only when its text is non-empty; layout and drawing branch on these
     * three checks.
     */
    public boolean hasBottomTitle()
    {
        return !StringUtils.isEmpty(TextSlot.getText(bottomText));
    }

    public boolean hasIcon()
    {
        return !StringUtils.isEmpty(TextSlot.getText(iconText));
    }

    public boolean hasTopTitle()
    {
        return !StringUtils.isEmpty(TextSlot.getText(topText));
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs)
    {
        super.initAttributes(context, attrs);
        final Typeface normal = ConfigHolder.getTypefaces().getRegularTypeface(getContext());
        final Typeface bold = ConfigHolder.getTypefaces().getBoldTypeface(getContext());
        final Typeface icon = ResourcesCompat.getFont(context, ResourceIdsTertiary.icon_font);
        topText = new TextSlot("", normal);
        bottomText = new TextSlot("", bold);
        valueText = new TextSlot("", bold);
        iconText = new TextSlot("", icon);
        // The margin separates the bottom title from the value and is kept free on both sides when
        // fitting text.
        margin = getResources().getDimension(ResourceIdsPrimary.text_margin);
        // Attributes are applied last because they set sizes and colors on the paints created just
        // above.
        applyAttributes(attrs);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // In the layout editor, only the base button is drawn and the text slots are skipped.
        if (isInEditMode())
        {
            return;
        }

        if (hasTopTitle())
        {
            canvas.drawText(TextSlot.getText(topText), TextSlot.getPosition(topText).x, TextSlot.getPosition(topText).y, TextSlot.getPaint(topText));
        }

        // The value is drawn only together with a bottom title, because layoutBottomPair is the
        // only place that positions it.
        if (hasBottomTitle())
        {
            canvas.drawText(TextSlot.getText(bottomText), TextSlot.getPosition(bottomText).x, TextSlot.getPosition(bottomText).y, TextSlot.getPaint(bottomText));
            canvas.drawText(TextSlot.getText(valueText), TextSlot.getPosition(valueText).x, TextSlot.getPosition(valueText).y, TextSlot.getPaint(valueText));
        }

        // Only layoutTopWithIcon positions the icon; when that path has not run, the icon stays at
        // its last position, which starts at (0,0).
        if (hasIcon())
        {
            canvas.drawText(TextSlot.getText(iconText), TextSlot.getPosition(iconText).x, TextSlot.getPosition(iconText).y, TextSlot.getPaint(iconText));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Order matters: layoutBottomLine may call layoutTopWithIcon, which keeps the top title's
        // x from layoutTopLine and replaces its y with a centered baseline.
        layoutTopLine();
        layoutBottomLine();
    }

    public void setBottomTitle(String bottomTitle)
    {
        TextSlot.setText(bottomText, bottomTitle);
        layoutBottomLine();
    }

    public void setBottomTitle(int bottomTitle)
    {
        setBottomTitle(getResources().getString(bottomTitle));
    }

    /**
     * The Integer is unboxed, so a null color throws. Both bottom-line paints get the same color.
     */
    public void setBottomTitleTextColor(Integer color)
    {
        bottomColor = color;
        valueColor = color;
        TextSlot.getPaint(bottomText).setColor(bottomColor);
        TextSlot.getPaint(valueText).setColor(valueColor);
    }

    public void setBottomValue(String value)
    {
        setBottomValueParts("", value);
    }

    /**
     * bottomCurrency must be non-null because concat is called on it; setBottomValue passes an
     * empty prefix.
     */
    public void setBottomValueParts(String bottomCurrency, String bottomValue)
    {
        TextSlot.setText(valueText, bottomCurrency.concat(bottomValue));
        layoutBottomLine();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The icon paint keeps its color here; only setTitleTextColor changes it.
        TextSlot.getPaint(topText).setColor(enabled ? titleColor : disabledTitleColor);
        TextSlot.getPaint(bottomText).setColor(enabled ? bottomColor : disabledBottomColor);
        TextSlot.getPaint(valueText).setColor(enabled ? valueColor : disabledValueColor);
        super.setEnabled(enabled);
    }

    public void setIcon(String icon)
    {
        TextSlot.setText(iconText, icon);
        // Icon placement is computed on the bottom-line path, so changing the icon reruns
        // layoutBottomLine.
        layoutBottomLine();
    }

    public void setTitle(String title)
    {
        TextSlot.setText(topText, title);
        layoutTopLine();
    }

    public void setTitle(int title)
    {
        // A null color resets the title and the icon to defaultTitleColor.
        setTitleWithColor(title, null);
    }

    public void setTitleWithColor(Integer title, Integer titleColor)
    {
        // A null resource id clears the title instead of looking up a string.
        setTitle(title == null ? "" : getResources().getString(title));
        setTitleTextColor(titleColor);
    }

    public void setTitleTextColor(Integer titleColor)
    {
        this.titleColor = (titleColor != null) ? titleColor : defaultTitleColor;
        TextSlot.getPaint(topText).setColor(this.titleColor);
        TextSlot.getPaint(iconText).setColor(this.titleColor);
    }

    public final void applyAttributes(AttributeSet attrs)
    {
        // Color attributes default to 0, so a color of 0 (fully transparent) counts as unset
        // below. Size attributes default to -1 and take effect only when positive.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.MultiLineButton);
        int defaultBackgroundColor = attributes.getColor(StyleableIds.MultiLineButton_backgroundColor, 0);
        int defaultStrokeColor = attributes.getColor(StyleableIds.MultiLineButton_strokeColor, 0);
        int defaultStrokeWidth = attributes.getDimensionPixelSize(StyleableIds.MultiLineButton_strokeWidth, 0);

        defaultTitleColor = attributes.getColor(StyleableIds.MultiLineButton_titleColor, 0);
        bottomColor = attributes.getColor(StyleableIds.MultiLineButton_bottomTitleColor, 0);
        valueColor = attributes.getColor(StyleableIds.MultiLineButton_bottomValueColor, 0);

        disabledTitleColor = attributes.getColor(StyleableIds.MultiLineButton_disabledTitleColor, 0);
        disabledBottomColor = attributes.getColor(StyleableIds.MultiLineButton_disabledBottomTitleColor, 0);
        disabledValueColor = attributes.getColor(StyleableIds.MultiLineButton_disabledBottomValueColor, 0);

        topTextSize = attributes.getDimensionPixelSize(StyleableIds.MultiLineButton_titleTextSize, -1);
        final int bottomTextSize = attributes.getDimensionPixelSize(StyleableIds.MultiLineButton_bottomTitleTextSize, -1);
        valueTextSize = attributes.getDimensionPixelSize(StyleableIds.MultiLineButton_bottomValueTextSize, -1);
        final int iconTextSize = attributes.getDimensionPixelSize(StyleableIds.MultiLineButton_iconTextSize, -1);
        attributes.recycle();

        // Background and stroke are applied only as a pair; if either is missing, the base button
        // keeps its own colors.
        if (defaultBackgroundColor != 0 && defaultStrokeColor != 0)
        {
            setDefaultColors(defaultBackgroundColor, defaultStrokeColor, defaultStrokeWidth);
        }
        if (defaultTitleColor != 0)
        {
            // Null makes setTitleTextColor fall back to the defaultTitleColor just read, which
            // colors both the title and the icon.
            setTitleTextColor(null);
        }
        if (bottomColor != 0)
        {
            TextSlot.getPaint(bottomText).setColor(bottomColor);
        }
        if (valueColor != 0)
        {
            TextSlot.getPaint(valueText).setColor(valueColor);
        }
        if (topTextSize > 0)
        {
            TextSlot.getPaint(topText).setTextSize(topTextSize);
        }
        if (bottomTextSize > 0)
        {
            TextSlot.getPaint(bottomText).setTextSize(bottomTextSize);
        }
        if (valueTextSize > 0)
        {
            TextSlot.getPaint(valueText).setTextSize(valueTextSize);
        }
        if (iconTextSize > 0)
        {
            TextSlot.getPaint(iconText).setTextSize(iconTextSize);
        }
    }

    public final void fitText(TextPaint textPaint, String content, float desiredSize, float deltaSize)
    {
        // deltaSize is the available width. Example: desired 40px, available 100px. If the text
        // measures 130px, it shrinks from its current size. If it measures 70px at a reduced 30px,
        // it is reset to 40px and shrunk again only if it then overflows. A desiredSize of -1
        // never takes the regrowth branch.
        if (textPaint.measureText(content) > deltaSize)
        {
            shrinkTextToFit(textPaint, content, deltaSize);
        }
        else if (textPaint.getTextSize() < desiredSize)
        {
            textPaint.setTextSize(desiredSize);
            shrinkTextToFit(textPaint, content, deltaSize);
        }
    }

    public final void layoutBottomLine()
    {
        // The value gets what is left of the width after both margins and the bottom title; a
        // negative remainder shrinks it down to the 4dp floor.
        fitText(TextSlot.getPaint(valueText),
                TextSlot.getText(valueText),
                valueTextSize,
                getWidth() - 2 * margin - TextSlot.getPaint(bottomText).measureText(TextSlot.getText(bottomText)));

        final boolean hasTopTitle = hasTopTitle();
        // A bottom title places the pair, centered vertically only when there is no top title.
        // Without a bottom title, the top title is re-centered vertically beside the icon.
        if (hasBottomTitle())
        {
            layoutBottomPair(!hasTopTitle);
        }
        else if (hasTopTitle)
        {
            layoutTopWithIcon();
        }

        invalidate();
    }

    public final void layoutBottomPair(boolean horizontalOnly)
    {
        // x centers the whole bottom line of title, margin and value. Example: width 300, title
        // 80px, margin 10 and value 60px give x = (300-80-10-60)/2 = 75, so the value starts at
        // 75+80+10 = 165.
        TextSlot.getPosition(bottomText)
                .x = ((float)getWidth() - TextSlot.getPaint(bottomText).measureText(TextSlot.getText(bottomText))
                - margin
                - TextSlot.getPaint(valueText).measureText(TextSlot.getText(valueText))) / 2;

        TextSlot.getPaint(bottomText).getTextBounds(TextSlot.getText(bottomText), 0, TextSlot.getText(bottomText).length(), textBounds);
        // Example with height 100, title bounds 20 high and margin 10: the centered baseline is
        // 60, and the lower one is 75+10-10 = 75.
        TextSlot.getPosition(bottomText).y = horizontalOnly
                ? ((float) getHeight() + textBounds.height()) / 2 // center vertically
                : ((float) getHeight() * 3) / 4 + textBounds.height() / 2.0F - margin; // snap to the bottom

        TextSlot.getPosition(valueText).x = TextSlot.getPosition(bottomText).x + TextSlot.getPaint(bottomText).measureText(TextSlot.getText(bottomText)) + margin;
        // The value shares the title's baseline even when its text size differs.
        TextSlot.getPosition(valueText).y = TextSlot.getPosition(bottomText).y;
    }

    public final void layoutTopLine()
    {
        if (hasTopTitle())
        {
            fitText(TextSlot.getPaint(topText),
                    TextSlot.getText(topText),
                    topTextSize,
                    getWidth() - 2 * margin);

            TextSlot.getPaint(topText).getTextBounds(TextSlot.getText(topText), 0, TextSlot.getText(topText).length(), textBounds);

            // The baseline sits one margin above the vertical middle, leaving the lower half for
            // the bottom line; getHeight()/2 is integer division.
            TextSlot.getPosition(topText).set((getWidth() - TextSlot.getPaint(topText).measureText(TextSlot.getText(topText))) / 2,
                    getHeight() / 2 - margin);

            invalidate();
        }
    }

    public final void layoutTopWithIcon()
    {
        TextSlot.getPaint(topText).getTextBounds(TextSlot.getText(topText), 0, TextSlot.getText(topText).length(), textBounds);
        // x is kept from layoutTopLine, so this must run after that method has placed the title.
        TextSlot.getPosition(topText).y = ((float) getHeight() + textBounds.height()) / 2; // center vertically

        if (hasIcon())
        {
            TextSlot.getPaint(iconText).getTextBounds(TextSlot.getText(iconText), 0, TextSlot.getText(iconText).length(), textBounds);
            // The icon starts exactly where the top title ends, with no gap.
            TextSlot.getPosition(iconText).x = TextSlot.getPosition(topText).x
                    + TextSlot.getPaint(topText).measureText(TextSlot.getText(topText));
            // Subtracting half of descent plus ascent (ascent is negative) centers the font's line
            // box on the middle. Example: height 100, ascent -30 and descent 10 give 50 + 10 = 60.
            TextSlot.getPosition(iconText).y = (float) getHeight() / 2
                    - (TextSlot.getPaint(iconText).descent() + TextSlot.getPaint(iconText).ascent()) / 2;
        }
    }

    // Shrinks the text in 1dp steps until it fits, but not below 4dp.
    public final void shrinkTextToFit(TextPaint textPaint, String content, float deltaSize)
    {
        // The size drops before the floor check, so a paint already at or below 4dp still loses
        // one step. Example at density 2: each step is 2px, and the loop stops once the size
        // reaches 8px or below.
        while (textPaint.measureText(content) > deltaSize)
        {
            textPaint.setTextSize(textPaint.getTextSize() - 1 * density);
            if (textPaint.getTextSize() <= 4 * density)
            {
                break;
            }
        }
    }

    /**
     * Holds one piece of text with its own anti-aliased paint and a mutable baseline position;
     * layout methods write into the PointF in place, and onDraw reads it.
     */
    public static class TextSlot
    {
        public final TextPaint paint;
        public PointF position;
        public String text;

        public TextSlot(String text, Typeface typeface)
        {
            this.paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTypeface(typeface);
            this.position = new PointF();
            this.text = text;
        }

        public static PointF getPosition(TextSlot v)
        {
            return v.position;
        }

        public static String getText(TextSlot v)
        {
            return v.text;
        }

        public static void setText(TextSlot v, String t)
        {
            v.text = t;
        }

        public static TextPaint getPaint(TextSlot v)
        {
            return v.paint;
        }
    }
}

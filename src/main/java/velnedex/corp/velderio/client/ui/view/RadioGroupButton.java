/*
 * A radio button with no button graphic and centred text, whose background is chosen by state from
 * three drawable resources: checked, disabled and otherwise. Checking it switches the text to
 * bold. Measuring reserves the larger of the regular and bold text widths, so toggling does not
 * change the button's width. When gradient style is on, an unchecked button also draws a 1 dp
 * rounded outline whose colour fades horizontally from the gradient colour to transparent; the
 * gradient depends on the current size and is rebuilt on each size change.
 */
package velnedex.corp.velderio.client.ui.view;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.config.ConfigHolder;
import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StyleableIds;
import androidx.core.content.ContextCompat;

import androidx.core.graphics.ColorUtils;

public class RadioGroupButton extends AppCompatRadioButton {

    /**
     * Drawable resource ids for the background states; they start from defaults, are overridden by
     * XML attributes, and each setter rebuilds the background.
     */
    public int checkedDrawableRes;
    public int uncheckedDrawableRes;
    public int disabledDrawableRes;

    public boolean gradientEnabled;
    public Paint strokePaint;
    public int gradientColor;
    public LinearGradient gradient;

    public RadioGroupButton(Context context) {
        super(context);
        loadAttributes(null);
    }

    public RadioGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attributeSet) {
        // These run after the superclass constructor has applied the XML, so the gravity, text
        // colour and 14 sp size set here replace whatever the layout specified.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        checkedDrawableRes = ResourceIdsSecondary.checkedDrawableDefault;
        uncheckedDrawableRes = ResourceIdsSecondary.uncheckedDrawableDefault;
        disabledDrawableRes = ResourceIdsSecondary.disabledDrawableDefault;
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, StyleableIds.radioGroupButtonAttrs);
        checkedDrawableRes = array.getResourceId(StyleableIds.checkedDrawableAttr, checkedDrawableRes);
        uncheckedDrawableRes = array.getResourceId(StyleableIds.uncheckedDrawableAttr, uncheckedDrawableRes);
        disabledDrawableRes = array.getResourceId(StyleableIds.disabledDrawableAttr, disabledDrawableRes);

        array.recycle();
        //default radio group button background
        updateBackground();

        //default radio group text state
        setTextColor(ContextCompat.getColorStateList(getContext(), ColorIds.radioButtonTextColor));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // During construction the view has no size yet, so this first gradient spans zero width;
        // onSizeChanged builds the usable one.
        updateGradient();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Top inset used for the background drawables, the minimum top padding and the outline's top
     * edge; because updateBackground calls it from the constructor, an override must not rely on
     * subclass fields.
     */
    public int getDefaultTopInset() {
        return 0;
    }

    public int getTextWidth() {
        CharSequence text = getText();
        if (text != null) {
            return Math.round(getPaint().measureText(text.toString()));
        }
        return 0;
    }

    public void setBoldText(boolean value) {
        // Only the BOLD bit of the current style changes: BOLD_ITALIC turned off becomes ITALIC
        // and keeps tf, while plain BOLD turned off reaches NORMAL and switches to the configured
        // regular typeface instead.
        Typeface tf = getPaint().getTypeface();
        int style = tf.getStyle();
        if (value) {
            style |= Typeface.BOLD;
        } else {
            style &= ~Typeface.BOLD;
        }
        if (style == Typeface.NORMAL) {
            setTypeface(ConfigHolder.getTypefaces().getRegularTypeface(getContext()));
        } else {
            setTypeface(tf, style);
        }
    }

    public void setGradientStyle(boolean enabled, int color) {
        gradientEnabled = enabled;
        gradientColor = color;
        updateGradient();
        invalidate();
    }

    public final void updateBackground() {
        // States are matched in insertion order, so a checked but disabled button still shows the
        // checked drawable, and the empty state set catches everything else.
        StateListDrawable drawable = new StateListDrawable();
        // Zero fade durations make the background switch instantly on state changes.
        drawable.setExitFadeDuration(0);
        drawable.setEnterFadeDuration(0);
        //set checked state drawable
        drawable.addState( new int[]{android.R.attr.state_checked},
                new InsetDrawable(ContextCompat.getDrawable(this.getContext(), checkedDrawableRes),0, getDefaultTopInset(),0, 0));
        //set disabled state drawable
        drawable.addState( new int[]{-android.R.attr.state_enabled},
                new InsetDrawable(ContextCompat.getDrawable(this.getContext(), disabledDrawableRes),0 ,getDefaultTopInset(),0, 0));
        //set unchecked state drawable
        drawable.addState( new int[]{},
                new InsetDrawable(ContextCompat.getDrawable(this.getContext(), uncheckedDrawableRes),0 ,getDefaultTopInset(),0, 0));

        setBackground(drawable);
    }

    public final void updateGradient() {
        // Runs horizontally along the vertical middle, from gradientColor at the left edge to the
        // same colour with zero alpha at the right edge; CLAMP keeps the end colours beyond that
        // span.
        gradient = new LinearGradient(0, (float) getHeight() / 2, getWidth(), (float) getHeight() / 2, gradientColor, ColorUtils.setAlphaComponent(gradientColor, 0), Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isChecked() && gradientEnabled) {
            int radius = getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.cornerRadiusDimen);
            strokePaint.setShader(gradient);
            // The left and bottom edges are moved in by half the stroke width so the stroke, which
            // is centred on the rectangle edge, is not cut off there.
            canvas.drawRoundRect(strokePaint.getStrokeWidth() / 2, getDefaultTopInset(), getMeasuredWidth(), getMeasuredHeight() - strokePaint.getStrokeWidth() / 2, radius, radius, strokePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * RadioButton produces the resized text in different widths depending on the checked
         * state. We need to consider that and produce the largest width.
         */
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (getVisibility() == GONE) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Get measure for unchecked state
        int notCheckedWidth;

        // The current typeface is saved here and restored below, because measuring the bold width
        // temporarily changes the shared text paint.
        Typeface tf = getPaint().getTypeface();
        // Example: text measuring 60 px in the current typeface and 64 px in bold, with 8 px
        // padding on each side, gives max(76, 80) = 80 px before any left drawable is added.
        notCheckedWidth = getTextWidth() + getPaddingRight() + getPaddingLeft();

        // Get measure for checked state
        getPaint().setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(getContext()));

        int checkedWidth = getTextWidth() + getPaddingRight() + getPaddingLeft();

        int desiredWidth = Math.max(notCheckedWidth, checkedWidth);

        // Index 0 is the left compound drawable; its width and the drawable padding are added on
        // top of the text width.
        Drawable buttonDrawable = getCompoundDrawables()[0];
        if (buttonDrawable != null) {
            desiredWidth += buttonDrawable.getIntrinsicWidth() + getCompoundDrawablePadding();
        }

        getPaint().setTypeface(tf);

        int measuredWidth = Math.max(desiredWidth, getMinimumWidth());
        // The height is the size from the height spec as given, whatever its mode.
        setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    @Override
    public final void setChecked(boolean checked) {
        super.setChecked(checked);
        // Keeps the typeface in step with the checked state, matching the bold width reserved in
        // onMeasure.
        setBoldText(checked);
    }

    public void setCheckedDrawable(int resId) {
        this.checkedDrawableRes = resId;
        updateBackground();
    }

    public void setDisabledDrawable(int resId) {
        this.disabledDrawableRes = resId;
        updateBackground();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        //top padding is never smaller than the default top inset
        super.setPadding(left, top < getDefaultTopInset() ? getDefaultTopInset(): top, right, bottom);
    }

    public void setUncheckedDrawable(int resId) {
        this.uncheckedDrawableRes = resId;
        updateBackground();
    }

}

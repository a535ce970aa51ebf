/*
 * A button whose background is a rounded MaterialShapeDrawable with state-dependent fill and
 * stroke colours, built from styled attributes when the view initialises and rebuilt by
 * applyColors. Pressing scales it down slightly and releasing scales it back; the press animation
 * ends with a release if the finger has already lifted. Outside calls to setBackground and
 * setBackgroundColor are ignored, so only applyColors replaces the background. Horizontal compound
 * padding reserves the width the text would have if every digit were a zero, so labels differing
 * only in digits keep the same width.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.AnimatorFactory;
import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.StyleableIds;
import androidx.core.content.ContextCompat;

import animation.Interpolators;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.ui.CustomButton;

public class RoundedButton extends CustomButton {

    /**
     * pressedColor, disabledColor and backgroundColor are read from attributes and, when
     * backgroundColor is set, become the text colours rather than fill colours.
     */
    public int pressedColor;
    public int disabledColor;
    public int backgroundColor;
    public float        cornerRadius;
    public int strokeWidth;

    public RoundedButton(Context context) {
        super(context);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // Removing the state list animator leaves pressing feedback to the scale animations in
        // onTouchEvent.
        setStateListAnimator(null);
        setAllCaps(false);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.roundedButtonAttrs);

        // Each secondary colour falls back to its primary, and the text colours fall back
        // crosswise: the text colour to the secondary fill and the secondary text colour to the
        // primary fill.
        int defaultFillColor      = a.getColor(StyleableIds.fillColorAttr, resolveDefaultColor(context));
        int defaultFillColorSec   = a.getColor(StyleableIds.fillColorSecondaryAttr, defaultFillColor);
        int defaultStrokeColor    = a.getColor(StyleableIds.strokeColorAttr, resolveDefaultColor(context));
        int defaultStrokeColorSec = a.getColor(StyleableIds.strokeColorSecondaryAttr, defaultStrokeColor);
        int defaultTextColor      = a.getColor(StyleableIds.textColorAttr, defaultFillColorSec);
        int defaultTextColorSec   = a.getColor(StyleableIds.textColorSecondaryAttr, defaultFillColor);

        this.backgroundColor = a.getColor(StyleableIds.backgroundColorAttr, Color.TRANSPARENT);
        this.pressedColor    = a.getColor(StyleableIds.pressedColorAttr, Color.TRANSPARENT);
        this.disabledColor   = a.getColor(StyleableIds.disabledColorAttr, backgroundColor);
        // Defaults are 8 dp for the corner radius and 1 dp for the stroke.
        this.cornerRadius    = a.getDimensionPixelSize(StyleableIds.cornerRadiusAttr, DensityUtils.dpToPx(getContext(), 8.0f));
        this.strokeWidth     = a.getDimensionPixelSize(StyleableIds.strokeWidthAttr, DensityUtils.dpToPx(getContext(), 1.0f));

        a.recycle();

        // Arguments are positional: the fill becomes the normal fill, the secondary text colour
        // the normal stroke, the secondary fill the pressed fill, the text colour the pressed
        // stroke, the stroke colour the disabled fill and the secondary stroke colour the disabled
        // stroke.
        applyColors(defaultFillColor, defaultTextColorSec, defaultFillColorSec, defaultTextColor, defaultStrokeColor, defaultStrokeColorSec);

        // Color.TRANSPARENT is 0, so an explicit transparent background colour counts as unset.
        // When set, it is the normal text colour, the pressed colour falls back to it, and
        // disabledColor has already defaulted to it.
        if (this.backgroundColor != Color.TRANSPARENT) {
            int pressedColor = this.pressedColor != Color.TRANSPARENT ? this.pressedColor : this.backgroundColor;
            this.pressedColor = pressedColor;
            setTextColors(this.backgroundColor, pressedColor, this.disabledColor);
        }
    }

    public void animatePress() {
        // The end listener covers a release that came while this animation was running: if the
        // button is no longer pressed when it ends, the release animation runs.
        ObjectAnimator scaleAnimator = AnimatorFactory.createScaleAnimator(this, 0.98f, 0.98f, 160L, Interpolators.standard());
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isPressed()) {
                    animateRelease();
                }
            }
        });
        scaleAnimator.start();
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Pads each side by half the extra width of the digit-zeroed text, and TextView adds
        // compound padding to the measured width. Example: a label 40 px wide whose zeroed form is
        // 46 px gets 3 px more on each side, while an odd difference of 5 adds 2. Empty text, text
        // BoringLayout rejects, or a zeroed form that is not wider leaves the padding unchanged.
        int baselinePadding = super.getCompoundPaddingLeft();
        final String normalText = getText().toString();
        final BoringLayout.Metrics normalIsBoring = BoringLayout.isBoring(normalText, getPaint());
        if (normalIsBoring != null && normalIsBoring.width > 0) {
            String maxSizedText = normalText.replaceAll("[0-9]", "0");
            final BoringLayout.Metrics maxDigitWidthIsBoring = BoringLayout.isBoring(maxSizedText, getPaint());
            if (maxDigitWidthIsBoring != null && maxDigitWidthIsBoring.width > normalIsBoring.width) {
                baselinePadding += (maxDigitWidthIsBoring.width - normalIsBoring.width) / 2;
            }
        }
        return baselinePadding;
    }

    @Override
    public int getCompoundPaddingRight() {
        // Mirrors getCompoundPaddingLeft so the extra width is split evenly and the text stays
        // centred.
        int basePadding = super.getCompoundPaddingRight();
        final String normalText = getText().toString();
        final BoringLayout.Metrics normalIsBoring = BoringLayout.isBoring(normalText, getPaint());
        if (normalIsBoring != null && normalIsBoring.width > 0) {
            String maxSizedText = normalText.replaceAll("[0-9]", "0");
            final BoringLayout.Metrics maxDigitWidthIsBoring = BoringLayout.isBoring(maxSizedText, getPaint());
            if (maxDigitWidthIsBoring != null && maxDigitWidthIsBoring.width > normalIsBoring.width) {
                basePadding += (maxDigitWidthIsBoring.width - normalIsBoring.width) / 2;
            }
        }
        return basePadding;
    }

    public void animateRelease() {
        AnimatorFactory.createScaleAnimator(this, 1f, 1f, 160L, Interpolators.standard()).start();
    }

    public final int resolveDefaultColor(Context context) {
        return ContextCompat.getColor(context, ColorIds.buttonDefaultColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Disabled buttons skip the scale animations; every event still reaches the superclass so
        // clicks and state changes keep working.
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animatePress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateRelease();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Does nothing, so a plain colour cannot replace the shaped background.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    /**
     * Does nothing for every caller, including calls made while the view is being created;
     * applyColors uses super.setBackground to install its drawable.
     */
    @Override
    public final void setBackground(Drawable background) {
    }

    public final Drawable createBackground(
            int normalFill, Integer normalFillSecondary,
            int pressedFill, Integer pressedFillSecondary,
            int disabledFill, Integer disabledFillSecondary
    ) {
        // ColorStateList takes the first matching state set, so pressed wins over disabled and the
        // empty set is the fallback for all other states.
        int[][] fillStates = new int[][]{
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] fillColors = new int[]{
                pressedFill,
                disabledFill,
                normalFill
        };
        ColorStateList fillStateList = new ColorStateList(fillStates, fillColors);

        int[][] strokeStates = new int[][]{
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                new int[]{}
        };
        // A null secondary colour gives the stroke the same colour as the fill for that state.
        int resolvedPressedStroke = pressedFillSecondary != null ? pressedFillSecondary : pressedFill;
        int resolvedDisabledStroke = disabledFillSecondary != null ? disabledFillSecondary : disabledFill;
        int normalStrokeColor = normalFillSecondary != null ? normalFillSecondary : normalFill;
        int[] strokeColors = new int[]{
                resolvedPressedStroke,
                resolvedDisabledStroke,
                normalStrokeColor
        };
        ColorStateList strokeStateList = new ColorStateList(strokeStates, strokeColors);

        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(0, cornerRadius)
                .build();
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        backgroundDrawable.setFillColor(fillStateList);
        backgroundDrawable.setStroke(strokeWidth, strokeStateList);

        return backgroundDrawable;
    }

    public final ColorStateList createTextColorList(int normalColor, int pressedColor, int disabledColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[]{pressedColor, disabledColor, normalColor}; // Colors corresponding to each state
        return new ColorStateList(states, colors);
    }

    public void setDefaultColors(int fillColor, int textColor, int disabledFillColor) {
        // The secondary colours are null, so each stroke takes the colour of its fill.
        applyColors(fillColor, null, textColor, null, disabledFillColor, null);
    }

    public void applyColors(
            int fillColor, Integer fillColorSecondary,
            int textColor, Integer textColorSecondary,
            int disabledFillColor, Integer disabledFillColorSecondary
    ) {
        boolean isTextColorSecondarySet = textColorSecondary != null;
        // A disabled fill of 0 is replaced by the normal fill, so setDefaultColors(fill, text, 0)
        // gives a disabled button the normal fill; the textColor parameter becomes the pressed
        // fill.
        Drawable background = createBackground(
            fillColor, fillColorSecondary,
            textColor, isTextColorSecondarySet ? textColorSecondary : null,
            disabledFillColor == 0 ? fillColor : disabledFillColor, disabledFillColorSecondary
        );
        super.setBackground(background);
    }

    public void setRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        Drawable bg = getBackground();
        // Only the current background is updated when it is a MaterialShapeDrawable. Otherwise the new radius takes
        // effect on the next applyColors.
        if (bg instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable backgroundDrawable = (MaterialShapeDrawable)bg;
            backgroundDrawable.setShapeAppearanceModel(backgroundDrawable.getShapeAppearanceModel().toBuilder().setAllCorners(0, cornerRadius).build());
        }
    }

    public void setTextColors(int normalColor, int pressedColor, int disabledColor) {
        setTextColor(createTextColorList(normalColor, pressedColor, disabledColor));
    }
}

/*
 * Draws a rounded stake-entry field: a horizontal LinearLayout that hosts one single-line
 * StakeTextView and paints a border, an inset background and, in edit mode, a cursor rectangle
 * behind it. The StakeMode (default, edit, disabled, freeze) and StakeType (default or sport cast
 * palette) together pick which cached colours applyMode pushes into the paints and the text.
 * setType fills the colour fields, and setMode, setError and setText (in default and edit modes)
 * re-run applyMode. Text carries a currency symbol except while editing, and the inner view sizes
 * itself from that formatted text. A FreeBetBadge shares the field and its text view and can take
 * over drawing, measuring, clicks and the enabled state.
 */
package velnedex.corp.velderio.client.ui.view.jalvedor;

import app.jalvedor.FreeBetBadge;

import app.lobby.DensityUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.OddsFormatter;

import java.math.BigDecimal;

import resources.ResourceUtils;

public class StakeView extends LinearLayout {

    /**
     * Text size in dp, used both as the attribute default and by the StakeTextView constructor.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;

    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint cursorPaint;
    public StakeTextView stakeTextView;
    public RectF bounds;
    public RectF cursorBounds;
    public int cornerRadius;
    public int strokeWidth;
    public StakeMode mode;
    public ColorStateList textColors;
    public int emptyTextColor;
    public int emptyBorderColor;
    public int emptyCursorColor;
    public int filledTextColor;
    public int frozenTextColor;
    public int filledBorderColor;
    public int filledCursorColor;
    public int disabledTextColor;
    public int disabledBackgroundColor;
    public int disabledBorderColor;
    public int errorBorderColor;
    public boolean error;
    /**
     * Read from the freeBetFieldWidth attribute and stays 0 when the attribute or the AttributeSet
     * is absent.
     */
    public int freeBetFieldWidth;
    public FreeBetBadge freeBetHelper;
    /**
     * Max stake from brand settings, formatted once in init; StakeTextView measures against it
     * when it has no min width.
     */
    public String freeBetValue;

    public StakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * In the layout editor there is no client instance, so a fixed "$" stands in for the user's
     * balance currency.
     */
    private String getCurrency() {
        return !isInEditMode() ? VelderioClient.getInstance().getUserDataManager().getBalance().getCurrency().getCurrencySymbol() : "$";
    }

    /**
     * Ascent is negative, so descent minus ascent gives the full line height; e.g. ascent -15 and
     * descent 4 give 19.
     */
    public final float getTextHeight(Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    @SuppressLint("RtlHardcoded")
    public void init(Context context, AttributeSet attrs) {
        // In the layout editor every field stays null, so the other methods check isInEditMode
        // before touching them.
        if (isInEditMode()) {
            return;
        }
        // Built before the StakeTextView because its constructor reads textColors for the hint
        // colour; two states, enabled and not enabled.
        textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}},
                new int[]{ResourceUtils.getColor(context, ResourceIds2.stakeHintColor), ResourceUtils.getColor(context, ResourceIds2.stakeHintDisabledColor)}
        );

        stakeTextView = new StakeTextView(context);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.StakeView);
            // Defaults are 16dp text and 6dp start and end padding, converted to pixels when the
            // attribute is missing.
            stakeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(StyleableIds.StakeView_stakeTextSize, DensityUtils.dpToPx(context, DEFAULT_TEXT_SIZE)));
            stakeTextView.setStartPadding(ta.getDimensionPixelSize(StyleableIds.StakeView_stakePaddingStart, DensityUtils.dpToPx(context, 6f)));
            stakeTextView.setEndPadding(ta.getDimensionPixelSize(StyleableIds.StakeView_stakePaddingEnd, DensityUtils.dpToPx(context, 6f)));
            stakeTextView.applyRelativePadding();
            freeBetFieldWidth = ta.getDimensionPixelSize(StyleableIds.StakeView_freeBetFieldWidth, 0);
            // The TypedArray must be recycled once every attribute has been read.
            ta.recycle();
        }

        // LinearLayout skips onDraw by default; without this the border, background and cursor
        // would never be painted.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Zero width with weight 1 lets the text view take all the horizontal space the row has
        // left.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // Replaces the END gravity set in the StakeTextView constructor with START.
        stakeTextView.setGravity(getStakeTextGravity());
        stakeTextView.setMinWidth(getResources().getDimensionPixelSize(ResourceIdsPrimary.bet_stake_min_width));
        addView(stakeTextView, layoutParams);

        freeBetHelper = new FreeBetBadge(this, stakeTextView);
        // Must run after the text view exists, since StakeTextView.onMeasure reads this value.
        freeBetValue = OddsFormatter.formatDefault(VelderioClient.getInstance().getBrandConfig().getSettings().getMaxStake());

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint = new Paint();
        bounds = new RectF();
        cursorBounds = new RectF();

        cornerRadius = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.bet_stake_corner_radius);

        // mode is still null here, so setMode always proceeds; the colour fields are still 0, so
        // setType runs next to load them and apply the mode again.
        setMode(StakeMode.DEFAULT);
        setType(StakeType.DEFAULT);
    }

    public int getFreeBetFieldWidth() {
        return freeBetFieldWidth;
    }

    public StakeMode getMode() {
        return mode;
    }

    public final boolean isFreeBetActive() {
        return freeBetHelper != null && freeBetHelper.isActive() && freeBetHelper.isSelected();
    }

    /**
     * Only the badge is reset; the stake text and mode are left as they are.
     */
    public void resetFreeBet() {
        freeBetHelper.reset();
    }

    public void updateValue(String value, boolean animate) {
        // The old text is captured before setText replaces it, so the badge can animate from the
        // previous value.
        String oldValue = stakeTextView.getText().toString();
        setText(value);
        freeBetHelper.animateSelected(animate, oldValue);
        updateEnabled();
    }

    public void applyMode(StakeMode mode) {
        // Reset to 1dp on every call so that the doubling in EDIT does not build up over repeated
        // calls.
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.0F);
        switch (mode) {
            case DEFAULT:
                // Background, border and text colour all depend on whether the field is empty; an
                // error replaces only the border colour.
                String textNoEdit = stakeTextView.getText().toString();
                if (textNoEdit.isEmpty()) {
                    backgroundPaint.setColor(emptyCursorColor);
                } else {
                    backgroundPaint.setColor(filledCursorColor);
                }
                if (error) {
                    borderPaint.setColor(errorBorderColor);
                } else {
                    if (textNoEdit.isEmpty()) {
                        borderPaint.setColor(emptyBorderColor);
                    } else {
                        borderPaint.setColor(filledBorderColor);
                    }
                }
                stakeTextView.setTextColor(textNoEdit.isEmpty() ? emptyTextColor : filledTextColor);
                break;
            case DISABLED:
                backgroundPaint.setColor(disabledBackgroundColor);
                borderPaint.setColor(disabledBorderColor);
                stakeTextView.setTextColor(disabledTextColor);
                break;
            case FREEZE:
                backgroundPaint.setColor(disabledBackgroundColor);
                borderPaint.setColor(disabledBorderColor);
                stakeTextView.setTextColor(frozenTextColor);
                // Freezing replaces whatever stake was shown with a formatted zero.
                stakeTextView.setText(OddsFormatter.formatDecimal(BigDecimal.ZERO));
                break;
            case EDIT:
                String editTextValue = stakeTextView.getText().toString();
                // The currency symbol is stripped so the user edits only the number; setText adds
                // it back once the mode leaves EDIT.
                editTextValue = editTextValue.replace(getCurrency(), "");
                stakeTextView.setText(editTextValue);
                if (editTextValue.isEmpty()) {
                    backgroundPaint.setColor(emptyCursorColor);
                } else {
                    backgroundPaint.setColor(filledCursorColor);
                }
                if (error) {
                    borderPaint.setColor(errorBorderColor);
                } else {
                    // While editing, the border uses the filled colour even when the text is
                    // empty, unlike DEFAULT.
                    borderPaint.setColor(filledBorderColor);
                }
                stakeTextView.setTextColor(editTextValue.isEmpty() ? emptyTextColor : filledTextColor);
                // Thicker border while editing
                strokeWidth *= 2;
                break;
        }
        // Called after every text colour change so the badge can keep the colour it should
        // restore.
        freeBetHelper.saveTextColor();
        invalidate();
    }

    public final void updateEnabled() {
        // The field stays enabled in DISABLED when the free bet is both active and selected, so
        // the badge can still be used.
        setEnabled(mode != StakeMode.DISABLED || isFreeBetActive());
    }

    @Override
    public void onDetachedFromWindow() {
        if (freeBetHelper != null) {
            freeBetHelper.cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // When the badge draws, it gets the current mode colours, and the field's own border,
        // background and cursor are skipped.
        if (freeBetHelper.drawBadge(canvas, bounds, cornerRadius, strokeWidth, backgroundPaint.getColor(), borderPaint.getColor())) {
            super.onDraw(canvas);
            return;
        }

        // Border is the outer rounded rect, background is drawn inset by the stroke width on top of it
        final float left = bounds.left, right = bounds.right;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        bounds.right -= strokeWidth;
        bounds.left += strokeWidth;
        bounds.top += strokeWidth;
        bounds.bottom -= strokeWidth;
        // The inner radius shrinks by the stroke so the ring keeps an even width; e.g. radius 12
        // and stroke 2 give an inner radius of 10.
        canvas.drawRoundRect(bounds, (cornerRadius - strokeWidth), (cornerRadius - strokeWidth), backgroundPaint);

        if (mode == StakeMode.EDIT) {
            float textHeight = getTextHeight(stakeTextView.getPaint());
            cursorBounds.left = left + stakeTextView.getPaddingLeft();
            // Centres the cursor on the text line; e.g. height 48 and text height 20 give top 14
            // and bottom 34.
            cursorBounds.top = (getMeasuredHeight() - textHeight) / 2;
            cursorBounds.bottom = getMeasuredHeight() - cursorBounds.top;
            cursorBounds.right = right - stakeTextView.getPaddingLeft();
            canvas.drawRect(cursorBounds, cursorPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (freeBetHelper != null) {
            // The badge may rewrite the width spec before the LinearLayout measures its children.
            widthMeasureSpec = freeBetHelper.measureWidth(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        // In DISABLED the field click goes to the badge only when a free bet is active; otherwise
        // the normal click runs.
        if (mode == StakeMode.DISABLED && isFreeBetActive()) {
            return freeBetHelper.performClick();
        }
        return super.performClick();
    }

    public void setError(boolean error) {
        this.error = error;
        // Calls applyMode directly because setMode would return early with an unchanged mode.
        applyMode(mode);
    }

    public void setFreeBetApplied(boolean applied) {
        freeBetHelper.animateSelected(applied, null);
        updateEnabled();
    }

    public void setFreeBetButtonEnabled(boolean enabled) {
        freeBetHelper.setActive(enabled);
        updateEnabled();
    }

    public void setFreeBetCount(int freeBetCount) {
        freeBetHelper.setCount(freeBetCount);
    }

    public void setMode(StakeMode newMode) {
        // Setting the same mode again does nothing, so colours are not refreshed; setError and
        // setType call applyMode directly instead.
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        // Padding is reset before the badge saves it, so the badge stores the plain start and end
        // values.
        stakeTextView.applyRelativePadding();
        if (freeBetHelper != null) {
            freeBetHelper.saveTextPadding();
        }
        updateEnabled();
        applyMode(newMode);
    }

    public void setOnFreeBetClickListener(View.OnClickListener listener) {
        freeBetHelper.setClickListener(listener);
    }

    public void setOnFreeBetRemoveClickListener(View.OnClickListener listener) {
        freeBetHelper.setInfoClickListener(listener);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding on the field goes to the text view, where its own override adds the start and
        // end padding on top.
        stakeTextView.setPadding(left, top, right, bottom);
    }

    public void setText(String text) {
        if (isInEditMode()) {
            if (stakeTextView != null) {
                stakeTextView.setText(text);
            }
            return;
        }
        // Null is treated as empty. Empty, "-" and any text typed in EDIT are shown raw;
        // everything else is formatted with the currency symbol.
        if (text == null) {
            text = "";
        }
        final String displayValue;
        if (text.isEmpty() || mode == StakeMode.EDIT || text.equals("-")) {
            displayValue = text;
        } else {
            displayValue = OddsFormatter.formatWithCurrency(VelderioClient.getInstance(), getCurrency(), text);
        }
        stakeTextView.setText(displayValue);
        // Only DEFAULT and EDIT colours depend on the text, so the other modes keep their look.
        if (mode == StakeMode.DEFAULT || mode == StakeMode.EDIT) {
            applyMode(mode);
        }
    }

    public void setType(StakeType type) {
        switch (type) {
            case DEFAULT:
                textColors = ResourceUtils.getColorStateList(getContext(), ResourceIds2.stakeHintColor);
                emptyTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeEmptyTextColor);
                emptyBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeEmptyBorderColor);
                emptyCursorColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeEmptyBackgroundColor);
                disabledTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeDisabledTextColor);
                disabledBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeDisabledBorderColor);
                disabledBackgroundColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeDisabledBackgroundColor);
                filledTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeTextColor);
                filledBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeBorderColor);
                filledCursorColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeBackgroundColor);
                errorBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeErrorBorderColor);
                // Frozen text always matches the disabled text colour in both palettes.
                frozenTextColor = disabledTextColor;

                cursorPaint.setColor(ResourceUtils.getColor(getContext(), ResourceIds2.stakeCursorColor));
                break;
            case SPORT_CAST:
                filledTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeTextColor);
                filledCursorColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeBackgroundColor);
                filledBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeBorderColor);
                // In the sport cast palette the empty colours copy the filled ones, so an empty
                // field looks the same as a filled one.
                emptyTextColor = filledTextColor;
                emptyCursorColor = filledCursorColor;
                emptyBorderColor = filledBorderColor;

                cursorPaint.setColor(ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeCursorColor));

                disabledTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeDisabledTextColor);
                disabledBackgroundColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeBackgroundColor);
                disabledBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.sportCastStakeDisabledBorderColor);
                frozenTextColor = disabledTextColor;
                errorBorderColor = ResourceUtils.getColor(getContext(), ResourceIds2.stakeErrorBorderColor);
                break;
        }
        // Reapplied here because the DEFAULT case replaces textColors with a new list.
        stakeTextView.setHintTextColor(textColors);
        applyMode(getMode());
    }

    public int getStakeTextGravity() {
        return Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public enum StakeMode {
        DEFAULT,
        EDIT,
        DISABLED,
        FREEZE;

        /**
         * Returns a new array on every call, so callers may change it freely.
         */
        public static StakeMode[] allValues() {
            return new StakeMode[] {DEFAULT, EDIT, DISABLED, FREEZE};
        }
    }

    public enum StakeType {
        DEFAULT,
        SPORT_CAST;

        public static StakeType[] allValues() {
            return new StakeType[] {DEFAULT, SPORT_CAST};
        }
    }

    /**
     * Inner class, so it reads the outer view's mode, currency and free bet value when measuring.
     */
    public class StakeTextView extends BaseTextView {
        public int startPadding;
        public int endPadding;

        public StakeTextView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, DEFAULT_TEXT_SIZE));
            setHint(StringRes.stake_hint);
            setHintTextColor(textColors);
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            startPadding = DensityUtils.dpToPx(context, 6);
            endPadding = DensityUtils.dpToPx(context, 6);
            // Forces one line, so the fixed measured height always fits the text.
            setLines(1);
        }

        public void setStartPadding(int startPadding) {
            this.startPadding = startPadding;
        }

        public void setEndPadding(int endPadding) {
            this.endPadding = endPadding;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A gone view takes no space at all.
            if (getVisibility() == GONE) {
                setMeasuredDimension(0, 0);
                return;
            }

            if (isInEditMode()) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // The height is always this fixed dimension, whatever the parent offers.
            int height = getResources().getDimensionPixelSize(ResourceIdsPrimary.bet_stake_text_height);
            int width;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            else {
                final int minWidth = getMinWidth();
                if (minWidth > 0) {
                    final String text;
                    // In EDIT the shown text has no currency, so it is measured with the symbol
                    // added back; this stops the width shrinking when editing starts.
                    if (StakeView.this.mode == StakeMode.EDIT) {
                        text = OddsFormatter.formatWithCurrency(VelderioClient.getInstance(), StakeView.this.getCurrency(), getText().toString());
                    }
                    else {
                        text = getText().toString();
                    }
                    // E.g. text 41.3px wide plus 18px padding on each side gives ceil(77.3) = 78;
                    // with a min width of 90 the result is 90.
                    width = Math.max((int) Math.ceil(getPaint().measureText(text) + getPaddingLeft() + getPaddingRight()), minWidth);
                }
                else {
                    // Without a min width, size the field to fit the formatted free bet value
                    final String text = OddsFormatter.formatWithCurrency(VelderioClient.getInstance(), StakeView.this.getCurrency(), StakeView.this.freeBetValue);
                    width = (int) Math.ceil(getPaint().measureText(text) + getPaddingLeft() + getPaddingRight());
                }
            }
            // Both sizes are passed as EXACTLY, so TextView keeps the width and height worked out
            // above.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            // The width depends on the text, so each change must trigger a new measure pass.
            requestLayout();
        }

        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            // Left and right gain the stored start and end padding, so padding set from outside
            // adds to the base inset.
            super.setPadding(left + startPadding, top, right + endPadding, bottom);
        }

        public void applyRelativePadding() {
            // Sets the stored start and end padding as relative padding and clears the top and
            // bottom.
            super.setPaddingRelative(startPadding, 0, endPadding, 0);
        }
    }
}

/*
 * Renders a submit button from a JalveDorItemState and a count: a bold label, an optional appended
 * value, text and background colors, and the enabled state. applyState stores the state and count
 * and then dispatches to one render method. refreshState and every color setter call applyState
 * again with the stored pair, so a change shows at once. setEnabled stores a flag that the
 * ready-type renders read before enabling. The colors come from XML attributes in initAttributes,
 * with resource colors as defaults.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.betting.view.JalveDorItemState;

import resources.ResourceUtils;

/**
 * Submit button whose text, colors and enabled state follow a JalveDorItemState. State and count
 * are stored so any color change can re-render immediately.
 */
public class SubmitButtonJalvedor extends RoundedButton {

    /**
     * Background and text colors used by the render methods. The ready pair is used for ready-type
     * states and the warn colors for the remove states. initAttributes fills them, and the
     * setSubmit setters replace them.
     */
    public int readyNormalColor;
    public int readySelectedColor;
    public int warnNormalColor;
    public int warnSelectedColor;
    public int warnTextColor;
    public int disabledBackgroundColor;

    /**
     * Text appended after the bold label in ready-type states. It is kept non-null by setValue and
     * is never appended for the not-ready or remove states.
     */
    public String value = "";
    public JalveDorItemState submitState = JalveDorItemState.READY;
    /**
     * A single bold span is reused for every label and covers only the label, so the appended
     * value stays in the regular weight.
     */
    public final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    /**
     * Kept so refreshState and the color setters can repeat the last render; only the remove
     * states use it.
     */
    public int stateCount = 0;
    /**
     * The enabled state the caller asked for. Ready-type renders enable the button only when it is
     * true and never disable it themselves.
     */
    public boolean enabledFlag = true;

    public SubmitButtonJalvedor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the label, then a space and the value if the value is not empty. For example, a label
     * "Place" with value "10.00" becomes "Place 10.00", and only "Place" is bold.
     */
    public final void setReadyText() {
        String readyText = getContext().getString(StringRes.submitReady);

        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            spannable.append(" ").append(value);
        }

        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    /**
     * Shows the ready label without the value, sets disabled colors for all three background
     * states, and disables the button whatever enabledFlag holds.
     */
    public final void setNotReadyState() {
        String readyText = getContext().getString(StringRes.submitReady);
        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(disabledBackgroundColor, disabledBackgroundColor, disabledBackgroundColor);
        super.setEnabled(false);
    }

    /**
     * The count is ignored; a deselected button looks exactly like the not-ready state.
     */
    public final void setDeselectedState(int size) {
        setNotReadyState();
    }

    /**
     * Uses the ready colors and enabling rules, like the other ready-type renders, but with the
     * insufficient-funds label.
     */
    public final void setInsufficientFundsText() {
        String readyText = ResourceUtils.getString(getContext(), StringRes.submitInsufficientFunds);

        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            spannable.append(" ").append(value);
        }

        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    public final void setReadyWithoutBoostText() {
        String readyText = getContext().getString(StringRes.submitReadyWithoutBoost);

        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            spannable.append(" ").append(value);
        }

        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    public final void setReadyWithoutBoostAndAcceptText() {
        String readyText = getContext().getString(StringRes.submitReadyWithoutBoostAndAccept);

        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            spannable.append(" ").append(value);
        }

        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    /**
     * Same layout as the ready text with the accept label: bold label, optional value, ready
     * colors.
     */
    public final void setAcceptText() {
        String highLightedText = getContext().getString(StringRes.submitAccept);
        SpannableStringBuilder acceptText = new SpannableStringBuilder(highLightedText);
        acceptText.setSpan(boldSpan, 0, highLightedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            acceptText.append(" ").append(value);
        }
        setText(acceptText);

        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    public final void setAcceptOddsText() {
        String readyText = getContext().getString(StringRes.submitAcceptOdds);

        SpannableStringBuilder spannable = new SpannableStringBuilder(readyText);
        spannable.setSpan(boldSpan, 0, readyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(value)) {
            spannable.append(" ").append(value);
        }

        setText(spannable);
        setTextColors(backgroundColor, pressedColor, disabledColor);
        setDefaultColors(readyNormalColor, readySelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    /**
     * Chooses the plural string when size is above one and appends the count. For example, size 3
     * gives the plural text plus " (3)", all in bold; a size of 1 or less gives the single string
     * with no count.
     */
    public final void setRemoveExpiredText(int size) {
        String highLightedText = getContext().getString(size > 1 ? StringRes.removeExpiredPlural : StringRes.removeExpiredSingle);

        if (size > 1) {
            highLightedText += " (" + size + ")";
        }
        SpannableStringBuilder removeExpired = new SpannableStringBuilder(highLightedText);
        removeExpired.setSpan(boldSpan, 0, highLightedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(removeExpired);

        // Warn states use one fixed text color instead of the text color set used by the
        // ready-type states.
        setTextColor(warnTextColor);
        setDefaultColors(warnNormalColor, warnSelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    /**
     * Picks the singular or plural string in the same way as the expired case, but never appends
     * the count.
     */
    public final void setRemoveSuspendedText(int size) {
        String highLightedText = getContext().getString(size > 1 ? StringRes.removeSuspendedPlural : StringRes.removeSuspendedSingle);

        SpannableStringBuilder removeSuspended = new SpannableStringBuilder(highLightedText);
        removeSuspended.setSpan(boldSpan, 0, highLightedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(removeSuspended);

        setTextColor(warnTextColor);
        setDefaultColors(warnNormalColor, warnSelectedColor, disabledBackgroundColor);
        if (enabledFlag) {
            super.setEnabled(true);
        }
    }

    /**
     * Re-renders with the stored state and count; call it after setValue, because setValue does
     * not re-render.
     */
    public void refreshState() {
        applyState(getSubmitState(), stateCount);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the method returns before anything is read, so every color field
        // stays 0 there.
        if (isInEditMode()) {
            return;
        }

        super.initAttributes(context, attrs);

        // Each color falls back to its resource color when the XML attribute is missing; the
        // TypedArray is recycled after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SubmitButtonJalvedor);
        readyNormalColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitReadyNormalColor, ResourceUtils.getColor(context, ResourceIds2.submitReadyNormalColor));
        readySelectedColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitReadySelectedColor, ResourceUtils.getColor(context, ResourceIds2.submitReadySelectedColor));
        warnNormalColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitWarnNormalColor, ResourceUtils.getColor(context, ResourceIds2.submitWarnNormalColor));
        warnSelectedColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitWarnSelectedColor, ResourceUtils.getColor(context, ResourceIds2.submitWarnSelectedColor));
        warnTextColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitWarnTextColor, ResourceUtils.getColor(context, ResourceIds2.submitWarnTextColor));
        disabledBackgroundColor = a.getColor(StyleableIds.SubmitButtonJalvedor_submitDisabledColor, ResourceUtils.getColor(context, ResourceIds2.submitDisabledColor));
        a.recycle();

        setAllCaps(false);
    }

    /**
     * The state and count are stored before the switch, so a later refresh repeats this call. A
     * state that has no case is stored, but the visible button stays unchanged.
     */
    public void applyState(JalveDorItemState jalvedorState, int count) {
        submitState = jalvedorState;
        stateCount = count;
        switch (jalvedorState) {
            case READY:
                setReadyText();
                break;
            case REMOVE_EXPIRED:
                setRemoveExpiredText(count);
                break;
            case NOT_READY:
                setNotReadyState();
                break;
            case DESELECT:
                setDeselectedState(count);
                break;
            case REMOVE_SUSPENDED:
                setRemoveSuspendedText(count);
                break;
            case ACCEPT:
                setAcceptText();
                break;
            case ACCEPT_ODDS:
                setAcceptOddsText();
                break;
            case INSUFFICIENT_FUNDS:
                setInsufficientFundsText();
                break;
            case READY_WITHOUT_BOOST:
                setReadyWithoutBoostText();
                break;
            case READY_WITHOUT_BOOST_AND_ACCEPT:
                setReadyWithoutBoostAndAcceptText();
                break;
        }
    }

    public JalveDorItemState getSubmitState() {
        return submitState;
    }

    @Override
    public void setEnabled(boolean enabled) {
        enabledFlag = enabled;
        // Disabling always applies. Enabling while NOT_READY or DESELECT is only recorded and takes
        // effect on the next ready-type state.
        if (!enabled || (submitState != JalveDorItemState.NOT_READY
                && submitState != JalveDorItemState.DESELECT)) {
            super.setEnabled(enabled);
        }
    }

    /**
     * Each color setter stores its color and then re-applies the current state, so the new color
     * appears without waiting for the next state change.
     */
    public void setSubmitDisabledColor(int disabledColor) {
        this.disabledBackgroundColor = disabledColor;
        applyState(submitState, stateCount);
    }

    public void setSubmitReadyNormalColor(int readyNormalColor) {
        this.readyNormalColor = readyNormalColor;
        applyState(submitState, stateCount);
    }

    public void setSubmitReadySelectedColor(int readySelectedColor) {
        this.readySelectedColor = readySelectedColor;
        applyState(submitState, stateCount);
    }

    public void setSubmitWarnNormalColor(int warnNormalColor) {
        this.warnNormalColor = warnNormalColor;
        applyState(submitState, stateCount);
    }

    public void setSubmitWarnSelectedColor(int warnSelectedColor) {
        this.warnSelectedColor = warnSelectedColor;
        applyState(submitState, stateCount);
    }

    public void setSubmitWarnTextColor(int warnTextColor) {
        this.warnTextColor = warnTextColor;
        applyState(submitState, stateCount);
    }

    /**
     * Null and empty input both become "", so the render methods skip the appended part.
     */
    public void setValue(String value) {
        if (StringUtils.isEmpty(value)) {
            this.value = "";
        }
        else {
            this.value = value;
        }
    }
}

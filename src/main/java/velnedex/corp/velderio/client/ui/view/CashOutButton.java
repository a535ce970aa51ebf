/*
 * Shows a bet's cash-out action as a multi-line button whose title, icon and colors follow a
 * Bet.CashOutState. initAttributes fills the color fields from XML attributes, falling back to
 * resource colors, and loads the default active title. The show methods read those fields, so they
 * rely on initAttributes having run first. applyState maps each state to one show method, and bind
 * chooses visibility, state, click listener and payout amount from a Bet. bind calls applyState
 * before setPayoutTitle, which then replaces the {payout_value} placeholder in the text returned
 * by getTopTitle.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.my_bets.data.Bet;

import java.math.BigDecimal;

import app.ui.MultiLineButton;
import resources.ResourceUtils;

public class CashOutButton extends MultiLineButton {
    public int succeededTextColor;
    public int failedTextColor;
    public int inProgressTextColor;
    public int suspendedIconColor;
    public int suspendedTextColor;
    public int suspendedBackgroundColor;
    public int activeTextColor;
    public int activeBackgroundColor;
    public int failedBackgroundColor;
    public int inactiveColor;
    public String activeTitle;
    public Integer activeIconResId;

    /**
     * Starts as ACTIVE before any bind, and only applyState changes it afterwards.
     */
    public Bet.CashOutState state = Bet.CashOutState.ACTIVE;

    public CashOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the icon so an icon from an earlier state does not stay next to a plain title.
     */
    public final void setTitleResource(Integer resId, final int textColor) {
        setTitleWithColor(resId, textColor);
        setIcon(null);
    }

    /**
     * The icon resource is resolved to a string, and a null iconResId removes the icon instead.
     */
    public final void setTitleResourceWithIcon(Integer resId, final int textColor, Integer iconResId) {
        setTitleWithColor(resId, textColor);
        setIcon(iconResId != null ? getResources().getString(iconResId) : null);
    }

    /**
     * Takes literal title text instead of a resource id; showActive uses it to pass the
     * activeTitle loaded in initAttributes.
     */
    public final void setTitleAndIcon(String title, final int textColor, Integer iconResId) {
        setTitle(title);
        setTitleTextColor(textColor);
        setIcon(iconResId != null ? getResources().getString(iconResId) : null);
    }

    /**
     * Forwards to applyColors with suspendedColorResId passed twice, plus the suspendedTextColor
     * and suspendedBackgroundColor fields; every caller except showSuspended passes null for the
     * suspended color.
     */
    public final void applyColorState(final int iconColorResId, Integer suspendedColorResId, final int borderColorResId) {
        applyColors(iconColorResId, suspendedColorResId, borderColorResId, suspendedColorResId, suspendedTextColor, suspendedBackgroundColor);
    }

    public final void showFailed() {
        setTitleResource(StringRes.failedTitle, failedTextColor);
        applyColorState(failedBackgroundColor, null, failedBackgroundColor);
    }

    public final void showInProgress() {
        setTitleResource(StringRes.inProgressTitle, inProgressTextColor);
        applyColorState(activeTextColor, null, activeTextColor);
    }

    public final void showSuspended() {
        setTitleResource(StringRes.suspendedTitle, suspendedTextColor);
        applyColorState(suspendedIconColor, suspendedBackgroundColor, suspendedIconColor);
    }

    public final void showActive() {
        setTitleAndIcon(activeTitle, inProgressTextColor, activeIconResId);
        applyColorState(activeTextColor, null, activeBackgroundColor);
    }

    public final void showReadyToCashOut() {
        setTitleResource(StringRes.readyToCashOutTitle, inProgressTextColor);
        applyColorState(activeTextColor, null, activeBackgroundColor);
    }

    /**
     * The second call replaces the title set by the first, so the button ends up with the
     * succeeded payout title and the check icon.
     */
    public final void showSucceeded() {
        setTitleResourceWithIcon(StringRes.succeededTitle, inProgressTextColor, StringRes.checkIcon);
        applyColorState(succeededTextColor, null, succeededTextColor);
        setTitleResourceWithIcon(StringRes.succeededPayoutTitle, inProgressTextColor, StringRes.checkIcon);
    }

    /**
     * Records the state before dispatching. PENDING and IN_PROGRESS share the in-progress look,
     * and a state not listed only updates the field.
     */
    public void applyState(Bet.CashOutState state) {
        this.state = state;

        switch (state) {
            case ACTIVE:
                showActive();
                break;
            case READY_TO_CASH_OUT:
                showReadyToCashOut();
                break;
            case PENDING:
            case IN_PROGRESS:
                showInProgress();
                break;
            case SUCCEEDED:
                showSucceeded();
                break;
            case SUSPENDED:
                showSuspended();
                break;
            case FAILED:
                showFailed();
                break;
        }
    }

    /**
     * Hides the button when the bet cannot be cashed out now; otherwise it shows it and applies
     * the bet's current cash-out state.
     */
    public void bind(Bet bet, final OnClickListener clickListener) {
        if (bet.canCashOutNow()) {
            // These defaults stay in place for states other than ACTIVE, READY_TO_CASH_OUT and
            // SUCCEEDED: no click listener, an empty currency format and a zero amount.
            OnClickListener onClickListener = null;
            String currencyFormat = "";
            BigDecimal cashOutAmount = BigDecimal.ZERO;

            Bet.CashOutState state = bet.getCashOut().getState();
            setVisibility(VISIBLE);
            applyState(state);
            switch (state) {
                case ACTIVE:
                case READY_TO_CASH_OUT:
                    // There is no break here, so the two clickable states fall through and also
                    // take the currency and amount. SUCCEEDED shows the amount but gets no
                    // listener.
                    onClickListener = clickListener;
                case SUCCEEDED:
                    currencyFormat = bet.formatCurrency(VelderioClient.getInstance());
                    cashOutAmount = bet.getCashOut().getAmount();
                    break;
            }
            setPayoutTitle(currencyFormat, cashOutAmount);
            // Passing null removes any listener from an earlier bind, so a button rebound to a
            // non-actionable state stops reacting to clicks.
            setOnClickListener(onClickListener);
        } else
            setVisibility(GONE);
    }

    /**
     * For example, a top title of "Cash out {payout_value}" becomes "Cash out " followed by the
     * amount formatted with the bet's currency format. The current icon is then set again after
     * the title changes.
     */
    public void setPayoutTitle(String currencyFormat, BigDecimal amount) {
        setTitle(getTopTitle().replace("{payout_value}", OddsFormatter.formatPayoutValue(VelderioClient.getInstance(), currencyFormat, amount)));
        setIcon(getIcon());
    }

    public Bet.CashOutState getState() {
        return state;
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // The TypedArray is read once for all colors and must be recycled afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.cashOutButtonStyleable);

        // Each color uses its XML attribute when present and otherwise the matching cash-out
        // resource color.
        suspendedIconColor = ta.getColor(StyleableIds.suspendedIconColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutSuspendedIconColor));
        inactiveColor = ta.getColor(StyleableIds.inactiveColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutInactiveColor));
        failedTextColor = ta.getColor(StyleableIds.failedTextColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutFailedTextColor));
        suspendedBackgroundColor = ta.getColor(StyleableIds.suspendedBackgroundColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutSuspendedBackgroundColor));
        suspendedTextColor = ta.getColor(StyleableIds.suspendedTextColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutSuspendedTextColor));
        activeTextColor = ta.getColor(StyleableIds.activeTextColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutActiveTextColor));
        inProgressTextColor = ta.getColor(StyleableIds.inProgressTextColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutInProgressTextColor));
        activeBackgroundColor = ta.getColor(StyleableIds.activeBackgroundColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutActiveBackgroundColor));
        failedBackgroundColor = ta.getColor(StyleableIds.failedBackgroundColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutFailedBackgroundColor));
        succeededTextColor = ta.getColor(StyleableIds.succeededTextColorAttr, ResourceUtils.getColor(context, ResourceIds2.cashOutSucceededTextColor));

        ta.recycle();

        // Comes from a string resource rather than an attribute; showActive uses it as the ACTIVE
        // title.
        activeTitle = getResources().getString(StringRes.defaultActiveTitle);
    }
}

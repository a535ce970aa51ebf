/*
 * Presenter that edits a stake as text in a StringBuilder. appendDigit, appendDecimalSeparator,
 * deleteLastCharacter and setPredefinedStake change the text and report it through onTextChanged,
 * while confirmStake parses it, sends the amount through onStakeConfirmed and clears it. The
 * integer and fraction digit limits come from the brand's maximum stake. The listener set is the
 * one owned by KeyboardManager, so adding or removing a listener here changes it for every holder
 * of that set. The separator symbols are set in onViewBound, so input should only arrive after a
 * view is bound.
 */
package velnedex.corp.velderio.core.keyboard;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.math.BigDecimal;
import java.util.Set;

public class StakeKeyboard<V extends KeyboardView> extends BasePresenter<V> {

    public final BigDecimal MAX_STAKE;

    public final int DIGITS_BEFORE_DOT;
    public final int DIGITS_AFTER_DOT;
    private static final int DIGITS_BEFORE_DOT_DEFAULT = 6;
    private static final int DIGITS_AFTER_DOT_DEFAULT = 2;

    protected Set<KeyboardListener> mListeners;
    StringBuilder mStringBuilder;

    /**
     * Locale decimal separator, assigned in onViewBound; before that it holds the char default
     * value.
     */
    char mDotSymbol;
    String mGroupSymbol;

    private boolean mDecimalInputEnabled = true;
    /**
     * Set when the text came from setPredefinedStake; the next digit, separator or delete then
     * starts over instead of editing that amount.
     */
    private boolean isPredefinedStakePressed;

    public StakeKeyboard(ClientContext ctx) {
        super(ctx);
        MAX_STAKE = ctx.getBrandConfig().getSettings().getMaxStake();
        // The digit limits are the lengths of the parts of MAX_STAKE's text around '.'. For
        // example, 10000.00 gives 5 and 2, while 5000 gives 4 and the default 2.
        String[] strings = MAX_STAKE.toString().split("\\.");
        if (strings.length > 0) {
            DIGITS_BEFORE_DOT = strings[0].length();
            if (strings.length > 1) {
                DIGITS_AFTER_DOT = strings[1].length();
            } else {
                DIGITS_AFTER_DOT = DIGITS_AFTER_DOT_DEFAULT;
            }

        } else {
            DIGITS_BEFORE_DOT = DIGITS_BEFORE_DOT_DEFAULT;
            DIGITS_AFTER_DOT = DIGITS_AFTER_DOT_DEFAULT;
        }
        mListeners = KeyboardManager.getInstance().getListeners();
        mStringBuilder = new StringBuilder();
    }

    public final void notifyTextChanged() {
            for (KeyboardListener listener : mListeners) {
                listener.onTextChanged(mStringBuilder.toString());
            }
    }

    public void deleteLastCharacter() {
            // After a predefined amount, one delete clears the whole text; otherwise it drops one
            // character, and on empty text it just resets.
            if (mStringBuilder.length() > 0 && !isPredefinedStakePressed) {
                mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
            } else {
                resetInput();
            }
        // Listeners are told even when nothing was removed.
        notifyTextChanged();
    }

    public void appendDigit(final int digit) {
            if (isPredefinedStakePressed) {
                resetInput();
            }

            final boolean containsDot = containsChar(mDotSymbol);
            // Integer text made only of zeros is dropped: "000" then 5 gives "5", "0" then 5 gives
            // "5", and "0" then 0 returns with no change and no notification.
            if (!containsDot) {// Check if we have something like 00004 and fix it
                boolean hasOnlyZeros = mStringBuilder.length() > 0;
                for (int i = 0; i < mStringBuilder.length(); i++) {
                    if (mStringBuilder.charAt(i) != '0') {
                        hasOnlyZeros = false;
                        break;
                    }
                }

                if (hasOnlyZeros) {
                    if (mStringBuilder.length() > 1) {
                        mStringBuilder.setLength(0);
                    } else if (mStringBuilder.length() == 1) {
                        if (digit == 0) {
                            return;
                        }
                        mStringBuilder.setLength(0);
                    }
                }
            }
            // Without a separator, the text may grow to DIGITS_BEFORE_DOT characters. With one,
            // length minus the separator index must be at most DIGITS_AFTER_DOT, so with a limit
            // of 2, "12." accepts digits up to "12.34" and then rejects. A rejected digit sends no
            // notification.
            if ((mStringBuilder.length() < DIGITS_BEFORE_DOT) && !containsDot
                    || containsDot && (mStringBuilder.length() - mStringBuilder.indexOf(String.valueOf(mDotSymbol)) <= DIGITS_AFTER_DOT)) {
                mStringBuilder.append(digit);
                notifyTextChanged();
            }
    }

    public void confirmStake(KeyboardView caller) {
        // Empty text becomes VelderioConstants.INVALID_STAKE instead of being parsed.
        final BigDecimal stake = mStringBuilder.length() > 0 ? DecimalUtils.parseDecimal(mStringBuilder.toString()) : VelderioConstants.INVALID_STAKE;
        for (KeyboardListener listener : mListeners) {
            listener.onStakeConfirmed(caller, stake);
        }

        // Cleared after all listeners have received the stake; no text-changed notice follows the
        // reset.
        resetInput();
    }

    public void appendDecimalSeparator() {
        // When disabled, the call is ignored entirely, so a predefined amount is not cleared
        // either.
        if (mDecimalInputEnabled) {
            if (isPredefinedStakePressed) {
                resetInput();
            }

            if (!containsChar(mDotSymbol)) {
                // An empty field gets StringUtils.DIGITS[0] before the separator, so the separator
                // is not the first character.
                if (mStringBuilder.length() == 0) {
                    mStringBuilder.append(StringUtils.DIGITS[0]);
                }
                mStringBuilder.append(mDotSymbol);
                notifyTextChanged();
            }
        }
    }

    @Override
    public void onViewBound(V view) {
        super.onViewBound(view);
        // Both separators are fetched each time a view is bound; the input methods compare against
        // mDotSymbol.
        mDotSymbol = DecimalUtils.getDecimalSeparator();
        mGroupSymbol = String.valueOf(DecimalUtils.getGroupSeparator());
    }

    public void removeListener(KeyboardListener listener) {
        mListeners.remove(listener);
    }

    public void setDecimalInputEnabled(boolean decimalInputEnabled) {
        mDecimalInputEnabled = decimalInputEnabled;
    }

    /**
     * The amount is not checked against the digit limits; a null amount leaves the text empty but
     * still sets the predefined flag.
     */
    public void setPredefinedStake(final CharSequence amount) {
        resetInput();
        if (amount != null) {
            mStringBuilder.append(amount);
        }
        isPredefinedStakePressed = true;
        notifyTextChanged();
    }

    public void addListener(KeyboardListener listener) {
        mListeners.add(listener);
    }

    /**
     * Does not notify listeners; callers that need a notice send it themselves.
     */
    public final void resetInput() {
        mStringBuilder.setLength(0);
        isPredefinedStakePressed = false;
    }

    public final String getStakeText() {
        return mStringBuilder.toString();
    }

    public final boolean containsChar(final char digit) {

        for (int i = 0; i < mStringBuilder.length(); i++) {

            if (mStringBuilder.charAt(i) == digit) {
                return true;
            }
        }

        return false;
    }

    public void notifyClosed(final KeyboardView caller) {
            for (KeyboardListener listener : mListeners) {
                listener.onKeyboardClosed(caller);
            }
    }

    public void notifyOpened(final KeyboardView caller) {
            for (KeyboardListener listener : mListeners) {
                listener.onKeyboardOpened(caller);
            }
    }
}

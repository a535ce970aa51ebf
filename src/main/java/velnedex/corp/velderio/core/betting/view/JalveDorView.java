package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.Selection;
import velnedex.corp.velderio.core.betting.JalvedorPresenter3;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.keyboard.KeyboardView;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * Full bet slip contract; the presenter drives each visible element through these calls.
 */
public interface JalveDorView extends JalveDorBaseView {

    void hideKeyboard();

    void setStakeText(String stake);

    void showOptions(String[] items);

    void showConfirmation(Runnable runnable, CharSequence title, boolean canUseTouchID);

    KeyboardView.KeyboardState getKeyboardListener();

    void showEmpty();

    void showLoading();

    /**
     * Lets the presenter defer work until the view reports it is ready.
     */
    void runOnReady(Runnable runnable);

    void setTitle(String title);

    void hideLoading();

    void clearSelection();

    void setAcceptState(boolean visible, boolean animation);

    void showBoostPrompt();

    void showNotReady();

    void showInsufficientFunds();

    void refreshBets();

    void showRemoveSuspended();

    void setAcceptEnabled(boolean enabled);

    void setBoostEnabled(boolean enabled);

    void showRemoveExpired();

    void setSubtitle(String subTitle);

    void setVisible(boolean visible);

    void showAccepted();

    KeyboardView getInputView();

    void setHint(String hint);

    /**
     * The flag switches the max-win display; the amount is passed alongside it.
     */
    void setMaxWin(boolean enable, BigDecimal maxWin);

    void showSuspended();

    /**
     * Same pattern as setMaxWin: visibility flag plus the minimum amount to show.
     */
    void setMinStake(boolean visible, BigDecimal minStake);

    void setDeselectEnabled(boolean enabled);

    void setSummaryVisible(boolean visible);

    void showStake(BetStake betStake);

    void showAcceptOdds();

    void setOdds(String odds);

    void showBoost();

    void showBet(BetError betError, Map<String, String> params, BetType betType);

    void hideBoost();

    /**
     * Applies one JalveDorItemState to the slip item at position.
     */
    void showItemState(JalveDorItemState state, int position, boolean isOpen);

    void setLabels(String summaryText, String maxWinText);

    void showPromotions(Collection<Selection> selected, Collection<JalvedorPresenter3.JalvedorItem> items, ListItemBettingPromotions listItemPromotions);

    void showNoBets();

    /**
     * odds arrives as preformatted text while boostedOdds stays a BigDecimal.
     */
    void showBetDetails(String name, String eventName, String outcomeName, String odds, BigDecimal boostedOdds, boolean isSingle, boolean isStraight, boolean isSetBetting);

    void showUserStatus(UserSettings.OddsAcceptance oddsAcceptance);

    void showProgress();

    void showAccepting();

    void setStakeInputVisible(boolean visible);

    /**
     * Shows the horse racing tax line; the second flag offers the amount.
     */
    void showHorseTax(boolean visible, boolean amountAvailable);

    /** Shows the stake entered for one pick, given by its id. */
    void showPickStake(String stake, String pickId);

    void setReturnOptionsTitle(String title);

    void setReturnTitle(String title);

    void setPossibleAmountText(String text);

    void setValueShortageText(String text);

    /**
     * Closes the slip, then runs the action when there is one.
     */
    void closeThen(Runnable then);

    /**
     * Footer texts: total returns, total stake and the boosted returns, which may be null.
     */
    void setFooterValues(String returns, String stake, String boostReturns);

    /** Locks the stake input while a boost holds the stake. */
    void setStakeLocked(boolean locked);

    /** Shows a message on the slip; null clears it. */
    void setMessage(String message);

    /** Shows the detail of an error as a key and its value. */
    void showErrorDetail(String key, String value);

    /** Shown again whenever the user's balance is read anew. */
    void setBalance(Balance balance);
}

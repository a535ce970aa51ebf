/*
 * Extends JalveDorView with controls for a timer, per-item checked states, refresh, swipe, retry,
 * confirm, bet count and position. It also has a getter that returns the BetType2 state to the
 * caller.
 */
package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.betting.BetType2;

public interface JalveDorAdvancedView extends JalveDorView {

    void setTimerVisible(boolean visible);

    void setCheckedStates(boolean[] checkedStates);

    void setRefreshEnabled(boolean enabled);

    void setBetCount(int count);

    void showEmptyMessage();

    void setSwipeEnabled(boolean enable);

    void setRetryVisible(boolean visible);

    void setError(String error);

    void setBetInfo(String name, String outcomeName);

    void setConfirmEnabled(boolean enabled);

    void setPosition(int position);

    /**
     * Unlike the setters, this reads a value back from the view: a BetType2.
     */
    BetType2 getPresenterState();
}

/*
 * Declares three callbacks that each receive a String and a BigDecimal. Updates add a
 * CashOutSortOrder, and failures add a CashOutError and an Exception.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.my_bets.CashOutManager;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;

import java.math.BigDecimal;

public interface StakeTrackingListener {
    public void onStakeEntered(String s, BigDecimal bigdecimal);

    public void onStakeUpdated(String s, BigDecimal bigdecimal, CashOutManager.CashOutSortOrder cashoutsortorder);

    public void onStakeFailed(String s, BigDecimal bigdecimal, CashOutResponse.CashOutError cashouterror, Exception exception);
}

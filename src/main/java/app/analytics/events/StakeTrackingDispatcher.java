/*
 * Holds three static methods, each taking a StakeTrackingListener and the parameters of its
 * onStakeEntered, onStakeUpdated or onStakeFailed, name for name. Every body is empty, so nothing
 * is forwarded.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.my_bets.CashOutManager;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;

import java.math.BigDecimal;

public final class StakeTrackingDispatcher {
    public static void notifyStakeUpdated(StakeTrackingListener staketrackinglistener, String s, BigDecimal bigdecimal, CashOutManager.CashOutSortOrder cashoutsortorder) {
    }

    public static void notifyStakeFailed(StakeTrackingListener staketrackinglistener, String s, BigDecimal bigdecimal, CashOutResponse.CashOutError cashouterror, Exception exception) {
    }

    public static void notifyStakeEntered(StakeTrackingListener staketrackinglistener, String s, BigDecimal bigdecimal) {
    }
}

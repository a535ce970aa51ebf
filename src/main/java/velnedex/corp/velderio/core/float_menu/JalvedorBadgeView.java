/*
 * Declares the jalvedor badge displays: count, count update, count only, bet success, empty and
 * progress.
 */
package velnedex.corp.velderio.core.float_menu;

import velnedex.corp.velderio.core.ScreenHost;

public interface JalvedorBadgeView extends ScreenHost {

    void setBetCount(String count, boolean diff);

    void showCountOnly(String count);

    void showBetSuccess();

    void showEmpty();

    void showProgress();

    void showCountUpdate(String count);
}

package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.betting.JalvedorObservable;
import velnedex.corp.velderio.core.data.BetStake;

import java.math.BigDecimal;

/**
 * Observer of bet slip changes, typed by the kind of base view it serves.
 */
public interface StakeView2<V extends JalveDorBaseView> extends JalvedorObservable.JalvedorObserver {

    // Marker stake used when no stake has been entered.
    BetStake NO_STAKE = new BetStake(BigDecimal.ONE.negate(), false);
}

/*
 * Holds one bet's two type values, picks, stake and id. The max stake stays null until setMaxStake
 * is called.
 */
package velnedex.corp.velderio.core.betting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class Bet {
    final BetType mode;
    final BetType2 betType;
    final List<Bet2> picks;
    final BigDecimal stake;
    private BigDecimal maxStake;
    final String betId;

    public Bet(BetType betType, BetType2 betType2, List<Bet2> picks, BigDecimal stake, String betId) {
        this.mode = betType;
        this.betType = betType2;
        this.picks = picks;
        this.stake = stake;
        this.maxStake = null;
        this.betId = betId;
    }

    public BigDecimal getMaxStake() {
        return this.maxStake;
    }

    /**
     * A value above ten is cut to a whole number by intValue, so 12.75 becomes 12. Ten or less
     * keeps two decimals rounded down, so 7.999 becomes 7.99. A null argument throws at compareTo.
     */
    public void setMaxStake(BigDecimal defaultValue) {
        if (defaultValue.compareTo(BigDecimal.TEN) > 0) {
            this.maxStake = new BigDecimal(defaultValue.intValue());
        } else {
            this.maxStake = defaultValue.setScale(2, RoundingMode.DOWN);
        }
    }
}

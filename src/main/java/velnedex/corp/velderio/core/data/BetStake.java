/*
 * Holds a bet amount and a free-bet flag as an immutable value whose equality and hash go by the
 * amount's numeric value, not its scale; the with methods return new instances instead of changing
 * this one.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.OddsFormatter;

import java.util.Objects;

import java.math.BigDecimal;

public final class BetStake implements Comparable<BetStake> {
    private final BigDecimal stake;
    private final boolean freeBet;

    public BetStake(BigDecimal stake, boolean freeBet) {
        this.stake = stake;
        this.freeBet = freeBet;
    }

    /**
     * An amount is valid only when strictly greater than VelderioConstants.INVALID_STAKE, so an
     * amount equal to it is invalid. A null amount throws.
     */
    public static boolean isValidStakeAmount(BigDecimal amount) {
        return amount.compareTo(VelderioConstants.INVALID_STAKE) > 0;
    }

    @Override
    public int compareTo(BetStake betStake) {
        // Orders by amount only and ignores the free-bet flag, so a free and a paid stake of 5
        // compare as 0 yet are not equal; a null amount on either side throws.
        return this.stake.compareTo(betStake.getStake());
    }

    public BigDecimal getStake() {
        return this.stake;
    }

    public boolean isFreeBet() {
        return this.freeBet;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BetStake.class != obj.getClass()) {
            return false;
        }
        BetStake betStake = (BetStake) obj;
        // Uses compareTo rather than BigDecimal.equals, so 2.0 and 2.00 count as the same amount.
        return betStake.stake.compareTo(this.stake) == 0 && this.freeBet == betStake.freeBet;
    }

    public boolean isValidStake() {
        return isValidStakeAmount(this.stake);
    }

    @Override
    public int hashCode() {
        // Stripping trailing zeros keeps the hash in line with equals: 2.0 and 2.00 both become 2
        // before hashing.
        return Objects.hash(this.stake == null ? null : this.stake.stripTrailingZeros(), this.freeBet);
    }

    public BetStake withFreeBet(boolean freeBet) {
        return new BetStake(this.stake, freeBet);
    }

    public BetStake withStake(BigDecimal stake) {
        return new BetStake(stake, this.freeBet);
    }

    @Override
    public String toString() {
        return OddsFormatter.format(this.stake);
    }
}

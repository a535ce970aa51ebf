/*
 * Enum-backed restriction codes sharing one interface, covering blocked-bet reasons and acca boost
 * states; each constant exposes itself through asEnum and compares by declaration order, as enums
 * do.
 */
package velnedex.corp.velderio.core.betting;

public interface BetRestriction<T> extends Comparable<T> {

    /**
     * Each constant here returns itself.
     */
    Enum<?> asEnum();

    enum BlockedReason implements BetRestriction<BlockedReason> {
        BLOCKED_IN_PLAY,
        BLOCKED_VIRTUAL,
        BLOCKED_ODDS_BELOW_MIN,
        BLOCKED_DEFAULT;

        /**
         * Builds a new array on each call, in declaration order, so a caller may change it without
         * affecting other callers.
         */
        public static BlockedReason[] allValues() {
            return new BlockedReason[]{
                    BLOCKED_IN_PLAY,
                    BLOCKED_VIRTUAL,
                    BLOCKED_ODDS_BELOW_MIN,
                    BLOCKED_DEFAULT,
            };
        }

        @Override
        public Enum<?> asEnum() {
            return this;
        }
    }

    enum AccaBoostStatus implements BetRestriction<AccaBoostStatus> {
        HAS_NOT_SUIT_PICKS,
        HAS_NOT_SUIT_PICKS_LIVE_ALLOWED,
        HAS_NO_ENTERED_STAKE,
        HAS_NOT_ENOUGH_PICKS_NUMBER,
        HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED,
        HAS_NO_PERCENTAGE,
        CONGRATS_YOU_HAVE_ACCA_BOOST,
        CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED,
        CONGRATS_YOU_HAVE_MAX_ACCA_BOOST;

        public static AccaBoostStatus[] allValues() {
            return new AccaBoostStatus[]{
                    HAS_NOT_SUIT_PICKS,
                    HAS_NOT_SUIT_PICKS_LIVE_ALLOWED,
                    HAS_NO_ENTERED_STAKE,
                    HAS_NOT_ENOUGH_PICKS_NUMBER,
                    HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED,
                    HAS_NO_PERCENTAGE,
                    CONGRATS_YOU_HAVE_ACCA_BOOST,
                    CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED,
                    CONGRATS_YOU_HAVE_MAX_ACCA_BOOST,
            };
        }

        @Override
        public AccaBoostStatus asEnum() {
            return this;
        }
    }
}

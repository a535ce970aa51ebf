/*
 * Lists the reasons a bet can be rejected, each paired with the text form held in mTypeName.
 * fromTypeName maps received text back to a constant, and all() lists the constants in declaration
 * order. The texts mix camel case and upper snake case. Matching ignores case only, so each text
 * must stay exactly as written for its lookup to keep working.
 */
package velnedex.corp.velderio.core.betting;

public enum BetErrorReason {
    UNKNOWN_REASON("UnknownReason"),
    INVALID_SELECTION("InvalidSelection"),
    BET_SELECTION_MAPPING_NOT_VALID("BetSelectionMappingIsNotValid"),
    STAKE_TOO_LOW("StakeTooLow"),
    STAKE_TOO_HIGH("StakeTooHigh"),
    ODDS_NOT_MATCH("OddsNotMatch"),
    SELECTION_NOT_ALLOWED_IN_BET_TYPE("SelectionNotAllowedInBetType"),
    COMBO_NOT_ALLOWED("ComboNotAllowed"),
    POINTS_CHANGED("PointsChanged"),
    SELECTION_CLOSED("SelectionClosed"),
    SELECTION_SUSPENDED("SelectionSuspended"),
    RACING_CAST_NOT_AVAILABLE("RacingCastNotAvailable"),
    INVALID_CAST_BET_POSITION("InvalidCastBetPosition"),
    LEAGUE_NOT_CLIENT_SIDE("LeagueIsNotClientSide"),
    LINE_NOT_ENABLED("LineIsNotEnagled"),
    EVENT_NOT_CLIENT_SIDE("EventIsNotClientSide"),
    NEW_BET_BELOW_MINIMUM("NewBetBelowMinimum"),
    FREEBET_NOT_ALLOWED("FreeBetNotAllowed"),
    FREEBET_EXPIRED("FreeBetExpired"),
    FREEBET_NOT_FOUND("FreeBetNotFound"),
    EVDENIX_AMOUNT_NOT_FOUND("EvdeNixAmountNotFound"),
    EVDENIX_NUMBER_EXCEEDED("EvdeNixNumberExceeded"),
    FREEBET_PROPS_EXCEEDED("freeBetPropertiesExceeded"),
    WAIT_LIVE("WaitLive"),
    CUSTOMER_LIVE_BET_NOT_ALLOWED("CustomerLiveBetNotAllowed"),
    UNKNOWN_SELECTION("UnknownSelections"),
    MAX_BET_OVER("MaxBetOver"),
    MAX_EXPOSURE_REACHED("MaxExposureReached"),
    INVALID_BET_TYPE("InvalidBetTYpe"),
    VALIDATION_ERROR("ValidationError"),
    ODDS_CHANGED("OddsChanged"),
    INCORRECT_LINES_FOR_BET_TYPE("IncorrectLinesforBetType"),
    INCORRECT_BET_TYPE("IncorectBetType"),
    INVALID_POTENTIAL_RETURNS("InvalidPotentialReturns"),
    EW_ODDS_CHANGED("EachWayOddsChanged"),
    SELECTION_NOT_FOUND("SelectionNotFound"),
    PURCHASE_NOT_ACCEPTED("PurchaseNotAccepted"),
    SELF_IMPOSED_LIMIT_EXCEEDED("SelfImposedLimitsExceeded"),
    DECLINED_BY_TRADING_DECISION("DeclinedByTradingDecision"),
    MAX_NUMBER_OF_SELECTIONS_EXCEEDED("MaxNumberOfSelectionsExceeded"),
    INVALID_NUMBER_OF_BETS("InvalidNumberOfBets"),
    TRADER_STAKE_TOO_HIGH("PB_STAKE_TOO_HIGH"),
    TRADER_MAX_REBET_EXCEEDED("TRADER_MAX_REBET_EXCEEDED"),
    INCOMPLETE_CUSTOMER_VERIFICATION("IncompleteCustomerVerification"),
    NOT_ENOUGH_MONEY("NotEnoughMoney"),
    SEAMLESS_ERROR_160("SeamlessError160"),
    SEAMLESS_ERROR_170("SeamlessError170"),
    CUSTOMER_LIMITS_ERROR_STAKE_TOO_LOW("CUSTOMER_LIMITS_ERROR_STAKE_TOO_LOW"),
    CUSTOMER_LIMITS_ERROR_STAKE_TOO_HIGH("CUSTOMER_LIMITS_ERROR_STAKE_TOO_HIGH"),
    CUSTOMER_LIMITS_ERROR_MAX_REBET_EXCEEDED("CUSTOMER_LIMITS_ERROR_MAX_REBET_EXCEEDED"),
    BET_PLACEMENT_DECLINED_BY_TRADING_DECISION("BetPlacementDeclinedByTradingDecision");
    
    /**
     * The text compared by fromTypeName. Changing it means that text no longer resolves to this
     * constant.
     */
    public final String mTypeName;

    BetErrorReason(String typeName) {
        this.mTypeName = typeName;
    }

    /**
     * A new array is built on each call, so callers can change it freely. The list is written out
     * by hand, not taken from values(), so any new constant must be added here too.
     */
    public static BetErrorReason[] all() {
        return new BetErrorReason[]{UNKNOWN_REASON, INVALID_SELECTION, BET_SELECTION_MAPPING_NOT_VALID, STAKE_TOO_LOW, STAKE_TOO_HIGH, ODDS_NOT_MATCH, SELECTION_NOT_ALLOWED_IN_BET_TYPE, COMBO_NOT_ALLOWED, POINTS_CHANGED, SELECTION_CLOSED, SELECTION_SUSPENDED, RACING_CAST_NOT_AVAILABLE, INVALID_CAST_BET_POSITION, LEAGUE_NOT_CLIENT_SIDE, LINE_NOT_ENABLED, EVENT_NOT_CLIENT_SIDE, NEW_BET_BELOW_MINIMUM, FREEBET_NOT_ALLOWED, FREEBET_EXPIRED, FREEBET_NOT_FOUND, EVDENIX_AMOUNT_NOT_FOUND, EVDENIX_NUMBER_EXCEEDED, FREEBET_PROPS_EXCEEDED, WAIT_LIVE, CUSTOMER_LIVE_BET_NOT_ALLOWED, UNKNOWN_SELECTION, MAX_BET_OVER, MAX_EXPOSURE_REACHED, INVALID_BET_TYPE, VALIDATION_ERROR, ODDS_CHANGED, INCORRECT_LINES_FOR_BET_TYPE, INCORRECT_BET_TYPE, INVALID_POTENTIAL_RETURNS, EW_ODDS_CHANGED, SELECTION_NOT_FOUND, PURCHASE_NOT_ACCEPTED, SELF_IMPOSED_LIMIT_EXCEEDED, DECLINED_BY_TRADING_DECISION, MAX_NUMBER_OF_SELECTIONS_EXCEEDED, INVALID_NUMBER_OF_BETS, TRADER_STAKE_TOO_HIGH, TRADER_MAX_REBET_EXCEEDED, INCOMPLETE_CUSTOMER_VERIFICATION, NOT_ENOUGH_MONEY, SEAMLESS_ERROR_160, SEAMLESS_ERROR_170, CUSTOMER_LIMITS_ERROR_STAKE_TOO_LOW, CUSTOMER_LIMITS_ERROR_STAKE_TOO_HIGH, CUSTOMER_LIMITS_ERROR_MAX_REBET_EXCEEDED, BET_PLACEMENT_DECLINED_BY_TRADING_DECISION};
    }

    /**
     * Scans values() in declaration order and returns the first case-insensitive match. For
     * example, "eachwayoddschanged" gives EW_ODDS_CHANGED. A null typeName throws
     * NullPointerException at equalsIgnoreCase.
     */
    public static BetErrorReason fromTypeName(String typeName) {
        for (BetErrorReason betErrorReason : values()) {
            if (typeName.equalsIgnoreCase(betErrorReason.mTypeName)) {
                return betErrorReason;
            }
        }
        // Unmatched text falls back to UNKNOWN_REASON, which "UnknownReason" also matches
        // directly.
        return UNKNOWN_REASON;
    }
}

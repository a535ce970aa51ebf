package velnedex.corp.velderio.core;

/**
 * The early settlements a market may offer, as the view config's markets section lists them for
 * each category and market type.
 */
public enum EarlySettlementType {
    TWO_UP,
    BIG_FISH,
    VAR,
    SUB_PAYOUT
}

package velnedex.corp.velderio.core

/**
 * A promotion that changes the price, the stake or the payout of a bet. The stackable ones are
 * the bet features, which may apply on top of one of the others.
 */
enum class BoostType(val isStackable: Boolean) {
    PRICE_BOOST(false),
    SUPER_BOOST(false),
    ACCA_BOOST(false),
    WINNING_BOOST(false),
    PRICE_MATCH(false),
    INSURANCE(false),
    X_UP(true),
    TWO_UP(true),
    VAR(true),
    SUB_PAYOUT(true),
    BIG_FISH(true),
    BOG(true),
    DOUBLE_RESULT(true),
}

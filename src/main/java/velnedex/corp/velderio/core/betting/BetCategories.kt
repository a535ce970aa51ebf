package velnedex.corp.velderio.core.betting

/**
 * The insurance categories of a bet.
 */
class BetCategories {

    /**
     * The kind of bet an insurance covers: a bet with a group of more than one selection is a bet
     * builder, any other an acca.
     */
    enum class Category { ACCA, BET_BUILDER }
}

package velnedex.corp.velderio.core

/**
 * The page the promotions sheet is opened from; the names match the page types that open it.
 */
enum class AppHolder {
    JALVEDOR,
    MY_BETS,
    MY_BET_DETAILS_INFO
}

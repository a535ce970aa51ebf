/*
 * Declares boolean switches for bet lists, cash-out, sharing, history and stats; only cash-out
 * takes inPlay.
 */
package velnedex.corp.velderio.core.brand

interface EvtaVioConfig {

    fun isSettledBetsVisible(): Boolean

    fun isOpenBetsVisible(): Boolean

    fun isCashOutAvailable(inPlay: Boolean): Boolean

    fun isBetShareEnabled(): Boolean

    fun isBetHistoryEnabled(): Boolean

    fun isStatsVisible(): Boolean
}

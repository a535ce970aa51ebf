package velnedex.corp.velderio.core.brand.impl

import velnedex.corp.velderio.core.brand.EvtaVioConfig

/**
 * My Bets for brands with no overrides: every section and action is on; subclasses switch single
 * ones off.
 */
open class DefaultEvtaVioConfig : EvtaVioConfig {
    override fun isSettledBetsVisible(): Boolean = true

    override fun isOpenBetsVisible(): Boolean = true

    override fun isCashOutAvailable(inPlay: Boolean): Boolean = true

    override fun isBetShareEnabled(): Boolean = true

    override fun isBetHistoryEnabled(): Boolean = true

    override fun isStatsVisible(): Boolean = true
}

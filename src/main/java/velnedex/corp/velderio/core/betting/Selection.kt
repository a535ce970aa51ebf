/*
 * Declares what a bet slip pick exposes, plus two value holders for its each-way and free bet
 * details.
 */
package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.data.BetStake
import bonus.BonusInfo

interface Selection {
    val selectionName: String
    val price: BetError?
    val market: BetStake
    val event: Event
    val isEligible: Boolean
    val id: String
    /** True for one pick of the slip, false for a group of picks placed together. */
    val isSingle: Boolean

    data class EachWayData(
        val marketEachWay: Market.EachWay?,
        val selectionEachWay: velnedex.corp.velderio.core.bean.Selection.EachWayTerms?,
        val isRequired: Boolean,
        val ewChecked: Boolean,
        val ewAvailable: Boolean,
    ) {
        /**
         * False when marketEachWay is null, or when either its odds or its place is empty
         * according to StringUtils.isEmpty.
         */
        val hasValidEachWayTerms: Boolean
            get() = marketEachWay?.let {
                !StringUtils.isEmpty(it.odds) && !StringUtils.isEmpty(it.place)
            } == true
    }

    /**
     * Pairs the ids of free bets that could be used with the bonus currently attached, which may
     * be null.
     */
    data class FreeBetData(val availableFreeBetIds: Collection<String>, val attachedFreeBet: BonusInfo?)
}

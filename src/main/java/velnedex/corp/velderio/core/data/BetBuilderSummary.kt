package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetStatus

/**
 * Progress bar of one bet builder leg: how far it is (0 to 1), the state it is drawn in and its
 * caption.
 */
class BetBuilderSummary(
    val progress: Float,
    val maxProgress: BetState,
    val progressText: String?
) {

    enum class BetState { DEFAULT, WON, LOST }

    val label: String?
        get() = progressText

    companion object {

        /**
         * A settled leg shows a full bar in its result's state, captioned with the result; an
         * unsettled leg, a leg with substitutions shown instead, or a disabled feature shows none.
         */
        @JvmStatic
        fun create(
            context: ClientContext,
            isEnabled: Boolean,
            event: Event?,
            bet: Bet,
            selection: Bet.Selection,
            hasSubstitutions: Boolean
        ): BetBuilderSummary? {
            if (!isEnabled || hasSubstitutions || event == null) return null
            val status = selection.settlementStatus
            val state = when (status) {
                BetStatus.WON, BetStatus.HALF_WON, BetStatus.WON_DEAD_HEAT -> BetState.WON
                BetStatus.LOST, BetStatus.HALF_LOST -> BetState.LOST
                else -> return null
            }
            return BetBuilderSummary(1f, state, context.textProvider.getEnumText(status))
        }
    }
}

package velnedex.corp.velderio.core.betting.data.bet_placement_summary

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.BetRequest
import velnedex.corp.velderio.core.betting.BetType2
import velnedex.corp.velderio.core.betting.OddsMatchData
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder
import velnedex.corp.velderio.core.data.SportType
import java.math.BigDecimal

/**
 * One line of the bet placement summary: a placed (or failed) bet with its odds, boosts, stake
 * amounts and the selections it was built from.
 */
data class BetSummary(
    val betId: String?,
    val jalveDorID: String?,
    val betTypeLegend: String?,
    val betType: BetType2?,
    val errorMessage: String?,
    val odds: String?,
    val boostedOdds: String?,
    val originalOdds: BigDecimal?,
    val stake: StakeInfo,
    val isFreeBet: Boolean,
    val isEachWay: Boolean,
    val isBoostedOdds: Boolean,
    val boostedOddsPercentage: BigDecimal?,
    val isTrueOdds: Boolean,
    val trueOddsBoosted: BigDecimal?,
    val oddsMatchInfo: OddsMatchData?,
    val boostInfo: BetRequest.ProfitBoost?,
    val possibleReturns: BigDecimal,
    val numberOfBets: Int,
    val selections: List<BetSummaryItem>,
    val betBoosts: Set<BoostType>,
    val xUpItems: List<AppConfig.Features2.Markets.MarketItem>,
    val wasContentCloseEnough: Boolean,
) {

    /**
     * Set after construction, only for acca summaries carrying an insurance free bet.
     */
    var insuranceAmount: BigDecimal? = null

    /**
     * Whether bet alerts (MileNia) are on for this bet; the header row of the summary flips it.
     */
    var alertsOn: Boolean = false

    /**
     * Whether the user confirmed this placed bet (bet confirmation); the header row's confirm button sets it.
     */
    var isConfirmed: Boolean = false

    /**
     * A line whose placement failed: it carries an error message instead of a placed bet.
     */
    val isVoid: Boolean
        get() = errorMessage != null

    /**
     * Whether any leg was placed in play.
     */
    val isLive: Boolean
        get() = selections.any { it is BetPlacementSummaryData.Selection && it.live }

    /**
     * The first leg's event and selection names and its error, read by the header row; a bet builder
     * leg gives its event name only.
     */
    val details: Details?
        get() = when (val leg = selections.firstOrNull()) {
            is BetPlacementSummaryData.Selection -> Details(leg.eventName, leg.selectionName, leg.errorMessage)
            is BetDataPickBetBuilder -> Details(leg.eventName, null, null)
            else -> null
        }

    /**
     * What the summary line names: the selection of a single, the fold label of a multiple
     * ("Double (2)" for two legs), as My Bets describes an acca.
     */
    fun getSelectionText(context: ClientContext): String =
        if (selections.size > 1) context.textProvider.getString(selections.size) else details?.selectionName.orEmpty()

    class Details(val eventName: String?, val selectionName: String?, val errorMessage: String?)

    /**
     * A leg of a summary line. The type tells the serializer which class to restore.
     */
    interface BetSummaryItem {
        val eventId: String
        val sport: SportType
        val summaryType: BetSummaryItemType

        val eventKey: String
            get() = eventId

        val selectionId: String?
            get() = null
    }

    enum class BetSummaryItemType {
        SELECTION,
        JALVEDOR_BET_BUILDER_BUILDER_PICK,
    }

    data class StakeInfo(
        val totalStake: BigDecimal?,
        val stakeAmount: String?,
        val singleStakeAmount: String?,
        val totalStakeAmount: String?,
        val possibleWinningsAmount: String?,
        val taxedReturnInfo: TaxedReturnInfo,
    )

    data class TaxedReturnInfo(
        val showTaxedReturn: Boolean,
        val formattedTaxedReturnAmount: String?,
        val shouldShowTaxedReturn: Boolean,
    )
}

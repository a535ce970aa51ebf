package velnedex.corp.velderio.core.my_bets.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import java.math.BigDecimal

/**
 * Header of the bet details page: title, prices and boost of the bet, its stake, returns and
 * settlement state. Built once per refresh by [create]; only the collapsed flag and the bet code
 * change afterwards.
 */
class MyBetDetailsHeaderData(
    val betId: String?,
    private val title: String,
    val betStatus: BetStatus,
    val settlementStatus: SettlementStatus,
    /** Price shown for the bet; the boosted price while a price boost is active. */
    val price: String?,
    /** Price before the boost, shown struck through next to a boosted price. */
    val unboostedPrice: String?,
    val isPriceBoost: Boolean,
    val isBoostCancelled: Boolean,
    val isBoosted: Boolean,
    val accaBoostPercentage: BigDecimal?,
    val isAccaBoostHidden: Boolean,
    val resultText: String?,
    val statusMessage: String?,
    val headerMessage: String?,
    val summary: Summary,
    private val hasLegs: Boolean,
) : BaseListItem(betId ?: "") {

    /** The bet code, once one has been fetched for the bet. */
    var code: String? = null

    /** True while the legs below the header are folded away. */
    var isCollapsed: Boolean = false

    override fun getType(): ItemType = ItemType.MY_BET_DETAILS_HEADER

    fun getTitle(): String = title

    fun hasLegs(): Boolean = hasLegs

    /** The formatted values of the summary rows; a null value hides its row. */
    data class Summary(
        val oddsValue: String?,
        val stakeValue: String?,
        val boostValue: String?,
        val loyaltyValue: String?,
    )

    /** The labelled fields of the header, each with its own text. */
    enum class HeaderField {
        BET_TYPE,
        FREE_BET,
        STAKE,
        UNIT_STAKE,
        TOTAL_STAKE,
        RESULT,
        TO_RETURN,
        MAX_RETURN,
        RETURNS,
        BET_PLACED,
        BET_SETTLED,
        BET_ID,
    }

    companion object {
        /**
         * Builds the header of [bet]. A price boost counts only on a bet without a single selection
         * group; its rate shows as the boost value, and a winnings boost's potential gain as the
         * loyalty value. The stake is the free bet amount on a free bet.
         */
        @JvmStatic
        fun create(bet: Bet, hasLegs: Boolean, context: ClientContext): MyBetDetailsHeaderData {
            val currency = bet.formatCurrency(context)
            val isPriceBoost = bet.isProfitBoostActive && !bet.hasSingleSelectionGroup()
            val betStatus = bet.settlementStatus
            val settled = bet.status != SettlementStatus.UNSETTLED && betStatus != BetStatus.UNDEFINED
            val boostData = bet.profitBoostData
            val stake = if (bet.hasFreeBet()) bet.freeBetAmount else bet.totalStake
            val price = if (isPriceBoost) bet.boostedDisplayOdds else bet.displayOdds
            val summary = Summary(
                oddsValue = price,
                stakeValue = stake?.let { DecimalUtils.formatMoney(context, currency, it) },
                boostValue = boostData?.percentage?.takeIf { isPriceBoost }?.let { DecimalUtils.formatPercentage(it) + "%" },
                loyaltyValue = boostData?.potentialAmount?.takeIf { bet.hasWinningsBoost() }
                    ?.let { DecimalUtils.formatMoney(context, currency, it) },
            )
            return MyBetDetailsHeaderData(
                betId = bet.jalvedorId,
                title = bet.getDescription(context),
                betStatus = betStatus,
                settlementStatus = bet.status,
                price = price,
                unboostedPrice = bet.displayOdds.takeIf { isPriceBoost },
                isPriceBoost = isPriceBoost,
                isBoostCancelled = betStatus == BetStatus.CANCELED,
                isBoosted = bet.isProfitBoostActive || bet.hasWinningsBoost(),
                accaBoostPercentage = boostData?.percentage,
                isAccaBoostHidden = !bet.isProfitBoostEligible,
                resultText = bet.formatReturns(context),
                statusMessage = bet.notifications.firstOrNull(),
                headerMessage = if (settled) context.getTextProvider().getEnumText(betStatus) else null,
                summary = summary,
                hasLegs = hasLegs,
            )
        }
    }
}

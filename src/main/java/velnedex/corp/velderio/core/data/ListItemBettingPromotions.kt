package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.betting.BetCategories
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.betting.Promotion as JalvedorPromotion

/**
 * The promotions row of a bet slip or of a bet in My Bets. pageType is the page the row is shown
 * on, and promotionToOpen the jalvedor id of the bet whose promotions a click opens (null on the
 * bet slip). onClick runs before the promotions are opened.
 */
class ListItemBettingPromotions(
    id: String,
    val pageType: PageType,
    val promotions: List<Promotion>,
    val promotionToOpen: String?,
    val onClick: () -> Unit = {},
) : BaseListItem(id) {

    override fun getType(): ItemType = ItemType.BETTING_PROMOTIONS

    /**
     * APPLIED and NOT_APPLIED belong to settled bets, ACTIVE and INACTIVE to bets still open or on
     * the bet slip.
     */
    enum class Status { APPLIED, NOT_APPLIED, ACTIVE, INACTIVE }

    /**
     * One promotion of the row: its type and its status. Only X-Up entries carry a market item.
     */
    open class Promotion(val type: BoostType, val status: Status) {

        open val xUpItem: AppConfig.Features2.Markets.MarketItem?
            get() = null

        /**
         * A promotion titled by its subtype: the insurance of a bet, by the category it covers.
         */
        class Typed(type: BoostType, status: Status, val subType: BetCategories.Category) :
            Promotion(type, status)

        /**
         * One X-Up entry per score-lead market item.
         */
        class Entry(status: Status, override val xUpItem: AppConfig.Features2.Markets.MarketItem?) :
            Promotion(BoostType.X_UP, status)
    }

    companion object {

        private const val ID = "betting_promotions"

        /**
         * The row of a bet slip: the slip's promotions (each type once, a super boost hiding the
         * price boost), active or not, then its bet features, all active, with one X-Up entry per
         * X-Up item.
         */
        fun create(
            clientContext: ClientContext,
            types: List<BoostType>,
            xUpItems: List<AppConfig.Features2.Markets.MarketItem>,
            promotions: List<JalvedorPromotion>,
        ): ListItemBettingPromotions {
            val result = mutableListOf<Promotion>()
            val distinct = promotions.distinctBy { it.getPromotionType(clientContext) }
            for (promotion in JalvedorPromotion.filterOverlapping(distinct, clientContext)) {
                result += Promotion(
                    promotion.getPromotionType(clientContext),
                    if (promotion.isActive) Status.ACTIVE else Status.INACTIVE
                )
            }
            for (type in types.distinct()) {
                if (type == BoostType.X_UP) {
                    xUpItems.distinct().forEach { result += Promotion.Entry(Status.ACTIVE, it) }
                } else {
                    result += Promotion(type, Status.ACTIVE)
                }
            }
            return ListItemBettingPromotions(ID, PageType.JALVEDOR, result, null)
        }

        /**
         * The row of a placed bet, on the My Bets list when isMyBets is set, else on its details.
         * On a settled bet a promotion is APPLIED when it paid: a boost or price match when the
         * bet won, the insurance when it was applied in settlement, a bet feature when a selection
         * settled by it. Otherwise NOT_APPLIED. On an open bet every promotion is ACTIVE.
         */
        fun create(clientContext: ClientContext, bet: Bet, isMyBets: Boolean): ListItemBettingPromotions {
            val settled = bet.status == SettlementStatus.SETTLED
            val status = { applied: Boolean ->
                if (!settled) Status.ACTIVE else if (applied) Status.APPLIED else Status.NOT_APPLIED
            }
            val result = mutableListOf<Promotion>()

            val boostData = bet.profitBoostData
            if (bet.isProfitBoostActive && boostData != null) {
                val type = if (PriceBoost.boostTypeFor(boostData.percentage, clientContext) === PriceBoost.BoostType.SUPER_BOOST)
                    BoostType.SUPER_BOOST else BoostType.PRICE_BOOST
                result += Promotion(type, status(bet.isWon))
            }
            if (bet.hasWinningsBoost()) {
                result += Promotion(BoostType.WINNING_BOOST, status(bet.isWon))
            }
            if (bet.isProfitBoostEligible) {
                result += Promotion(BoostType.ACCA_BOOST, status(bet.isWon))
            }
            if (bet.oddsMatchData != null) {
                result += Promotion(BoostType.PRICE_MATCH, status(bet.isWon))
            }
            bet.insurance?.let {
                result += Promotion.Typed(BoostType.INSURANCE, status(it.appliedInSettlement), bet.betCategory)
            }

            // Bet features come from the selections, each type once and X-Up once per market item.
            val features = mutableListOf<BoostType>()
            val applied = mutableSetOf<BoostType>()
            val xUpItems = mutableListOf<AppConfig.Features2.Markets.MarketItem>()
            val appliedXUpItems = mutableSetOf<AppConfig.Features2.Markets.MarketItem>()
            for (selection in bet.selections) {
                val settlementType = selection.getSettlementType(clientContext, bet)
                settlementType?.let { applied += it }
                for (type in BetFeature.toBoostTypes(selection.getAvailableTypes(clientContext, bet))) {
                    if (type != BoostType.X_UP) {
                        if (type !in features) features += type
                        continue
                    }
                    val item = selection.findScoreLeadUp(clientContext) ?: continue
                    if (item !in xUpItems) xUpItems += item
                    if (settlementType == BoostType.X_UP) appliedXUpItems += item
                }
            }
            features.forEach { result += Promotion(it, status(it in applied)) }
            val upList = clientContext.appConfigManager.config?.markets?.upList ?: emptyList()
            xUpItems.map { Promotion.Entry(status(it in appliedXUpItems), it) }
                .sortedWith(BetPromotionComparator(upList))
                .forEach { result += it }

            val pageType = if (isMyBets) PageType.MY_BETS else PageType.MY_BET_DETAILS_INFO
            return ListItemBettingPromotions(ID + "_" + bet.jalvedorId, pageType, result, bet.jalvedorId)
        }
    }
}

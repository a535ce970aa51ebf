package velnedex.corp.velderio.core

import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.betting.JalveDor

/**
 * A feature a bet carries from the gateway, with the promotion it is shown as; EXTRA_PLACES has
 * none.
 */
enum class BetFeature(val boostType: BoostType?) {
    X_UP(BoostType.X_UP),
    TWO_UP(BoostType.TWO_UP),
    VAR(BoostType.VAR),
    SUB_PAYOUT(BoostType.SUB_PAYOUT),
    BIG_FISH(BoostType.BIG_FISH),
    BOG(BoostType.BOG),
    DOUBLE_RESULT(BoostType.DOUBLE_RESULT),
    EXTRA_PLACES(null);

    companion object {
        /**
         * The promotions of the given features, in feature order, each once.
         */
        @JvmStatic
        fun toBoostTypes(features: Collection<BetFeature>?): List<BoostType> {
            if (features == null) {
                return emptyList()
            }
            return features.sortedBy { it.ordinal }.mapNotNull { it.boostType }.distinct()
        }

        @JvmStatic
        fun distinctTypes(types: Collection<BoostType>): List<BoostType> = types.distinct()

        /**
         * The promotions of the features of the bets in the jalvedor's mode.
         */
        @JvmStatic
        fun typesFor(jalvedor: JalveDor): List<BoostType> =
            toBoostTypes(jalvedor.modeBets.flatMap { it.betPromotionTypes })

        /**
         * The X-Up items of the bets in the jalvedor's mode, each once.
         */
        @JvmStatic
        fun xUpItemsFor(jalvedor: JalveDor): List<AppConfig.Features2.Markets.MarketItem> =
            xUpItemsFor(jalvedor.modeBets.map { it.xUpItem })

        /**
         * The given X-Up items without the missing ones, each once.
         */
        @JvmStatic
        fun xUpItemsFor(items: Collection<AppConfig.Features2.Markets.MarketItem?>): List<AppConfig.Features2.Markets.MarketItem> =
            items.filterNotNull().distinct()
    }
}

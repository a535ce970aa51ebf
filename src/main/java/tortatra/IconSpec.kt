package tortatra

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.AppConfig

/**
 * One entry of the promotions grid, or the label a card shows: a drawable, a text label, a
 * promotion card, or a promotion item (a card with its state and the line shown under it).
 */
sealed class IconSpec {

    /** A label drawn from a drawable resource. */
    data class IconResource(val resId: Int) : IconSpec() {
        val iconRes: Int
            get() = resId
    }

    /** A label shown as text. */
    data class Text(val text: String) : IconSpec()

    /**
     * A promotion card: its label, the title resource, the boost type and the text under it.
     * extra is the resource of a secondary label, when the promotion has one.
     */
    data class PromoCard(
        val text: IconSpec,
        val iconRes: Int,
        val promoType: BoostType,
        val isEnabled: Boolean,
        val cardText: JalvedorPromotionCardText? = null,
        val xUpItem: AppConfig.Features2.Markets.MarketItem? = null,
        val isActive: Boolean = false,
        val isSelected: Boolean = false,
        val extra: Int? = null,
    ) : IconSpec()

    /** A card in the jalvedor grid with its selection state and the detail line under it. */
    data class PromotionItem(
        val card: PromoCard,
        val state: ItemState,
        val detail: PromotionLayoutState,
    ) : IconSpec() {

        enum class ItemState {
            ACTIVE,
            SELECTED,
            BLOCKED
        }

        /** Why a promotion can't be applied to the jalvedor. */
        enum class BlockReason {
            FREE_BETS_NOT_COMPATIBLE,
            INVALID_SELECTIONS,
            VIRTUALS_EXCLUDED,
            MINIMUM_ODDS,
            EACH_WAY_NOT_COMPATIBLE,
            NOT_AVAILABLE
        }

        /**
         * The detail line: texts of an available promotion, the number of selections still
         * needed, or the reason it is blocked with the odds text that goes with it.
         */
        sealed class PromotionLayoutState {
            data class Text(val primary: String, val secondary: String, val title: String? = null) : PromotionLayoutState()

            data class Count(val count: Int) : PromotionLayoutState()

            data class Blocked(val reason: BlockReason, val text: String = "") : PromotionLayoutState()
        }
    }
}

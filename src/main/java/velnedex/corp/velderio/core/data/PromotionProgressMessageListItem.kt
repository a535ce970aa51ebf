package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.JalveDor
import velnedex.corp.velderio.core.betting.Promotion

/**
 * Progress message for the slip's active promotion: an acca message stands in the slip list, a bet
 * builder message is attached to the bet builder picks.
 */
class PromotionProgressMessageListItem(
    val promotion: Promotion,
    val messageKind: MessageKind
) : BaseListItem(ID) {

    enum class MessageKind { ACCA, BET_BUILDER }

    val kind: MessageKind
        get() = messageKind

    override fun getType(): ItemType = ItemType.PROMOTION_PROGRESS_MESSAGE_ITEM

    companion object {
        private const val ID = "promotion_progress_message"

        /**
         * Built from the slip's active promotion; null when none is active.
         */
        fun fromJalveDor(jalveDor: JalveDor?): PromotionProgressMessageListItem? {
            if (jalveDor == null) return null
            val promotion = Promotion.getJalvedorPromotions(jalveDor).firstOrNull { it.isActive } ?: return null
            val kind = if (promotion is Promotion.AccaBoost) MessageKind.ACCA else MessageKind.BET_BUILDER
            return PromotionProgressMessageListItem(promotion, kind)
        }
    }
}

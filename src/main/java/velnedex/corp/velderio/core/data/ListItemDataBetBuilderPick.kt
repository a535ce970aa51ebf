/*
 * A bet builder pick row keyed by the pick's id, with an optional progress message item.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.PickDataBetBuilder

class ListItemDataBetBuilderPick(
    val pick: PickDataBetBuilder,
    val progressItem: PromotionProgressMessageListItem?,
    private val callback: BetBuilderPickCallback
) : BaseListItem(pick.id) {

    override fun getType(): ItemType {
        return ItemType.JALVEDOR_PICK_BET_BUILDER
    }

    /**
     * Forwards the caller-supplied betId, which is not read from pick.
     */
    fun notifyPickClicked(betId: String) {
        callback.onPickClicked(betId)
    }

    interface BetBuilderPickCallback {
        fun onPickClicked(betId: String)
    }
}

/*
 * Holds one mega-box row of the bonus pop-up list; it mirrors the free-spin row, but its click
 * callback also receives a ClientContext, which the caller must supply.
 */
package velnedex.corp.velderio.core.data

import bonus.MegaBoxBonus
import velnedex.corp.velderio.core.ClientContext
import java.util.concurrent.TimeUnit

class BonusPopUpMegaBoxItemData(
    id: String,
    val megaBox: MegaBoxBonus,
    val showDivider: Boolean,
) : BaseListItem(id) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_MEGA_BOX

    // True when the valid date is at most 72 hours ahead (already expired counts too)
    val expiresWithin72Hours by lazy {
        val validDate = megaBox.validDate ?: return@lazy false
        val currentTime = System.currentTimeMillis()
        validDate.time - currentTime <= TimeUnit.HOURS.toMillis(72)
    }

    lateinit var mCallback: MegaBoxCallback

    fun withCallback(callback: MegaBoxCallback): BonusPopUpMegaBoxItemData {
        mCallback = callback
        return this
    }

    interface MegaBoxCallback {
        fun onMegaBoxClicked(clientContext: ClientContext, megaBox: MegaBoxBonus)
    }
}

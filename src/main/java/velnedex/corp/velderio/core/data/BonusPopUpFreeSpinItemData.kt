/*
 * Holds one free-spin row of the bonus pop-up list, with a divider flag, a lazily computed expiry
 * flag and a click callback set through withCallback.
 */
package velnedex.corp.velderio.core.data

import bonus.FreeSpin
import java.util.concurrent.TimeUnit

class BonusPopUpFreeSpinItemData(
    id: String,
    val freeSpin: FreeSpin,
    val showDivider: Boolean,
) : BaseListItem(id) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_FREE_SPIN

    // True when the valid date is at most 72 hours ahead (already expired counts too)
    val expiresWithin72Hours by lazy {
        val validDate = freeSpin.validDate ?: return@lazy false
        val currentTime = System.currentTimeMillis()
        validDate.time - currentTime <= TimeUnit.HOURS.toMillis(72)
    }

    lateinit var mCallback: FreeSpinCallback

    fun withCallback(callback: FreeSpinCallback): BonusPopUpFreeSpinItemData {
        mCallback = callback
        return this
    }

    interface FreeSpinCallback {
        fun onFreeSpinClicked(freeSpin: FreeSpin)
    }
}

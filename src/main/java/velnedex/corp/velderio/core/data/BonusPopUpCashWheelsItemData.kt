/*
 * Cash wheel row in the bonus pop-up, holding a FreeSpinsBonus and a divider flag. withCallback
 * sets the callback and returns the same row.
 */
package velnedex.corp.velderio.core.data

import bonus.FreeSpinsBonus
import java.util.Date
import java.util.concurrent.TimeUnit

class BonusPopUpCashWheelsItemData(
    id: String,
    val cashWheel: FreeSpinsBonus,
    val showDivider: Boolean
) : BaseListItem(id) {
    override fun getType(): ItemType =
        ItemType.BONUS_POP_UP_CASH_WHEELS

    /**
     * Reading this before withCallback has run throws UninitializedPropertyAccessException.
     */
    lateinit var mCallback: CashWheelCallback

    fun withCallback(callback: CashWheelCallback): BonusPopUpCashWheelsItemData {
        this.mCallback = callback
        return this
    }

    val isExpiringSoon: Boolean
        get() {
            val date: Date? = cashWheel.getValidDate()
            if (date != null) {
                val currentTimeMillis = System.currentTimeMillis()
                // Recomputed on each read, and true also for past dates. For example, 10 hours
                // left gives true and 80 hours gives false; a null valid date gives false.
                return date.time - currentTimeMillis <= TimeUnit.HOURS.toMillis(72)
            }
            return false
        }

    interface CashWheelCallback {
        fun onCashWheelClicked(cashWheel: FreeSpinsBonus)
    }
}

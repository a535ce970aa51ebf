/*
 * Free bet row in the bonus pop-up, holding a BonusInfo, a divider flag and whether the bonus
 * expires within 72 hours.
 */
package velnedex.corp.velderio.core.data

import bonus.BonusInfo
import java.util.concurrent.TimeUnit

class BonusPopUpFreeBetItemData(
    id: String,
    val bonus: BonusInfo,
    val showDivider: Boolean
) : BaseListItem(id) {
    override fun getType(): ItemType =
        ItemType.BONUS_POP_UP_FREE_BET

    /**
     * Worked out once on first read and then cached, so it does not change while the row lives.
     */
    val expiresWithin72Hours: Boolean by lazy {
        checkExpiresWithin72Hours(this)
    }

    companion object {
        private fun checkExpiresWithin72Hours(data: BonusPopUpFreeBetItemData): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            return data.bonus.getValidDate().time - currentTimeMillis <= TimeUnit.HOURS.toMillis(72)
        }
    }
}

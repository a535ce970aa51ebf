/*
 * Banner row for tax scratch on a bet, holding the tax amount text and whether the bet is settled.
 */
package velnedex.corp.velderio.core.data

class TaxScratchBannerListItem(id: String, val source: BetItemData.Source, val taxAmountValid: Boolean?,
                               private val taxAmount: String?,
                               val settledBet: Boolean,
                               private val callback: TaxScratchCallback) : BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.TAX_SCRATCH_BANNER
    }

    /**
     * Does nothing when taxAmount is null; otherwise passes the amount and settledBet to the
     * callback.
     */
    fun submitTaxAmount() {
        taxAmount?.let {
            callback.onTaxScratched(it, settledBet)
        }
    }

    interface TaxScratchCallback {
        fun onTaxScratched(taxAmount: String, settledBet: Boolean)
    }

}

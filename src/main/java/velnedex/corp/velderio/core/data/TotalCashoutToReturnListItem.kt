/*
 * Summary row of cashout totals, with text for bets and amount and a fixed default id.
 */
package velnedex.corp.velderio.core.data

class TotalCashoutToReturnListItem(id: String = "CASH_OUT_TOTAL_TO_RETURN",
    val cashoutBets: String, val cashoutAmount: String
) : BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.CASH_OUT_TOTAL_TO_RETURN
    }

}

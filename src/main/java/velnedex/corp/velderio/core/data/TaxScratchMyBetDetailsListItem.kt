/*
 * List row for bet details that shows an optional tax string under the given id.
 */
package velnedex.corp.velderio.core.data

class TaxScratchMyBetDetailsListItem(id: String, val tax: String?) :
    BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.TAX_SCRATCH_MY_BET_DETAILS
    }

}

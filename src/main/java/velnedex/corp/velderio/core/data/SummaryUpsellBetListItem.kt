/*
 * Base summary row for an upsell bet, keyed by its bet type's name, or a single space when the
 * type is null; availability defaults to false.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.BetsData

open class SummaryUpsellBetListItem(val data: BetsData) : BaseListItem(data.betType?.name ?: " ") {

    override fun getType(): ItemType {
        return ItemType.SUMMARY_UPSELL_BET
    }

    open val isBetAvailable: Boolean
        get() = false
}

/*
 * Summary row for an upsell widget, keyed by the widget data's id, with a click handler that takes
 * a string.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.UpsellWidgetData

class SummaryUpsellWidgetListItem(val data: UpsellWidgetData, val buttonClickCallback: (String) -> Unit) : BaseListItem(data.id) {

    override fun getType(): ItemType {
        return ItemType.SUMMARY_UPSELL_WIDGET
    }

}

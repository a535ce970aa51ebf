/*
 * Summary warning row with an optional title, flags for the info background and two buttons, and a
 * callback for both button clicks; all instances share one fixed id.
 */
package velnedex.corp.velderio.core.data

class SummaryWarningListItemData(
    val title: String?,
    val showInfoBackgroundColor: Boolean,
    val showInfoButton: Boolean,
    val showAdditionalButton: Boolean, val callback: SummaryWarningCallback) :
    BaseListItem("SUMMARY_WARNING") {

    override fun getType(): ItemType {
        return ItemType.SUMMARY_WARNING
    }

    interface SummaryWarningCallback {
        fun onInfoClick()
        fun onAdditionalClick()
    }

}

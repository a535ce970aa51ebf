/*
 * A footer row for the bet summary. It holds two display flags and forwards taps to a Callback,
 * with each notify method calling one Callback method.
 */
package velnedex.corp.velderio.core.data

class ListItemDataSummaryFooter(
    val showRetainSelections: Boolean,
    val showBetCode: Boolean,
    private val callback: Callback
) : BaseListItem("SUMMARY_BETS_FOOTER") {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SUMMARY_BETS_FOOTER

    /**
     * The flags do not gate these calls: notifyBetCodeClicked still reaches onBetCodeClicked when
     * showBetCode is false.
     */
    interface Callback {
        fun onRetainSelections()

        fun onBetCodeClicked()

        fun onSummaryClicked()
    }

    fun notifySummaryClicked() {
        callback.onSummaryClicked()
    }

    fun notifyRetainSelections() {
        callback.onRetainSelections()
    }

    fun notifyBetCodeClicked() {
        callback.onBetCodeClicked()
    }
}

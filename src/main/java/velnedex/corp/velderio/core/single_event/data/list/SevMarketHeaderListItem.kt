/*
 * Holds the state of a market header row in a single-event list: the indicator flags, the expanded
 * and pinned state, and the callback that receives taps. isExpanded can change only through
 * toggleExpanded or direct assignment, and getRowSpanType reads it to place the header as FIRST or
 * FIRST_AND_LAST. Visibility checks read the ClientContext passed in on each call rather than
 * anything stored.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bet_browser.BrowserItem
import velnedex.corp.velderio.core.bet_browser.dispatchItemClick
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

open class SevMarketHeaderListItem(
    id: String,
    val eventId: String,
    val title: String,
    val subtitle: String?,
    var isExpanded: Boolean,
    val isLocked: Boolean,
    val marketTypes: List<String>,
    val callback: MarketHeaderCallback,
    private val isSpecial: Boolean = false,
    private val isOutright: Boolean = false,
    val shoudShowBBIndicator: Boolean = false,
    val shouldShow2UPIndicator: Boolean = false,
    val shouldShowXUPIndicator: Boolean = false,
    val xUpText: String? = null,
    val shouldShowVarIndicator: Boolean = false,
    val shouldShowSubIndicator: Boolean = false,
    val shouldShowBigFishIndicator: Boolean = false,
    val marketGroupType: MarketGroup.MarketGroupType? = null,
) : BaseListItem(id), BrowserItem {

    /**
     * Not a constructor argument, so it starts false and must be set after construction.
     */
    var isPinned: Boolean = false

    /**
     * False for an empty marketTypes list; otherwise true once any type is among the user's
     * favourite (pinned) markets of this group type, which may be null.
     */
    open fun hasVisibleMarketType(clientContext: ClientContext): Boolean {
        return marketTypes.isNotEmpty() && marketTypes.any {
            clientContext.userDataManager.favourites.hasMarket(
                marketGroupType,
                it
            )
        }
    }

    /**
     * True only when the brand enables specials and this header was built with isSpecial set; if
     * either is false, the result is false.
     */
    fun isSpecialVisible(clientContext: ClientContext): Boolean {
        return clientContext.brandConfig.features.isSpecialEnabled && isSpecial
    }

    // A collapsed header is both the first and the last row of its market block
    fun getRowSpanType(): SevGridRowSelectionsData.RowPosition =
        if (isExpanded) SevGridRowSelectionsData.RowPosition.FIRST
        else SevGridRowSelectionsData.RowPosition.FIRST_AND_LAST

    /**
     * Changes only local state; nothing here notifies the callback or the list.
     */
    fun toggleExpanded() {
        isExpanded = !isExpanded
    }

    fun tapHeader() {
        callback.onHeaderTapped(this)
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.SEV_MARKET_HEADER

    /**
     * Delegates to dispatchItemClick with this header as the item, passing the load flag and list
     * position on unchanged.
     */
    fun applyBetAction(
        itemListener: BrowserItem.ItemListener,
        isBGLoaded: Boolean,
        itemPos: Int
    ) {
        dispatchItemClick(this, itemListener, isBGLoaded, itemPos)
    }

    /**
     * Because it extends BrowserItem.ItemListener, one object can handle both header taps and
     * applyBetAction.
     */
    interface MarketHeaderCallback : BrowserItem.ItemListener {
        fun onHeaderTapped(data: SevMarketHeaderListItem)
    }
}

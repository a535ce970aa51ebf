/*
 * View contract for a bet-browser page, adding title, tab, loading and item-list setters, a
 * scrollable list and a parent descriptor provider. The presenter calls showTabs after user
 * settings change.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.VisibilityListener
import app.tabs.ScrollableItemList

interface ValtaRenView<P : PageDescriptionProvider> : ValtaRenPage {

    fun setTitle(title: String, subtitle: String)

    fun showTabs()

    fun setTabItems(items: List<BaseListItem>)

    fun setEnabled(enable: Boolean, animate: Boolean)

    fun hideContent()

    fun setLoading(visible: Boolean)

    fun setItems(items: List<BaseListItem>)

    fun setSecondaryItems(items: List<BaseListItem>)

    val data2: VisibilityListener?

    fun getScrollableItemList(): ScrollableItemList

    val parent: P
}

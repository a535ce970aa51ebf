/*
 * Defines the contract for the price-boost screen. The presenter pushes list items, a section
 * strip with an optional selected section and a scroll flag, and a progress toggle. The view also
 * takes on the navigation, page-description and ValtaRenView roles.
 */
package velnedex.corp.velderio.core.price_boost

import velnedex.corp.velderio.core.bean.BaseItem
import velnedex.corp.velderio.core.bet_browser.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.NavigationEntry

interface PriceBoostView : NavigationEntry, PageDescriptionProvider, ValtaRenView {
    fun showItems(items: List<BaseListItem>)
    fun showSections(sections: List<BaseItem<*>>, selectedSection: String?, scrollToSelectedItem: Boolean)
    fun showProgress(show: Boolean)
}

/*
 * Adapts the shared list fragment for a sports page. It supplies its own rows for empty open-bets
 * and cash-out states and for sports, and hides the inherited app bar in favour of another one
 * placed in the tab menu container. It always drives the page with an EvtaVioPresenter built from
 * the fragment's description. Item types it does not handle fall through to the parent's row
 * factory.
 */
package app.valtaren

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.velderio.list.ClickableListItem
import app.velderio.list.EvtaVioEmptyItem

import velnedex.corp.velderio.client.ResourceIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.SportListItemData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.content.EvtaVioPresenter
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType as ListItemType
import velnedex.corp.velderio.core.data.NoDataItem

import evtavio.SportListItem

class ValtaRenSportFragment :
    ValtaRenListFragment<MevView<PageDescriptionProvider>, PageDescriptionProvider, ValtaRenListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, *>>() {
    override fun createRecyclerItem(baseListItem: BaseListItem): ClickableListItem<*>? {
        when (baseListItem.type) {
            // Both empty states share the empty-bets message and differ only in title: cash-out
            // gets its own title, and open bets gets the default one.
            ListItemType.OPEN_BETS_EMPTY, ListItemType.CASH_OUT_BETS_EMPTY -> {
                val title = StringRes.openBetsEmptyTitle
                val text = StringRes.betsEmptyMessage
                return EvtaVioEmptyItem(
                    NoDataItem(
                        requireContext().getString(
                            if (baseListItem.type == ListItemType.CASH_OUT_BETS_EMPTY) StringRes.cashOutBetsEmptyTitle else title
                        ),
                        requireContext().getString(text)
                    )
                )
            }

            ListItemType.SPORT -> return SportListItem(baseListItem as SportListItemData)
            else -> return super.createRecyclerItem(baseListItem)
        }
    }

    override fun findAppBarContainer(parent: View): ViewGroup {
        val appBarContainer = super.findAppBarContainer(parent)
        // The inherited app bar stays in the layout but hidden. The bar returned below takes its
        // place for the caller.
        appBarContainer.setVisibility(View.GONE)
        val tabMenuContainer: ViewGroup = parent.findViewById(ResourceIds.tabMenuContainer)
        val evtaVioAppBarContainer = LayoutInflater.from(getContext())
            .inflate(ViewResources.evtaVioAppBar, tabMenuContainer, false) as ViewGroup
        // The inflated bar's status-bar view is hidden, so the bar shows without it.
        val statusBar = evtaVioAppBarContainer.findViewById<View>(ResourceIds.statusBar)
        statusBar.setVisibility(View.GONE)
        // The bar was inflated with attachToRoot false, so its layout params come from
        // tabMenuContainer, and it is then added here explicitly.
        tabMenuContainer.addView(evtaVioAppBarContainer)
        return evtaVioAppBarContainer
    }

    /**
     * Always a EvtaVioPresenter, whatever the page description.
     */
    override fun createPresenter(clientContext: ClientContext): ValtaRenListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, *> {
        // description is the fragment's page description, passed unchanged into the presenter.
        return EvtaVioPresenter(clientContext, description)
    }
}

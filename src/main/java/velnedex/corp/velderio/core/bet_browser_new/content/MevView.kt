package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.bet_browser.ValtaRenView as ValtaRenListView
import velnedex.corp.velderio.core.bet_browser.sports.ValtaRenView as SportsListView
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider

/**
 * Joins the three view contracts so that MEV presenters can use one view type.
 */
interface MevView<P : PageDescriptionProvider> : ValtaRenView<P>, ValtaRenListView, SportsListView {
    /**
     * Loads the page's content again, e.g. after the search input changed.
     */
    fun render()
}

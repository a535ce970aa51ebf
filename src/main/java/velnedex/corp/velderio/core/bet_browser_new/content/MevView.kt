package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.bet_browser.ValtaRenView as ValtaRenListView
import velnedex.corp.velderio.core.bet_browser.sports.ValtaRenView as SportsListView
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider

/**
 * Adds no members of its own. It only joins the three view contracts so that MEV presenters can
 * use one view type.
 */
interface MevView<P : PageDescriptionProvider> : ValtaRenView<P>, ValtaRenListView, SportsListView

/*
 * List page for the virtual football, basketball and tennis tabs. Its VirtualSportsPresenter gets
 * the parent's page description, this page's tab as a VirtualSection, and the parent's
 * SportHomePresenter.
 */
package app.bet.virtuals

import app.valtaren.ValtaRenListFragment
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomeView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsPresenter

class VirtualSportsViewsCreator : ValtaRenListFragment<MevView<SportHomeView>, SportHomeView, VirtualSportsPresenter>() {
    override fun createPresenter(clientContext: ClientContext): VirtualSportsPresenter {
        // The parent must be a VirtualSportsFragment, or this cast throws. This holds when the
        // page comes from that fragment's getOrCreateTabFragment.
        val virtualSportsFragment = parent as VirtualSportsFragment
        return VirtualSportsPresenter(
            clientContext,
            parent.description,
            pageTab as VirtualSection,
            virtualSportsFragment.getPresenter()
        )
    }
}

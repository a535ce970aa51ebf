/*
 * Base for Compose pages inside a parent that provides the page description. onCreate copies that
 * description and the tab passed in the arguments into fields before the base onCreate runs.
 * refresh delegates to the view model, getTab returns the stored tab, and the page type is always
 * NONE.
 */
package app.valtaren

import android.os.Bundle
import app.velderio.compose.AbstractComposeFragment
import app.tabs.TabsView
import valtaren.ValtaRenPageViewModel
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPage
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.navigation.PageType

abstract class ValtaRenFragmentBase<VM : ValtaRenPageViewModel<S, *>, S>(viewModelClass: Class<VM>) :
    AbstractComposeFragment<VM, S>(viewModelClass), ValtaRenPage {
    lateinit var description: PageDescriptor
    lateinit var pageTab: TabsView.Tab

    override fun refresh() {
        viewModel.refresh()
    }

    override fun getTab(): TabsView.Tab {
        return pageTab
    }

    override fun getType(): PageType {
        return PageType.NONE
    }

    /**
     * The cast fails with an exception when there is no parent fragment or the parent is not a
     * PageDescriptionProvider.
     */
    val parent: PageDescriptionProvider
        get() = parentFragment as PageDescriptionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        description = parent.description
        // The arguments must hold a TabsView.Tab under "tab_key". Otherwise the cast throws before
        // the base onCreate is reached.
        pageTab = arguments?.getSerializable("tab_key") as TabsView.Tab

        super.onCreate(savedInstanceState)
    }
}

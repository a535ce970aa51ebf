/*
 * Shows one lobby tab's web-based content. onCreate reads the tab from the javaClass argument that
 * LobbyFragment.openTab sets, and onCreateView builds the matching tab presenter around the
 * inflated layout. Lifecycle and page-visibility callbacks are then forwarded to that presenter,
 * and LobbyFragment reaches it through getTabPresenter to apply filters. onCreate has to run
 * before onCreateView, because both the view id and the presenter type depend on currentTab.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.ConfigHolder
import content.TabContent
import app.dialogs.BaseFragment
import app.dialogs.PromotionsWebFragment
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.LobbyView2
import velnedex.corp.velderio.core.navigation.NavigableEntry
import velnedex.corp.velderio.core.navigation.PageType
import lobbyviews.CasinoLobbyView
import lobbyviews.LiveCasinoLobbyView
import lobbyviews.LottoLobbyView

class LobbyWebPageFragment : BaseFragment<BasePresenter<NavigableEntry>, NavigableEntry>(), TabContent {
    @JvmField
    var currentTab: LobbyTab? = null

    /**
     * Null until onCreateView; every forwarding call uses a safe call, so callbacks that arrive
     * before then do nothing.
     */
    @JvmField
    var tabPresenter: LobbyView2? = null

    fun canNavigate(): Boolean {
        return false
    }

    override fun onPageVisible() {
        super.onPageVisible()
        tabPresenter?.showContent()
    }

    override fun createPresenter(context: ClientContext): BasePresenter<NavigableEntry> {
        return BasePresenter(context)
    }

    fun getTabPresenter(): LobbyView2? {
        return tabPresenter
    }

    override fun getPresenterView(): LobbyWebPageFragment {
        return this
    }

    /**
     * Maps each tab to its own view id, for example LottoTab to lobby_tab_lotto; null and any
     * unlisted tab get lobby_tab_default.
     */
    fun getTabLabelId(tab: LobbyTab?): Int {
        if (tab == LobbyTab.CasinoTab) {
            return ResourceIds2.lobby_tab_casino
        }
        if (tab == LobbyTab.LiveCasinoTab) {
            return ResourceIds2.lobby_tab_live_casino
        }
        if (tab == LobbyTab.LottoTab) {
            return ResourceIds2.lobby_tab_lotto
        }
        if (tab == LobbyTab.GoldenRaceTab) {
            return ResourceIds2.lobby_tab_golden_race
        }
        if (tab == LobbyTab.PromotionsTab) {
            return ResourceIds2.lobby_tab_promotions
        }
        return ResourceIds2.lobby_tab_default
    }

    override fun onPageHidden() {
        super.onPageHidden()
        tabPresenter?.showError()
    }

    override fun getType(): PageType {
        return PageType.NONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown javaClass falls back to PromotionsTab, which onCreateView then
        // serves with PromotionsWebFragment.
        currentTab = LobbyTab.findTabById(getStringArgument("javaClass")) ?: LobbyTab.PromotionsTab
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(requireContext()).inflate(ViewResources.fragment_lobby_web_page, container, false)
        val group = view as ViewGroup
        // The root's id comes from getTabLabelId, so the page for each listed tab gets a different
        // view id.
        group.id = getTabLabelId(currentTab)
        // The GoldenRaceTab presenter comes from the configured view factory; PromotionsTab and
        // any tab without its own branch get PromotionsWebFragment.
        tabPresenter = when (currentTab) {
            LobbyTab.CasinoTab -> CasinoLobbyView(this, group)
            LobbyTab.LiveCasinoTab -> LiveCasinoLobbyView(this, group)
            LobbyTab.LottoTab -> LottoLobbyView(this, group)
            LobbyTab.GoldenRaceTab -> ConfigHolder.getViewFactory().createAccessory(this, group)
            else -> PromotionsWebFragment(this, group)
        }
        return group
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The field keeps the reference after onDestroyView; onCreateView replaces it if the view
        // is built again.
        tabPresenter?.onDestroyView()
    }

    override fun onPause() {
        // The presenter's refresh runs before the base class handles the pause.
        tabPresenter?.refresh()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tabPresenter?.showLoading()
    }

    override fun isVisible2(): Boolean {
        return true
    }
}

/*
 * Drives the betting tips screen. Binding a view applies the page descriptor to pick the page and
 * sub-page, registers an AuthStateListener, and opens onboarding on the first bind only.
 * refreshView posts the current login state to the view, and it runs after the descriptor is
 * applied and on each login event.
 */
package velnedex.corp.velderio.core.betting_tips

import com.fasterxml.jackson.databind.node.JsonNodeFactory
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor

class BettingTipsPresenter protected constructor() : BasePresenter<TipsView>(null) {

    private var description: PageDescriptor = PageDescriptor(JsonNodeFactory.instance.objectNode())
    private var authListener: AuthStateListener

    override fun onViewBound(view: TipsView) {
        super.onViewBound(view)
        applyPageDescription(view)
        mClientContext.getLoginManager().addListener(authListener)
        if (!mClientContext.getLocalSettings().isBettingTipsOnboardingShown()) {
            // The flag is set before navigating, so onboarding opens once even if the view binds
            // again.
            mClientContext.getLocalSettings().setBettingTipsOnboardingShown(true)
            mClientContext.getNavigation().openBettingTipsOnboarding()
        }
    }

    fun applyPageDescription(view: TipsView) {
        val tabPosition: Number? = description.getInteger("selected_tab_position_key")
        val page: String? = description.getText("page_id")
        val selectedTab: String? = description.getText("sub_page_id")
        // A page id takes precedence over the tab position. Page and sub-page ids are cleared once
        // applied, so a later bind reapplies only the tab position.
        if (page != null) {
            view.selectPage(TipsView.pagePosition(page))
            description.putString("page_id", null)
        } else if (tabPosition != null) {
            view.selectPage(tabPosition.toInt())
        }
        if (selectedTab != null) {
            view.selectSubPage(selectedTab)
            description.putString("sub_page_id", null)
        }
        refreshView()
    }

    override fun onViewUnbound(view: TipsView) {
        super.onViewUnbound(view)
        mClientContext.getLoginManager().removeListener(authListener)
    }

    fun refreshView() {
        postViewLockedAction { view -> view.showLoginState(mClientContext.getLoginManager().getState()) }
    }

    companion object Handler {
        private var sTipsPage: TipsPage? = null

        val tipsPage: TipsPage?
            get() = sTipsPage
    }

    init {
        // Creating the listener once lets onViewUnbound remove the same instance that onViewBound
        // added.
        authListener = AuthStateListener(this)
    }
}

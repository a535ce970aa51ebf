/*
 * A floating variant of MenuTabsFragment. It wraps the parent's menu view in a vertical
 * LinearLayout, with the menu filling the free height and a LobbyTabBar below it. It tints the
 * menu with the float menu colour and fills the title and subtitle of the casino tab views. The
 * jalvedor tab's background follows its enabled state. The tab bar exists only after onCreateView,
 * so getTabs returns null before then.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.LayoutTransition
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dialogs.MenuTabsFragment
import app.lobby.LobbyTabBar
import app.tabs.TabsView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.float_menu.BottomMenuItem
import velnedex.corp.velderio.core.float_menu.FloatMenuPresenter
import velnedex.corp.velderio.core.lobby.LobbyTab
import resources.ResourceUtils

class FloatMenuTabsFragment : MenuTabsFragment(), TabsView.TabsListener<LobbyTab> {
    /**
     * Set in onCreateView, with a new bar on each call. It stays null until then.
     */
    private var tabBar: LobbyTabBar? = null

    override fun getTabs(): TabsView<*>? = tabBar

    override fun setItemEnabled(menuType: BottomMenuItem?, enabled: Boolean) {
        // The parent's enabled handling runs first. A menu type with no tab view is skipped.
        super.setItemEnabled(menuType, enabled)
        findTabView(menuType)?.apply {
            // Only the jalvedor tab has a background tied to its enabled state: the float menu
            // colour when enabled, transparent when disabled.
            if (menuType == BottomMenuItem.JALVEDOR) {
                // The background view is looked up as nullable, so a jalvedor tab view without it
                // is left unchanged.
                findViewById<View?>(ResourceIds3.jalvedorTabBackground)?.apply {
                    val colorRes = if (enabled) ResourceIds2.floatMenuBackground else android.R.color.transparent
                    background = ColorDrawable(ResourceUtils.getColor(requireContext(), colorRes))
                }
            }
        }
    }

    /**
     * Both tab events go to the listener's default handling.
     */
    override fun onTabsAvailable(tabs: Collection<LobbyTab>) {
        super.onTabsAvailable(tabs)
    }

    override fun createPresenter(context: ClientContext): FloatMenuPresenter {
        return FloatMenuPresenter(context);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! means the parent must return a view, and the cast below requires that view to be
        // a ViewGroup.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!.apply {
            val color = ResourceUtils.getColor(requireContext(), ResourceIds2.floatMenuBackground)
            background = ColorDrawable(color)
            (this as ViewGroup).layoutTransition = LayoutTransition().apply {
                // With DISAPPEARING off, removed children vanish at once, while appearing and
                // layout-change animations still run.
                disableTransitionType(LayoutTransition.DISAPPEARING)
            }
        }
        return LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the menu all the height the wrap-content tab bar leaves
            // free.
            addView(
                view,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F)
            )
            tabBar = LobbyTabBar(requireContext())
            (tabBar?.container)?.apply {
                // Only the bottom padding is replaced from the dimension resource; the other three
                // sides keep their current values.
                var paddingBottom = requireContext().resources.getDimensionPixelOffset(ResourceIdsPrimary.tabBarBottomPadding)
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(tabBar?.container, params)
        }
    }

    /**
     * A tab selection goes to the listener's default handling.
     */
    override fun onTabSelected(tab: LobbyTab) {
        super.onTabSelected(tab)
    }

    override fun createTabView(inflater: LayoutInflater, root: ViewGroup?, menuType: BottomMenuItem): View {
        // The parent builds the view, then known casino types get their texts. findViewById is
        // typed non-null here, so a layout without the title or subtitle TextView fails at that
        // line. Other types, JALVEDOR included, keep the parent's view unchanged.
        return super.createTabView(inflater, root, menuType).apply {
            when (menuType) {
                BottomMenuItem.CASINO_HOME -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoHomeTitle)
                    // The home tab is the only one whose subtitle comes from the presenter rather
                    // than a string resource.
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = presenter.getAccountTitle()
                }
                BottomMenuItem.CASINO_FREE_GAMES -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoFreeGamesTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoFreeGamesSubtitle)
                }
                // The live free games tab uses the same title and subtitle strings as
                // CASINO_FREE_GAMES.
                BottomMenuItem.CASINO_LIVE_FREE_GAMES -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoFreeGamesTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoFreeGamesSubtitle)
                }
                BottomMenuItem.CASINO_LIVE_BLACKJACK -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoLiveBlackjackTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoLiveBlackjackSubtitle)
                }
                BottomMenuItem.CASINO_LIVE_ROULETTE -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoLiveRouletteTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoLiveRouletteSubtitle)
                }
                BottomMenuItem.CASINO_JACKPOT -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoJackpotTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoJackpotSubtitle)
                }
                BottomMenuItem.CASINO_NEW -> {
                    findViewById<TextView>(ResourceIds3.menuItemTitle).text = getString(StringRes.casinoNewTitle)
                    findViewById<TextView>(ResourceIds3.menuItemSubtitle).text = getString(StringRes.casinoNewSubtitle)
                }
                else -> {
                }
            }
        }
    }
}

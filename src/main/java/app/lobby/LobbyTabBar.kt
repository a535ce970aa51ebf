/*
 * Builds one tab view per displayable LobbyTab into container and keeps each view's selected and
 * enabled states in step with the tab stored in its tag. setTabs rebuilds everything: it filters
 * the tabs, makes a FrameLayout with an optional theme icon and a label for each, chains the
 * frames through a ConstraintSet, then applies the initial selection. selectTab and
 * setAvailableTabs match views to tabs by getKey, so they only affect views from the latest
 * setTabs. Clicks go through onClick, which opens the tab's destination via the client's navigator
 * and then marks it selected; lsm tabs instead run a deeplink and return.
 */
package app.lobby

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import app.config.ConfigHolder
import app.dialogs.LobbyShortcutsView
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.float_menu.BottomMenuItem
import velnedex.corp.velderio.core.lobby.LobbyPresenter
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.navigation.LsmDeeplinkHelper
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.web.casino.CasinoTabType

/**
 * Horizontal tab navigation bar for lobby tabs.
 *
 * Dynamically creates tab views based on [LobbyTab] list,
 * applying a [StateListDrawable] selector for the selected state.
 */
class LobbyTabBar(private val context: Context) : LobbyShortcutsView.TabController(), View.OnClickListener {

    /**
     * 40 dp in pixels: the fixed height of every tab frame. A quarter of it pads each side of the
     * label.
     */
    private val tabHeight = DensityUtils.dpToPx(context, 40f)
    /**
     * Full width, wrap-content height.
     */
    val container = ConstraintLayout(context).apply {
        background = ColorDrawable(ResourceUtils.getColor(context, ResourceIds2.tabBarBackgroundColor))
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Neither children nor padding are clipped, so tab content and backgrounds may draw past
        // the container's bounds.
        clipChildren = false
        clipToPadding = false
    }

    override fun setTabs(tabs: List<LobbyTab>, selectedTab: LobbyTab?) {
        // Every call starts over: old tab views are dropped and the selection is cleared before
        // the new list is laid out.
        container.removeAllViews()
        currentTab = null
        val visibleTabs = tabs.filter { t -> shouldShowTab(t) }
        // With no displayable tabs the container stays empty and selectedTab is ignored.
        if (visibleTabs.isNotEmpty()) {
            val tabViewIds = IntArray(visibleTabs.size)
            visibleTabs.forEachIndexed { index, tab ->
                val frameLayout = FrameLayout(context).apply {
                    // A generated id lets the ConstraintSet below reference each frame.
                    id = View.generateViewId()
                    // The tag holds the tab itself; selectTab, setAvailableTabs and onClick cast
                    // every child back to LobbyTab.
                    tag = tab
                    isClickable = true
                    isFocusable = true
                    setOnClickListener(this@LobbyTabBar)
                    background = createTabBackground()
                }
                tabViewIds[index] = frameLayout.id
                // A null icon from the theme maps to 0, meaning no ImageView; the label is still
                // added.
                val iconResId = ConfigHolder.getTheme().getTabIcon(tab) ?: 0
                if (iconResId != 0) {
                    frameLayout.addView(ImageView(context).apply {
                        adjustViewBounds = true
                        setImageResource(iconResId)
                    }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    })
                }
                // The tab's name under its icon: the theme's icons alone don't tell the tabs apart.
                frameLayout.addView(TextView(context).apply {
                    text = tab.getDisplayName(VelderioClient.getInstance())
                    textSize = 11f
                    setPadding(tabHeight / 4, 0, tabHeight / 4, 0)
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                })
                container.addView(frameLayout, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight))
            }
            val constraintSet = ConstraintSet()
            // clone copies the constraints of the views just added, and the chain below is built
            // on top of them.
            constraintSet.clone(container)
            // Chain the tabs horizontally across the parent; few tabs are packed together (a lone
            // tab, which no chain takes, stays at the start)
            if (visibleTabs.size > 1) constraintSet.createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                tabViewIds,
                null,
                if (visibleTabs.size < 4) ConstraintSet.CHAIN_PACKED else ConstraintSet.CHAIN_SPREAD_INSIDE
            )
            // Bias 0 on the chain head puts a packed group at the left. E.g. 3 tabs sit together
            // at the start, while 5 tabs spread out with the first and last at the edges.
            if (visibleTabs.size < 4) {
                constraintSet.setHorizontalBias(tabViewIds[0], 0f)
            }
            constraintSet.applyTo(container)
            // Selection runs after applyTo, once the frames are in the container.
            selectedTab?.let { tab -> selectTab(tab) }
        }
    }

    private fun createTabBackground() = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_selected), ChamferedDrawable(context)
        )
        // The wildcard must stay after the selected state. A StateListDrawable uses the first
        // matching entry, so every other state draws no background.
        addState(StateSet.WILD_CARD, null)
    }

    /**
     * Only the home, casino and live casino tabs, plus any tab of type lsm, get a view; all others
     * are dropped.
     */
    private fun shouldShowTab(tab: LobbyTab): Boolean =
        tab == LobbyTab.HomeTab
                || tab == LobbyTab.CasinoTab
                || tab == LobbyTab.LiveCasinoTab
                || tab.type == "lsm"

    /**
     * Throws ClassCastException for any child whose tag isn't a LobbyTab, i.e. one not created by
     * setTabs.
     */
    private fun getTabId(view: View): String? = (view.tag as LobbyTab).getKey()

    override fun selectTab(tab: LobbyTab) {
        super.selectTab(tab)
        val tabIds = container.children.map { getTabId(it) }
        // If no view carries this tab's key, the current selection is left as it is. Otherwise,
        // exactly the views with a matching key become selected and all others are cleared.
        if (tabIds.contains(tab.getKey())) {
            val tabIterator = container.children.iterator()
            while (tabIterator.hasNext()) {
                val tabView = tabIterator.next()
                val tabTag = tabView.tag as LobbyTab
                tabView.isSelected = tabTag.getKey() == tab.getKey()
            }
        }
    }

    override fun setAvailableTabs(tabs: Collection<LobbyTab>) {
        // A view stays enabled only if some tab in the collection has the same key; an empty
        // collection disables every tab view.
        super.setAvailableTabs(tabs)
        val tabIterator = container.children.iterator()
        while (tabIterator.hasNext()) {
            val tabView = tabIterator.next()
            val tabTag = tabView.tag as LobbyTab
            val isAvailable = tabs.any { anAvailableTab ->
                anAvailableTab.getKey() == tabTag.getKey()
            }
            tabView.isEnabled = isAvailable
        }
    }

    override fun onClick(view: View) {
        val client = VelderioClient.getInstance()
        val tab = view.tag as LobbyTab
        // Lsm tabs run their deeplink and return before selectTab, so a click never marks them
        // selected; without a navigator nothing happens.
        if (tab.type == "lsm") {
            client.getNavigation()?.let { navigator ->
                LsmDeeplinkHelper.fetchAndRunDeeplink(
                    client!!, navigator, tab.deepLink, tab.link
                )
            }
            return
        }
        if (tab == LobbyTab.HomeTab) {
            // The home tab opens whatever menu item is currently mapped to it; no mapping or any
            // other item opens the lobby's home tab (openHome is the app's home: with casino on, the
            // Casino tab).
            val item = LobbyPresenter.currentMenuItems.get(tab)
            when (item) {
                BottomMenuItem.BET_BROWSER -> client.getNavigation()?.openValtaRen()
                BottomMenuItem.MORE -> client.getNavigation()?.openMore(Navigator.TransitionDirection.DEFAULT)
                BottomMenuItem.MY_BETS -> client.getNavigation()?.openEvtaVio()
                else -> client.getNavigation()?.openTab(LobbyTab.HomeTab, true)
            }
        } else if (tab == LobbyTab.CasinoTab || tab == LobbyTab.LiveCasinoTab
        ) {
            // With no mapped item this falls back to CASINO_HOME; the same item decides the
            // categoryType passed to openFloatMenu.
            var menuItem =
                LobbyPresenter.currentMenuItems[tab] ?: BottomMenuItem.CASINO_HOME
            client.getNavigation()?.openFloatMenu(
                tab, menuItem, mapOf(
                    "categoryType" to CasinoTabType.fromMenuItem(menuItem)
                )
            )
        }
        // Reached for the home, casino and live casino tabs. The tab is marked selected even when
        // getNavigation returns null and nothing opened.
        selectTab(tab)
    }
}

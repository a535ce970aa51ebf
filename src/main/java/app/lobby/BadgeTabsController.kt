/*
 * Inflates tabs from a badge layout and lets callers show or hide the badge on a given tab. Each
 * new tab view gets a localized badge label and a background colour when it is created. Tabs are
 * looked up through the base controller's tag matching in findTabView.
 */
package app.lobby

import android.view.LayoutInflater
import android.view.View
import app.tabs.TabVisibilityView
import app.tabs.TabsView
import resources.ResourceUtils
import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BadgeNewView
import velnedex.corp.velderio.client.ui.view.TabsLayout

open class BadgeTabsController<T : TabsView.Tab>(tabLayout: TabsLayout) : TabsController<T>(tabLayout),
    TabVisibilityView<T> {
    /**
     * Shows or hides only the badge child, not the tab itself. If no layout tab carries this tab
     * as its tag, or its view has no badge, nothing changes. GONE is used rather than INVISIBLE,
     * so a hidden badge takes no space.
     */
    override fun setTabVisible(tab: T, visible: Boolean) {
        val tabView = this.findTabView(tab)
        if (tabView != null) {
            val badgeView = tabView.findViewById<View>(ViewIds.tabBadge)
            if (badgeView != null) {
                badgeView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    override fun createTabView(): View {
        val tab: View = LayoutInflater.from(tabLayout.getContext())
            .inflate(ViewResources.badgeTabItem, tabLayout, false)
        // Text and colour are set once here at inflation. Rebinding a reused tab leaves them
        // unchanged, and only the badge's visibility changes later.
        val badgeView: BadgeNewView = tab.findViewById<BadgeNewView>(ViewIds.tabBadge)
        badgeView.setText(tabLayout.getResources().getString(StringRes.badgeNew))
        badgeView.setBadgeBackgroundColor(
            ResourceUtils.getColor(
                tabLayout.getContext(),
                ColorIds.badgeBackground
            )
        )
        return tab
    }
}

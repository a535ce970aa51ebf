/*
 * Tab controller for virtual sections, where each tab shows a title and a countdown timer.
 * Selecting a tab applies the selected colour and a bold typeface and refreshes every tab's timer.
 * Unselecting it applies the unselected colour and a regular typeface. bindTab links each timer to
 * TimerTabCallback so that expiry reports the section bound to that tab.
 */
package app.lobby

import android.view.LayoutInflater
import android.view.View
import app.valtaren.ValtaRenFragment
import app.config.ConfigHolder
import app.resources.BaseTabLayout
import resources.ResourceUtils
import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.client.ui.view.TimerView
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection

class TimerTabsController(
    parentView: ScreenHost,
    tabLayout: TabsLayout,
    description: PageDescriptor,
    private val mCallback: TimerTabCallback
) : ValtaRenFragment.ValtaRenTabsView<VirtualSection>(parentView, tabLayout, description) {
    /**
     * Styles the tab after the base handling. Tabs without a custom view or a title view are left
     * unstyled.
     */
    override fun onTabUnselected(tab: BaseTabLayout.Tab) {
        super.onTabUnselected(tab)

        val titleView =
            if (tab.getCustomView() != null) tab.getCustomView()!!.findViewById<BaseTextView>(ViewIds.tabTitle) else null
        val textColor =
            titleView?.context?.let { ResourceUtils.getColor(it, ColorIds.tabTextUnselected) }
        textColor?.let { titleView?.setTextColor(it) }
        if (titleView != null) {
            titleView.typeface = ConfigHolder.getTypefaces().getRegularTypeface(titleView.context)
        }
    }

    override fun onTabSelected(tab: BaseTabLayout.Tab, onClick: Boolean) {
        // The base call runs first, so listeners are notified before the title is restyled.
        super.onTabSelected(tab, onClick)

        val titleView =
            if (tab.getCustomView() != null) tab.getCustomView()!!.findViewById<BaseTextView>(ViewIds.tabTitle) else null
        val textColor =
            titleView?.context?.let { ResourceUtils.getColor(it, ColorIds.tabTextSelected) }
        textColor?.let { titleView?.setTextColor(it) }
        if (titleView != null) {
            titleView.typeface = ConfigHolder.getTypefaces().getBoldTypeface(titleView.context)
        }
        // Refreshes timers on all tabs, not just the one that was selected.
        refreshTimers()
    }

    /**
     * Lowered from the base value of 2, so a single tab still keeps the strip visible under the
     * base visibility checks.
     */
    override fun getTabThreshold(): Int {
        return 1
    }

    override fun createTabView(): View {
        return LayoutInflater.from(tabLayout.context).inflate(ViewResources.timerTabItem, tabLayout, false)
    }

    /**
     * Replaces the base binding entirely, so getTabTitle is not used and the title comes from the
     * section. Unlike the base version, it sets the view's selected state both on and off.
     */
    override fun bindTab(tabView: BaseTabLayout.Tab, tab: VirtualSection, select: Boolean) {
        val timerView =
            if (tabView.getCustomView() != null) tabView.getCustomView()!!
                .findViewById<TimerView>(ViewIds.tabTimer) else null
        // Unlike the timer lookup above, this line requires a custom view with a title.
        tabView.getCustomView()!!.findViewById<BaseTextView>(ViewIds.tabTitle).setText(tab.getTitle())
        tabView.getCustomView()?.setSelected(select)
        // The listener captures the section bound in this call, so expiry reports that section.
        timerView?.setTimerListener {
                mCallback.onTimerExpired(tab)
            }
        timerView?.setTimerText(tab.getTimerText())
    }

    fun refreshTimers() {
        // Walks the tabs from last to first, skipping tabs that have no custom view or no timer.
        for (i in tabLayout.getTabCount() - 1 downTo 0) {
            val tab = tabLayout.getTabAt(i)
            val timerView =
                if (tab?.getCustomView() != null) tab.getCustomView()!!.findViewById<TimerView>(ViewIds.tabTimer) else null
            timerView?.refreshTime()
        }
    }

    /**
     * Implemented by the owner, which receives the section whose tab timer expired.
     */
    interface TimerTabCallback {
        fun onTimerExpired(tab: VirtualSection)
    }
}

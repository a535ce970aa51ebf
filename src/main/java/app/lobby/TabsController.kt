/*
 * Adapts a TabsLayout to typed tabs: each layout tab stores its T as its tag, and every lookup,
 * selection callback and availability update maps through that tag. setTabs reuses the layout's
 * tabs when the count matches and rebuilds them otherwise, then binds titles and tags. When
 * pendingScroll is set, it also posts fitTabsToWidth to run later. Registered listeners are told
 * about selections and availability changes. An optional click interceptor can stop a tapped tab
 * from being selected.
 */
package app.lobby

import android.graphics.Typeface
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.BaseTabLayout
import app.tabs.TabsView
import app.tabs.TabsView.TabFilter
import app.tabs.TabsView.TabsListener
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.TabsLayout

/**
 * Simple TabsView implementation backed by a [TabsLayout].
 */
open class TabsController<T : TabsView.Tab>(val tabLayout: TabsLayout) : TabsView<T>,
    BaseTabLayout.OnTabSelectedListener {
    /**
     * Checked on every tab tap. When accept returns true for the tapped tab, selection is denied.
     */
    private var clickInterceptor: TabFilter<T>? = null
    /**
     * Listeners are called in the order they were added. Adding the same listener twice means it
     * is called twice, and remove drops only one copy.
     */
    private val callbacks: MutableList<TabsListener<T>> = mutableListOf<TabsListener<T>>()
    override var tabs: List<T> = emptyList()
        protected set
    /**
     * While true, every setTabs call posts a width check. Nothing in this class clears it.
     */
    var pendingScroll: Boolean = true

    init {
        // Registered in the constructor, so selections made during the first setTabs already reach
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun removeTabsListener(callback: TabsListener<T>) {
        callbacks.remove(callback)
    }

    override fun onTabSelected(tab: BaseTabLayout.Tab, onClick: Boolean) {
        // Skips layout tabs whose tag is not a TabsView.Tab, such as untagged ones. The cast to T
        // below is unchecked, so any Tab subtype passes.
        if (tab.getTag() !is TabsView.Tab) return
        for (callback in callbacks) {
            callback.onTabSelected(tab.getTag() as T)
        }
    }

    override fun onTabUnselected(tab: BaseTabLayout.Tab) {
    }

    override fun onTabReselected(tab: BaseTabLayout.Tab) {
    }

    /**
     * Selects the first layout tab whose tag equals the given tab. If none matches, nothing
     * happens.
     */
    override fun selectTab(tab: T) {
        for (n in 0..<tabLayout.getTabCount()) {
            val currentTab = tabLayout.getTabAt(n)
            if (tab == currentTab?.getTag()) {
                currentTab?.select(false)
                break
            }
        }
    }

    override fun addTabsListener(callback: TabsListener<T>) {
        callbacks.add(callback)
    }

    override val currentTab: T?
        get() {
            // Returns null when the layout gives no tab for its selected position. The cast to T
            // is unchecked.
            val currentTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition())
            return currentTab?.getTag() as T?
        }

    override fun setTabs(tabs: List<T>, selectedTab: T?) {
        // Hidden when there are fewer tabs than the threshold. With the default of 2, one tab
        // hides the strip and two show it.
        tabLayout.visibility = if (tabs.size < getTabThreshold()) View.GONE else View.VISIBLE
        // With an equal count, the existing tabs are kept and rebound in place. For example, 3 old
        // and 3 new tabs reuse all three, while 3 old and 4 new remove all and create 4.
        if (tabs.size != tabLayout.getTabCount()) {
            tabLayout.removeAllTabs()
        }
        for (n in tabs.indices) {
            val tab = tabs.get(n)
            val tabSelected = tab == selectedTab
            var tabLayoutTab = tabLayout.getTabAt(n)
            // Only newly created tabs get the click listener and the layout listener. Reused tabs
            // keep the ones set when they were first created.
            if (tabLayoutTab == null) {
                tabLayoutTab = createTab(tabSelected)
                val view = tabLayoutTab.getView()
                if (view != null) {
                    view.setOnClickListener {
                        // the interceptor may deny the selection of the clicked tab
                        val interceptor = clickInterceptor
                        // Reads the tag at tap time, so it checks whichever T configureTab bound
                        // most recently. With no interceptor, selection is always allowed.
                        val denyAction = interceptor != null && interceptor.accept(tabLayoutTab.getTag() as T)
                        tabLayoutTab.setSelectAllowed(!denyAction)
                    }
                }
                if (tabSelected) {
                    // One-shot listener that reselects the layout's selected tab after the next
                    // layout pass and then removes itself, so it runs only once.
                    tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            tabLayout.removeOnLayoutChangeListener(this)
                            if (tabLayout.getSelectedTabPosition() >= 0) {
                                val currentTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition())
                                currentTab?.select(false)
                            }
                        }
                    })
                }
            }
            // Runs for both new and reused tabs, so titles and tags always reflect the new list.
            configureTab(tabLayoutTab, tab, tabSelected)
        }
        this.tabs = tabs
        if (pendingScroll) {
            // Posted to the view's queue so widths are read after this call returns, not during
            // it.
            tabLayout.post { fitTabsToWidth(tabLayout) }
        }
    }

    open fun createTabView(): View {
        val view = LayoutInflater.from(this.tabLayout.context)
            .inflate(ViewResources.tabItem, this.tabLayout, false)
        return view
    }

    open fun getTabTitle(tab: T): String {
        return tab.getDisplayName(VelderioClient.getInstance())
    }

    open fun bindTab(tabView: BaseTabLayout.Tab, tab: T, select: Boolean) {
        tabView.setText(this.getTabTitle(tab))
        // Only ever marks a tab selected and never clears a selection. Already-selected tabs are
        // left alone.
        if (!tabView.isSelected() && select) {
            tabView.markSelected(false)
        }
    }

    fun configureTab(tabLayoutTab: BaseTabLayout.Tab, tab: T, tabSelected: Boolean) {
        bindTab(tabLayoutTab, tab, tabSelected)
        // The tag is set after bindTab, so an overriding bindTab on a reused tab still sees the
        // previous tag.
        tabLayoutTab.setTag(tab)
    }

    /**
     * Minimum tab count for the strip to be visible. setTabs and setAvailableTabs compare against
     * it.
     */
    open fun getTabThreshold(): Int {
        return 2
    }

    /**
     * Returns the view of the first tab whose tag matches. Returns null if no tab matches or the
     * matching tab has no view.
     */
    fun findTabView(requiredTab: T): View? {
        for (n in 0..<tabLayout.getTabCount()) {
            val tab = tabLayout.getTabAt(n)
            if (requiredTab == tab?.getTag()) {
                return tab?.getView()
            }
        }
        return null
    }

    fun createTab(isSelected: Boolean): BaseTabLayout.Tab {
        val tab = tabLayout.newTab()
        tab.setCustomView(createTabView())
        tabLayout.addTab(tab, isSelected)
        return tab
    }

    override fun setAvailableTabs(tabs: Collection<T>) {
        // Visibility here depends on the layout's current tab count, not the collection's size.
        // For example, with threshold 2, three layout tabs and one available tab, the strip stays
        // visible.
        val noTabsAvailable = tabs.isEmpty()
        tabLayout.visibility =
            if (noTabsAvailable || tabLayout.getTabCount() < getTabThreshold()) View.GONE else View.VISIBLE

        for (n in 0..<tabLayout.getTabCount()) {
            // Assumes a layout tab exists at every index below getTabCount. A tab is available
            // only if its tag is in the collection.
            tabLayout.setTabAvailable(n, tabs.contains(tabLayout.getTabAt(n)!!.getTag()))
        }
        for (tabsListener in callbacks) {
            tabsListener.onTabsAvailable(tabs)
        }
    }

    override fun setClickInterceptor(interceptor: TabFilter<T>) {
        this.clickInterceptor = interceptor
    }

    fun setTabsCentered(centered: Boolean) {
        tabLayout.setTabsCentered(centered)
    }

    override fun setTabsModeScrollable(scrollable: Boolean) {
        tabLayout.setTabMode(if (scrollable) BaseTabLayout.MODE_SCROLLABLE else BaseTabLayout.MODE_FIXED)
    }

    companion object {
        /**
         * Switches the layout to scrollable tabs when a tab title does not fit its tab in bold.
         */
        fun fitTabsToWidth(tabLayout: TabsLayout) {
            val tabCount = tabLayout.getTabCount()
            for (n in 0..<tabCount) {
                val tab = tabLayout.getTabAt(n)
                val view = tab?.getCustomView()
                // Only tabs whose custom view has a standard text1 title are checked.
                val title = if (view != null) view.findViewById<TextView>(android.R.id.text1) else null

                if (title != null && !isTextFitting(title)) {
                    // Uses the parent's width when the parent is a ViewGroup, otherwise the
                    // layout's own width.
                    val viewgroup = if (tabLayout.getParent() is ViewGroup) tabLayout.getParent() as ViewGroup? else null
                    // Sets each tab's minimum width to a share of that width. For a 1080px width,
                    // 2 tabs give 540, 3 tabs give 356 (356.4 truncated), and 4 or more give 270.
                    val scrollableMin = (((if (viewgroup !== null) viewgroup.getWidth() else tabLayout.getWidth()).toDouble()) *
                            (when (tabLayout.getTabCount()) {
                                2 -> 0.5
                                3 -> 0.33
                                else -> 0.25
                            }
                                    )).toInt()
                    tabLayout.setScrollableTabMinWidth(scrollableMin)
                    tabLayout.setTabMode(0)

                    // Every title is asked to re-measure under the new mode, not just the one that
                    // failed to fit.
                    val totalTabs = tabLayout.getTabCount()
                    for (i in 0..<totalTabs) {
                        val currentTab = tabLayout.getTabAt(i)
                        val tabView = currentTab?.getCustomView()?.findViewById<TextView>(android.R.id.text1)
                        tabView?.requestLayout()
                    }
                    // One title that does not fit is enough, so the remaining tabs are not
                    // checked.
                    break
                }
            }
        }

        /**
         * Whether the text, drawn in bold, fits into the content width of the view.
         */
        fun isTextFitting(textView: TextView): Boolean {
            val text = textView.getText().toString()
            // Works on a copy so that making the typeface bold does not change the view's own
            // paint.
            val textPaint = TextPaint(textView.getPaint())
            textPaint.setTypeface(
                Typeface.create(
                    textPaint.getTypeface(),
                    Typeface.BOLD
                )
            )
            // The text fits only if its bold width plus 2dp is strictly less than the content
            // width. For example, 100px of text plus 4px at density 2 fits in 110px. A view with
            // zero width, as before layout, never fits.
            return textPaint.measureText(text) + DensityUtils.dpToPx(
                textView.getContext(),
                2f
            ) < (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()).toFloat()
        }
    }
}

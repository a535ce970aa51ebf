package app.tabs

import velnedex.corp.velderio.core.ClientContext
import java.io.Serializable

/**
 * Tabs are matched by getKey, and T bounds what listeners and filters receive.
 */
interface TabsView<T : TabsView.Tab> {
    /**
     * Simple class for API user or for simple interface implementation
     *
     */
    class TabItem(val id: String, val name: String) : Tab {
        override fun getDisplayName(context: ClientContext): String {
            return name
        }

        /**
         * The key is the id alone, so TabItem("a", "X") and TabItem("a", "Y") share key "a" but
         * are not equal.
         */
        override fun getKey(): String {
            return id
        }

        /**
         * Equality needs both id and name to match.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is TabItem) return false
            if (id != o.id) return false
            return if (name != o.name) false else true
        }

        /**
         * Hashes id and name with the 31 multiplier, matching equals, so equal tabs always hash
         * alike.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }

        /**
         * For example TabItem("a", "X") prints as Tab(id=a, name=X).
         */
        override fun toString(): String {
            return "Tab(id=$id, name=$name)"
        }
    }

    /**
     * Available tab
     */
    interface Tab : Serializable {
        /**
         * Tab ID. Used to check the equivalence of tabs
         *
         */
        fun getKey(): String

        /**
         * Tab display name
         *
         * @param context Active [ClientContext]
         *
         */
        fun getDisplayName(context: ClientContext): String
    }

    /**
     * Tab listener
     *
     * @param <T> Tab type
     */
    interface TabsListener<T : Tab> {
        /**
         * Handle event when tabs became available to select
         *
         * @param tabs All registered tabs container
         */
        fun onTabsAvailable(tabs: Collection<T>) {}

        /**
         * Handle event when tab was selected
         *
         * @param tab Selected tab
         */
        fun onTabSelected(tab: T) {}
    }

    /**
     * Callback to intercept/filter tab click
     */
    interface TabFilter<T : Tab> {
        /**
         * Should tab click handled
         *
         * @param tab Tab was clicked
         * @return can return false to avoid specified tab click handling
         */
        fun accept(tab: T): Boolean
    }

    /**
     * Nullable, so callers must handle no current tab.
     */
    val currentTab: T?

    /**
     * Register collection of tabs with initial pre-selected tab
     *
     * @param tabs        List of tabs to be set
     * @param selectedTab Pre-selected tab. Should be a reference to one of the passed tabs.
     * If null is passed, first tab will be selected
     */
    fun setTabs(tabs: List<T>, selectedTab: T?)
    val tabs: List<T>

    /**
     * Set available tab set
     *
     * @param tabs new tab collection to set
     */
    fun setAvailableTabs(tabs: Collection<T>)

    /**
     * Register tabs listener
     *
     * @param callback listener to receive tab select events
     */
    fun addTabsListener(callback: TabsListener<T>)

    /**
     * Remove tabs listener
     *
     * @param callback listener to be removed
     */
    fun removeTabsListener(callback: TabsListener<T>)

    /**
     * Register tab filter
     *
     * @param interceptor filter to check if tab click is accepted by external code
     */
    fun setClickInterceptor(interceptor: TabFilter<T>)

    /**
     *
     * Assign tabs to be interactivity. By selecting certain tab, wanted action will be done
     */
    fun selectTab(tab: T)
    /**
     * Switches the tab strip between scrollable and non-scrollable layout.
     */
    fun setTabsModeScrollable(scrollable: Boolean)
}

package app.tabs

/**
 * Adds per-tab visibility to TabsView.
 */
interface TabVisibilityView<T : TabsView.Tab> : TabsView<T> {
    /**
     * Tab visibility
     *
     * @param tab     Tab to change visibility to
     * @param visible Tab visibility
     */
    fun setTabVisible(tab: T, visible: Boolean)
}

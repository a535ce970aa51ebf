package app.tabs

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ScreenHost

/**
 * Filtered screen interface
 *
 * @param <T> Available filter
 */
interface FilterView<T : FilterView.Filter> : ScreenHost {
    /**
     * Available filters
     *
     * @param filters Collection of the available filters
     */
    fun setAvailableFilters(filters: Collection<T>, goneCount: Int)

    /**
     * Register [FilterSelectionListener]
     *
     * @param callback [FilterSelectionListener] to register
     */
    fun addFilterListener(callback: FilterSelectionListener<T>)

    /**
     * Register list of filters
     *
     * @param filters        List of filters to be set
     * @param selectedFilter Pre-selected filter. Should be a reference to one of the passed filters.
     * If null is passed, first filter will be selected
     */
    fun setFilters(filters: List<T>, selectedFilter: T?)

    /**
     * Unregister [FilterSelectionListener]
     *
     * @param callback [FilterSelectionListener] to unregister
     */
    fun removeFilterListener(callback: FilterSelectionListener<T>)
    /**
     * Nullable, so callers must handle the case with no selected filter.
     */
    val selectedFilter: T?

    /**
     * Available filter
     */
    interface Filter {
        /**
         * Filter ID
         *
         * @return Filter ID
         */
        val id: String

        /**
         * Filter diplay name
         *
         * @param context Active [ClientContext]
         * @return Filter diplay name
         */
        fun getDisplayName(context: ClientContext): String
    }

    /**
     * Listener for filter selection
     *
     * @param <T> Filter type
     */
    interface FilterSelectionListener<T : Filter> {
        /**
         * Selected filter
         *
         * @param filter New filter to be selected
         */
        fun onFilterSelected(filter: T)
    }
}

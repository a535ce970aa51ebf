package velnedex.corp.velderio.core.data

/**
 * ListItem for suggestion item under search request
 *
 * @property suggestion suggestion title
 */
class SearchResultSuggestionsItemData(
    val suggestion: String,
    val listener: SuggestionListener) : BaseListItem("SEARCH_RESULT_SUGGESTION") {

    /**
     * Every suggestion item gets the same id, "SEARCH_RESULT_SUGGESTION"; only the suggestion text
     * tells them apart.
     */
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SEARCH_RESULT_SUGGESTION

    interface SuggestionListener {
        fun onSuggestionClick(suggestion: String)
    }
}

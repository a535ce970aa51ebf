package velnedex.corp.velderio.core.data

/**
 * ListItem for title within searched filters list
 *
 * @property title title info
 */
class SearchResultsTitleItemData(val title: String) : BaseListItem(SEARCH_RESULTS_TITLE) {

    /**
     * Every title item uses this one id, whatever its title text.
     */
    companion object {
        private const val SEARCH_RESULTS_TITLE = "SEARCH_RESULTS_TITLE"
    }

    override fun getType(): ItemType =
        ListItem.ItemType.SEARCH_RESULTS_TITLE


}

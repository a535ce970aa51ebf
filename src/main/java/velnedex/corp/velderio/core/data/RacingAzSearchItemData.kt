package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.SortOrder

/**
 * The racing A-Z search bar: the letter range in view, the search text, the sort order and whether
 * search is open. One instance is kept by the presenter and refreshed through update.
 */
class RacingAzSearchItemData(
    private var selectedFilter: LetterRange?,
    private var searchText: String?,
    private var sortOrder: SortOrder,
    private var searchActive: Boolean,
    private val listener: SearchListener
) : BaseListItem(ItemType.HORSE_RACING_AZ_SEARCH.name) {

    override fun getType(): ItemType = ItemType.HORSE_RACING_AZ_SEARCH

    fun update(selectedFilter: LetterRange, searchText: String?, sortOrder: SortOrder, searchActive: Boolean) {
        this.selectedFilter = selectedFilter
        this.searchText = searchText
        this.sortOrder = sortOrder
        this.searchActive = searchActive
    }

    fun getSelectedFilter(): LetterRange? = selectedFilter

    fun getSearchText(): String? = searchText

    fun getSortOrder(): SortOrder = sortOrder

    fun isSearchActive(): Boolean = searchActive

    fun getListener(): SearchListener = listener

    interface SearchListener {
        fun setSearchMode(isSearchMode: Boolean)
        fun setSearchText(text: String)
        fun scrollToLetterRange(filter: LetterRange)
    }

    enum class LetterRange(val firstLetter: Char, val lastLetter: Char) {
        A_D('A', 'D'),
        E_H('E', 'H'),
        I_L('I', 'L'),
        M_P('M', 'P'),
        Q_T('Q', 'T'),
        U_Z('U', 'Z');

        companion object {
            /**
             * The range holding the letter; a character outside A-Z falls in the first range.
             */
            @JvmStatic
            fun of(letter: Char): LetterRange = values().firstOrNull { letter in it.firstLetter..it.lastLetter } ?: A_D
        }
    }
}

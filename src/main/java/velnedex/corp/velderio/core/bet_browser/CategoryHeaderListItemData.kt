package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.TextProvider
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

/**
 * Header row above a group of categories. A header built with a title shows that title; one built
 * with a CategoryHeaderType shows the type's text and carries the type as the tag of its action
 * view, so tutorials can find it. A click on the row collapses or expands the group; the action
 * pins or unpins it.
 */
class CategoryHeaderListItemData @JvmOverloads constructor(
        private val title: String? = null,
        val headerType: CategoryHeaderType? = null,
        var isCollapsed: Boolean = false,
        var callback: Callback? = null,
        val subtitle: String? = null,
        val isActionAvailable: Boolean = false,
        var isActionSelected: Boolean = false
) : BaseListItem(title ?: headerType?.name) {

    /**
     * Icon text shown next to the title, when the page sets one.
     */
    var icon: String? = null
        private set

    val isExpanded: Boolean
        get() = !isCollapsed

    val actionTag: Any?
        get() = headerType

    enum class CategoryHeaderType {
        FAVORITED,
        FEATURED,
        ALL_SPORTS,
        ALL_COMPETITIONS
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.CATEGORY_HEADER

    fun setIcon(icon: String?) {
        this.icon = icon
    }

    /**
     * The title given at construction, else the text of the header type.
     */
    fun getTitle(textProvider: TextProvider): String? = title ?: headerType?.let { textProvider.getEnumText(it) }

    fun onHeaderClicked() {
        isCollapsed = !isCollapsed
        callback?.onHeaderClicked(this)
        callback?.onSectionCollapsedChanged(this, isCollapsed)
    }

    fun onActionClicked() {
        isActionSelected = !isActionSelected
        callback?.onHeaderPinChanged(this, isActionSelected)
    }

    interface Callback {
        fun onHeaderClicked(data: CategoryHeaderListItemData)

        fun onSectionCollapsedChanged(data: CategoryHeaderListItemData, isCollapsed: Boolean)

        /**
         * Only headers with an available action report pins, so pages without pinnable headers
         * need not handle it.
         */
        fun onHeaderPinChanged(data: CategoryHeaderListItemData, isPinned: Boolean) {}
    }
}

/*
 * List row for a category in the bet browser, with display flags, a pinned state, and a callback
 * that also handles generic item clicks.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.CategoryType
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.FavouriteCategoryItem
import velnedex.corp.velderio.core.bean.FeaturedCategoryItem
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class CategoryListItemData(
        val category: ColumnSource,
        val isOutrights: Boolean,
        private val eventGroupType: ColumnSource.EventGroupType?,
        val showFlag: Boolean,
        val callback: Callback
) : BaseListItem(category.id), BrowserItem {
    var isPinned = false

    /**
     * Featured and favourite categories are identified by their key instead of the id given to
     * BaseListItem; the casts assume entityType matches the concrete class, otherwise a
     * ClassCastException is thrown.
     */
    override fun getId(): String? {
        val id: String?
        if (category.entityType === CategoryType.FEATURED_CATEGORY) {
            id = (category as FeaturedCategoryItem).key
        } else if (category.entityType === CategoryType.FAVOURITE_CATEGORY) {
            id = (category as FavouriteCategoryItem).key
        } else {
            id = super.getId()
        }
        return id
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.CATEGORY_ITEM

    /**
     * Reads pinning from the user's stored favourites by category.id, independently of the
     * in-memory isPinned flag.
     */
    fun isStoredAsPinned(clientContext: ClientContext): Boolean {
        return clientContext.getUserDataManager().getFavourites().hasCategory(category.id)
    }

    fun selectCategory(position: Int) {
        callback.onCategoryClicked(category, position)
    }

    /**
     * Hands this row, the listener, the decorated flag and the position to the inherited
     * dispatchItemClick.
     */
    fun decorate(listener: BrowserItem.ItemListener, decorated: Boolean, position: Int) {
        dispatchItemClick(this, listener, decorated, position)
    }

    interface Callback : BrowserItem.ItemListener {
        fun onCategoryClicked(category: ColumnSource, itemPosition: Int)
    }
}

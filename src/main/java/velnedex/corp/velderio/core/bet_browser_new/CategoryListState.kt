/*
 * Holds a mutable category list; the state is valid only when non-empty, and first-category
 * lookups return null when the list is empty.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.bean.ColumnSource

open class CategoryListState : ValtaRenState() {

    val categories: MutableList<ColumnSource> = ArrayList()

    override fun isValid(): Boolean {
        return categories.isNotEmpty()
    }

    open fun getFirstCategory(): ColumnSource? = categories.firstOrNull()

    fun getFirstCategoryInfo(): ColumnSource.EventGroupType? = getFirstCategory()?.getEventGroupType()
}

package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.bean.Category

open class CategoryListState : ValtaRenState() {

    val categories: MutableList<Category> = ArrayList()

    override fun isValid(): Boolean {
        return categories.isEmpty()
    }

    open fun getFirstCategory(): Category? = categories.firstOrNull()

    /**
     * This is null whenever getFirstCategory returns null, for example when the list is empty.
     */
    fun getFirstCategoryInfo(): Category.EventGroupType? = getFirstCategory()?.getEventGroupType()
}

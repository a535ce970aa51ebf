/*
 * Holds loaded match categories and exposes their child entries as one flat section list, rebuilt
 * from categories on every read. primarySections returns that same flattened view. Factory
 * connects this type to the generic ValtaRenLoader by supplying a new empty instance from
 * createState.
 */
package app.sportview

import app.json.JsonStreamParser
import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.content.ValtaRenData

class MatchesData : ValtaRenData() {
    /**
     * Delegates to sections, so the primary and full section views are always the same flattened
     * list.
     */
    override val primarySections: MutableList<ColumnSource>
        get() = sections

    /**
     * Builds a new list on each access, so adding to or removing from the result leaves categories
     * untouched. For example, two categories with 3 and 2 children give one list of 5.
     */
    override val sections: MutableList<ColumnSource>
        get() {
            val sections = ArrayList<ColumnSource>()
            CollectionUtils.forEachItem(categories) { category: ColumnSource -> collectChildren(sections, category) }
            return sections
        }

    internal class Factory(
        context: ClientContext,
        listener: JsonStreamParser.ParseListener?
    ) : ValtaRenData.ValtaRenLoader<MatchesData>(context, listener) {

        /**
         * Returns a new, empty instance on every call.
         */
        override fun createState(): MatchesData {
            return MatchesData()
        }
    }

    companion object {
        private fun collectChildren(sections: MutableList<ColumnSource>, category: ColumnSource) {
            // Appends every child of the category in its existing order.
            sections.addAll(category.children)
        }
    }
}

package app.sportview

import app.json.JsonStreamParser
import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Category
import velnedex.corp.velderio.core.bet_browser_new.content.ValtaRenData

class MatchesData : ValtaRenData() {
    override val primarySections: List<Category>
        get() = sections

    override val sections: List<Category>
        get() {
            val sections = ArrayList<Category>()
            CollectionUtils.forEachItem(categoryList) { category: Category -> collectChildren(sections, category) }
            return sections
        }

    class Factory(
        context: ClientContext,
        listener: JsonStreamParser.ParseListener?
    ) : ValtaRenData.ValtaRenLoader<MatchesData>(context, listener) {

        override fun createState(): MatchesData {
            return MatchesData()
        }
    }

    companion object {
        private fun collectChildren(sections: MutableList<Category>, category: Category) {
            sections.addAll(category.children)
        }
    }
}

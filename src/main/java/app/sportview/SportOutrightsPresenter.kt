/*
 * Outrights page presenter built on MevOutrightsPresenter. Both getCategories and addOutrightItems
 * work one level below the top categories, on their children. Items are built with no market
 * filters and tagged with the SPORT_OUTRIGHTS selection page.
 */
package app.sportview

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevOutrightsPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevMatchesData
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem

class SportOutrightsPresenter(context: ClientContext, desc: PageDescriptor) :
    MevOutrightsPresenter(context, desc) {
    /**
     * Flattens the children of each top category into a new list. For example, categories with 2
     * and 4 children give 6 entries.
     */
    override fun getCategories(data: MevMatchesData): List<ColumnSource> {
        val sections = ArrayList<ColumnSource>()
        CollectionUtils.forEachItem(data.categories) { category: ColumnSource -> sections.addAll(category.getChildren()) }
        return sections
    }

    override fun addOutrightItems(data: MevMatchesData, items: MutableList<BaseListItem>) {
        for (category: ColumnSource in data.categories) {
            items.addAll(
                eventListController.buildItems(
                    category.getChildren(),
                    emptyList(),
                    null,
                    sourceInfo
                )
            )
        }
    }

    /**
     * Creates a new BetSelection2 on every read.
     */
    override val sourceInfo: BetSelection2
        get() = BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_OUTRIGHTS)
}

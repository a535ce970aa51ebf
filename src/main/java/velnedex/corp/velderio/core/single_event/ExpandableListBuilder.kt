/*
 * Base for builders that turn an event and its market group into list items while tracking which
 * items are expanded. Subclasses implement buildItems. Expansion state lives in expandedItemIds,
 * which toggleExpanded flips per id and reports to the view, and collapseAll clears it.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.single_event.data.MarketGroup as MarketGroupData

abstract class ExpandableListBuilder(
    val context: ClientContext,
    val type: MarketGroup.MarketGroupType,
    val presenter: RacingSevPagePresenter
) {
    val expandedItemIds: MutableList<String> = mutableListOf()

    abstract fun buildItems(event: Event, marketGroupData: MarketGroupData?): List<BaseListItem?>

    open val isExpandable: Boolean
        get() = true

    open fun collapseAll() {
        expandedItemIds.clear()
    }

    fun toggleExpanded(view: AnimalRacingSingleEventView, id: String) {
        // A subclass that overrides isExpandable to false ignores toggles, leaving both the state
        // and the view untouched.
        if (!isExpandable) return
        val newState: Boolean
        // Toggling the same id twice first adds it and sends true, then removes it and sends
        // false.
        if (expandedItemIds.contains(id)) {
            expandedItemIds.remove(id)
            newState = false
        } else {
            expandedItemIds.add(id)
            newState = true
        }
        view.showMessage(id, newState)
    }
}

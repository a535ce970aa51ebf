/*
 * Builds a single each-way list item for a racing event. For every participant and every market in
 * the group that has an each-way place, it records the market paired with that participant's
 * selection. It also gathers the distinct place values across those markets.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemRacingSevEWExtra
import velnedex.corp.velderio.core.single_event.data.MarketGroup as MarketGroupData

class RacingEachWayListBuilder(
    context: ClientContext,
    type: MarketGroup.MarketGroupType,
    presenter: RacingSevPagePresenter
) : ExpandableListBuilder(context, type, presenter) {

    override fun buildItems(event: Event, marketGroupData: MarketGroupData?): List<BaseListItem> {
        // A null group yields no items at all, not an empty each-way item.
        if (marketGroupData == null) return emptyList()

        // The set removes duplicate places, so the order of places.toList() follows HashSet
        // iteration, not market order.
        val places = hashSetOf<String>()
        val participantItems: MutableMap<Participant?, MutableList<ListItemRacingSevEWExtra.SelectionData>> = mutableMapOf()
        for (participant in event.participants) {
            for (market in marketGroupData) {
                val eachWay = market.eachWay
                // Markets without an each-way place are skipped
                if (eachWay != null && eachWay.place != null) {
                    val selection = market.findSelection { selection: Selection -> selection.participantId == participant.id }
                    if (selection != null) {
                        places.add(eachWay.place)
                        // A participant only gets an entry once a matching selection is found. For
                        // example, a runner in two each-way markets gets two SelectionData, and a
                        // runner in none gets no key.
                        participantItems.getOrPut(participant) { mutableListOf() }.add(ListItemRacingSevEWExtra.SelectionData(market, selection))
                    }
                }
            }
        }

        val eachWayItem = ListItemRacingSevEWExtra(event, places.toList(), participantItems, null)
        return listOf(eachWayItem)
    }
}

/*
 * Builds a flat list for the racing page. For each market in the group that has selections, it
 * adds a header with the market's id and name, then one row per selection still present in the
 * event. Each row is tagged with the group id and a SEV home bet source.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.single_event.data.MarketGroup

class RacingSelectionPresenter(context: ClientContext, type: MarketGroupType, presenter: RacingSevPagePresenter) :
    ExpandableListBuilder(context, type, presenter) {

    override fun buildItems(event: Event, marketGroupData: MarketGroup?): List<BaseListItem?> {
        val listItems = mutableListOf<BaseListItem?>()

        // A market with no selections gets no header.
        marketGroupData?.forEach {
            val selections = it.selections

            if (selections.isNotEmpty()) {
                val headerId = it.id
                val headerLabel = it.name

                listItems.add(LeagueHeaderMevListItem(headerId, headerLabel))

                for (s in selections) {
                    if (!s.isMissingFromEvent(event)) {
                        val participant = event.findParticipant { participant -> s.participantId == participant.id }

                        // A selection is kept when no participant is found, when its participant
                        // is running, or when the selection itself is flagged as a non-runner.
                        // Only a non-runner participant behind a selection without that flag is
                        // dropped.
                        if (participant == null || !participant.isNonRunner || s.isNonRunner) {
                            val rowItem = ListItemRacingSelection(event,
                                it, s,true, event.isLive(),
                                BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME))

                            rowItem.setMarketGroupId(marketGroupData.marketGroup.id)

                            listItems.add(rowItem)
                        }
                    }
                }
            }
        }

        return listItems
    }
}

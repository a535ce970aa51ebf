/*
 * Builds the summary list of runners for a racing single-event page from the event's participants,
 * ignoring the market group passed in. An optional live/racing header comes first. Each
 * participant then gets one row: priced from the first market of the event's MAIN group that has a
 * regular selection for that runner, with the matching SP selection attached, or an unpriced
 * runner row otherwise. Dog races add a non-runners row. Live or running events with forecast or
 * tricast results add a results row. The companion predicates drive the market and selection
 * lookups.
 */
package velnedex.corp.velderio.core.single_event

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemNonRunners
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.ListItemRacingSevHeader
import velnedex.corp.velderio.core.data.ListItemSevForecastTricastResult
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData
import velnedex.corp.velderio.core.single_event.data.MarketGroup as MarketGroupData
import app.live.ResultStatus

class SevSummaryItemsBuilder(context: ClientContext, type: MarketGroup.MarketGroupType, presenter: RacingSevPagePresenter)
    : ExpandableListBuilder(context, type, presenter) {

    override fun buildItems(event: Event, marketGroupData: MarketGroupData?): List<BaseListItem> {
        val participants = event.participants
        val period: ResultStatus = event.getResultStatus()
        // Both the header and the forecast/tricast row depend on the event being live or racing.
        val showHeader = period.isLive || period.isRacing
        val items: MutableList<BaseListItem> = ArrayList()
        // With no participants the list stays empty, header included.
        if (participants != null && !participants.isEmpty()) {
            if (showHeader) {
                items.add(ListItemRacingSevHeader(event.getSportType(), period.isLive))
            }
            participantsLoop@ for (participant in participants) {
                // Null entries in the participant list are skipped.
                if (participant != null) {
                    // Rows open expanded while racing, or when this runner's id is in the
                    // builder's expanded set.
                    val showAsExpanded = (period.isRacing
                            || expandedItemIds.contains(participant.id))
                    // Priced rows are tried only when the in-play button is not checked and the
                    // event's main market has odds; otherwise every runner gets the unpriced row.
                    if (!AnimalRacingSEVSummaryData.isShowInplayButtonChecked()
                        && AnimalRacingSEVSummaryData.checkMainMarketWithOdds(context, event)) {
                        // Takes the first group of type MAIN.
                        val mainMarketGroup = event.findMarketGroup { group: MarketGroup -> isMainMarket(group) }
                        if (mainMarketGroup != null) {
                            // Markets are tried in event order. The first one holding a regular
                            // selection for this runner wins, and its SP selection from the same
                            // market, if any, is attached.
                            for (market in event.filterMarkets({ market -> containsMarket(mainMarketGroup, market) }, ArrayList())) {
                                val selection = market.findSelection({ selection -> isRegularForRunner(participant, selection) })
                                if (selection != null) {
                                    items.add(ListItemRacingSelection(
                                            event,
                                            market,
                                            selection,
                                            true,
                                            showAsExpanded,
                                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME))
                                        .withRelatedSelection(
                                            market.findSelection({ selection -> isSpForRunner(participant, selection) })
                                        )
                                    )
                                    // Skips the unpriced fallback so each participant gets exactly
                                    // one row.
                                    continue@participantsLoop
                                }
                            }
                        }
                    }
                    // No priced selection found: show the runner on its own
                    items.add(ListItemRacingSelection(
                            event,
                            null,
                            null,
                            participant,
                            showAsExpanded,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                    )
                }
            }
            // Only real dog races list non-runners here; virtual greyhounds do not.
            if (event.getSportType() == SportType.DOG_RACES) {
                val nonRunners = event.getNonRunners()
                if (!CollectionUtils.isNullOrEmpty(nonRunners)) {
                    items.add(ListItemNonRunners(nonRunners))
                }
            }

            val category: Event.EventCategory? = event.getCategory()
            // Needs the header condition plus a category that reports a forecast or tricast
            // result.
            if (showHeader && category != null && (category.isForecastResultAvailable
                        || category.isTricastResultAvailable)) {
                // The user's currency code is passed to the results row.
                val brandConfig: String? = context.userDataManager.getCurrencyCode()
                items.add(ListItemSevForecastTricastResult(brandConfig, event.getCategory()))
            }
        }
        return items
    }

    companion object {
        /**
         * Picks the group used for priced rows.
         */
        fun isMainMarket(marketGroup: MarketGroup): Boolean {
            return marketGroup.getType() == MarketGroup.MarketGroupType.MAIN
        }

        /**
         * A market belongs to a group when it lists that group's id.
         */
        fun containsMarket(marketGroup: MarketGroup, market: Market): Boolean {
            return market.hasMarketGroup(marketGroup.id)
        }

        /**
         * Matches the runner's regular-price selection; isSpForRunner below makes the same check
         * for the SP selection.
         */
        fun isRegularForRunner(participant: Participant, selection: Selection): Boolean {
            return (selection.getParticipantId() == participant.id
                    && selection.getKind() == Selection.SelectionKind.REGULAR)
        }

        fun isSpForRunner(participant: Participant, selection: Selection): Boolean {
            return (selection.getParticipantId() == participant.id
                    && selection.getKind() == Selection.SelectionKind.SP)
        }
    }
}

/*
 * Builds the selection rows of a racing market group for the single-event page, with one layout
 * for horses and another for greyhounds. buildItems takes the group's first market and keeps the
 * selections the favourite filter allows. It folds each SP selection into the regular selection of
 * the same participant and sorts by the group's sorting order. It then hands off to
 * buildSelectionItems, which picks the layout from the sport type or virtual sport key. Both
 * layouts read only the group's first market and may open with an each-way/sort header row.
 * Subclasses can change the favourite filter and the each-way toggle.
 */
package velnedex.corp.velderio.core.single_event

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.SortOrder
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.ListItemNonRunners
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.ListItemRacingSelectionVacant
import velnedex.corp.velderio.core.data.ListItemUnnamedFavourite
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData
import velnedex.corp.velderio.core.single_event.data.MarketGroup as MarketGroupData

/**
 * supportUnnamedFavourites decides whether selections missing from the event's runners survive the
 * favourite filter.
 */
open class RacingSelectionItemsBuilder(context: ClientContext, type: MarketGroup.MarketGroupType, presenter: RacingSevPagePresenter, private val supportUnnamedFavourites: Boolean)
    : ExpandableListBuilder(context, type, presenter) {

    override fun buildItems(event: Event, marketGroupData: MarketGroupData?): List<BaseListItem> {
        if (marketGroupData == null) return emptyList()

        // The loop body always returns, so only the first market is used; a group with no markets
        // falls through to the empty list below.
        for (market in marketGroupData) {
            // The result must be mutable because matched SP selections are removed from it below.
            val selections = market.filterSelections(ArrayList(), favouriteFilter(event))
            // Maps a regular selection's id to the SP selection of the same participant, so the
            // regular row can also carry the SP price. Example: regular R and SP S for participant
            // P give {R.id: S} and leave only R in the list.
            val spDuplicates: MutableMap<String?, Selection> = HashMap()
            // Iterates a copy because matched SP selections are removed from the live list inside
            // the loop.
            for (selection in ArrayList(selections)) {
                if (selection.kind == Selection.SelectionKind.REGULAR) {
                    // Searches the live list, so an SP already paired with an earlier regular
                    // selection cannot be paired again.
                    val spToDuplicate = CollectionUtils.findFirst(selections) { selection2 -> isSpSameName(selection, selection2) }
                    if (spToDuplicate != null) {
                        spDuplicates[selection.id] = spToDuplicate
                        selections.remove(spToDuplicate)
                    }
                }
            }

            // Sorting happens after SP removal, so only the remaining selections are ordered.
            selections.sortWith(marketGroupData.sortingOrder.getComparator(event))
            return buildSelectionItems(event, marketGroupData, selections, spDuplicates)
        }
        return emptyList()
    }

    /**
     * Horse racing, virtual horse racing or the VIRTUAL_HORSES virtual key gets the horse layout.
     * Dog races, virtual greyhounds or VIRTUAL_GREYHOUNDS get the greyhound layout. Any other
     * sport gives an empty list.
     */
    fun buildSelectionItems(event: Event, data: MarketGroupData, selections: List<Selection>, spDuplicates: Map<String?, Selection>): List<BaseListItem> {
        return if (event.getSportType() == SportType.HORSE_RACING
            || event.getSportType() == SportType.VIRTUAL_HORSE_RACING
            || "VIRTUAL_HORSES" == event.getVirtualSportKey()
        ) {
            buildHorseItems(event, data, selections, spDuplicates)
        } else if (event.getSportType() == SportType.DOG_RACES
            || event.getSportType() == SportType.VIRTUAL_GREYHOUNDS
            || "VIRTUAL_GREYHOUNDS" == event.getVirtualSportKey()
        ) {
            buildGreyhoundItems(event, data, selections, spDuplicates)
        } else emptyList()

    }

    private fun buildHorseItems(event: Event, data: MarketGroupData, selections: List<Selection>, spDuplicates: Map<String?, Selection>): List<BaseListItem> {
        // Only the first market is read: the body either returns rows or breaks, so an empty
        // selection list gives an empty result.
        for (market in data) {
            if (!selections.isEmpty()) {
                val items: MutableList<BaseListItem> = ArrayList()
                // The each-way/sort header is left out for hidden events, and virtual races get no
                // sort choices.
                if (!event.isHidden) {
                    items.add(
                        HorseRacingEwItemData(
                            market.id,
                            market,
                            if (event.getSportType().isVirtual) emptyList() else SortOrder.getSevValues(),
                            data.sortingOrder,
                            presenter,
                            null,
                            isEachWayEnabled(),
                            context.userDataManager.isEachWayAllowed
                        )
                    )
                }

                // Remembers the participants that already have a walkover row.
                val walkoverParticipants: MutableSet<String> = HashSet(selections.size)
                for (selection in selections) {
                    // Include only non-removed selections.
                    val item: ListItemMevSelection<*>
                    // Unnamed favourites skip the walkover and non-runner checks and get no SP
                    // pairing or market group id.
                    if (selection.isMissingFromEvent(event)) { //Unnamed Favorite case.
                        item = ListItemUnnamedFavourite(
                            event,
                            market,
                            selection,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                    } else {
                        val participantId = selection.participantId
                        val participant = event.getParticipant(participantId)
                        if (selection.isWalkover) {
                            // Walkovers are shown once per participant, in the main tab only.
                            if (data.type != MarketGroup.MarketGroupType.MAIN || walkoverParticipants.contains(participantId)) {
                                continue
                            }
                            walkoverParticipants.add(participantId)
                        } else {
                            // Non-runners are hidden, while a participant unknown to the event is
                            // still shown.
                            if (participant != null && participant.isNonRunner) {
                                continue
                            }
                        }
                        // Rows open expanded while the race is running, or when this selection's
                        // id is in the builder's expanded set.
                        val shouldShowAsExpanded = (event.getResultStatus().isRacing
                                || expandedItemIds.contains(selection.id))

                        item = ListItemRacingSelection(
                            event,
                            market,
                            selection,
                            false,
                            shouldShowAsExpanded,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                        // Attaches the paired SP selection, or null when the regular selection has
                        // none.
                        item.withRelatedSelection(spDuplicates[selection.id])
                        item.setMarketGroupId(data.marketGroup.id)
                    }
                    items.add(item)
                }
                return items
            }
            break
        }
        return emptyList()
    }

    /**
     * Subclasses can return false to turn off the each-way control in the horse header; greyhound
     * headers always pass false.
     */
    open fun isEachWayEnabled(): Boolean {
        return true
    }

    private fun buildGreyhoundItems(event: Event, data: MarketGroupData, selections: List<Selection>, spDuplicates: Map<String?, Selection>): List<BaseListItem> {
        // As with horses, only the first market is used; unlike horses, an empty selection list
        // still gives six vacant trap rows.
        for (market in data) {
            val items: MutableList<BaseListItem> = ArrayList()
            // The header is added only when the market has each-way terms, and its only sort
            // choice is the current order.
            if (market.eachWay != null) {
                items.add(
                    HorseRacingEwItemData(
                        market.id,
                        market,
                        listOf(data.sortingOrder),
                        data.sortingOrder,
                        presenter,
                        null,
                        false,
                        context.userDataManager.isEachWayAllowed
                    )
                )
            }

            // Traps 1 to 6 each get exactly one row. Each trap shows the first sorted selection
            // whose runner's track equals the trap number, or a vacant row if none matches.
            // Example: runners on tracks 1, 2, 4, 5 and 6 give five runner rows and a vacant row
            // at 3. Runners on tracks outside 1 to 6 get no row.
            for (i in 0..5) {
                val index = i + 1
                var alreadyBuild = false
                for (selection in selections) {
                    if (selection.isWalkover) { //In Greyhounds don't display Walkovers
                        continue
                    }
                    // Include only non-removed selections.
                    val participant: Participant = event.getParticipant(selection.participantId) ?: continue
                    if (participant.isNonRunner || participant.racingData == null) {
                        continue
                    }
                    // The trap number is compared as text, ignoring case, against the runner's
                    // track.
                    if (index.toString().equals(participant.racingData?.track, ignoreCase = true)) {
                        // A runner with spotlight data opens expanded.
                        val shouldShowAsExpandedYellow = participant.racingData?.spotlight != null
                        val item = ListItemRacingSelection(
                            event,
                            market,
                            selection,
                            false,
                            shouldShowAsExpandedYellow,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                        item.setMarketGroupId(data.marketGroup.id)
                        items.add(item.withRelatedSelection(spDuplicates[selection.id]))
                        alreadyBuild = true
                        // Stops at the first match, so a second runner on the same track is not
                        // shown.
                        break
                    }
                }
                if (!alreadyBuild) {
                    items.add(
                        ListItemRacingSelectionVacant(
                            event,
                            market,
                            index,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                    )
                }
            }

            // Unnamed favourites follow the six trap rows in sorted order.
            for (selection in selections) {
                if (selection.isMissingFromEvent(event)) { //Unnamed Favorite case.
                    items.add(
                        ListItemUnnamedFavourite(
                            event,
                            market,
                            selection,
                            BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
                        )
                    )
                }
            }

            // Non-runners are shown only in main tab.
            if (data.type === MarketGroup.MarketGroupType.MAIN && !event.getNonRunners().isEmpty()) {
                items.add(ListItemNonRunners(event.getNonRunners()))
            }

            return items
        }
        return emptyList()
    }

    /**
     * By default every selection found among the event's runners is kept; the others are kept only
     * when unnamed favourites are supported.
     */
    open fun favouriteFilter(event: Event): CollectionUtils.ItemPredicate<Selection> {
        return CollectionUtils.ItemPredicate { selection: Selection -> passesFavouriteFilter(event, selection) }
    }

    companion object {

        /**
         * True when second is an SP selection of the same non-null participant as first; the kind
         * of first is not checked here.
         */
        fun isSpSameName(first: Selection, second: Selection): Boolean {
            return second.kind == Selection.SelectionKind.SP && second.participantId != null && second.participantId == first.participantId
        }

        /**
         * Declared as an extension so it reads the flag of the builder it is called on.
         */
        fun RacingSelectionItemsBuilder.passesFavouriteFilter(event: Event, selection: Selection): Boolean {
            return (supportUnnamedFavourites || !selection.isMissingFromEvent(event))
        }
    }
}

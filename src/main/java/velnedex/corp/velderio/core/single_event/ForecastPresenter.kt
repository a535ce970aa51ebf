/*
 * Drives a forecast or tricast picker for one race. Each runner becomes a row of cells, one per
 * finishing column plus an ANY column, kept in dataMap by selection id. buildSelections creates or
 * reuses rows from the group's first market. onSelectionClicked moves cells between CHECKED,
 * UNCHECKED and DISABLED and sets readyToAddBet. placeBet turns the checked cells into a position
 * map for one ForecastBet. Rows survive rebuilds until collapseAll clears the map, so checks made
 * before a data refresh are kept.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType
import events.RaceType
import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.ForecastBet
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemRaceCastHeader
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData
import velnedex.corp.velderio.core.single_event.data.MarketGroup
import velnedex.corp.velderio.core.single_event.data.SelectionState
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ForecastPresenter(context: ClientContext, type: MarketGroupType, presenter: RacingSevPagePresenter,
                        private val isTricast: Boolean, private val sportType: RaceType) : 
    ExpandableListBuilder(context, type, presenter) {
    
    /**
     * True once enough cells are checked to form a bet; recomputed by onSelectionClicked and
     * updateAddBetState and cleared by placeBet.
     */
    private var readyToAddBet: Boolean = false
    /**
     * Rows keyed by selection id in display order; replaced on each non-empty buildSelections, so
     * ids missing from the latest build drop out.
     */
    private var dataMap: LinkedHashMap<String?, ForecastSelectionData?>? = LinkedHashMap()
        private set

    companion object {
        private const val FORECAST_MIN = 2
        private const val TRICAST_MIN = 3
        /**
         * ANY is the index of the any-order cell in each row's state array, after finishing
         * columns 0 to 2; TRICAST_MIN and FORECAST_MIN also give the number of finishing columns
         * in use.
         */
        private const val ANY = 3
    }

    /**
     * Uses the first CHECKED cell of the row: column 0 maps to position 1, column 2 to position 3,
     * and the ANY cell to 0. Rows with nothing checked, or whose id is not in the group's first
     * market, add nothing.
     */
    private fun mapCheckedSelection(marketGroupData: MarketGroup?, result: MutableMap<Selection?, Int?>?, item: ForecastSelectionData) {
        // Positions are 1-based; 0 stands for the ANY column
        val position: Int = item?.selections?.indexOf(SelectionState.CHECKED)?.let { index ->
            when {
                index == -1 -> -1
                index == ANY -> 0
                else -> index + 1
            }
        } ?: -1

        if (position != -1) {
            val selection: Selection? = marketGroupData?.let { groupData ->
                groupData.firstOrNull()?.findSelectionById(item?.id!!)
            }
            if (selection != null) {
                result?.put(selection, position)
            }
        }
    }

    /**
     * Sends the current checks as one bet on the group's first market, type 2 for tricast and 1
     * for forecast. It then resets the rows of that market so the picker starts empty.
     */
    fun placeBet(event: Event, marketGroupData: MarketGroup?) {
        if (marketGroupData == null) {
            return
        }

        val selectionPositions: MutableMap<Selection?, Int?> = getCheckedSelectionPositions(marketGroupData)
        val market: Market = marketGroupData.first() as Market
        val groupId: String = marketGroupData.marketGroup.id
        val widget: WidgetType = if (isTricast) WidgetType.TRICAST else WidgetType.FORECAST

        context.bettingManager.addBets(
            ForecastBet.ForecastBetBuilder(event,
                BetSelection2(widget, BetSelection2.SelectionPage.SEV_HOME),
                selectionPositions
            )
            .setMarket(market)
            .setMarketGroupId(groupId)
            .setType(if (isTricast) 2 else 1)
            .build(context)
        )

        for (selection in market.selections) {
            dataMap?.get(selection.id)?.resetSelections()
        }

        readyToAddBet = false
    }

    /**
     * A click either checks or unchecks one cell, and DISABLED cells ignore clicks. Finishing
     * columns and ANY exclude each other: checking a column disables ANY everywhere, and checking
     * ANY disables every column.
     */
    fun onSelectionClicked(item: ForecastSelectionData, position: Int) {
        val selectionState: SelectionState? = item?.selections?.get(position)
        if (selectionState == SelectionState.DISABLED) {
            return
        }

        val selectionSize = if (isTricast) TRICAST_MIN else FORECAST_MIN

        if (selectionState == SelectionState.CHECKED) {
            // Unchecking a finishing column: each other row that still holds a column check gets
            // this column DISABLED, the rest get it back as UNCHECKED, and res records which
            // columns remain taken.
            if (position != ANY) {
                val res = BooleanArray(selectionSize)
                val hasCheckedSelectionsAtClearColumn = AtomicBoolean(false)

                CollectionUtils.forEachMatching(dataMap?.values,
                    { current -> current?.id != item?.id}, { current ->
                        var disabled = false
                        // Only the first checked column of a row is recorded, since the click
                        // logic lets a row hold one column check at most.
                        for (j in 0 until selectionSize) {
                            if (current?.selections?.get(j) == SelectionState.CHECKED) {
                                res[j] = true
                                hasCheckedSelectionsAtClearColumn.set(true)
                                disabled = true
                                break
                            }
                        }

                        current?.selections?.set(position, if (disabled) SelectionState.DISABLED else SelectionState.UNCHECKED)
                })

                // The clicked row reopens every column not taken by another row. For example, in a
                // forecast with another row on column 1, this row's column 1 stays disabled and
                // column 0 opens.
                val currentRow: ForecastSelectionData? = dataMap?.get(item?.id)
                if (currentRow != null) {
                    for (i in 0 until selectionSize) {
                        if (i != position) {
                            currentRow.selections[i] = if (res[i]) SelectionState.DISABLED else SelectionState.UNCHECKED
                        } else {
                            currentRow.selections[position] = SelectionState.UNCHECKED
                        }
                    }

                    // ANY reopens only when no other row holds a column check any more.
                    CollectionUtils.forEachItem(dataMap?.values) {
                        it?.selections?.set(ANY,
                            if (hasCheckedSelectionsAtClearColumn.get())
                                SelectionState.DISABLED
                            else
                                SelectionState.UNCHECKED)
                    }

                    readyToAddBet = false
                }
            } else {
                (dataMap?.get(item?.id))?.selections?.set(ANY, SelectionState.UNCHECKED)

                // Unchecking ANY: count the rows still on ANY.
                val selectedCount: AtomicInteger = AtomicInteger()

                CollectionUtils.forEachMatching(dataMap?.values,
                    { it?.selections?.get(ANY) == SelectionState.CHECKED }, { selectedCount.incrementAndGet() })

                // With no ANY left, every cell reopens. With fewer than the minimum, such as one
                // row in a forecast, the bet is not ready; otherwise readiness is left as it was.
                if (selectedCount.get() == 0) {
                    readyToAddBet = false

                    CollectionUtils.forEachItem(dataMap?.values) {
                        for (j in 0 until selectionSize) {
                            it?.selections?.set(j, SelectionState.UNCHECKED)
                        }
                        it?.selections?.set(ANY, SelectionState.UNCHECKED)
                    }
                } else if ((isTricast && selectedCount.get() < TRICAST_MIN) || (!isTricast && selectedCount.get() < FORECAST_MIN)) {
                    readyToAddBet = false
                }
            }

        } else if (selectionState == SelectionState.UNCHECKED) {
            // Checking a finishing column: that column is disabled in every other row, ANY is
            // disabled in them, and res collects the columns already checked elsewhere.
            if (position != ANY) {
                val res = BooleanArray(selectionSize)

                CollectionUtils.forEachMatching(dataMap?.values,
                    { current -> current?.id != item?.id},
                    { current ->
                        for (i in 0 until selectionSize) {
                            if (i == position) {
                                current?.selections?.set(i, SelectionState.DISABLED)
                            } else if (!res[i]) {
                                res[i] = current?.selections?.get(i) == SelectionState.CHECKED
                            }
                        }

                        current?.selections?.set(ANY, SelectionState.DISABLED)
                    })

                val currentRow = dataMap?.get(item?.id)

                if (currentRow != null) {
                    // The clicked row now owns this column and may not take another.
                    res[position] = true

                    for (i in 0 until selectionSize) {
                        if (i == position) {
                            currentRow.selections[i] = SelectionState.CHECKED
                        } else {
                            currentRow.selections[i] = SelectionState.DISABLED
                        }
                    }

                    currentRow.selections[ANY] = SelectionState.DISABLED

                    // Ready only when every column has an owner. For example, in a tricast with
                    // rows on columns 0 and 2, a click on column 1 fills res with all true.
                    readyToAddBet = true

                    for (i in 0 until selectionSize) {
                        if (!res[i]) {
                            readyToAddBet = false
                            break
                        }
                    }
                }
            } else {
                (dataMap?.get(item?.id))?.selections?.set(ANY, SelectionState.CHECKED)

                // Checking ANY: every finishing column is disabled, rows whose ANY was disabled
                // reopen it, and checked ANY rows are counted. Three for a tricast, or two for a
                // forecast, makes the bet ready.
                val selectedCount = AtomicInteger()

                CollectionUtils.forEachItem(dataMap?.values) {
                    for (j in 0 until selectionSize) {
                        it?.selections?.set(j, SelectionState.DISABLED)
                    }
                    if (it?.selections?.get(ANY) == SelectionState.DISABLED) {
                        it?.selections?.set(ANY, SelectionState.UNCHECKED)
                    } else if (it?.selections?.get(ANY) == SelectionState.CHECKED) {
                        selectedCount.incrementAndGet()
                    }
                }

                readyToAddBet = if (isTricast) selectedCount.get() >= TRICAST_MIN else selectedCount.get() >= FORECAST_MIN
            }
        }
    }

    /**
     * Recomputes readiness from the rows' checks, counting each checked row once, and enables the
     * buttons with that flag.
     */
    fun updateAddBetState(rowView: AnimalRacingSingleEventView, marketGroupData: MarketGroup?) {
        val selectionPositions = getCheckedSelectionPositions(marketGroupData)

        readyToAddBet = if (isTricast) selectionPositions.size >= TRICAST_MIN else selectionPositions.size >= FORECAST_MIN
        rowView.setButtonsEnabled(true, readyToAddBet)
    }

    /**
     * The header is added only when at least one row survives filtering.
     */
    override fun buildItems(event: Event, marketGroupData: MarketGroup?): MutableList<BaseListItem?> {
        val listItems = mutableListOf<BaseListItem?>()

        val selectionData = buildSelections(event, marketGroupData)

        if (selectionData.isNotEmpty()) {
            listItems.add(ListItemRaceCastHeader(isTricast))
            listItems.addAll(selectionData)
        }

        return listItems
    }

    override val isExpandable: Boolean
        get() = false

    /**
     * Dropping the rows means the next buildSelections creates fresh, unchecked ones.
     */
    override fun collapseAll() {
        dataMap?.clear()
    }

    /**
     * Rows come only from the selections of the group's first market. A null or empty group yields
     * an empty list and leaves dataMap as it is.
     */
    fun buildSelections(event: Event?, marketGroupData: MarketGroup?): MutableCollection<ForecastSelectionData?> {
        if (marketGroupData == null) {
            return mutableListOf()
        }

        if (marketGroupData.iterator().hasNext()) {
            val result = LinkedHashMap<String?, ForecastSelectionData?>()

            val selections: Array<out Selection> = marketGroupData.first().selections as Array<out Selection>

            // Orders rows by runner number, with 0 last. Two rows with the same nonzero number
            // compare as equal, so the set keeps the first one added.
            val orderComparator = Comparator<ForecastSelectionData?> { o1, o2 ->
                if (o1?.horseNumberInt == 0) 1
                else if (o2?.horseNumberInt == 0) -1
                else o1?.horseNumberInt!! - o2?.horseNumberInt!!
            }

            val items: TreeSet<ForecastSelectionData?> = TreeSet(orderComparator)

            for (selection in selections) {
                val participant = event?.getParticipant(selection.participantId)

                if (participant?.racingData == null || participant.isNonRunner) {
                    continue
                }

                // Greyhound rows are limited to runner numbers 1 to 6, so a 0 from a missing or
                // non-numeric track value is dropped too.
                if (event?.getSportType() == SportType.DOG_RACES) {
                    val runnerNumber = getRunnerNumber(participant, sportType)
                    if (runnerNumber !in 1..6) {
                        continue
                    }
                }

                // Reusing the old row keeps its cell states across a rebuild; only the id, number
                // and name are refreshed.
                var item = dataMap?.get(selection.id)

                val horseNumber = getRunnerNumber(participant, sportType)
                val horseName: String? = participant.name

                if (item == null) {
                    // Columns 0 to 2, then ANY. The third column is NOT_VISIBLE for a forecast,
                    // which uses two.
                    val states = arrayOf(
                        SelectionState.UNCHECKED,
                        SelectionState.UNCHECKED,
                        if (isTricast) SelectionState.UNCHECKED else SelectionState.NOT_VISIBLE,
                        SelectionState.UNCHECKED)

                    val element = participant.racingData!!.silkUrl

                    item = ForecastSelectionData(selection.id, sportType, horseNumber, horseName, element, states)
                    item.setListener(presenter)
                } else {
                    item.setId(selection.id)
                    item.setHorseNumberInt(horseNumber)
                    item.setName(horseName)
                }

                items.add(item)
            }

            CollectionUtils.forEachItem(items) {
                result.put(it?.id, it)
            }

            // The returned set and the new map hold the same row objects, so state changes made
            // through the map show in the list rows.
            return items.also { dataMap = result }
        }

        return mutableListOf()
    }

    fun getCheckedSelectionPositions(marketGroupData: MarketGroup?): MutableMap<Selection?, Int?> {
        val selectionPositions = HashMap<Selection?, Int?>()

        // The result has one entry per row with a checked cell whose id exists in the first
        // market.
        CollectionUtils.forEachItem(dataMap?.values) { mapCheckedSelection(marketGroupData, selectionPositions, it!!) }

        return selectionPositions
    }

    /**
     * Horse races use the jersey number. Greyhound races parse the track field, so "4" gives 4,
     * while a missing or non-numeric value gives 0.
     */
    fun getRunnerNumber(participant: Participant?, mSportType: RaceType): Int {
        return when (mSportType) {
            RaceType.HORSE_RACING, RaceType.VIRTUAL_HORSE_RACING -> {
                participant?.racingData?.jerseyNumber ?: 0
            }

            RaceType.GREYHOUNDS, RaceType.VIRTUAL_GREYHOUNDS -> {
                participant?.racingData?.track?.toIntOrNull() ?: 0
            }
        }
    }
}

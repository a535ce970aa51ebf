/*
 * Turns an event's bet builder accas into the flat list of rows for a single-event page.
 * buildListItems sorts accas by feed: manual ones feed a specials section and the rest feed a bet
 * builder section, each filtered by the selected market group. Both sections follow the same path.
 * addBetBuilderItems builds rows through createBetBuilderItem, stopping one row past the collapsed
 * count. The section then adds a header and, when expanded, the visible rows and possibly a View
 * More row. Expanded and View All state is not kept here: it arrives on every call as sets of
 * section keys, and the object holds only constants.
 */
package velnedex.corp.velderio.core.single_event.data.list

import app.permission.CollectionUtils
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.data.ViewMoreListItemBBAcca
import velnedex.corp.velderio.core.data.ViewMoreListItemSpecials
import velnedex.corp.velderio.core.navigation.PageType

object SingleEventListBuilder {

    /**
     * Number of rows a collapsed specials section shows. A specials list of exactly this many
     * accas is also treated like a single-market group, so it shows in full with no View All row.
     */
    const val ACCA_SPECIALS_COLLAPSE_COUNT = 2
    /**
     * Appended to the bet builder name to form the specials section key. This keeps the specials
     * section's states in the incoming sets apart from the bet builder section, which uses the
     * bare name.
     */
    const val SPECIALS_ACCA_ITEM_POSTFIX = "_specials"

    /**
     * Returns an empty list unless the event has a bet builder object and hasBetBuilder() also
     * holds. Specials rows always come before bet builder rows in the result.
     */
    fun buildListItems(
            context: ClientContext,
            event: Event,
            marketGroupId: String?,
            expandedViewAllMarkets: Set<String>,
            expandedMarkets: Set<String>,
            maxBetBuilderAccaSelectionCount: Int,
            headerCallback: SevMarketHeaderListItem.MarketHeaderCallback,
            selectionsCallback: SevBetBuilderSelectionItemData.SelectionCallback,
            viewMoreCallback: ViewMoreListItem.ViewMoreCallback): List<BaseListItem> {
        val result = mutableListOf<BaseListItem>()

        val betBuilder = event.jalvedor
        if (betBuilder != null && event.hasBetBuilder()) {
            val manualBetBuilderAccas = mutableListOf<Jalvedor2.Acca>()
            val suggestedBetBuilderAccas = mutableListOf<Jalvedor2.Acca>()
            // Manual accas are kept only when hasMarketGroup reports false for the selected group
            // id.
            val isSevMarketGroupBetBuilder = event.hasMarketGroup(marketGroupId)
            val firstMarketGroupId = event.marketGroups.firstOrNull { it.type == MarketGroup.MarketGroupType.MAIN }?.id
            // Kotlin's nullable equals makes this true when both ids are null, for example with no
            // MAIN group and no selected group. In that case every non-manual acca is dropped.
            val isFirstMarketGroup = firstMarketGroupId.equals(marketGroupId)

            betBuilder.copyAccas().forEach {
                // Any other feed value counts as suggested and goes to the bet builder section,
                // unless the current group is the first MAIN group.
                if ("MANUAL" == it.feed) {
                    if (!isSevMarketGroupBetBuilder) {
                        manualBetBuilderAccas.add(it)
                    }
                } else {
                    if (!isFirstMarketGroup) {
                        suggestedBetBuilderAccas.add(it)
                    }
                }
            }
            if (manualBetBuilderAccas.isNotEmpty()) {
                addSpecialsSection(
                        context,
                        result,
                        event,
                        marketGroupId,
                        expandedViewAllMarkets,
                        expandedMarkets,
                        betBuilder.name,
                        manualBetBuilderAccas,
                        headerCallback,
                        selectionsCallback,
                        viewMoreCallback)
            }
            // Here getBetBuilderName returns betBuilder.name, since jalvedor is non-null, so the
            // section id and the display name are the same string.
            if (suggestedBetBuilderAccas.isNotEmpty()) {
                addBetBuilderSection(
                        context,
                        result,
                        event,
                        marketGroupId,
                        expandedViewAllMarkets,
                        expandedMarkets,
                        getBetBuilderName(event),
                        betBuilder.name,
                        suggestedBetBuilderAccas,
                        maxBetBuilderAccaSelectionCount,
                        headerCallback,
                        selectionsCallback,
                        viewMoreCallback)
            }
        }
        return result
    }

    /**
     * Appends one row for each acca that createBetBuilderItem accepts. With a count of 2 and five
     * valid accas it returns after the third row, so callers can tell there are more than 2
     * without building all five. Rejected accas add nothing and don't count. The stop check uses
     * the total size of resultItems, so both callers pass an empty list. lastItem is true only for
     * the final acca of the input list, even when the loop stops early.
     */
    fun addBetBuilderItems(
            context: ClientContext,
            event: Event,
            marketGroupId: String?,
            betBuilderAccas: List<Jalvedor2.Acca>,
            itemToShowCount: Int,
            resultItems: MutableList<BaseListItem>,
            callback: SevBetBuilderSelectionItemData.SelectionCallback,
            isMoreView: Boolean = false,
            isSpecial: Boolean) {

        betBuilderAccas.forEachIndexed { index, acca ->
            val sevBetBuilderSelectionListItemData =
                createBetBuilderItem(event, marketGroupId, acca, callback, betBuilderAccas.size -1 == index, isMoreView, isSpecial)
            if (sevBetBuilderSelectionListItemData != null) {
                resultItems.add(sevBetBuilderSelectionListItemData)
            }
            // one item beyond the visible count is collected so callers can tell whether View All is needed
            if (resultItems.isNotEmpty() && (resultItems.size - 1 == itemToShowCount)) {
                return
            }
        }
    }

    private fun addBetBuilderSection(
            context: ClientContext,
            result: MutableList<BaseListItem>,
            event: Event,
            marketGroupId: String?,
            specialMarketExpandedStates: Set<String>,
            expandedStatesForCurrentMarketGroup: Set<String>,
            quickBetSectionId: String,
            bbAccaName: String,
            betBuilderAccas: List<Jalvedor2.Acca>,
            maxBetBuilderAccaSelectionCount: Int,
            headerCallback: SevMarketHeaderListItem.MarketHeaderCallback,
            selectionsCallback: SevBetBuilderSelectionItemData.SelectionCallback,
            viewMoreCallback: ViewMoreListItem.ViewMoreCallback) {

        // Counts the event's markets whose group ids contain marketGroupId. A group with exactly
        // one market shows every row and never a View All row.
        val marketCount = event.filterMarkets({ market -> isInMarketGroup(marketGroupId, market) }, ArrayList()).size
        val hasSingleMarket = marketCount == 1

        // Expansion is looked up by the bare name in the per-group set, while View All is looked
        // up in the other set.
        val isExpanded = expandedStatesForCurrentMarketGroup.contains(bbAccaName)
        val isViewAll = hasSingleMarket ||
                specialMarketExpandedStates.contains(bbAccaName)

        // Int.MAX_VALUE collects every acca, since size - 1 can never reach it, and it makes the
        // later subList trim a no-op.
        val itemToShowCount =
            if (isViewAll) Integer.MAX_VALUE
            else maxBetBuilderAccaSelectionCount

        val betBuilderItems = mutableListOf<BaseListItem>()

        addBetBuilderItems(
                context,
                event,
                marketGroupId,
                betBuilderAccas,
                itemToShowCount,
                betBuilderItems,
                selectionsCallback, isSpecial = false)

        // When every acca was rejected, neither a header nor any rows are added.
        if (betBuilderItems.isNotEmpty()) {
            // The header is added even when the section is collapsed; rows follow it only when
            // expanded.
            result.add(BBListItemHeaderData(
                    quickBetSectionId,
                    event.id,
                    bbAccaName,
                    isExpanded,
                    locked = false,
                    headerCallback,
                    isShowBBIndicator = true))

            if (isExpanded) {
                val itemsToShow =
                    if (betBuilderItems.size > itemToShowCount) {
                        // Drops the extra row collected past the limit, so three collected rows
                        // with a count of 2 show two.
                        betBuilderItems.subList(0, itemToShowCount)
                    } else {
                        betBuilderItems
                    }
                result.addAll(itemsToShow)
                //show View All only when there are more items than the collapsed count
                if (!hasSingleMarket && betBuilderItems.size > maxBetBuilderAccaSelectionCount) {
                    // isViewAll tells the row whether the section already shows everything. The
                    // row still appears in that state because the full list exceeds the collapsed
                    // count.
                    result.add(ViewMoreListItemBBAcca(bbAccaName, isViewAll, viewMoreCallback))
                }
            }
        }
    }

    private fun addSpecialsSection(
            context: ClientContext,
            result: MutableList<BaseListItem>,
            event: Event,
            marketGroupId: String?,
            specialMarketExpandedStates: Set<String>,
            expandedStatesForCurrentMarketGroup: Set<String>,
            bbAccaName: String,
            betBuilderAccas: List<Jalvedor2.Acca>,
            headerCallback: SevMarketHeaderListItem.MarketHeaderCallback,
            selectionsCallback: SevBetBuilderSelectionItemData.SelectionCallback,
            viewMoreCallback: ViewMoreListItem.ViewMoreCallback) {

        val marketCount = event.filterMarkets({market -> isInSpecialMarketGroup(marketGroupId, market)}, ArrayList()).size
        // With three accas spread over several markets this is false, so two rows plus View All
        // are shown. With exactly two accas it is true, even if one of them is later rejected.
        val hasSingleMarket = marketCount == 1 || betBuilderAccas.size == ACCA_SPECIALS_COLLAPSE_COUNT

        val specialsName = bbAccaName + SPECIALS_ACCA_ITEM_POSTFIX
        // Same lookups as the bet builder section, but keyed by the postfixed name.
        val isExpanded = expandedStatesForCurrentMarketGroup.contains(specialsName)
        val isViewAll = hasSingleMarket || (specialMarketExpandedStates.contains(specialsName))

        val itemToShowCount = if (isViewAll) Integer.MAX_VALUE else ACCA_SPECIALS_COLLAPSE_COUNT

        val betBuilderItems = mutableListOf<BaseListItem>()

        addBetBuilderItems(
                context,
                event,
                marketGroupId,
                betBuilderAccas,
                itemToShowCount,
                betBuilderItems,
                selectionsCallback, isSpecial = true)

        if (betBuilderItems.isNotEmpty()) {
            // The header title comes from the text provider's match-specials text; the bet builder
            // name only forms the key.
            result.add(SevMarketHeaderListItem(
                    specialsName,
                    event.id,
                    context.textProvider.getEnumText(UiStringKey.MATCH_SPECIALS),
                    "",
                    isExpanded,
                    false,
                    emptyList(),
                    headerCallback,
                    true,
                    event.isInPlay,
                    false,
                    false
            )
            )

            if (isExpanded) {
                val itemsToShow = if (betBuilderItems.size > itemToShowCount) {
                    betBuilderItems.subList(
                            0, itemToShowCount)
                } else {
                    betBuilderItems
                }
                result.addAll(itemsToShow)
                //show View All only when there are more items than the collapsed count
                if (!hasSingleMarket && betBuilderItems.size > ACCA_SPECIALS_COLLAPSE_COUNT) {
                    result.add(ViewMoreListItemSpecials(specialsName, isViewAll, viewMoreCallback))
                }
            }
        }
    }

    fun getBetBuilderName(event: Event): String {
        return event.jalvedor?.name ?: ""
    }

    fun createBetBuilderItem(
            event: Event,
            marketGroupId: String?,
            item: Jalvedor2.Acca,
            callback: SevBetBuilderSelectionItemData.SelectionCallback,
            lastItem: Boolean,
            isMoreView: Boolean,
            isSpecial: Boolean
    ): SevBetBuilderSelectionItemData? {

        // One selection id the event can't resolve discards the whole acca, so callers skip it
        // rather than show a partial acca.
        val notFoundSelection = CollectionUtils.findFirst(item.selections) { input ->
            isSelectionUnavailable(event, input)
        }
        if (notFoundSelection != null) {
            return null
        }
        val sevSelections = mutableListOf<SevBetBuilderSelectionItemData.SelectionData>()
        item.selections.forEach { sel ->
            val selection = event.findSelectionById(sel.selectionId) ?: return@forEach
            val marketId = selection.id
            // Names carried on the acca win. The event's selection name, then the name of the
            // market found for the selection, then an empty string fill any gaps.
            val selectionTitle = sel.selectionName ?: selection.name
            val marketTitle = sel.marketName ?: event.findMarketForSelection(selection.id)?.name ?: ""
            sevSelections.add(SevBetBuilderSelectionItemData.SelectionData(
                    marketId,
                    selectionTitle,
                    marketTitle))
        }

        return SevBetBuilderSelectionItemData(
                event,
                marketGroupId,
                item,
                sevSelections,
                callback,
                lastItem,
                isSpecial,
                isMoreView).apply {
            // Every row built here is tagged with the single-event page type after construction.
            pageType = PageType.SINGLE_EVENT
        }
    }

    private fun isSelectionUnavailable(event: Event, input: JalveDor.JalveDorSelection): Boolean {
        return event.findSelectionById(input.selectionId) == null
    }

    /**
     * Both membership checks test the market's group ids for the exact selected id, so a null id
     * matches only if the list holds null.
     */
    private fun isInMarketGroup(marketGroupId: String?, market: Market): Boolean {
        return market.marketGroupIds.contains(marketGroupId)
    }

    private fun isInSpecialMarketGroup(marketGroupId: String?, market: Market): Boolean {
        return market.marketGroupIds.contains(marketGroupId)
    }
}

/*
 * Builds a summary-screen list item for an accumulator upsell from a BetsData, pairing each
 * requested selection id with the event and market that hold it. The constructor checks every
 * selection id against every event and stores the matches in one mutable list, which
 * isBetAvailable, getDataItems and onButtonClick all read. Each match is wrapped in SelectionData,
 * which answers per-leg questions from a ClientContext: formatted odds, display name,
 * early-settlement feature checks, whether the leg is selectable or offerable, and which
 * configured market option applies.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.BoostType as BetType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.EarlySettlementType
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.betting.BetsData
import velnedex.corp.velderio.core.single_event.data.SelectionType
import kotlin.jvm.internal.Ref
import app.permission.TeamNames

class SummaryUpsellBetAccaListItem(
    data: BetsData,
    private val buttonClickCallback: (List<SelectionData>) -> Unit,
    private val eventNameClickCallBack: (Event) -> Unit
) : SummaryUpsellBetListItem(data) {

    private val dataItems = mutableListOf<SelectionData>()

    init {
        // Selection ids form the outer loop, so items are ordered by selection id first and event
        // second; a repeated id, or an id found in several events, adds one item per match.
        for (selectionId in data.selectionIds) {
            // every event holding a market with this selection contributes an item
            data.events.asSequence().mapNotNull { event ->
                val selection = Ref.ObjectRef<Selection?>()
                event.findMarket { marketHasSelection(selectionId, selection, it) }
                    ?.let { SelectionData(selection.element!!, it, event) }
            }.forEach { dataItems.add(it) }
        }
    }

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SUMMARY_UPSELL_BET_ACCA

    /**
     * Formats the bet's combined display odds in the user's chosen odds format, falling back to
     * "-" when there is no data or no display odds.
     */
    fun getPriceText(clientContext: ClientContext): String {
        return data?.displayOdds?.getFormat(clientContext.userDataManager.settings.oddsFormat) ?: "-"
    }

    /**
     * False for an empty list; otherwise every leg must have an unsettled event, a market that is
     * neither removed nor suspended, and an available selection, so one bad leg blocks the whole
     * acca. It is recomputed on each read.
     */
    override val isBetAvailable: Boolean
        get() = dataItems.isNotEmpty() && dataItems.all { !it.event.isSettled() && !it.market.isRemovedOrSuspended()  && !it.selection.isUnavailable() }


    /**
     * Returns the backing mutable list itself, not a copy, so changes made by callers show up in
     * isBetAvailable and onButtonClick.
     */
    fun getDataItems() = dataItems

    /**
     * Hands the callback the same list instance this item holds.
     */
    fun onButtonClick() {
        buttonClickCallback.invoke(dataItems)
    }

    fun getEventNameClickCallBack() = eventNameClickCallBack

    companion object {
        /**
         * Used as a predicate with a side effect: on an id match it records the selection in
         * matchResult before returning true.
         */
        private fun matchesSelectionName(
            selectionId: String,
            matchResult: Ref.ObjectRef<Selection?>,
            selection: Selection,
        ): Boolean =
            if (selection.getId() == selectionId) {
                matchResult.element = selection
                true
            } else {
                false
            }

        /**
         * Lifts the selection check to market level, so findMarket in init both locates the market
         * and captures the selection.
         */
        private fun marketHasSelection(
            selectionId: String,
            result: Ref.ObjectRef<Selection?>,
            market: Market
        ): Boolean =
            market.hasSelectionMatching { matchesSelectionName(selectionId, result, it) }
    }

    /**
     * One leg of the acca: a selection together with the market and event it was found in.
     */
    data class SelectionData(val selection: Selection, val market: Market, val event: Event) {

        fun getSelectionLabel(clientContext: ClientContext): String =
            selection.getOdds()?.getFormat(clientContext.userDataManager.settings.oddsFormat) ?: "-"


        /**
         * True only when the market carries the EARLY_SETTLEMENT tag, the bigFish feature exists
         * and is enabled for the event's sport, and the view config allows BIG_FISH for this
         * category, market type and in-play state; a missing app config gives false.
         */
        fun isBigFishEarlySettled(clientContext: ClientContext): Boolean {
            if (market.hasTag("EARLY_SETTLEMENT")) {
                val bigFishFeature = clientContext.appConfigManager.appConfig?.features?.bigFish
                val viewConfig = clientContext.viewConfig
                if (bigFishFeature?.isEnabled(clientContext, event.sport) == true && viewConfig.isEarlySettlementAllowed(event.categoryId, market.type, event.isInPlay, EarlySettlementType.BIG_FISH)) {
                    return true
                }
            }
            return false
        }

        /**
         * Same checks as isBigFishEarlySettled with the TWO_UP feature and type, except that a TIE
         * outcome is never eligible.
         */
        fun isTwoUpEarlySettled(clientContext: ClientContext): Boolean {
            val selectionType = SelectionType.parseSelectionType(selection.getOutcomeType())
            if (selectionType !== SelectionType.TIE && market.hasTag("EARLY_SETTLEMENT")) {
                val twoUpFeature = clientContext.appConfigManager.appConfig?.getTwoUp()
                val viewConfig = clientContext.viewConfig
                if (twoUpFeature?.isEnabled(clientContext, event.sport) == true && viewConfig.isEarlySettlementAllowed(event.categoryId, market.type, event.isInPlay, EarlySettlementType.TWO_UP)) {
                    return true
                }
            }
            return false
        }

        /**
         * With participants the name is "home vs away"; otherwise the full team name is used when
         * both names and category exist, else the display name, and the result must be non-null.
         */
        val eventName: String
            get() = if (event.hasParticipants()) {
                event.getHomeParticipant()?.name + " vs " + event.getAwayParticipant()?.name
            } else {
                val category = event.getCategory()
                (if (event.names != null && category != null) TeamNames.getFullName(event) else event.getDisplayName())!!
            }

        /**
         * Same pattern as isBigFishEarlySettled, using the VAR feature and VAR early-settlement
         * type.
         */
        fun isVarEarlySettled(clientContext: ClientContext): Boolean {
            if (market.hasTag("EARLY_SETTLEMENT")) {
                val varFeature = clientContext.appConfigManager.appConfig?.getVar()
                val viewConfig = clientContext.viewConfig
                if (varFeature?.isEnabled(clientContext, event.sport) == true && viewConfig.isEarlySettlementAllowed(event.categoryId, market.type, event.isInPlay, EarlySettlementType.VAR)) {
                    return true
                }
            }
            return false
        }

        /**
         * For race sports the first step finds the main group that contains this market and keeps
         * its id; for other sports the id stays null. If the event has market groups, the leg
         * counts as main only when a main group with that id exists; with no groups it falls back
         * on market.isTop(). Horse-racing eligibility from EventUtils must also hold.
         */
        fun isSelectable(context: ClientContext): Boolean {
            var marketGroupId: String? = null
            if (event.sport.isRace()) {
                val marketGroup = event.findMarketGroup { marketGroup -> isMainGroupForMarket(this,marketGroup) }
                if (marketGroup != null) {
                    marketGroupId = marketGroup.getId()
                }
            }
            val markerGroups = event.getMarketGroups()
            val isInMainMarketGroup: Boolean = if (markerGroups.isNotEmpty()) {
                val marketGroup = event.findMarketGroup { marketGroup -> isMainGroupNamed(marketGroupId,marketGroup) }
                marketGroup != null
            } else {
                market.isTop()
            }
            return EventUtils.isHorseRacingEligible(context, event) && isInMainMarketGroup
        }

        /**
         * Uses the same main-group test as isSelectable, but then requires live eligibility and an
         * available each-way option instead of horse-racing eligibility.
         */
        fun isOfferable(): Boolean {
            var marketGroupId: String? = null
            if (event.sport.isRace()) {
                val marketGroup = event.findMarketGroup { marketGroup -> isMainGroupForMarketAlt(this,marketGroup)}
                if (marketGroup != null) {
                    marketGroupId = marketGroup.getId()
                }
            }
            val markerGroups = event.getMarketGroups()
            val isInMainMarketGroup: Boolean = if (markerGroups.isNotEmpty()) {
                val marketGroup = event.findMarketGroup { marketGroup -> isMainGroupWithName(marketGroupId,marketGroup) }
                marketGroup != null
            } else {
                market.isTop()
            }
            return event.isLiveEligible && selection.getEachWay()?.isAvailable == true && isInMainMarketGroup
        }

        companion object {
            /**
             * True for a main group that this leg's market belongs to.
             */
            private fun isMainGroupForMarketAlt(selectionData: SelectionData, marketGroup: MarketGroup): Boolean =
                marketGroup.getType() === MarketGroup.MarketGroupType.MAIN && selectionData.market.hasMarketGroup(
                    marketGroup.getId()
                )

            /**
             * True for a main group whose id equals the given id; with a null id it matches only a
             * group whose id is also null.
             */
            private fun isMainGroupWithName(marketGroupId: String?, marketGroup: MarketGroup): Boolean =
                marketGroup.getType() === MarketGroup.MarketGroupType.MAIN && marketGroup.getId() == marketGroupId


            private fun isMainGroupForMarket(selectionData: SelectionData, marketGroup: MarketGroup): Boolean =
                marketGroup.getType() === MarketGroup.MarketGroupType.MAIN && selectionData.market.hasMarketGroup(
                    marketGroup.getId()
                )

            private fun isMainGroupNamed(marketGroupId: String?, marketGroup: MarketGroup): Boolean =
                marketGroup.getType() === MarketGroup.MarketGroupType.MAIN && marketGroup.getId() == marketGroupId
        }

        /**
         * Returns null for a TIE outcome or when the markets config is absent or disabled;
         * otherwise the first upList entry with a non-empty scoreLead whose type matches this
         * market, or null if none does.
         */
        fun findMatchingOption(clientContext: ClientContext): AppConfig.Features2.Markets.MarketItem? {
            return if (SelectionType.parseSelectionType(selection.getOutcomeType()) == SelectionType.TIE) {
                null
            } else {
                val markets = clientContext.appConfigManager.appConfig?.getMarkets()
                if (markets == null || !markets.isEnabled(clientContext)) {
                    null
                } else {
                    markets.upList.firstOrNull { marketItem ->
                        marketItem.scoreLead.isNotEmpty() && marketItem.matchesType(market.type)
                    }
                }
            }
        }
    }
}

/*
 * Builds display items for price boosts from event data. There are three item shapes: a single
 * selection, a bet builder on one event, or a prepack across several events. createItem works from
 * a list of events plus an optional prepack of selections. createItemFromEvent works from one
 * event and finds the acca inside that event's jalvedor data. Both read the sport and start time
 * from an event, resolve the boost type and a stake label through getBoostLabel, branch on the bet
 * kind, and return as soon as an item is built. A missing boost type, bet kind, acca or matching
 * selection yields null.
 */
package velnedex.corp.velderio.core.price_boost

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.PriceBoostLimits
import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.Odds

/**
 * Stateless singleton, so every function result depends only on its arguments and on what the
 * called helpers return.
 */
object PriceBoostItemFactory: Any() {

    const val MIN_EXPAND_ITEMS_COUNT = 4

    /**
     * DEFAULT and TALK_SPORT_BOOST boosts never get a label, so their items carry a null
     * maxStakeValue.
     */
    fun getBoostLabel(
        boostPercentage: Double,
        boostType: PriceBoost.BoostType,
        priceBoost: PriceBoost,
        priceBoostLimits: List<PriceBoostLimits>
    ): String? {
        if (boostType == PriceBoost.BoostType.DEFAULT
            || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST) {
            return null
        }
        // The first band whose range holds the value wins, with the lower bound inclusive and the
        // upper exclusive, so list order decides if bands overlap. For example, with bands [0,10)
        // and [10,20), 10.0 picks the second band and 9.99 the first. If no band matches, or the
        // matching band gives a null maxStake, the label falls back to fallbackLabel, which may
        // itself be null.
        return priceBoostLimits
            .firstOrNull { boostPercentage < it.upperBoostPercentage && boostPercentage >= it.lowerBoostPercentage }
            ?.maxStake ?: priceBoost.fallbackLabel
    }


    /**
     * Sport, start time and the in-play flags are read from the first event only, even for a
     * prepack item that spans every event in the list.
     */
    fun createItem(
        priceBoost: PriceBoost,
        prepack: JalveDor?,
        events: List<Event>,
        priceBoostLimits: List<PriceBoostLimits>,
        clientContext: ClientContext
    ): PriceBoostItem? {
        // Precondition: events must be non-empty, since indexing an empty list throws
        // IndexOutOfBoundsException.
        val firstMarketEvent = events[0]
        val name: String = priceBoost.name ?: ""
        val category = firstMarketEvent.getCategory(ColumnSource.NodeType.SPORT)
        val sportId = category?.id
        val sportName = category?.name
        val startTime = firstMarketEvent.startTime
        // The value returned here sets both the boost type and the stake label. When it is null,
        // the next step returns null, so nothing past that point runs without it.
        val clonedEvent = PriceBoostListBuilder.getOddsBoost(priceBoost, prepack, events)

        clonedEvent ?: return null
        val boostType = PriceBoost.boostTypeFor(clonedEvent, clientContext)
        // A boost with no bet kind cannot choose an item shape, so it yields null even after the
        // boost type has been resolved.
        val boostKind = priceBoost.betKind ?: return null

        // This value goes into the boostPercentage argument, so it is what gets matched against
        // the limit bands.
        val maxStake = getBoostLabel(clonedEvent.toDouble(), boostType, priceBoost, priceBoostLimits)

        // Each branch returns from inside its lambda once an item is built. A branch that finds
        // nothing falls through to the final null.
        when (boostKind) {
            PriceBoost.BetKind.SINGLE -> {
                // Markets are scanned in order, and the first market holding a selection whose id
                // equals the boost's selectionId wins. Later markets are never looked at.
                firstMarketEvent.markets.forEach { market ->
                    val acca = prepack?.selections
                    market.selectionsList
                        .firstOrNull { it.id == priceBoost.selectionId }
                        ?.let { selection ->
                            val selectionData = acca?.find { it.selectionId == selection.id }?.run {
                                PriceBoostItem.SelectionData(
                                    selectionId = selection.id,
                                    selectionName = selectionName ?: selection.name,
                                    marketName = marketName ?: market.name
                                )
                            } ?: PriceBoostItem.SelectionData(
                                selectionId = selection.id,
                                selectionName = selection.name,
                                marketName = market.name
                            )

                            // The in-play badge is suppressed for TALK_SPORT_BOOST even when the
                            // event is live. The bet count shows when the count is positive, and
                            // always for TALK_SPORT_BOOST.
                            return PriceBoostItem.PriceBoostSingleItem(
                                id = name,
                                priceBoost = priceBoost,
                                boostType = boostType,
                                maxStakeValue = maxStake,
                                sportId = sportId,
                                sportName = sportName,
                                startTime = startTime,
                                showInPLayIndicator = firstMarketEvent.isLive,
                                showInPLayBadge = firstMarketEvent.isLive && boostType != PriceBoost.BoostType.TALK_SPORT_BOOST,
                                showBetCount = priceBoost.boostCount > 0 || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST,
                                event = firstMarketEvent,
                                market = market,
                                selection = selection,
                                selectionData = selectionData
                            )
                        }
                }
            }
            // This branch needs a prepack. With a null prepack it builds nothing and the function
            // returns null.
            PriceBoost.BetKind.BETBUILDER -> {
                val selections = mutableListOf<PriceBoostItem.SelectionData>()
                prepack?.let {
                    // Prepack selections missing an id or a name are dropped without error, and a
                    // missing market name becomes an empty string. The item is still returned even
                    // if the list ends up empty.
                    it.selections.forEach { jalveDorSelection ->
                        if (jalveDorSelection.selectionId != null && jalveDorSelection.selectionName != null) {
                            selections.add(PriceBoostItem.SelectionData(
                                selectionId = jalveDorSelection.selectionId!!,
                                selectionName = jalveDorSelection.selectionName!!,
                                marketName = jalveDorSelection.marketName ?: ""
                            ))
                        }
                    }

                    // The bet builder acca id becomes an empty string when the prepack has none.
                    // The original odds and the feed come from the prepack as they are.
                    return PriceBoostItem.PriceBoostBetBuilderItem(
                        id = name,
                        priceBoost = priceBoost,
                        boostType = boostType,
                        maxStakeValue = maxStake,
                        sportId = sportId,
                        sportName = sportName,
                        startTime = startTime,
                        showInPLayIndicator = firstMarketEvent.isLive,
                        showInPLayBadge = firstMarketEvent.isLive && boostType != PriceBoost.BoostType.TALK_SPORT_BOOST,
                        showBetCount = priceBoost.boostCount > 0 || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST,
                        event = firstMarketEvent,
                        betBuilderAccaId = it.id ?: "",
                        originalOdds = it.odds,
                        selections = selections,
                        feed = it.feed
                    )
                }
            }
            // A prepack shares the bet builder's filtering of selections, but each selection gets
            // a blank market name, and the item keeps the whole events list.
            PriceBoost.BetKind.PREPACK -> {
                val selections = mutableListOf<PriceBoostItem.SelectionData>()
                prepack?.let {
                    it.selections.forEach { jalveDorSelection ->
                        if (jalveDorSelection.selectionId != null && jalveDorSelection.selectionName != null) {
                            selections.add(PriceBoostItem.SelectionData(
                                selectionId = jalveDorSelection.selectionId!!,
                                selectionName = jalveDorSelection.selectionName!!,
                                marketName = ""
                            ))
                        }
                    }

                    // The in-play flags are forced off here. The item's marketName is the first
                    // non-null market name across all prepack selections, including ones dropped
                    // above for lacking an id or a name.
                    return PriceBoostItem.PriceBoostMultiEventItem(
                        id = name,
                        priceBoost = priceBoost,
                        boostType = boostType,
                        maxStakeValue = maxStake,
                        sportId = sportId,
                        sportName = sportName,
                        startTime = startTime,
                        showInPLayIndicator = false,
                        showInPLayBadge = false,
                        showBetCount = priceBoost.boostCount > 0 || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST,
                        events = events,
                        betBuilderAccaId = it.id ?: "",
                        originalOdds = it.odds,
                        selections = selections,
                        marketName = it.selections.mapNotNull { it.marketName }.firstOrNull() ?: "",
                        feed = it.feed
                    )
                }
            }
        }

        // Reached when no market holds the boosted selection, or when a bet builder or prepack
        // boost has no prepack.
        return null
    }


    /**
     * Builds an item from one event. The boost's eventId is matched against the ids of the event's
     * jalvedor accas, not against the event itself. In-play markers are always off on this path.
     */
    fun createItemFromEvent(
        priceBoost: PriceBoost,
        event: Event,
        priceBoostLimits: List<PriceBoostLimits>,
        clientContext: ClientContext
    ): PriceBoostItem? {
        val name: String = priceBoost.name ?: ""
        val category = event.getCategory(ColumnSource.NodeType.SPORT)
        val sportId = category?.id
        val sportName = category?.name
        val startTime = event.startTime
        // Here boostTypeFor is called on the boost itself with this event, and a null result ends
        // the function. In createItem the companion form is used instead.
        val boostType = priceBoost.boostTypeFor(event, clientContext) ?: return null
        val boostKind = priceBoost.betKind ?: return null
        // Without decimal odds for this event there is no item. The odds, as a Double, feed
        // getBoostLabel's percentage argument.
        val bestOdds = priceBoost.decimalOddsFor(event) ?: return null
        val maxStake = getBoostLabel(bestOdds.toDouble(), boostType, priceBoost, priceBoostLimits)

        when (boostKind) {
            PriceBoost.BetKind.SINGLE -> {
                // As in createItem, the first market containing the boosted selection id wins and
                // ends the function.
                event.markets.forEach { market ->
                    market.selectionsList
                        .firstOrNull { it.id == priceBoost.selectionId }
                        ?.let { selection ->
                            val acca = event.jalvedor?.accas
                                ?.firstOrNull { it.id == priceBoost.eventId }
                            // When no acca id equals the boost's eventId, or the acca lacks this
                            // selection, selected is null and both names come from the market.
                            val selected = acca?.selections?.find { it.selectionId == selection.id }

                            val selectionData = PriceBoostItem.SelectionData(
                                selectionId = selection.id,
                                selectionName = selected?.selectionName ?: selection.name,
                                marketName = selected?.marketName ?: market.name,
                            )

                            return PriceBoostItem.PriceBoostSingleItem(
                                id = name,
                                priceBoost = priceBoost,
                                boostType = boostType,
                                maxStakeValue = maxStake,
                                sportId = sportId,
                                sportName = sportName,
                                startTime = startTime,
                                showInPLayIndicator = false,
                                showInPLayBadge = false,
                                showBetCount = priceBoost.boostCount > 0 || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST,
                                event = event,
                                market = market,
                                selection = selection,
                                selectionData = selectionData
                            )
                        }
                }
            }
            PriceBoost.BetKind.BETBUILDER -> {
                // Same lookup as in the single branch: the boost's eventId is compared against the
                // acca ids. With no match, this branch builds nothing and the function returns
                // null.
                val betBuilderAcca = event.jalvedor?.let { jalvedor ->
                    jalvedor.accas.firstOrNull { it.id == priceBoost.eventId }
                }
                if (betBuilderAcca != null) {
                    val selections = mutableListOf<PriceBoostItem.SelectionData>()
                    // Each acca selection is resolved against this event's own markets. Entries
                    // whose market or selection is not found are dropped, so the list may be
                    // shorter than the acca, or empty, while the item is still returned.
                    betBuilderAcca.selections.forEach {
                        val market = event.findMarketForSelection(it.selectionId)
                        val selection = market?.findSelectionById(it.selectionId)
                        if (market != null && selection != null) {
                            selections.add(
                                PriceBoostItem.SelectionData(
                                    selectionId = selection.id,
                                    selectionName = it.selectionName ?: selection.name,
                                    marketName = it.marketName ?: market.name
                                )
                            )
                        }
                    }

                    // The acca id defaults to an empty string. The original odds and the feed come
                    // from the matched acca, not from the event.
                    return PriceBoostItem.PriceBoostBetBuilderItem(
                        id = name,
                        priceBoost = priceBoost,
                        boostType = boostType,
                        maxStakeValue = maxStake,
                        sportId = sportId,
                        sportName = sportName,
                        startTime = startTime,
                        showInPLayIndicator = false,
                        showInPLayBadge = false,
                        showBetCount = priceBoost.boostCount > 0 || boostType == PriceBoost.BoostType.TALK_SPORT_BOOST,
                        event = event,
                        betBuilderAccaId = betBuilderAcca.id ?: "",
                        originalOdds = betBuilderAcca.odds,
                        selections = selections,
                        feed = betBuilderAcca.feed
                    )
                }
            }
            // A prepack item is never built from a single event.
            PriceBoost.BetKind.PREPACK -> return null
        }

        // Reached when no market holds the boosted selection, or when no acca matches for a bet
        // builder.
        return null
    }

    /**
     * The fields shared by all three item shapes. Because the interface is sealed, a when over it
     * can cover the three data classes below exhaustively.
     */
    sealed interface PriceBoostItem {
        val id: String
        val priceBoost: PriceBoost
        val boostType: PriceBoost.BoostType
        /**
         * Holds the getBoostLabel result, which is null for DEFAULT and TALK_SPORT_BOOST boosts
         * and may be null when no band matches.
         */
        val maxStakeValue: String?
        val sportId: String?
        val sportName: String?
        val startTime: Long
        /**
         * Follows the event's isLive only for single and bet builder items made by createItem.
         * Every other path sets it to false.
         */
        val showInPLayIndicator: Boolean
        /**
         * Set on the same paths as the indicator, but also false for TALK_SPORT_BOOST.
         */
        val showInPLayBadge: Boolean
        /**
         * True when boostCount is positive, and always true for TALK_SPORT_BOOST, on every path.
         */
        val showBetCount: Boolean

        /**
         * Names come from the prepack or acca first, with the event's market and selection as the
         * fallback. marketName may be an empty string.
         */
        data class SelectionData(
            val selectionId: String,
            val selectionName: String,
            val marketName: String
        )
        /**
         * Keeps the event, market and selection that matched the boost's selectionId, alongside
         * the resolved names.
         */
        data class PriceBoostSingleItem(
            override val id: String,
            override val priceBoost: PriceBoost,
            override val boostType: PriceBoost.BoostType,
            override val maxStakeValue: String?,
            override val sportId: String?,
            override val sportName: String?,
            override val startTime: Long,
            override val showInPLayIndicator: Boolean,
            override val showInPLayBadge: Boolean,
            override val showBetCount: Boolean,
            val event: Event,
            val market: Market,
            val selection: Selection,
            val selectionData: SelectionData
        ): PriceBoostItem

        /**
         * A bet builder on one event. originalOdds and feed are taken from the prepack or acca the
         * selections came from.
         */
        data class PriceBoostBetBuilderItem(
            override val id: String,
            override val priceBoost: PriceBoost,
            override val boostType: PriceBoost.BoostType,
            override val maxStakeValue: String?,
            override val sportId: String?,
            override val sportName: String?,
            override val startTime: Long,
            override val showInPLayIndicator: Boolean,
            override val showInPLayBadge: Boolean,
            override val showBetCount: Boolean,
            val event: Event,
            val betBuilderAccaId: String,
            val originalOdds: Odds?,
            val selections: List<SelectionData>,
            val feed: String?
        ): PriceBoostItem

        /**
         * A prepack spanning all the given events. A single marketName stands for the whole item,
         * while each entry in selections carries a blank market name.
         */
        data class PriceBoostMultiEventItem(
            override val id: String,
            override val priceBoost: PriceBoost,
            override val boostType: PriceBoost.BoostType,
            override val maxStakeValue: String?,
            override val sportId: String?,
            override val sportName: String?,
            override val startTime: Long,
            override val showInPLayIndicator: Boolean,
            override val showInPLayBadge: Boolean,
            override val showBetCount: Boolean,
            val events: List<Event>,
            val betBuilderAccaId: String,
            val originalOdds: Odds?,
            val selections: List<SelectionData>,
            val marketName: String,
            val feed: String?
        ): PriceBoostItem
    }
}

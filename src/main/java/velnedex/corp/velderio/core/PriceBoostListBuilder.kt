package velnedex.corp.velderio.core

import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.bean.PriceBoost.BetKind
import velnedex.corp.velderio.core.bean.PriceBoost.BoostType
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.SportHeaderPriceBoostListItem
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew.PriceBoostCallback
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidget
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory
import java.math.BigDecimal
import java.math.RoundingMode

object PriceBoostListBuilder {
    /**
     * Creates a list of [BaseListItem] representing all [PriceBoost]s attached to the [Coupon] sorted by PB type, start time and odds fraction
     *
     * Only [PriceBoost]s matching to the [Coupon] [Event]s
     *
     * Each sport header contains at least one [PriceBoostItemDataNew]. There are no empty categories
     *
     * @param coupon is source lobby coupon
     * @param callback is used to propagate item events to view
     * @param headerCallback is used to propagate header events to view
     *
     * @see PriceBoost.boostTypeFor
     * @see PriceBoostItemFactory
     */
    fun createCouponItems(
        coupon: Coupon, callback: PriceBoostCallback, headerCallback: SportHeaderPriceBoostListItem.CategoryCallback,
        expandedPriceBoostIds: HashSet<String>, priceBoostLimits: List<PriceBoostLimits>,
        clientContext: ClientContext
    ) : List<BaseListItem> {
        val items = mutableListOf<BaseListItem>()

        val events = coupon.allEvents
        val prePacks = coupon.prePacks
        val priceBoosts = coupon.priceBoosts

        // Only the items are used here; the collected events are dropped.
        val (priceBoostItems) = collectPriceBoosts(events, prePacks, priceBoosts, priceBoostLimits, clientContext)

        var currentId: String? = null
        priceBoostItems.forEach { pbItem ->
            if (pbItem.sportId != null && (currentId == null || pbItem.sportId != currentId)) {
                currentId = pbItem.sportId
                items += SportHeaderPriceBoostListItem(pbItem.sportId ?: "", pbItem.sportName ?: "", headerCallback)
            }

            val item = PriceBoostItemDataNew(pbItem, callback, PriceBoostItemDataNew.DisplayType.COUPON)
            // The expanded state is restored from ids kept by the caller, so it survives a
            // rebuild.
            item.setExpanded(expandedPriceBoostIds.contains(item.id))
            // This assumes every PREPACK item is a PriceBoostMultiEventItem; the cast throws
            // otherwise. Only prepacks with more than 4 events get an expand control.
            val expandable = pbItem.priceBoost.betKind == PriceBoost.BetKind.PREPACK && (pbItem as PriceBoostItemFactory.PriceBoostItem.PriceBoostMultiEventItem).events.size > 4
            item.setExpandable(expandable)
            items += item
        }

        return items
    }

    fun createWidget(
        context: ClientContext,
        id: String?,
        name: String?,
        iconUrl: String?,
        coupon: Coupon,
        priceBoostLimits: List<PriceBoostLimits>
    ): LobbyWidget {
        val events = coupon.allEvents
        val prePacks = coupon.prePacks
        val priceBoosts = coupon.priceBoosts

        val (items, widgetEvents) = collectPriceBoosts(events, prePacks, priceBoosts, priceBoostLimits, context)
        return PriceBoostWidget(id, name, iconUrl, widgetEvents, Event.eventIdsOf(widgetEvents), items)
    }

    fun collectPriceBoosts(
        events: List<Event>, prepacks: List<JalveDor>, priceBoosts: List<PriceBoost>,
        priceBoostLimits: List<PriceBoostLimits>,
        clientContext: ClientContext
    ): Pair<List<PriceBoostItemFactory.PriceBoostItem>, List<Event>> {
        val widgetEvents = mutableListOf<Event>()
        val items = mutableListOf<PriceBoostItemFactory.PriceBoostItem>()

        priceBoosts.forEach { pb ->
            if (pb.betKind == PriceBoost.BetKind.SINGLE) {
                val selectionId = pb.selectionId
                // The first event that holds the selection wins.
                val event = events.find { event -> event.findSelectionById(selectionId) != null }
                if (event != null && isValid(pb, null, listOf(event), clientContext)) {
                    // The event is kept even when createItem returns null.
                    widgetEvents.add(event)
                    val item = PriceBoostItemFactory.createItem(pb, null, listOf(event), priceBoostLimits, clientContext)
                    item?.let { items.add(it) }
                }
            }
            else {
                val prePack = prepacks.find { prePack -> prePack.id == pb.prePackId }
                if (prePack != null) {
                    val widgetPrepackEvents = mutableListOf<Event>()
                    // Selections with no matching event are skipped. For PREPACK, isApplicable
                    // then fails because those selection ids are missing, so the boost is
                    // rejected.
                    prePack.selections.forEach { selection ->
                        val event = events.find { event -> event.findSelectionById(selection.selectionId) != null }
                        event?.let { widgetPrepackEvents.add(it) }
                    }

                    if (isValid(pb, prePack, widgetPrepackEvents, clientContext)) {
                        val item = PriceBoostItemFactory.createItem(pb, prePack, widgetPrepackEvents, priceBoostLimits, clientContext)
                        item?.let { items.add(it) }
                        // Events are added only for valid boosts, even if createItem returned
                        // null. Events shared by several boosts are added more than once.
                        widgetEvents.addAll(widgetPrepackEvents)
                    }
                }
            }
        }

        val sortedItems = items.sortPriceBoosts(
            { item -> item.boostType },
            { item -> item.startTime },
            { item -> item.priceBoost.odds?.value },
            )
        return Pair(sortedItems, widgetEvents)
    }

    /**
     * Creates a list of [BaseListItem] representing all [PriceBoost]s attached to the [Event] sorted by PB type, start time and odds fraction
     *
     * Only [PriceBoost]s matching to the [Event] are included
     *
     * @param event is source lobby event
     * @param callback is used to propagate item events to view
     *
     * @see [PriceBoost.boostTypeFor]
     * @see [PriceBoostItemFactory]
     */
    fun createEventItems(event: Event, callback: PriceBoostCallback, priceBoostLimits: List<PriceBoostLimits>, clientContext: ClientContext): List<BaseListItem> {
        // The resolved type is only tested for null; its value is not kept.
        val unsortedItems = event.priceBoosts.filter { pb ->
            val bt = pb.boostTypeFor(event, clientContext)
            bt != null
        }

        val items = unsortedItems
            .mapNotNull { pb -> PriceBoostItemFactory.createItemFromEvent(pb, event, priceBoostLimits, clientContext) }
            .map { item -> PriceBoostItemDataNew(item, callback, PriceBoostItemDataNew.DisplayType.SEV) }

        val sortedItems = items.sortPriceBoosts(
            { item -> item.boostData().boostType },
            { item -> item.boostData().startTime },
            { item -> item.boostData().priceBoost.odds?.value },
        )

        return sortedItems
    }

    /**
     * Calculates boost percent from [PriceBoost] odds and the original odds of
     * the corresponding [Selection] or pre-pack [JalveDor]
     * Returns null if no [PriceBoost] odds or no suitable original odds are found
     *
     * @param priceBoost to calculate
     * @param prePack is optional pre-pack [JalveDor]
     * @param events to be look for [Selection]'s [Event]. Only first event will be used
     *
     * @return boost percent or null
     */
    fun getOddsBoost(priceBoost: PriceBoost, prePack: JalveDor?, events: List<Event>): BigDecimal? {
        val betKind = priceBoost.betKind
        // A null betKind or an unsatisfied kind rule yields no boost.
        if (betKind == null || !isApplicable(betKind, prePack, events)) {
            return null
        }

        val boostedOdds = priceBoost.odds?.value ?: return null
        var realOdds: BigDecimal? = null

        when (betKind) {
            BetKind.SINGLE -> {
                val selectionId = priceBoost.selectionId
                // The index is in range because isApplicable returns false for an empty list.
                val event = events[0]
                // The selection is searched across every market of the first event only.
                val targetSelection = event.markets.asSequence()
                    .flatMap { market -> market.selectionsList }
                    .find { it.id == selectionId }
                realOdds = targetSelection?.odds?.value
            }
            BetKind.BETBUILDER, BetKind.PREPACK -> {
                realOdds = prePack?.odds?.value
            }
        }

        // Odds of 1 or less are rejected here because calculateBoostPercent divides by realOdds -
        // 1.
        if (realOdds == null || realOdds <= BigDecimal.ONE) {
            return null
        }

        return calculateBoostPercent(realOdds, boostedOdds)
    }

    /**
     *  Calculates boost = 100 * (boostedOdds - originalOdds) / (originalOdds - 1)
     *
     *  @param originalOdds is the base, non boosted odds value greater than 1
     *  @param boostedOdds is the boosted odds value
     *
     *  @return raw boost value
     */
    fun calculateBoostPercent(originalOdds: BigDecimal, boostedOdds: BigDecimal): BigDecimal {
        // Example: original 3.0, boosted 3.5 gives (0.5 / 2.0) * 100 = 25. The quotient is rounded
        // HALF_UP to 10 places before scaling, and originalOdds of 1 or less would divide by zero
        // or flip the sign.
        return (boostedOdds - originalOdds).divide(originalOdds - BigDecimal.ONE, 10, RoundingMode.HALF_UP).multiply(BigDecimal(100))
    }

    /**
     * Resolves [BoostType] for [priceBoost] for provided [prePack] and [events].
     * Uses [getOddsBoost] to determine boost percent, then uses [PriceBoost.boostTypeFor] function.
     *
     * Returns null if no suitable parameters found
     *
     * @param priceBoost to resolve with
     * @param prePack is optional [JalveDor] related to [priceBoost]
     * @param events is a list of [priceBoost] related events. Only the first element of the list is used for one-event [PriceBoost.BetKind.SINGLE] bet kind
     *
     * @return resolved [BoostType] or null
     *
     * @see [PriceBoost.boostTypeFor]
     */
    fun resolveBoostType(priceBoost: PriceBoost, prePack: JalveDor?, events: List<Event>, clientContext: ClientContext): BoostType? {
        val boostPercent = getOddsBoost(priceBoost, prePack, events)
        // A missing percent leaves the type null, and isValid then rejects the boost.
        return boostPercent?.let { PriceBoost.boostTypeFor(it, clientContext) }
    }

    fun isApplicable(type: BetKind, prePack: JalveDor?, events: List<Event>): Boolean {
        if (events.isEmpty()) {
            return false
        }

        when (type) {
            BetKind.SINGLE -> {
                return true
            }

            BetKind.BETBUILDER -> {
                // For BETBUILDER, every prepack selection must belong to the first event only.
                if (prePack != null && !prePack.selections.isEmpty()) {
                    val allEventSelections = mutableListOf<Selection>()
                    events[0].markets.forEach { market -> allEventSelections.addAll(market.selectionsList) }
                    val selectionIds = mutableListOf<String>()
                    allEventSelections.forEach { selection -> selectionIds.add(selection.id) }

                    prePack.selections.forEach { prePackSelection ->
                        if (!selectionIds.contains(prePackSelection.selectionId)) {
                            return false
                        }
                    }
                    return true
                }
                return false
            }
            BetKind.PREPACK -> {
                if (prePack != null && !prePack.selections.isEmpty()) {
                    val allEventsSelections = mutableListOf<Selection>()
                    // For PREPACK, the selections of all given events are pooled.
                    events.forEach { event ->
                        val allEventSelections = mutableListOf<Selection>()
                        event.markets.forEach { market -> allEventSelections.addAll(market.selectionsList) }
                        allEventSelections.forEach { selection -> allEventsSelections.add(selection) }
                    }
                    val selectionIds = mutableListOf<String>()
                    allEventsSelections.forEach { selection -> selectionIds.add(selection.id) }

                    // all pre-pack selections have to belong to the same match
                    val matchId = prePack.selections[0].marketName

                    prePack.selections.forEach { prePackSelection ->
                        if (!selectionIds.contains(prePackSelection.selectionId)) {
                            return false
                        }
                        if (matchId != prePackSelection.marketName) {
                            return false
                        }
                    }
                    return true
                }
                return false
            }
        }
    }

    fun isValid(priceBoost: PriceBoost, prepack: JalveDor?, events: List<Event>, clientContext: ClientContext): Boolean {
        val boostType = resolveBoostType(priceBoost, prepack, events, clientContext)
        // A boost is valid only when its odds resolve to a boost type.
        return boostType != null
    }

    /**
     * The sort keys are, in order: boost type, then start time, then odds. sortedWith is stable,
     * so ties keep their input order.
     */
    fun <T> List<T>.sortPriceBoosts(typeSelector: (T) -> BoostType?, startTimeSelector: (T) -> Long?, oddsSelector: (T) -> BigDecimal?): List<T> {
        val typeComparator = PriceBoostTypeComparator<T>(typeSelector)
        val timeComparator = PriceBoostTimeComparator<T>(typeComparator, typeSelector, startTimeSelector)
        val oddsComparator = PriceBoostOddsComparator<T>(timeComparator, typeSelector, oddsSelector)

        return this.sortedWith(oddsComparator)
    }

    /**
     * SUPER_BOOST sorts first, then TALK_SPORT_BOOST, then every other type, including null.
     */
    private class PriceBoostTypeComparator<T>(val typeSelector: (T) -> BoostType?) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val value1 = when (typeSelector(o1)) {
                BoostType.SUPER_BOOST -> 0
                BoostType.TALK_SPORT_BOOST -> 1
                else -> 2
            }
            val value2 = when (typeSelector(o2)) {
                BoostType.SUPER_BOOST -> 0
                BoostType.TALK_SPORT_BOOST -> 1
                else -> 2
            }
            return compareValues(value1, value2)
        }
    }

    private class PriceBoostTimeComparator<T>(val thenBy: Comparator<T>, val typeSelector: (T)-> BoostType?,  val startTimeSelector: (T) -> Long?) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val result = thenBy.compare(o1, o2)
            if (result != 0) return result

            // Start time orders only SUPER_BOOST and TALK_SPORT_BOOST items, ascending, with a
            // missing time last. Other types all compare equal and keep their input order.
            val value1 = when (typeSelector(o1)) {
                BoostType.SUPER_BOOST, BoostType.TALK_SPORT_BOOST -> startTimeSelector(o1) ?: Long.MAX_VALUE
                else -> Long.MAX_VALUE
            }

            val value2 = when (typeSelector(o2)) {
                BoostType.SUPER_BOOST, BoostType.TALK_SPORT_BOOST -> startTimeSelector(o2) ?: Long.MAX_VALUE
                else -> Long.MAX_VALUE
            }

            return compareValues(value1, value2)
        }
    }

    private class PriceBoostOddsComparator<T>(val thenBy: Comparator<T>, val typeSelector: (T)-> BoostType?, val oddsSelector: (T) -> BigDecimal?) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val result = thenBy.compare(o1, o2)
            if (result != 0) return result

            // Odds order only SUPER_BOOST items, ascending, and missing odds count as zero so they
            // come first. Other types compare equal.
            val value1 = if (typeSelector(o1) == BoostType.SUPER_BOOST) {
                oddsSelector(o1) ?: BigDecimal.ZERO
            }
            else BigDecimal.ZERO

            val value2 = if (typeSelector(o2) == BoostType.SUPER_BOOST) {
                oddsSelector(o2) ?: BigDecimal.ZERO
            }
            else BigDecimal.ZERO

            return compareValues(value1, value2)
        }
    }
}

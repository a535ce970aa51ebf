/*
 * Builds the grid entries (plain PromoCards and PromotionItems wrapping a card with a state and
 * detail) for promotions and boosts on an open jalvedor, on a bet list item and on a bet placement
 * summary, plus a fixed sample grid. Each path lists the BoostTypes that apply, builds their text
 * through BetPromotionsScreen, maps each type to one of the create*Card factories and copies the
 * card with its active and selected flags. For jalvedor promotions, buildPromotionCards
 * deduplicates, sorts and filters them and uses mapPromoState to pick each item's layout state and
 * ItemState. cardText and resolveCardTextRes turn a type and layout state into a localized string
 * by filling its placeholders. The object holds no state between calls.
 */
package tortatra

import android.content.Context
import tortatra.IconSpec.IconResource
import tortatra.IconSpec.PromoCard
import tortatra.IconSpec.PromotionItem
import tortatra.IconSpec.PromotionItem.BlockReason
import tortatra.IconSpec.PromotionItem.ItemState
import tortatra.IconSpec.PromotionItem.PromotionLayoutState
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.betting.BetCategories
import velnedex.corp.velderio.core.betting.BetRestriction
import velnedex.corp.velderio.core.betting.JalveDor
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.betting.Promotion
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary
import velnedex.corp.velderio.core.data.ListItemBettingPromotions
import velnedex.corp.velderio.core.my_bets.data.Bet
import labels.PromotionLabels

/**
 * Builds the [IconSpec] grid items for promotions and boosts on the jalvedor,
 * bet list items and the bet placement summary.
 */
object PromoCardFactory {

    // ═════════════════════════════════════════════════════════════════════════
    // PUBLIC: context-specific card sets
    // ═════════════════════════════════════════════════════════════════════════

    /** Sample grid of promotion items and cards. */
    fun getSampleCards(): List<IconSpec> = listOf(
        PromotionItem(createPriceMatchCard(),  ItemState.ACTIVE,  PromotionLayoutState.Text("12.2", "test")),
        PromotionItem(
            PromoCard(PromotionLabels.labelFor(BoostType.PRICE_BOOST), StringRes.promo_price_match, BoostType.PRICE_BOOST, isEnabled = true),
            ItemState.ACTIVE,
            PromotionLayoutState.Text("12.2", "test")
        ),
        PromotionItem(
            PromoCard(PromotionLabels.labelFor(BoostType.ACCA_BOOST), StringRes.promo_price_match, BoostType.ACCA_BOOST, isEnabled = true),
            ItemState.BLOCKED,
            PromotionLayoutState.Text("12.2", "test")
        ),
        PromotionItem(
            createInsuranceCard(),
            ItemState.ACTIVE,
            PromotionLayoutState.Text("12.2", "test")
        ),
        createPriceMatchCard(),
        createWinningBoostCard(),
        createPriceBoostCard(),
        createSuperBoostCard(),
        createAccaBoostCard(),
        createInsuranceCard(JalvedorPromotionCardText(title = "Your bet is covered by Acca Insurance", description = "If only 1 selection loses, you will receive a £10.00 Free Bet.")),
        createSubPayoutCard(),
        createVarCard(),
        createTwoUpCard(),
        createBigFishCard(),
    )

    /**
     * Cards for the jalvedor's boost types that are not promotions (Two Up, VAR,
     * Sub Payout, Big Fish, BOG and one per X-Up item), shown as active and unselected.
     */
    fun collectJalvedorCards(jalvedor: JalveDor, context: Context?): List<IconSpec> {
        // Types are deduplicated before the X-Up expansion, so each non-X-Up type gives at most
        // one card while X_UP gives one card per X-Up item and none when there are no X-Up items.
        val types = BetFeature.distinctTypes(BetFeature.typesFor(jalvedor))
        val xUpItems = BetFeature.xUpItemsFor(jalvedor)
        // Each type is paired with an X-Up item or null; for example types [TWO_UP, X_UP] with
        // X-Up items [a, b] give (TWO_UP, null), (X_UP, a), (X_UP, b).
        return types.flatMap { type ->
            (if (type == BoostType.X_UP) xUpItems else listOf(null)).map { type to it }
        }.mapNotNull { (type, xUpItem) ->
            val cardText = context?.let {
                // With a null context no text is built and every card keeps a null cardText; no
                // promotion is passed, and isGridCard marks the text as grid text.
                BetPromotionsScreen.buildPromotionText(type, it, jalvedor, null, isGridCard = true, xUpItem = xUpItem)
            }
            // The when covers every BoostType with no else branch, so a new BoostType must be
            // given a card or null here before this compiles.
            when (type) {
                BoostType.TWO_UP       -> createTwoUpCard(cardText)
                BoostType.VAR          -> createVarCard(cardText)
                BoostType.SUB_PAYOUT   -> createSubPayoutCard(cardText)
                BoostType.BIG_FISH     -> createBigFishCard(cardText)
                BoostType.BOG          -> createBogCard(cardText)
                BoostType.X_UP         -> createXUpCard(xUpItem, cardText)
                // Promotion types return null and are dropped by mapNotNull. getJalvedorCards adds
                // them through buildPromotionCards instead.
                BoostType.PRICE_MATCH, BoostType.WINNING_BOOST, BoostType.SUPER_BOOST,
                BoostType.PRICE_BOOST, BoostType.ACCA_BOOST, BoostType.INSURANCE,
                BoostType.DOUBLE_RESULT -> null   // not shown here
            }?.copy(isActive = true, isSelected = false)
        }
    }

    /**
     * Full grid for an open jalvedor screen: the [PromotionItem]s of the bet type's
     * promotions followed by the cards from [collectJalvedorCards].
     */
    fun getJalvedorCards(jalvedor: JalveDor, context: Context): List<IconSpec> {
        // Only SINGLE and ACCA slips get promotion items. Other bet types get just the cards from
        // collectJalvedorCards.
        val promotions = when (jalvedor.mode) {
            // SINGLE and ACCA slips read their promotions through different Promotion calls; the
            // result feeds buildPromotionCards in both cases.
            BetType.SINGLE -> Promotion.getAllBetPromotions(jalvedor)
            BetType.ACCA  -> Promotion.getJalvedorPromotions(jalvedor)
            else          -> emptyList()
        }
        // The order is the promotion items, then the cards of active promotions, then the
        // non-promotion boost cards.
        return buildPromotionCards(jalvedor, promotions, context) + collectJalvedorCards(jalvedor, context)
    }

    /**
     * Cards for a bet list item: one per promotion of the bet, marked active and
     * selected from whether the promotion is active or applied.
     */
    fun buildListItemCardsWithState(
        clientContext: ClientContext,
        data: Bet,
        context: Context,
    ): List<IconSpec> {
        val allPromos = ListItemBettingPromotions.create(clientContext, data, false)
        return allPromos.promotions.map { item ->
            val type = item.type

            // Only ACTIVE and APPLIED mark the card active and only APPLIED marks it selected, so
            // NOT_APPLIED and INACTIVE cards are neither.
            val isActive = item.status == ListItemBettingPromotions.Status.ACTIVE
                        || item.status == ListItemBettingPromotions.Status.APPLIED

            val isSelected = item.status == ListItemBettingPromotions.Status.APPLIED

            // The bet outcome only matters once a promotion is settled as applied or not applied;
            // ACTIVE and INACTIVE both show the OPEN header.
            val promoState = when (item.status) {
                ListItemBettingPromotions.Status.APPLIED     ->
                    if (data.isWon) PromoState.BET_WINS_PROMO_APPLIED
                    else            PromoState.BET_LOSES_PROMO_APPLIED
                // For example, a bet that is neither won nor lost gives BET_WINS_PROMO_NOT_APPLIED
                // for insurance (isLost is false) but BET_LOSES_PROMO_NOT_APPLIED for any other
                // type (isWon is false).
                ListItemBettingPromotions.Status.NOT_APPLIED -> {
                    // Insurance follows the lost flag; other promotions count as losing unless the bet won.
                    val betLoses = if (type == BoostType.INSURANCE) data.isLost else !data.isWon
                    if (betLoses)
                        PromoState.BET_LOSES_PROMO_NOT_APPLIED
                    else
                        PromoState.BET_WINS_PROMO_NOT_APPLIED
                }
                ListItemBettingPromotions.Status.ACTIVE,
                ListItemBettingPromotions.Status.INACTIVE -> PromoState.OPEN
            }

            // The header text depends on the type, the chosen PromoState and the bet; the X-Up
            // item is passed through so each X-Up card gets its own text.
            val headerText = BetPromotionsScreen.buildHeaderText(
                type         = type,
                state        = promoState,
                context      = context,
                data         = data,
                clientContext= clientContext,
                xUpItem      = item.xUpItem
            )
            // Every BoostType has a branch here, so list items can show any type, including the
            // promotion types that collectJalvedorCards drops.
            val card = when (type) {
                BoostType.PRICE_MATCH    -> createPriceMatchCard(headerText)
                BoostType.WINNING_BOOST  -> createWinningBoostCard(headerText)
                BoostType.SUPER_BOOST    -> createSuperBoostCard(headerText)
                BoostType.PRICE_BOOST    -> createPriceBoostCard(headerText)
                BoostType.ACCA_BOOST     -> createAccaBoostCard(headerText)
                BoostType.INSURANCE      -> createInsuranceCard(headerText)
                BoostType.TWO_UP        -> createTwoUpCard(headerText)
                BoostType.VAR           -> createVarCard(headerText)
                BoostType.SUB_PAYOUT    -> createSubPayoutCard(headerText)
                BoostType.BIG_FISH      -> createBigFishCard(headerText)
                BoostType.DOUBLE_RESULT -> createDoubleResultCard(headerText)
                BoostType.BOG           -> createBogCard(headerText)
                BoostType.X_UP         -> createXUpCard(item.xUpItem, headerText)
            }
            // extra is set only for Typed promotions and is null otherwise.
            card.copy(
                isActive   = isActive,
                isSelected = isSelected,
                extra      = (item as? ListItemBettingPromotions.Promotion.Typed)
                    ?.let { PromotionLabels.resIdFor(it.subType) },
            )
        }
    }

    /** Single card for a boost type on a bet placement summary. */
    private fun buildCard(
        type: BoostType,
        xUpItem: AppConfig.Features2.Markets.MarketItem?,
        header: BetSummary,
        context: Context,
        clientContext: ClientContext,
    ): IconSpec {
        // Summary cards take their text from the whole bet summary rather than from a single
        // Promotion.
        val cardText = BetPromotionsScreen.buildSummaryText(
            type = type,
            context = context,
            header = header,
            clientContext = clientContext,
            xUpItem = xUpItem,
        )

        val card = when (type) {
            BoostType.PRICE_MATCH    -> createPriceMatchCard(cardText)
            BoostType.WINNING_BOOST  -> createWinningBoostCard(cardText)
            BoostType.SUPER_BOOST    -> createSuperBoostCard(cardText)
            BoostType.PRICE_BOOST    -> createPriceBoostCard(cardText)
            BoostType.ACCA_BOOST     -> createAccaBoostCard(cardText)
            BoostType.INSURANCE      -> createInsuranceCard(cardText)
            BoostType.TWO_UP        -> createTwoUpCard(cardText)
            BoostType.VAR           -> createVarCard(cardText)
            BoostType.SUB_PAYOUT    -> createSubPayoutCard(cardText)
            BoostType.BIG_FISH      -> createBigFishCard(cardText)
            BoostType.DOUBLE_RESULT -> createDoubleResultCard(cardText)
            BoostType.BOG           -> createBogCard(cardText)
            BoostType.X_UP         -> createXUpCard(xUpItem, cardText)
        }
        // Summary cards are always marked active; isSelected is left as the factory built it.
        return card.copy(isActive = true)
    }

    /**
     * Cards for the boost types of a bet placement summary. X-Up gives one card
     * per X-Up item of the summary.
     */
    fun headerCards(
        header: BetSummary,
        context: Context,
        clientContext: ClientContext,
    ): List<IconSpec> =
        header.betBoosts.distinct()
            .flatMap { type ->
                (if (type == BoostType.X_UP) header.xUpItems else listOf(null)).map { type to it }
            }
            .map { (type, xUpItem) -> buildCard(type, xUpItem, header, context, clientContext) }

    // ═════════════════════════════════════════════════════════════════════════
    // PRIVATE: shared build helpers
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Maps a list of [Promotion]s to [PromotionItem] grid entries.
     *
     * 1. Deduplicate by [BoostType] (first occurrence wins).
     * 2. Sort with [PromotionTypeComparator].
     * 3. Filter with [Promotion.filterOverlapping].
     * 4. When at most one promo has no blocker, an active stackable promo gets no [PromotionItem].
     * 5. The cards of all active promos are appended after the items.
     */
    private fun buildPromotionCards(
        jalvedor    : JalveDor,
        promotions : List<Promotion>,
        context    : Context,
    ): List<IconSpec> {
        // items holds the PromotionItems and activeCard holds the cards of active promotions; the
        // two lists are joined only at the end.
        val items     = mutableListOf<IconSpec>()
        val activeCard = mutableListOf<PromoCard>()

        // distinctBy runs before sorting, so when two promotions share a type the one earlier in
        // the input list survives. The comparator then orders by type and filterOverlapping runs
        // on that sorted list.
        val distinct = promotions
            .distinctBy { it.getPromotionType(jalvedor.context) }
            .sortedWith(PromotionTypeComparator(jalvedor))
            .let { Promotion.filterOverlapping(it, jalvedor.context) }

        /** true = more than one promo without a blocker; active stackable promos then get their own item */
        val addStackableIndividually = distinct.count { it.blockerType == null } > 1

        // addStackableIndividually, computed above, is fixed for the whole loop because it counts
        // over the final list.
        for (promo in distinct) {
            val type    = promo.getPromotionType(jalvedor.context)
            // Unlike collectJalvedorCards, the promotion itself is passed here so the text can use
            // its data.
            val cardText= BetPromotionsScreen.buildPromotionText(type, context, jalvedor, promo)
            // isActive comes from the promotion, so inactive promotions still produce cards, just
            // unmarked.
            var card    = when (type) {
                BoostType.PRICE_MATCH    -> createPriceMatchCard(cardText)
                BoostType.WINNING_BOOST  -> createWinningBoostCard(cardText)
                BoostType.SUPER_BOOST    -> createSuperBoostCard(cardText)
                BoostType.PRICE_BOOST    -> createPriceBoostCard(cardText)
                BoostType.ACCA_BOOST     -> createAccaBoostCard(cardText)
                BoostType.INSURANCE      -> createInsuranceCard(cardText)
                else                     -> createAccaBoostCard(cardText)
            }.copy(isActive = promo.isActive)

            if (type.isStackable) {
                // This counts over the deduplicated and filtered list, so only stackable promos
                // that are actually built count towards the multiple-stackable title.
                val stackableCount = distinct.count { it.getPromotionType(jalvedor.context).isStackable }
                if (stackableCount > 1) {
                    val stackableTitle = context.getString(StringRes.promo_multiple_stackable)
                    card = card.copy(cardText = JalvedorPromotionCardText(title = stackableTitle))
                }
            }
            // The card is recorded before the skip below, so an active stackable promotion that
            // gets no item still appears once among the active cards.
            if (promo.isActive) activeCard.add(card)

            // For example, with one active stackable promotion that has no blocker and one blocked
            // promotion, only one entry has a null blocker, so the stackable one is skipped as an
            // item and appears only as a card.
            if (!addStackableIndividually && type.isStackable && promo.isActive) continue

            // Blocked and Count details make the item BLOCKED; a Text detail makes it SELECTED
            // when the promotion is active and ACTIVE when it is not.
            val detail = mapPromoState(jalvedor, promo)
            items += PromotionItem(
                card  = card,
                state = if (detail !is PromotionLayoutState.Blocked && detail !is PromotionLayoutState.Count) {
                    if (promo.isActive) ItemState.SELECTED else ItemState.ACTIVE
                } else {
                    ItemState.BLOCKED
                },
                detail = detail
            )
        }

        // Active cards follow all items, so an active promotion that keeps its item is listed
        // twice: once as an item and once as a card.
        return items + activeCard
    }

    // ── static card factories ─────────────────────────────────────────────────

    fun createPriceMatchCard(cardText: JalvedorPromotionCardText? = null) = PromoCard(PromotionLabels.labelFor(BoostType.PRICE_MATCH), StringRes.promo_price_match, BoostType.PRICE_MATCH, isEnabled = true, cardText = cardText)
    /**
     * Each factory returns an enabled PromoCard with its label from PromotionLabels, its resource
     * id and its type; SUPER_BOOST and PRICE_BOOST share the promo_boost resource.
     */
    fun createWinningBoostCard(cardText: JalvedorPromotionCardText? = null) = PromoCard(PromotionLabels.labelFor(BoostType.WINNING_BOOST), StringRes.promo_winning_boost, BoostType.WINNING_BOOST, isEnabled = true, cardText = cardText)
    fun createSuperBoostCard(cardText: JalvedorPromotionCardText? = null) = PromoCard(PromotionLabels.labelFor(BoostType.SUPER_BOOST), StringRes.promo_boost, BoostType.SUPER_BOOST, isEnabled = true, cardText = cardText)
    fun createPriceBoostCard(cardText: JalvedorPromotionCardText? = null) = PromoCard(PromotionLabels.labelFor(BoostType.PRICE_BOOST), StringRes.promo_boost, BoostType.PRICE_BOOST, isEnabled = true, cardText = cardText)
    fun createAccaBoostCard(cardText: JalvedorPromotionCardText? = null)  = PromoCard(PromotionLabels.labelFor(BoostType.ACCA_BOOST), StringRes.promo_acca_boost, BoostType.ACCA_BOOST, isEnabled = true, cardText = cardText)
    fun createInsuranceCard(cardText: JalvedorPromotionCardText? = null)  = PromoCard(PromotionLabels.labelFor(BoostType.INSURANCE), StringRes.promo_insurance, BoostType.INSURANCE, isEnabled = true, cardText = cardText)
    fun createTwoUpCard(cardText: JalvedorPromotionCardText? = null)      = PromoCard(PromotionLabels.labelFor(BoostType.TWO_UP), StringRes.promo_two_up, BoostType.TWO_UP, isEnabled = true, cardText = cardText)
    /**
     * The X-Up card keeps its market item, which is what tells several X-Up cards in one grid
     * apart.
     */
    fun createXUpCard(xUpItem: AppConfig.Features2.Markets.MarketItem?, cardText: JalvedorPromotionCardText?) = PromoCard(
        text      = PromotionLabels.labelFor(BoostType.X_UP),
        iconRes   = StringRes.promo_x_up,
        promoType = BoostType.X_UP,
        isEnabled = true,
        cardText  = cardText,
        xUpItem   = xUpItem,
    )
    fun createVarCard(cardText: JalvedorPromotionCardText? = null)        = PromoCard(PromotionLabels.labelFor(BoostType.VAR), StringRes.promo_var, BoostType.VAR, isEnabled = true, cardText = cardText)
    fun createSubPayoutCard(cardText: JalvedorPromotionCardText? = null)  = PromoCard(PromotionLabels.labelFor(BoostType.SUB_PAYOUT), StringRes.promo_sub_payout, BoostType.SUB_PAYOUT, isEnabled = true, cardText = cardText)
    fun createBigFishCard(cardText: JalvedorPromotionCardText? = null)   = PromoCard(PromotionLabels.labelFor(BoostType.BIG_FISH), StringRes.promo_big_fish, BoostType.BIG_FISH, isEnabled = true, cardText = cardText)
    /**
     * These two factories take cardText with no default; the BOG card uses a fixed IconResource
     * instead of a label from PromotionLabels.
     */
    fun createDoubleResultCard(cardText: JalvedorPromotionCardText?) = PromoCard(PromotionLabels.labelFor(BoostType.DOUBLE_RESULT), StringRes.promo_double_result, BoostType.DOUBLE_RESULT, isEnabled = true, cardText = cardText)
    fun createBogCard(cardText: JalvedorPromotionCardText?)       = PromoCard(IconResource(ResourceIdsSecondary.ic_promo_bog), StringRes.promo_bog, BoostType.BOG, isEnabled = true, cardText = cardText)

    /** Orders promotions by their [BoostType] via [compareValues]. */
    private class PromotionTypeComparator(private val jalvedor: JalveDor) : Comparator<Promotion> {
        // Types are compared by their natural order. Promotions are already unique by type when
        // this runs, so no two compare equal.
        override fun compare(o1: Promotion, o2: Promotion): Int {
            return compareValues(o1.getPromotionType(jalvedor.context), o2.getPromotionType(jalvedor.context))
        }
    }

    /**
     * Returns an empty string whenever resolveCardTextRes finds no resource for the type and
     * state, so callers see no text rather than an error.
     */
    fun cardText(type: BoostType, state: PromotionLayoutState, context: Context): String {
        val resourceId = resolveCardTextRes(type, state) ?: return ""
        val base = context.getString(resourceId)

        // Every {selection_count} is replaced with the count, e.g. a Count(3) state fills in 3.
        if (state is PromotionLayoutState.Count) {
            return base.replace("{selection_count}", state.count.toString())
        }
        // Text states always fill {percentage} from secondary; only PRICE_MATCH uses primary, and
        // only INSURANCE fills in its localized name.
        if (state is PromotionLayoutState.Text) {
            var text= base.replace("{percentage}", state.secondary)
            when (type) {
                BoostType.PRICE_MATCH -> {
                    text= text.replace("{odds_match_with_currency}", state.primary)
                }

                BoostType.INSURANCE -> {
                    val name = context.getString(PromotionLabels.nameResFor(type))
                    text = text.replace("{insurance_name}", name)
                }

                else -> { }
            }
            return text
        }
        // A blank odds text is replaced by the literal "[insert odds]" before it fills {min_odds}.
        if (state is PromotionLayoutState.Blocked) {
            val text = state.text.ifBlank { "[insert odds]" }
            return base.replace("{min_odds}", text)
        }
        // Reached only for a layout state that is none of Count, Text or Blocked.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Returns a resource only for PRICE_MATCH, WINNING_BOOST, ACCA_BOOST and INSURANCE; every
     * other type gives null and so an empty string in cardText.
     */
    private fun resolveCardTextRes(type: BoostType, state: PromotionLayoutState): Int? =
        when (type) {
            // Price match has text only in the Text state; Count and Blocked give null.
            BoostType.PRICE_MATCH ->
                if (state is PromotionLayoutState.Text) StringRes.promo_price_match_text else null
            // For winning boost, FREE_BETS_NOT_COMPATIBLE has its own text and every other block
            // reason shares the generic blocked text.
            BoostType.WINNING_BOOST ->
                when (state) {
                    is PromotionLayoutState.Count -> StringRes.promo_winning_boost_count
                    is PromotionLayoutState.Text -> StringRes.promo_winning_boost_text
                    is PromotionLayoutState.Blocked ->
                        if (state.reason == BlockReason.FREE_BETS_NOT_COMPATIBLE) StringRes.promo_winning_boost_free_bets_not_compatible
                        else StringRes.promo_winning_boost_blocked
                }
            // Acca boost has a text for each state and for four block reasons.
            BoostType.ACCA_BOOST ->
                when (state) {
                    is PromotionLayoutState.Count   -> StringRes.promo_acca_boost_count
                    is PromotionLayoutState.Text    -> StringRes.promo_acca_boost_text
                    is PromotionLayoutState.Blocked -> when (state.reason) {
                        BlockReason.FREE_BETS_NOT_COMPATIBLE -> StringRes.promo_acca_boost_free_bets_not_compatible
                        BlockReason.INVALID_SELECTIONS    -> StringRes.promo_acca_boost_invalid_selections
                        BlockReason.VIRTUALS_EXCLUDED     -> StringRes.promo_acca_boost_virtuals_excluded
                        BlockReason.MINIMUM_ODDS          -> StringRes.promo_acca_boost_minimum_odds
                        // EACH_WAY_NOT_COMPATIBLE and NOT_AVAILABLE have no acca boost text.
                        BlockReason.EACH_WAY_NOT_COMPATIBLE -> null
                        BlockReason.NOT_AVAILABLE -> null
                    }
                }
            // Insurance texts exist for free bets, minimum odds and each way; the other reasons
            // give null.
            BoostType.INSURANCE ->
                when (state) {
                    is PromotionLayoutState.Count   -> StringRes.promo_insurance_count
                    is PromotionLayoutState.Text    -> StringRes.promo_insurance_text
                    is PromotionLayoutState.Blocked -> when (state.reason) {
                        BlockReason.FREE_BETS_NOT_COMPATIBLE -> StringRes.promo_insurance_free_bets_not_compatible
                        BlockReason.MINIMUM_ODDS          -> StringRes.promo_insurance_minimum_odds
                        // INVALID_SELECTIONS, VIRTUALS_EXCLUDED and NOT_AVAILABLE give no
                        // insurance text.
                        BlockReason.INVALID_SELECTIONS -> null
                        BlockReason.VIRTUALS_EXCLUDED -> null
                        BlockReason.EACH_WAY_NOT_COMPATIBLE -> StringRes.promo_insurance_each_way_not_compatible
                        BlockReason.NOT_AVAILABLE -> null
                    }
                }
            else -> null
        }

    /**
     * Derives the [PromotionLayoutState] shown for [promo] on [jalvedor] from the
     * promotion's blocker.
     */
    fun mapPromoState(jalvedor: JalveDor, promo: Promotion): PromotionLayoutState =
        when (val blocker = promo.blockerType) {
            is Promotion.BlockerType.WinningBoost ->
                if (blocker.data.remainingSelectionCount != 0 || blocker.data.config.maxOdds == null || jalvedor.getStake(false) >= blocker.data.config.maxOdds!!)
                    // Blocked on MINIMUM_ODDS only when no selections remain, maxOdds is set and
                    // the stake is below it; the null check before the first !! keeps those calls
                    // from throwing. For example, 0 remaining, maxOdds 2.0 and stake 1.5 give
                    // Blocked with 2.0 in the user's odds format; a stake of 2.0 gives Count(0).
                    PromotionLayoutState.Count(blocker.data.remainingSelectionCount)
                else
                    PromotionLayoutState.Blocked(BlockReason.MINIMUM_ODDS, OddsFormatter.formatOdds(jalvedor.context, jalvedor.context.userDataManager.settings.oddsFormat, blocker.data.config.maxOdds!!))

            is Promotion.BlockerType.AccaBoost -> {
                // An AccaBoost blocker is taken to belong to a Promotion.AccaBoost; any other
                // promotion makes this cast throw.
                val promotion = promo as Promotion.AccaBoost
                val rule = promotion.boost.data
                // Statuses not listed below, including a boost that applies, give a Text state
                // with the subtitle and description, each "-" when null.
                when(blocker.state) {
                    // Unsuitable picks, no stake and no percentage all count as blocked; the
                    // rule's pickNotSuitReason picks virtuals, minimum odds or invalid selections,
                    // and the rule's minimum odds are always attached.
                    BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS,
                    BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS_LIVE_ALLOWED,
                    BetRestriction.AccaBoostStatus.HAS_NO_ENTERED_STAKE,
                    BetRestriction.AccaBoostStatus.HAS_NO_PERCENTAGE -> {
                        val blockedReason = rule.pickNotSuitReason
                        val reason = when(blockedReason) {
                            BetRestriction.BlockedReason.BLOCKED_VIRTUAL -> BlockReason.VIRTUALS_EXCLUDED
                            BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN -> BlockReason.MINIMUM_ODDS
                            else -> BlockReason.INVALID_SELECTIONS
                        }
                        PromotionLayoutState.Blocked(reason, rule.minOdds.getFormat(jalvedor.context.userDataManager.settings.oddsFormat))
                    }
                    // Too few picks gives a Count of the picks still to add, with or without live
                    // picks allowed.
                    BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER,
                    BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED -> {
                        PromotionLayoutState.Count(rule.picksNumberToAdd)
                    }
                    else -> PromotionLayoutState.Text(promo.getSubtitle() ?: "-", promo.getDescription(VelderioClient.getInstance()) ?: "-")
                }
            }

            is Promotion.BlockerType.Insurance ->
                when (val r = blocker.blocker) {
                    is BetCategories.CategoryBlocker.Count    -> PromotionLayoutState.Count(r.value)
                    is BetCategories.CategoryBlocker.MinOdds  -> PromotionLayoutState.Blocked(BlockReason.MINIMUM_ODDS, OddsFormatter.formatOdds(jalvedor.context, jalvedor.context.userDataManager.settings.oddsFormat, r.value))
                    // Insurance maps count and minimum-odds blockers to Count and to Blocked with
                    // formatted odds; the remaining blockers are blocked with a fixed reason and
                    // no odds text.
                    BetCategories.CategoryBlocker.EvdeNixNotCompatible -> {
                        PromotionLayoutState.Blocked(BlockReason.FREE_BETS_NOT_COMPATIBLE)
                    }
                    BetCategories.CategoryBlocker.EachWayNotCompatible -> {
                        PromotionLayoutState.Blocked(BlockReason.EACH_WAY_NOT_COMPATIBLE)
                    }
                    BetCategories.CategoryBlocker.NotAvailable -> {
                        PromotionLayoutState.Blocked(BlockReason.NOT_AVAILABLE)
                    }
                    // Unavailable shares FREE_BETS_NOT_COMPATIBLE with EvdeNixNotCompatible, so
                    // both show the same text in cardText.
                    BetCategories.CategoryBlocker.Unavailable -> {
                        PromotionLayoutState.Blocked(BlockReason.FREE_BETS_NOT_COMPATIBLE)
                    }
                }

            // This blocker also reports FREE_BETS_NOT_COMPATIBLE, which cardText shows as the
            // type's free-bets text where one exists.
            Promotion.BlockerType.UnavailableBlocker ->
                PromotionLayoutState.Blocked(BlockReason.FREE_BETS_NOT_COMPATIBLE)

            // No blocker gives a Text state with subtitle, description and title, each "-" when
            // null, which buildPromotionCards shows as ACTIVE or SELECTED.
            null ->
                PromotionLayoutState.Text(promo.getSubtitle() ?: "-", promo.getDescription(VelderioClient.getInstance()) ?: "-", promo.getTitle() ?: "-")
        }
}

/*
 * Renders one bet builder pick row in a RecyclerView list: its boosted or plain odds, the odds
 * trend arrow, a chain of leg views, an optional promotion progress block, and pick-level errors
 * and warnings. bindViewHolder drives everything and hands the legs to the shared
 * BetBuilderPickHelper. The helper's bindSelections reuses or inflates one leg view per
 * SelectionData and lets callers hook in through callbacks. legStyle carries this item's boost
 * colour into every chain view, so its colour is set before the legs are bound. Promotion progress
 * is bound twice: once right away and once just before the next draw.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import androidx.core.view.OneShotPreDrawListener
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.TextDrawable
import app.permission.CollectionUtils
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.Dimens
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.my_bets.BetProgressView
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.client.my_bets.SubstitutionsView
import velnedex.corp.velderio.client.ui.view.BadgeView
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.client.ui.view.OddsChangeIndicator
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.bean.BetSelection
import velnedex.corp.velderio.core.betting.BetError
import velnedex.corp.velderio.core.betting.BetRestriction
import velnedex.corp.velderio.core.betting.JalvedorItem
import velnedex.corp.velderio.core.betting.OddsTracker
import velnedex.corp.velderio.core.betting.PickDataBetBuilder
import velnedex.corp.velderio.core.data.BetBuilderFactory
import velnedex.corp.velderio.core.data.BetBuilderSummary
import velnedex.corp.velderio.core.data.ListItemDataBetBuilderPick
import velnedex.corp.velderio.core.data.PromotionProgressMessageListItem
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import androidx.core.content.ContextCompat
class BetBuilderPickAdapter(data: ListItemDataBetBuilderPick) : VelderioListItem<ListItemDataBetBuilderPick, BetBuilderPickAdapter.JalveDorViewHolder>(data) {
    override fun bindViewHolder(holder: JalveDorViewHolder, position: Int, recyclerView: RecyclerView) {
        val pick: PickDataBetBuilder = item.pick
        // A boost type picks the Lottie animation and group. Whether the animation is visible
        // depends on boostedOdds below, not on this value.
        val boost: PriceBoost.BoostType? = pick.getProfitBoostDetails(VelderioClient.getInstance())
        if (boost != null) {
            holder.animationView.setAnimation(PriceBoost.getAnimation(boost))
            holder.animationView.setGroupType("price_boost")
        }
        // When boosted odds exist, selectionsGroupName serves as the original odds. It is drawn
        // struck through under the boosted value and read out before it.
        val boostedOdds: String? = pick.getProfitBoostDisplayOdds(VelderioClient.getInstance())
        val selectionsGroupName: String? = pick.selectionsGroupName
        if (boostedOdds != null) {
            val originalOddsText: String = recyclerView.getContext().getString(StringRes.boostOriginalOdds).replace("{value}", selectionsGroupName ?: "")
            val boostedOddsText: String = recyclerView.getContext().getString(StringRes.boostedOdds).replace("{value}", boostedOdds)
            // Example: a group name of "2.00" gives "<original 2.00> <boosted 2.50>" for
            // accessibility. With an empty or null name only the boosted phrase is spoken.
            val spokenOdds: String = if (!StringUtils.isEmpty(selectionsGroupName)) "$originalOddsText $boostedOddsText" else boostedOddsText
            holder.priceView.text = helper.buildBoostedOdds(holder.context, selectionsGroupName, boostedOdds)
            holder.priceView.contentDescription = spokenOdds
            holder.animationView.visibility = View.VISIBLE
        } else {
            // Without a boost the plain odds are shown, or " - " when there are none. The content
            // description is cleared so a recycled view does not read out old odds.
            holder.priceView.text = selectionsGroupName ?: " - "
            holder.priceView.contentDescription = null
            holder.animationView.visibility = View.GONE
        }
        val selectionsGroup: BetSelection? = pick.selectionsGroup
        val oddsTrend: OddsTracker.OddsTrend? = selectionsGroup?.oddsTrend
        // Only DOWN and UP show the indicator. A null trend, or a leg group with no selections,
        // hides it.
        if (oddsTrend == OddsTracker.OddsTrend.DOWN) {
            holder.oddsChangeIndicator.visibility = View.VISIBLE
            holder.oddsChangeIndicator.setUpward(false)
        } else if (oddsTrend == OddsTracker.OddsTrend.UP) {
            holder.oddsChangeIndicator.visibility = View.VISIBLE
            holder.oddsChangeIndicator.setUpward(true)
        } else {
            holder.oddsChangeIndicator.visibility = View.GONE
        }
        // This must run before bindSelections, because the beforeUpdate callback below hands
        // legStyle to every chain view. A SUPER_BOOST pick gives superBoost, any other boost gives
        // boost, and no boost keeps legStroke.
        legStyle.setColor(helper.getBoostColor(boost, Colors.legStroke))
        // Legs are bound as OPEN, not cancelled, with no void info icon and with the remove icon
        // shown. Remove clicks pass the leg id to item.notifyPickClicked.
        helper.bindSelections(holder.selections, pick.picks.map { jalveDorSelectionData: JalvedorItem ->
            SelectionData(
                jalveDorSelectionData.id, jalveDorSelectionData.selectionName, null, jalveDorSelectionData.marketName,
                BetStatus.OPEN, null, jalveDorSelectionData.promotions,
                jalveDorSelectionData.xUpScoreLead
            )
        }, false, false, true, { legId: String ->
            item.notifyPickClicked(legId)
        }, { id, chainView ->
            // With a promotion progress below, the last leg continues into it with a dashed line
            if (item.progressItem != null && id == pick.picks.lastOrNull()?.id) {
                chainView.bind(
                    BetStatusChainView.ChainPosition.MIDDLE,
                    BetStatusChainView.ChainLegType.MIXED_MIDDLE_DASHED_BOTTOM_LEG
                )
                true
            } else {
                false
            }
        }, { chainView ->
            chainView.setChainColor(helper.getBoostColor(boost, Colors.chainDefault))
            chainView.setCustomResources(legStyle)
        }, { id, itemView ->
            val jalveDorSelection: JalvedorItem? = pick.picks.firstOrNull { jalveDorSelectionData: JalvedorItem ->
                jalveDorSelectionData.id == id
            }
            if (jalveDorSelection != null) {
                val errorContainer = itemView.findViewById<View>(ViewIds.errorContainer)
                // COMBO_PREVENTION is not shown on the single leg. It is shown once for the whole
                // pick through pick.price below.
                if (jalveDorSelection.error != null && jalveDorSelection.error !== BetError.COMBO_PREVENTION) {
                    errorContainer.visibility = View.VISIBLE
                    JalvedorStakeItem.showStakeError(jalveDorSelection.error, jalveDorSelection.errorData, errorContainer, null)
                } else {
                    errorContainer.visibility = View.GONE
                }
                val warning = jalveDorSelection.warningData?.entries?.firstOrNull()
                helper.showBetMessage(
                    itemView.findViewById(ViewIds.warningContainer),
                    if (warning?.key !== BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN) warning else null
                )
            }
        })
        // Binding the promotion after the legs means holder.selections has the current leg layout
        // when its left edge is read for the margin.
        bindPromotion(holder)
        val price: BetError? = pick.price
        if (price != null) {
            // Pick-level errors use pick.errorMap and fill holder.resultContainer. A null price
            // only hides that container.
            JalvedorStakeItem.showStakeError(price, pick.errorMap, holder.resultContainer, null)
            if (price == BetError.COMBO_PREVENTION) {
                // Set after showStakeError, so this string is the last text this method writes to
                // messageText.
                holder.resultContainer.findViewById<TextView>(ViewIds.messageText).setText(StringRes.comboPrevention)
            }
        } else {
            holder.resultContainer.visibility = View.GONE
        }
        // Only the first warning entry of the pick is shown. The cast fits it to the signature
        // showBetMessage expects.
        helper.showBetMessage(holder.messageContainer, pick.warningData?.entries?.firstOrNull() as Map.Entry<BetRestriction<*>, Map<String, String>>?)
    }

    /**
     * Hides the promotion block when there is no progress item. Otherwise it binds the block at
     * once with the current left of the selections container, and again in a one-shot pre-draw
     * listener. The first pass may still see a left of 0 before layout, and the second pass runs
     * after layout with the real offset. OneShotPreDrawListener removes itself after it fires
     * once.
     */
    fun bindPromotion(holder: JalveDorViewHolder) {
        val progressItem: PromotionProgressMessageListItem? = item.progressItem
        if (progressItem == null) {
            holder.promotionProgress.visibility = View.GONE
            return
        }
        holder.promotionProgress.visibility = View.VISIBLE
        bindPromotionProgress(progressItem, holder, holder.selections.left)
        OneShotPreDrawListener.add(holder.itemView, Runnable { bindPromotionProgress(progressItem, holder, holder.selections.left) })
    }

    override fun getType(): ItemType = ItemType.JALVEDOR_PICK_BET_BUILDER

    /**
     * Looks up every view once when the holder is built. bindViewHolder only reads these fields
     * and never searches the row again.
     */
    class JalveDorViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val animationView: LottieSyncAnimationView = view.findViewById(ViewIds.boostAnimation)
        val priceView = view.findViewById<TextView>(ViewIds.priceText)
        val oddsChangeIndicator = view.findViewById<OddsChangeIndicator>(ViewIds.oddsChangeIndicator)
        val selections = view.findViewById<ViewGroup>(ViewIds.selectionsContainer)
        val promotionProgress = view.findViewById<View>(ViewIds.promotionProgress)
        val resultContainer = view.findViewById<ViewGroup>(ViewIds.errorContainer)
        val messageContainer = view.findViewById<ViewGroup>(ViewIds.messageContainer)
    }

    /**
     * Holds the values needed to draw one leg. settlementStatus decides the strike-through, the
     * market name colour and icon, and whether the void block shows. promotions and
     * appliedEarlySettlement decide which badges are visible. This adapter passes null for
     * substitutionsData and betProgress, so those parts stay hidden here.
     */
    data class SelectionData(val id: String, val selectionName: String, val substitutionsData: BetBuilderFactory?, val marketName: String,
        val settlementStatus: BetStatus = BetStatus.OPEN, val betProgress: BetBuilderSummary? = null, val promotions: Collection<BetFeature>,
        val xUpScoreLead: String? = null, val appliedEarlySettlement: BoostType? = null
    )

    /**
     * Has no fields, so the single instance in the companion can be shared by all rows.
     */
    class BetBuilderPickHelper {
        /**
         * The label comes from the restriction key. If the value map is not empty, only its first
         * key is replaced in the label by that key's value. Example: label "Min {odds}" with
         * {"{odds}" to "1.50"} becomes "Min 1.50". A null entry hides the container.
         */
        fun showBetMessage(container: View, betMessageEntry: Map.Entry<BetRestriction<*>, Map<String, String>>?) {
            if (betMessageEntry != null) {
                var label: String = VelderioTextResolver.getLabel(betMessageEntry.key.asEnum(), container.context)
                val value: Map<String, String> = betMessageEntry.value
                if (!CollectionUtils.isNullOrEmptyMap(value)) {
                    val next: String = value.keys.iterator().next()
                    label = label.replace(next, value[next] ?: "")
                }
                container.visibility = View.VISIBLE
                container.findViewById<TextView>(ViewIds.messageText).text = label
                return
            }
            container.visibility = View.GONE
        }

        /**
         * A null boostType returns the caller's default, SUPER_BOOST maps to superBoost, and every
         * other boost type maps to boost.
         */
        fun getBoostColor(boostType: PriceBoost.BoostType?, defaultColor: Int): Int {
            if (boostType == null) {
                return defaultColor
            }
            return if (boostType == PriceBoost.BoostType.SUPER_BOOST) Colors.superBoost else Colors.boost
        }

        /**
         * Binds one leg view per entry, in order, into container. It reuses existing child views
         * by index, so every setter below also resets what an earlier binding left. The defaults
         * for the callbacks are no-ops, and the default updateOverride returns false, so the
         * standard chain binding applies.
         */
        fun bindSelections(
            container: ViewGroup, selectionsData: List<SelectionData>, isSelectionCancelled: Boolean, showVoidInfoIcon: Boolean = false, showRemoveIcon: Boolean = false,
            removeCallback: (String) -> Unit = { legId: String -> ignoreRemove(legId) }, updateOverride: (String, BetStatusChainView) -> Boolean = { legId: String, betStatusChainView: BetStatusChainView -> ignoreUpdate(legId, betStatusChainView) },
            beforeUpdate: (BetStatusChainView) -> Unit = { betStatusChainView: BetStatusChainView -> ignoreBeforeUpdate(betStatusChainView) }, viewHandler: (String, View) -> Unit = { legId: String, view: View -> ignoreViewHandler(legId, view) }, voidClickCallback: () -> Unit = { ignoreVoidClick() }
        ) {
            var position: BetStatusChainView.ChainPosition
            var i = 0
            for (selectionData in selectionsData) {
                // Gives a 0-based index for the entry, while i counts the legs bound so far.
                val index: Int = ++i - 1
                // Reuse existing leg views, inflate only the missing ones
                val legView = if (index < container.childCount) container.getChildAt(index) else LayoutInflater.from(container.context).inflate(ViewResources.betBuilderSelection, container, false).also {
                    container.addView(it)
                }
                val betStatusChainView = legView.findViewById<BetStatusChainView>(ViewIds.betStatusChain)
                // The first leg is always FIRST, even when it is the only one. With three legs the
                // positions are FIRST, MIDDLE, LAST.
                if (index == 0) {
                    position = BetStatusChainView.ChainPosition.FIRST
                } else if (index == selectionsData.count() - 1) {
                    position = BetStatusChainView.ChainPosition.LAST
                } else {
                    position = BetStatusChainView.ChainPosition.MIDDLE
                }
                // beforeUpdate runs first for every leg. If updateOverride returns true, it has
                // bound the chain itself and the default binding is skipped.
                beforeUpdate(betStatusChainView)
                if (!updateOverride(selectionData.id, betStatusChainView)) {
                    var chainLegType: BetStatusChainView.ChainLegType = BetStatusChainView.ChainLegType.LEG
                    // Whether the chain is cancelled follows the list-wide isSelectionCancelled
                    // flag, not the leg's own status.
                    if (isSelectionCancelled) {
                        chainLegType = BetStatusChainView.ChainLegType.CANCELLED_LEG
                    }
                    betStatusChainView.bind(position, chainLegType, selectionData.settlementStatus, true)
                }
                // The chain icon follows the leg's own CANCELED status, whichever binding path
                // ran.
                betStatusChainView.setDrawIcon(BetStatus.CANCELED == selectionData.settlementStatus)
                viewHandler(selectionData.id, legView)
                val removeIcon = legView.findViewById<TextView>(ViewIds.removeIcon)
                removeIcon.setVisibility(if (showRemoveIcon) View.VISIBLE else View.GONE)
                // The listener is set again on each bind, so a reused leg view reports the id of
                // its current selection.
                removeIcon.setOnClickListener { view: View? -> onRemoveClick(removeCallback, selectionData, view) }
                val textView = legView.findViewById<TextView>(ViewIds.selectionName)
                var charSequence: CharSequence = selectionData.selectionName
                val spannableString = SpannableString(charSequence)
                // The struck-through copy is always built but
                // only shown for CANCELED legs.
                spannableString.setSpan(StrikethroughSpan(), 0, selectionData.selectionName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                if (BetStatus.CANCELED == selectionData.settlementStatus) {
                    charSequence = spannableString
                }
                textView.setText(charSequence)
                // The name colour follows the list-wide cancelled flag, while the strike-through
                // above follows each leg's own status.
                var colorRes: Int = Colors.selection
                if (isSelectionCancelled) {
                    colorRes = Colors.cancelledSelection
                }
                textView.setTextColor(ContextCompat.getColor(container.context, colorRes))
                val appliedEarlySettlement = selectionData.appliedEarlySettlement
                // text is null when no early settlement applies. It is an empty string when the
                // text provider has no text for that type.
                val text: String? = if (appliedEarlySettlement != null) {
                    VelderioClient.getInstance().textProvider.getEnumText(appliedEarlySettlement) ?: ""
                } else {
                    null
                }
                val bigFishBadge = legView.findViewById<BadgeView>(ViewIds.bigFishBadge)
                val bigFishApplied: Boolean = selectionData.appliedEarlySettlement === BoostType.BIG_FISH
                // Each promotion badge shows when the leg offers that feature or when that feature
                // is the one applied. Only the badge whose type matches appliedEarlySettlement is
                // marked as applied.
                bigFishBadge.setVisibility(if (selectionData.promotions.contains(BetFeature.BIG_FISH) || bigFishApplied) View.VISIBLE else View.GONE)
                bigFishBadge.setApplied(bigFishApplied, text)
                val varBadge = legView.findViewById<BadgeView>(ViewIds.varBadge)
                val varApplied: Boolean = selectionData.appliedEarlySettlement === BoostType.VAR
                varBadge.setVisibility(if (selectionData.promotions.contains(BetFeature.VAR) || varApplied) View.VISIBLE else View.GONE)
                varBadge.setApplied(varApplied, text)
                val twoUpBadge = legView.findViewById<BadgeView>(ViewIds.twoUpBadge)
                val twoUpApplied: Boolean = selectionData.appliedEarlySettlement === BoostType.TWO_UP
                twoUpBadge.setVisibility(if (selectionData.promotions.contains(BetFeature.TWO_UP) || twoUpApplied) View.VISIBLE else View.GONE)
                twoUpBadge.setApplied(twoUpApplied, text)
                val xUpBadge = legView.findViewById<BadgeView>(ViewIds.xUpBadge)
                val xUpScoreLead = selectionData.xUpScoreLead
                // The xUp badge depends only on xUpScoreLead. When the lead is null the badge is
                // hidden and its text is not updated.
                xUpBadge.setVisibility(if (xUpScoreLead != null) View.VISIBLE else View.GONE)
                if (xUpScoreLead != null) {
                    // The {x} placeholder takes the score lead, so a lead of "2" fills the
                    // template with "2".
                    val xUpText = xUpBadge.context.getString(StringRes.xUpBadge).replace("{x}", xUpScoreLead)
                    xUpBadge.setBadgeText(xUpText)
                    xUpBadge.setApplied(selectionData.appliedEarlySettlement === BoostType.X_UP, xUpText)
                }
                val subPayoutBadge = legView.findViewById<BadgeView>(ViewIds.subPayoutBadge)
                val subPayoutApplied: Boolean = selectionData.appliedEarlySettlement === BoostType.SUB_PAYOUT
                subPayoutBadge.setVisibility(if (selectionData.promotions.contains(BetFeature.SUB_PAYOUT) || subPayoutApplied) View.VISIBLE else View.GONE)
                subPayoutBadge.setApplied(subPayoutApplied, text)
                val marketNameView = legView.findViewById<TextView>(ViewIds.marketName)
                marketNameView.setText(selectionData.marketName)
                // Paying legs use the paying colour and all others use secondary, the same rule
                // createSettlementIcon uses.
                marketNameView.setTextColor(
                    if (selectionData.settlementStatus.isPaying()) ContextCompat.getColor(
                        marketNameView.context,
                        Colors.paying
                    ) else ContextCompat.getColor(marketNameView.context, Colors.secondary)
                )
                // A null icon also clears the drawable and padding, so a reused leg view does not
                // keep the previous leg's icon.
                createSettlementIcon(marketNameView.context, selectionData.settlementStatus).also {
                    if (it != null) {
                        marketNameView.setCompoundDrawables(null, null, it, null)
                        marketNameView.compoundDrawablePadding = marketNameView.context.getResources().getDimensionPixelSize(Dimens.settlementIconPadding)
                    } else {
                        marketNameView.setCompoundDrawables(null, null, null, null)
                        marketNameView.compoundDrawablePadding = 0
                    }
                }
                // A CANCELED leg swaps its market name for the void block. Every other status
                // shows the market name and hides the void block.
                marketNameView.setVisibility(if (BetStatus.CANCELED == selectionData.settlementStatus) View.GONE else View.VISIBLE)
                val voidContainer = legView.findViewById<View>(ViewIds.voidContainer)
                voidContainer.setVisibility(if (BetStatus.CANCELED == selectionData.settlementStatus) View.VISIBLE else View.GONE)
                val voidInfoIcon = voidContainer.findViewById<View>(ViewIds.voidInfoIcon)
                if (voidInfoIcon != null) {
                    voidInfoIcon.setVisibility(if (showVoidInfoIcon) View.VISIBLE else View.GONE)
                }
                // A tap on the void block reaches voidClickCallback only when showVoidInfoIcon is
                // true.
                voidContainer.setOnClickListener { view: View? -> onVoidClick(showVoidInfoIcon, voidClickCallback, view) }
                val progressView = legView.findViewById<BetProgressView>(ViewIds.betProgress)
                val progressText = legView.findViewById<TextView>(ViewIds.betProgressText)
                val betProgress = selectionData.betProgress
                // A summary fills the progress bar with progress and maxProgress and shows its
                // label. Without one, both views are hidden.
                if (betProgress != null) {
                    progressView.setVisibility(View.VISIBLE)
                    progressView.updateProgress(betProgress.progress, betProgress.maxProgress)
                    progressText.setVisibility(View.VISIBLE)
                    progressText.setText(betProgress.label)
                } else {
                    progressView.setVisibility(View.GONE)
                    progressText.setVisibility(View.GONE)
                }
                // When the substitutions view reports that it bound data, the plain selection name
                // is hidden.
                if (legView.findViewById<SubstitutionsView>(ViewIds.substitutions).bindData(selectionData.substitutionsData)) {
                    textView.setVisibility(View.GONE)
                } else {
                    textView.setVisibility(View.VISIBLE)
                }
            }
            // Drop leg views left over from a previous, longer binding
            var childCount = container.childCount - 1
            val size = selectionsData.count()
            // Removes children from the end down to index size. Example: 5 children and 3 legs
            // give childCount 4, so indexes 4 and then 3 are removed, leaving 3. When the child
            // count already equals the leg count, childCount is size − 1 and nothing is removed.
            if (size <= childCount) {
                while (true) {
                    container.removeViewAt(childCount)
                    if (childCount == size) {
                        break
                    }
                    childCount--
                }
            }
        }

        /**
         * Paying statuses get payingIcon in the paying colour, and LOST gets lostIcon in
         * secondary. Every other status returns null, which makes the caller clear the market
         * name's drawable.
         */
        fun createSettlementIcon(context: Context, status: BetStatus): TextDrawable? {
            val textDrawable = TextDrawable(context)
            val text: Int = if (status.isPaying()) {
                StringRes.payingIcon
            } else if (BetStatus.LOST == status) {
                StringRes.lostIcon
            } else {
                return null
            }
            // Only paying and LOST statuses get this far, so secondary here always means LOST.
            val color: Int = if (status.isPaying()) ContextCompat.getColor(
                context,
                Colors.paying
            ) else ContextCompat.getColor(context, Colors.secondary)
            textDrawable.setText(text)
            textDrawable.setTextSize(context.resources.getDimensionPixelSize(Dimens.settlementIconTextSize).toFloat())
            textDrawable.setTextColor(color)
            return textDrawable
        }

        /**
         * Puts the bold boosted odds on the first line and, when present, the original odds on a
         * second line. The second line is smaller, struck through and in secondary colour.
         * Example: "2.50" and "2.00" give "2.50\n2.00" with length 9. The original starts at 9 − 4
         * = 5 and ends at 9. With null originalOdds only the bold boosted text is returned.
         */
        fun buildBoostedOdds(context: Context, originalOdds: String?, boostedOdds: String): SpannableStringBuilder {
            val styleSpan = StyleSpan(Typeface.BOLD)
            val strikethroughSpan = StrikethroughSpan()
            val foregroundColorSpan: ForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, Colors.secondary))
            val dimensionPixelSize = context.resources.getDimensionPixelSize(Dimens.originalOddsTextSize)
            val spannableStringBuilder = SpannableStringBuilder(boostedOdds)
            // SPAN_EXCLUSIVE_EXCLUSIVE is set before the append, so the bold covers
            // the boosted odds only and not the original odds added below.
            spannableStringBuilder.setSpan(styleSpan, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val absoluteSizeSpan = AbsoluteSizeSpan(dimensionPixelSize)
            if (originalOdds != null) {
                spannableStringBuilder.append("\n" + originalOdds)
                // The start is counted back from the end after the append, so the "\n" separator
                // stays outside the three spans.
                val originalStart = spannableStringBuilder.length - originalOdds.length
                val originalEnd = originalOdds.length + originalStart
                spannableStringBuilder.setSpan(absoluteSizeSpan, originalStart, originalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.setSpan(strikethroughSpan, originalStart, originalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.setSpan(foregroundColorSpan, originalStart, originalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableStringBuilder
        }

        /**
         * Default callbacks for bindSelections, plus click handlers that route taps to the
         * callbacks.
         */
        companion object {
            private fun ignoreRemove(legId: String) {
                //nothing to do
            }

            /**
             * Returning false means no leg has an override, so bindSelections applies its own
             * chain binding.
             */
            private fun ignoreUpdate(legId: String, betStatusChainView: BetStatusChainView): Boolean {
                return false
            }

            private fun ignoreBeforeUpdate(betStatusChainView: BetStatusChainView) {
                //do nothing
            }

            private fun ignoreViewHandler(legId: String, view: View) {
                //nothing to do
            }

            private fun ignoreVoidClick() {
                //nothing to do
            }

            /**
             * A void tap is dropped unless the info icon is shown, so the callback only fires when
             * the icon tells the user the block can be tapped.
             */
            private fun onVoidClick(showVoidInfoIcon: Boolean, voidClickCallback: () -> Unit, view: View?) {
                if (showVoidInfoIcon) {
                    voidClickCallback()
                }
            }

            private fun onRemoveClick(removeCallback: (String) -> Unit, selectionData: SelectionData, view: View?) {
                removeCallback(selectionData.id)
            }
        }
    }

    /**
     * Keeps the base leg styling, then forces a stroke paint in the stored colour. setColor must
     * be called before the chain views draw for the new colour to take effect.
     */
    class LegStyleCallback : BetStatusChainView.ChainStyle() {
        private var color: Int = Colors.legStroke
        override fun applyLegStyle(type: BetStatusChainView.ChainLegType, status: BetStatus, useStrokeHexagon: Boolean) {
            super.applyLegStyle(type, status, useStrokeHexagon)
            setPaintStyle(Paint.Style.STROKE)
            setPaintColor(color)
        }

        fun setColor(color: Int) {
            this.color = color
        }
    }

    /**
     * There is one instance per adapter item, shared by the chain views of all its legs.
     * bindViewHolder sets its colour on every bind.
     */
    private val legStyle: LegStyleCallback = LegStyleCallback()

    companion object {
        // One shared helper for every row, which works because BetBuilderPickHelper has no state.
        val helper: BetBuilderPickHelper = BetBuilderPickHelper()
        // Builds a new PromotionProgressItem on each call, sets its start margin so it lines up
        // with the selections container, and binds it into the row's promotionProgress view with
        // position 0 and no RecyclerView.
        fun bindPromotionProgress(progressItem: PromotionProgressMessageListItem, holder: JalveDorViewHolder, startMargin: Int) {
            PromotionProgressItem(progressItem).also {
                it.setMarginStart(startMargin)
            }.bindViewHolder(PromotionProgressItem.PromotionProgressHolder(holder.promotionProgress), 0, null)
        }
    }
}

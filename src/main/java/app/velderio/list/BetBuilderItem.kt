/*
 * Binds a bet-builder pick, made of several legs, into one list row. bindViewHolder works out once
 * whether any leg is cancelled. It passes that flag to bindItemStyle, the chain view, bindStatus
 * and the per-selection binding, so the whole row switches to its cancelled look together. The
 * expandable action row shows only for a cancelled soccer pick. Clicks on that row, on its link
 * and on the void icon go through companion functions that call notifyRemoved or notifyPicked on
 * the bound data. The views for each leg are built by BetBuilderPickAdapter.helper, and
 * bindSelectionItem then restyles each one.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import app.ui.BarDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.my_bets.data.BetStatus

/**
 * Open so that subclasses can override supportsSelection and so change whether selections show the
 * void info icon.
 */
open class BetBuilderItem(data: BetDataPickBetBuilder) : VelderioListItem<BetDataPickBetBuilder, BetBuilderItem.BetBuilderHolder>(data) {

    override fun getType(): ItemType = ItemType.BET_DATA_PICK_BET_BUILDER

    /**
     * When a subclass returns false, the void info icon stays hidden even for a cancelled soccer
     * pick whose action row is shown.
     */
    open fun supportsSelection(): Boolean = true

    override fun bindViewHolder(holder: BetBuilderHolder, position: Int, recyclerView: RecyclerView?) {
        val legs = item.legs
        // True when at least one leg settled as CANCELED, and false for an empty legs list.
        // Example: legs WON and CANCELED give true, so the whole pick is drawn as cancelled.
        val isLegCancelled = legs.any { it.settlementStatus == BetStatus.CANCELED }

        bindItemStyle(holder, isLegCancelled)

        // The chain ends at LAST only for the last leg and is otherwise MIDDLE. A cancelled leg
        // overrides the pick's own settlementStatus with CANCELED, so the chain matches the
        // struck-through title.
        holder.chainView.bind(
            if (item.isLastLeg) BetStatusChainView.ChainPosition.LAST else BetStatusChainView.ChainPosition.MIDDLE,
            BetStatusChainView.ChainLegType.LEG,
            if (isLegCancelled) BetStatus.CANCELED else item.settlementStatus
        )

        bindStatus(holder, isLegCancelled)
        // Both conditions must hold. Example: a cancelled pick with a sport other than SOCCER
        // gives false, which hides the action row and the void icon.
        val canExpand = isLegCancelled && item.sport == SportType.SOCCER
        if (canExpand) {
            bindActions(holder)
        } else {
            // Hidden explicitly because a recycled holder may still show the row from an earlier
            // cancelled soccer pick.
            holder.actionRow.isGone = true
        }
        // Each leg becomes one SelectionData. The helper calls viewHandler with each selection's
        // id and view, and a click on the void icon calls onSelectionRetry for this item.
        BetBuilderPickAdapter.helper.bindSelections(
            container = holder.selectionsContainer,
            selectionsData = legs.map {
                BetBuilderPickAdapter.SelectionData(
                    id = it.selectionId,
                    selectionName = it.selectionName,
                    substitutionsData = it.substitutionsData,
                    marketName = it.marketName,
                    settlementStatus = it.settlementStatus,
                    betProgress = it.betProgressData,
                    promotions = it.promotions,
                    xUpScoreLead = it.xUpScoreLead,
                    appliedEarlySettlement = it.appliedEarlySettlement
                )
            },
            isSelectionCancelled = isLegCancelled,
            showVoidInfoIcon = canExpand && supportsSelection(),
            viewHandler = { id, selectionItem -> bindSelectionItem(isLegCancelled, holder, id, selectionItem) },
            voidClickCallback = { onSelectionRetry(this) }
        )
    }

    fun bindItemStyle(holder: BetBuilderHolder, isLegCancelled: Boolean) {
        // The cast requires the row's layout params to be MarginLayoutParams, otherwise it throws
        // ClassCastException.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The same margin is set on both sides. The value 0 resets the margins a recycled view may
        // carry.
        val margin = if (item.addCardMargin) holder.context.resources.getDimensionPixelSize(ResourceIdsPrimary.cardMargin) else 0
        layoutParams.marginStart = margin
        layoutParams.marginEnd = margin
        if (item.addBackground) {
            val bgColor =
                ContextCompat.getColor(holder.context, if (isLegCancelled) ResourceIds2.cancelledBackgroundColor else ResourceIds2.defaultBackgroundColor)
            // With card margins the row gets a BarDrawable placed as MIDDLE. Its stroke color is
            // set only when the theme returns a non-null color, otherwise the drawable keeps its
            // own default.
            if (item.addCardMargin) {
                holder.itemView.background = BarDrawable(holder.context, BarDrawable.Placement.MIDDLE).apply {
                    setColor(bgColor)
                    ConfigHolder.getTheme().getCardStrokeColor(holder.context)?.let { setStrokeColor(it) }
                }
            } else {
                holder.itemView.setBackgroundColor(bgColor)
            }
        } else {
            // Transparent clears any background left from an earlier bind of this holder.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun bindStatus(holder: BetBuilderHolder, isCancelled: Boolean) {
        val selectionTitleColor =
            ContextCompat.getColor(
                holder.context,
                if (isCancelled) ResourceIds2.cancelledTextColor else ResourceIds2.primaryTextColor
            )

        // When cancelled, the title is wrapped in a SpannableString with a strikethrough over its
        // full length. Otherwise the plain string is used.
        holder.selectionTitle.text = ContextCompat.getString(
            holder.context,
            StringRes.betBuilderTitle
        ).let { text ->
            if (isCancelled) {
                SpannableString(text).apply {
                    setSpan(StrikethroughSpan(), 0, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } else {
                text
            }
        }
        holder.selectionTitle.setTextColor(selectionTitleColor)
        // A cancelled pick shows no odds or boost and shows a status badge with the cancelled text
        // instead.
        if (isCancelled) {
            holder.oddsView.isGone = true
            holder.oldOddsView.isGone = true
            holder.priceBoostIndicator.isGone = true
            holder.statusText.isVisible = true
            holder.statusText.text = ContextCompat.getString(holder.itemView.context, StringRes.cancelledStatus)
            holder.statusText.setTextColor(ContextCompat.getColor(holder.context, ResourceIds2.statusTextColor))
            holder.statusText.setBackgroundResource(ResourceIdsSecondary.statusBadgeBackground)
        } else {
            holder.statusText.isGone = true
            // For a pick that is not cancelled, odds, old odds and the boost indicator are bound
            // by BetDataSelectionItem.bindPriceBoost from the pick's odds, boosted odds and boost
            // percentage.
            BetDataSelectionItem.bindPriceBoost(
                item.odds,
                item.boostedOdds,
                holder.oddsView,
                item.boostPercentage,
                holder.oldOddsView,
                holder.priceBoostIndicator
            )
        }
    }

    /**
     * Called only when canExpand holds. voidDescExpanded picks between two states: hint and link
     * shown with the collapse label, or both hidden with the expand label.
     */
    fun bindActions(holder: BetBuilderHolder) {
        holder.actionRow.isVisible = true
        if (item.voidDescExpanded) {
            holder.actionHint.isVisible = true
            holder.linkView.apply {
                isVisible = true
                // The link click reaches onPrimaryClick, which calls notifyRemoved on the data.
                setOnClickListener { onPrimaryClick(this@BetBuilderItem) }
            }
            holder.actionLabel.setText(StringRes.collapseVoidDescription)
        } else {
            holder.actionHint.isGone = true
            holder.linkView.isGone = true
            holder.actionLabel.setText(StringRes.expandVoidDescription)
        }

        // A tap anywhere on the row calls notifyPicked on the data through onSecondaryClick.
        holder.actionRow.setOnClickListener { onSecondaryClick(this) }
    }

    /**
     * Looks up every view once when the holder is created. It underlines the link text and gives
     * the selections container a rounded background from DensityUtils.
     */
    class BetBuilderHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val chainView: BetStatusChainView = view.findViewById(ResourceIds3.betStatusChain)
        val oddsView: TextView = view.findViewById(ResourceIds3.betSelectionOdds)
        val oldOddsView: TextView = view.findViewById(ResourceIds3.betSelectionOldOdds)
        val priceBoostIndicator: LottieSyncAnimationView = view.findViewById(ResourceIds3.priceBoostIndicator)
        val actionRow: View = view.findViewById(ResourceIds3.betBuilderActionRow)
        val actionLabel: TextView = view.findViewById(ResourceIds3.betBuilderActionLabel)
        val actionHint: TextView = view.findViewById(ResourceIds3.betBuilderActionHint)
        val linkView: TextView = view.findViewById<TextView>(ResourceIds3.betBuilderActionLink).apply {
            // The or keeps any paint flags already set and adds only the underline.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        val selectionsContainer: ViewGroup = view.findViewById<ViewGroup>(ResourceIds3.selectionsContainer).apply {
            background = DensityUtils.roundedBackground(context, 4, ResourceIds2.selectionsBackgroundColor)
        }
        val statusText: TextView = itemView.findViewById(ResourceIds3.betBuilderStatusText)
        val selectionTitle = itemView.findViewById<TextView>(ResourceIds3.betSelectionTitle)
    }

    private companion object {

        private fun onPrimaryClick(item: BetBuilderItem) {
            item.item.notifyRemoved()
        }

        private fun onSecondaryClick(item: BetBuilderItem) {
            item.item.notifyPicked()
        }

        /**
         * Runs for each selection view the helper builds. It sets the chain icon radius to 4dp
         * converted to pixels, turns off icon drawing, and colors the chain and title by the
         * cancelled flag. It shrinks the title to 12sp and the substitution text to 10sp.
         */
        private fun bindSelectionItem(isCancelled: Boolean, holder: BetBuilderHolder, id: String, pickView: View) {
            val customIcon = pickView.findViewById<BetStatusChainView>(ResourceIds3.betStatusChain)
            customIcon.setCustomIconRadius(DensityUtils.dpToPx(pickView.context, 4f))
            customIcon.setDrawIcon(false)
            customIcon.setChainColor(if (isCancelled) ResourceIds2.chainCancelledColor else ResourceIds2.chainDefaultColor)

            val selectionTitle = pickView.findViewById<TextView>(ResourceIds3.betSelectionTitle)
            selectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            selectionTitle.setTextColor(
                ContextCompat.getColor(
                    holder.context,
                    if (isCancelled) ResourceIds2.cancelledTextColor else ResourceIds2.primaryTextColor
                )
            )

            val substitutionText = pickView.findViewById<TextView>(ResourceIds3.betSelectionSubstitutionText)
            substitutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }

        /**
         * Reached from a click on the void info icon. It makes the same notifyRemoved call as the
         * link in the action row.
         */
        private fun onSelectionRetry(item: BetBuilderItem) {
            item.item.notifyRemoved()
        }
    }

}

/*
 * Renders a promotion progress row made of a message line, an optional dashed chain graphic and
 * one freshly inflated promotion card. bindViewHolder picks the layout from the message kind and
 * gets the text from formatMessage. It then rebuilds the card container from scratch, styling the
 * card by the promotion's active flag and its type. formatMessage either builds a max-boost
 * message from the acca config or hands off to PromoCardFactory with a state mapped from the
 * betting manager. The chain margin comes from setMarginStart and is read on each bind, so it must
 * be set before binding to take effect.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import tortatra.IconSpec
import tortatra.PromoCardFactory
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.betting.Promotion
import velnedex.corp.velderio.core.data.PromotionProgressMessageListItem
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import labels.PromotionLabels
import java.math.BigDecimal

/**
 * RecyclerView item for promotion progress messages.
 */
class PromotionProgressItem(data: PromotionProgressMessageListItem) :
    VelderioListItem<PromotionProgressMessageListItem, PromotionProgressItem.PromotionProgressHolder>(data) {

    /**
     * One style instance serves every bind of this item and is passed to the chain view as its
     * custom resources.
     */
    private val chainStyle = BetChainStyle()

    /**
     * Pixel value copied into the chain view's start margin for bet-builder rows; defaults to 0.
     */
    private var marginStart = 0

    override fun getType(): ItemType = ItemType.PROMOTION_PROGRESS_MESSAGE_ITEM

    /**
     * Sets the start margin applied to the chain view.
     */
    fun setMarginStart(marginStart: Int) {
        this.marginStart = marginStart
    }


    /**
     * ViewHolder for promotion progress messages.
     */
    class PromotionProgressHolder(
        view: View
    ) : BaseViewHolder(view, ItemType.PROMOTION_PROGRESS_MESSAGE_ITEM) {

        val chainView: BetStatusChainView = view.findViewById(ResourceIds3.promotionProgressChain)
        val titleView: TextView = view.findViewById(ResourceIds3.promotionProgressMessage)
        val container: LinearLayout = view.findViewById(ResourceIds3.promotionProgressCards)
    }

    /**
     * Formats the progress message for the given promotion.
     * A zero boost that is not blocked shows the maximum boost percentage instead.
     */
    fun formatMessage(promotion: Promotion, context: Context): String {
        val slip = VelderioClient.getInstance().bettingManager

        if (promotion is Promotion.AccaBoost) {
            // A null percentage counts as zero, so a boost without a percentage also takes the
            // max-cap path.
            val isZero = (promotion.boost.percentage ?: BigDecimal.ZERO).signum() == 0
            val notYetQualified = promotion.blockerType == null
            if (isZero && notYetQualified) {
                // With no acca config the cap falls back to 0.
                val maxCap = slip.context.viewConfig.accaConfig()?.maxBoostPercentage ?: 0
                val maxCapBd = maxCap.toBigDecimal()
                val template = context.getString(StringRes.maxBoostPercentageMessage)
                val percentStr = OddsFormatter.formatNumberNoFraction(maxCapBd)
                return template.replace("{max_boost_percentage}", percentStr)
            }
        }

        // All other cases, including non-acca promotions and acca boosts that are non-zero or
        // blocked, get their text from PromoCardFactory using the promotion type reported by the
        // client.
        val engineState = PromoCardFactory.mapPromoState(slip!!, promotion)
        val kind = promotion.getPromotionType(VelderioClient.getInstance())
        return PromoCardFactory.cardText(kind, engineState, context)
    }

    override fun bindViewHolder(holder: PromotionProgressHolder, position: Int, recyclerView: RecyclerView?) {
        val item = data
        val promotion = item.promotion

        // Bet-builder rows drop the left padding and show the chain, while other rows get 16dp of
        // left padding and hide the chain. Both branches set it explicitly because a recycled
        // holder may still carry the other branch's value.
        if (item.messageKind == PromotionProgressMessageListItem.MessageKind.BET_BUILDER) {
            holder.itemView.setPadding(
                0,
                holder.itemView.paddingTop,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom
            )
            val chain = holder.chainView
            chain.visibility = View.VISIBLE
            chain.setChainColor(ResourceIds2.promotionChain)
            chain.bind(
                BetStatusChainView.ChainPosition.LAST,
                BetStatusChainView.ChainLegType.DASHED_LEG
            )
            chain.setCustomResources(chainStyle)
            (chain.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = this@PromotionProgressItem.marginStart
                chain.layoutParams = this
            }
        } else {
            holder.itemView.setPadding(
                DensityUtils.dpToPx(holder.context, 16F),
                holder.itemView.paddingTop,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom
            )
            holder.chainView.visibility = View.GONE
        }

        // Set message text
        val message = formatMessage(promotion, holder.context)
        holder.titleView.text = message

        // Clearing first means a rebound holder ends with exactly one card instead of stacking
        // them.
        holder.container.removeAllViews()

        holder.context.resources.getDimensionPixelSize(ResourceIdsPrimary.promotionCardHorizontalPadding)

        // Inflated without attaching, so the container's layout params are used but the card is
        // added only by the addView at the end.
        val cardView =
            LayoutInflater.from(holder.context).inflate(
                ViewResources.promotionCard,
                holder.container,
                false
            )

        cardView.setBackgroundResource(
            if (promotion.isActive) {
                ResourceIdsSecondary.promotionCardBackgroundActive
            } else {
                ResourceIdsSecondary.promotionCardBackgroundInactive
            }
        )

        val promotionType = promotion.getPromotionType(VelderioClient.getInstance())
        val titleView = cardView.findViewById<TextView>(ResourceIds3.promotionCardTitle)
        val iconView = cardView.findViewById<ImageView>(ResourceIds3.promotionCardIcon)

        titleView.text = holder.context.getString(PromotionLabels.titleRes(promotionType))

        titleView.typeface = ResourcesCompat.getFont(
            titleView.context,
            ConfigHolder.getTheme().titleFont
        )

        // The same isActive flag picks both the card background and the title colour.
        val textColor = if (promotion.isActive) ResourceIds2.promotionCardTextActive else ResourceIds2.promotionCardTextInactive
        titleView.setTextColor(ContextCompat.getColor(titleView.context, textColor))

        // The icon shows only for an IconResource; any other spec, or none, hides it, which also
        // clears visibility left from an earlier bind.
        PromotionLabels.icon(promotionType)?.let { icon ->
            when (icon) {
                is IconSpec.IconResource -> {
                    iconView.setImageResource(icon.iconRes)
                    iconView.visibility = View.VISIBLE
                }
                else -> iconView.visibility = View.GONE
            }
        } ?: run {
            iconView.visibility = View.GONE
        }

        holder.container.addView(cardView)
    }

    /**
     * Sets the promotion fill, stroke, stroke width and label after the base leg styling, so they
     * replace any of the same values the base call sets.
     */
    class BetChainStyle : BetStatusChainView.ChainStyle() {
        private var fillColor = ResourceIds2.promotionChainFill
        private var strokeColor = ResourceIds2.promotionChainStroke
        private val strokeWidth = ResourceIdsPrimary.promotionChainStrokeWidth
        private var labelText = StringRes.chainLabelText

        override fun applyLegStyle(type: BetStatusChainView.ChainLegType, status: BetStatus, useStrokeHexagon: Boolean) {
            super.applyLegStyle(type, status, useStrokeHexagon)
            setPaintStyle(Paint.Style.FILL_AND_STROKE)
            setFillColor(fillColor)
            setLabelText(labelText)
            setStrokeColor(strokeColor)
            setStrokeWidth(strokeWidth)
        }
    }
}

/*
 * Fills the header row of a bet's details view from MyBetDetailsHeaderData. bindViewHolder works
 * down the holder in order: status chain, title with price, boost animation and percentage, bet id
 * and code lines, summary rows, result and odds, status message, stake styling and finally the
 * header label. The helper methods read the same item and write only to the holder passed in. Each
 * step either sets or hides the views it touches, so a recycled holder does not show values from
 * an earlier bet. applyBoostBackground runs after bindSummaryRows, so its visibility settings for
 * the free-bet icon and notes views are the ones that stay.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import velnedex.corp.velderio.core.my_bets.data.MyBetDetailsHeaderData
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus
import java.math.BigDecimal
import evtavio.MyBetHeaderItem

class MyBetDetailsHeaderItem(data: MyBetDetailsHeaderData) :
    VelderioListItem<MyBetDetailsHeaderData, MyBetDetailsHeaderItem.MyBetDetailsHeaderViewHolder>(data) {

    override fun getType(): ItemType = ItemType.MY_BET_DETAILS_HEADER

    /**
     * Looks up every view once, when the holder is built. Each id must exist in the inflated
     * layout, because assigning a missing view to these non-null properties fails at construction.
     */
    class MyBetDetailsHeaderViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {

        val chainView: BetStatusChainView = itemView.findViewById(ResourceIds3.betDetailsChain)
        val titleView: TextView = itemView.findViewById(ResourceIds3.betDetailsTitle)
        val animationView: LottieSyncAnimationView = itemView.findViewById(ResourceIds3.priceBoostAnimation)
        val boostPercentView: TextView = itemView.findViewById(ResourceIds3.betDetailsBoostPercent)
        val boostDetailsView: TextView = itemView.findViewById(ResourceIds3.betDetailsBoostDetails)
        val boostContainer: View = itemView.findViewById(ResourceIds3.betDetailsBoostContainer)
        val boostLabelView: TextView = itemView.findViewById(ResourceIds3.betDetailsBoostLabel)
        val boostValueView: TextView = itemView.findViewById(ResourceIds3.betDetailsBoostValue)
        val notesContainer: View = itemView.findViewById(ResourceIds3.betDetailsNotesContainer)
        val notesView: TextView = itemView.findViewById(ResourceIds3.betDetailsNotes)
        val freeBetIconView: TextView = itemView.findViewById(ResourceIds3.betDetailsFreeBetIcon)
        val stakeLabelView: TextView = itemView.findViewById(ResourceIds3.betDetailsStakeLabel)
        val stakeValueView: TextView = itemView.findViewById(ResourceIds3.betDetailsStakeValue)
        val resultView: TextView = itemView.findViewById(ResourceIds3.betDetailsResult)
        val oddsView: TextView = itemView.findViewById(ResourceIds3.betDetailsOdds)
        val statusContainer: View = itemView.findViewById(ResourceIds3.betDetailsStatusContainer)
        val statusView: TextView = itemView.findViewById(ResourceIds3.betDetailsStatus)
        val headerView: TextView = itemView.findViewById(ResourceIds3.betDetailsHeader)
    }

    override fun bindViewHolder(holder: MyBetDetailsHeaderViewHolder, position: Int, recyclerView: RecyclerView?) {
        // The header opens the chain only when legs follow and the list is expanded. With no legs,
        // or with the legs collapsed, it is both the first and the last link.
        val chainPosition = if (item.hasLegs() && !item.isCollapsed) {
            BetStatusChainView.ChainPosition.FIRST
        } else {
            BetStatusChainView.ChainPosition.FIRST_AND_LAST
        }

        val status = item.betStatus
        holder.chainView.bind(chainPosition, BetStatusChainView.ChainLegType.HEADER, status)

        // Set the title
        val title = item.getTitle()
        // The unboosted price is passed only for a live price boost. A cancelled or absent boost
        // gives the formatter null as the second price.
        val priceWithStrike = MyBetHeaderItem.formatPriceWithStrike(
            holder.context,
            item.price,
            if (item.isPriceBoost && !item.isBoostCancelled) {
                item.unboostedPrice
            } else null
        )

        // Title and formatted price are joined with a space and parsed as HTML, so any markup the
        // formatter returns is rendered rather than shown as text.
        holder.titleView.setText(Html.fromHtml("$title $priceWithStrike"))

        // Set the boost animation
        val boostRate = item.accaBoostPercentage
        // A missing acca boost rate is treated as zero, so boostTypeFor always gets a value and an
        // animation is always set, even when the view is then hidden.
        val boostType = PriceBoost.boostTypeFor(boostRate ?: BigDecimal.ZERO, VelderioClient.getInstance())

        holder.animationView.setAnimation(PriceBoost.getAnimation(boostType))
        holder.animationView.setGroupType("price_boost")
        // The animation shows under the same condition that supplies the strike price above: a
        // price boost that has not been cancelled.
        holder.animationView.visibility = if (item.isPriceBoost && !item.isBoostCancelled) View.VISIBLE else View.GONE

        // Set boost percentage
        if (boostRate == null || item.isPriceBoost || item.isAccaBoostHidden) {
            // The acca percentage is hidden when there is no rate, when the bet is a price boost,
            // or when the item asks to hide it. Only otherwise is the formatted rate shown,
            // followed by "% " and the localized boost text.
            holder.boostPercentView.visibility = View.GONE
        } else {
            holder.boostPercentView.visibility = View.VISIBLE
            holder.boostPercentView.setText(
                DecimalUtils.format(boostRate) + "% " +
                        VelderioClient.getInstance().textProvider
                            .getEnumText(UiStringKey.ACCA_BOOST_BOOST)
            )
        }

        // Set bet id and code lines
        if (item.betId == null && item.code == null) {
            // With neither a bet id nor a code the details view is hidden; otherwise it holds the
            // one or two lines built below.
            holder.boostDetailsView.visibility = View.GONE
        } else {
            val details = SpannableStringBuilder()

            // setSpan is called on the builder that the append chain returns, and its length is
            // read after the appends, so the bold span covers exactly the value just added. For
            // example, if the builder holds 14 characters after an 8-character id, the span runs
            // from 6 to 14 and leaves the label plain.
            item.betId?.let { betId ->
                details.append(holder.itemView.context.getString(StringRes.betIdLabel))
                    .append(" ")
                    .append(betId)
                    .setSpan(
                        StyleSpan(Typeface.BOLD),
                        details.length - betId.length,
                        details.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                // The newline is added only when a code line follows, so a lone bet id has no
                // trailing blank line.
                if (item.code != null) {
                    details.append("\n")
                }
            }

            item.code?.let { code ->
                details.append(holder.itemView.context.getString(StringRes.codeLabel))
                    .append(" ")
                    .append(item.code)
                    .setSpan(
                        StyleSpan(Typeface.BOLD),
                        details.length - code.length,
                        details.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }

            // The builder is passed with its spans, so the id and code values stay bold.
            holder.boostDetailsView.setText(details)
            holder.boostDetailsView.visibility = View.VISIBLE
        }

        // Fills the boost or loyalty row and the stake row and sets the stake views' visibility;
        // applyBoostBackground later restyles the same containers.
        bindSummaryRows(holder)

        holder.resultView.text = item.resultText
        holder.oddsView.text = item.summary.oddsValue

        // Set status message
        val statusMessage = item.statusMessage
        // The status message shows only while the bet is unsettled or after it has won. A settled
        // losing bet hides it even when a message exists.
        if (statusMessage != null &&
            (item.settlementStatus == SettlementStatus.UNSETTLED || item.betStatus == BetStatus.WON)) {
            holder.statusContainer.visibility = View.VISIBLE
            holder.statusView.text = statusMessage
        } else {
            holder.statusContainer.visibility = View.GONE
        }

        applyBoostBackground(holder)

        bindStatusLabel(holder)
    }

    /**
     * Styles the two stake containers according to isBoosted. Both branches set padding,
     * background, text colour and icon visibility, so a recycled holder never keeps the other
     * branch's styling.
     */
    fun applyBoostBackground(holder: MyBetDetailsHeaderViewHolder) {
        val ctx: Context = holder.itemView.context
        if (item.isBoosted) {
            // Boost styling
            val padding: Int = DensityUtils.dpToPx(ctx, 4f)
            // One drawable instance is built per bind and set as the background of both
            // containers, with a 4 dp corner radius converted to pixels.
            val boostBg: GradientDrawable = GradientDrawable().apply {
                setColor(ResourceUtils.getColor(ctx, ResourceIds2.boostStakeBackground))
                setCornerRadius(DensityUtils.dpToPx(ctx, 4f).toFloat())
            }
            val boostText: Int = ResourceUtils.getColor(ctx, ResourceIds2.boostStakeText)

            applyStakeStyle(holder.boostContainer, padding, boostBg, holder.boostValueView, boostText, holder.freeBetIconView, true)
            // The second call passes notesView in the free-bet icon slot, so the notes view is
            // shown only for boosted bets.
            applyStakeStyle(holder.notesContainer, padding, boostBg, holder.stakeValueView, boostText, holder.notesView, true)
        } else {
            // Default styling
            val defaultText: Int = ResourceUtils.getColor(ctx, ResourceIds2.defaultStakeText)

            // Zero padding and a null background clear any boost styling left from an earlier
            // bind.
            applyStakeStyle(holder.boostContainer, 0, null, holder.boostValueView, defaultText, holder.freeBetIconView, false)
            applyStakeStyle(holder.notesContainer, 0, null, holder.stakeValueView, defaultText, holder.notesView, false)
        }
    }


    /**
     * Applies one container's styling. The padding goes on the left and right only; top and bottom
     * are always zero.
     */
    fun applyStakeStyle(
        stakeContainer: View,
        startEndPadding: Int,
        bg: GradientDrawable?,
        stakeView: TextView,
        stakeTextColor: Int,
        freeBetIcon: TextView,
        isFreeBetIconVisible: Boolean
    ) {
        stakeContainer.setPadding(startEndPadding, 0, startEndPadding, 0)
        stakeContainer.background = bg
        stakeView.setTextColor(stakeTextColor)
        freeBetIcon.visibility = if (isFreeBetIconVisible) View.VISIBLE else View.GONE
    }

    fun bindStatusLabel(holder: MyBetDetailsHeaderViewHolder) {
        val headerMessage = item.headerMessage
        // Only a present header message gets a status colour and background; otherwise the label
        // is hidden.
        if (headerMessage != null) {
            holder.headerView.visibility = View.VISIBLE
            holder.headerView.text = headerMessage

            val status = item.betStatus
            // Text colour and background both come from MyBetHeaderItem and are keyed on the same
            // bet status that the chain view received.
            val colorResId = MyBetHeaderItem.getStatusColor(status)
            holder.headerView.setTextColor(ResourceUtils.getColor(holder.context, colorResId))

            // Set background drawable
            val bgResId = MyBetHeaderItem.getStatusBackground(status, true)
            holder.headerView.setBackgroundResource(bgResId)
        } else {
            holder.headerView.visibility = View.GONE
        }
    }

    fun bindSummaryRows(holder: MyBetDetailsHeaderViewHolder) {
        val summary = item.summary
        // Both boost fields are cleared first, so a recycled holder shows empty text when the
        // summary has neither value.
        holder.boostLabelView.text = ""
        holder.boostValueView.text = ""
        val boostValue = summary.boostValue
        if (boostValue != null) {
            holder.boostLabelView.text = holder.context.getString(StringRes.betDetailsBoostLabel)
            holder.boostValueView.text = boostValue
        }

        val loyaltyValue = summary.loyaltyValue
        // Loyalty is written after boost into the same two views, so when both values exist the
        // loyalty label and value are the ones shown.
        if (loyaltyValue != null) {
            holder.boostLabelView.text = holder.context.getString(StringRes.betDetailsLoyaltyLabel)
            holder.boostValueView.text = loyaltyValue
        }

        val stakeValue = summary.stakeValue
        // The stake label, stake value and notes container are shown or hidden together. On null
        // the old text stays in place but is not visible.
        if (stakeValue != null) {
            holder.stakeLabelView.text = holder.context.getString(StringRes.betDetailsStakeLabel)
            holder.stakeValueView.text = stakeValue
            holder.notesContainer.visibility = View.VISIBLE
            holder.stakeLabelView.visibility = View.VISIBLE
            holder.stakeValueView.visibility = View.VISIBLE
        } else {
            holder.notesContainer.visibility = View.GONE
            holder.stakeLabelView.visibility = View.GONE
            holder.stakeValueView.visibility = View.GONE
        }
    }
}

/*
 * Binds one leg of a placed bet onto a recycled list row: the selection label, market name,
 * promotion badges, odds, racing logo, status chain and settlement state. bindViewHolder reads
 * item.data and calls one bind step per view group, and several steps write the same views, so
 * their order decides what is shown. stakeView gets its text from bindSelectionLabel, its colour
 * and cancelled style from bindStatus, and its visibility from bindSubstitution. oddsView is
 * filled by bindOddsBoost or the companion bindPriceBoost, which also serve price boost display
 * through oldOddsView and the animated priceBoostIcon.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.my_bets.BetProgressView
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.client.my_bets.SubstitutionsView
import velnedex.corp.velderio.client.ui.view.BadgeView
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.data.BetDataSelection
import velnedex.corp.velderio.core.data.BetDataSelectionListItem
import velnedex.corp.velderio.core.data.BetItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import resources.ResourceUtils
import java.math.BigDecimal

/**
 * One leg of a bet in a velderio list. Holders are recycled, so every bind step sets both its
 * shown and hidden states. Otherwise a row would keep views from the leg bound before it.
 */
class BetDataSelectionItem(data: BetDataSelectionListItem) : VelderioListItem<BetDataSelectionListItem, BetDataSelectionItem.BetDataSelectionViewHolder>(data) {
    /**
     * Reports BET_DATA_SELECTION as this item's ItemType, the same enum the view holder receives
     * in its constructor.
     */
    override fun getType(): ItemType = ItemType.BET_DATA_SELECTION

    override fun bindViewHolder(vh: BetDataSelectionViewHolder, position: Int, recyclerView: RecyclerView?) {

        val betData = item.data
        bindStatusChain(vh)
        bindSelectionLabel(vh, betData)
        vh.nameView.text =  betData.marketName
        // Paying legs take the market_name_paying colour and every other status takes
        // text_secondary, so a recycled row never keeps the previous leg's colour.
        vh.nameView.setTextColor(if ( betData.settlementStatus.isPaying())ResourceUtils.getColor(vh.context, R.color.market_name_paying)
                                 else  ResourceUtils.getColor(vh.context, R.color.text_secondary)
        )
        val icon = BetBuilderPickAdapter.helper.createSettlementIcon(vh.context, betData.settlementStatus)
        // A null icon means the status has no settlement icon, so the drawable and its padding are
        // cleared together rather than leaving an 8dp gap.
        if (icon != null) {
            vh.nameView.setCompoundDrawables(null, null, icon, null)
            val padding = vh.context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp)
            vh.nameView.setCompoundDrawablePadding(padding)
        } else {
            vh.nameView.setCompoundDrawables(null, null, null, null)
            vh.nameView.setCompoundDrawablePadding(0)
        }
        val boostType = betData.appliedAdvert
        // boostedText is null when no boost was applied, and an empty string when one was applied
        // but the provider has no text for it; each badge below receives the same value.
        val boostedText =
            if (boostType != null) VelderioClient.getInstance().textProvider.getEnumText(boostType) ?: ""
            else  null

        vh.boostBadge.apply {
            // Each badge is shown when the leg offers the promotion or when that boost is the
            // applied one; setApplied is true only for the applied boost.
            visibility =
                if(betData.promotions.contains(BetFeature.TWO_UP) || boostType == BoostType.TWO_UP) View.VISIBLE
                                                else  View.GONE
            setApplied(boostType == BoostType.TWO_UP, boostedText)
        }
        val xUp = betData.xUpScoreLead
        vh.variantBadge.visibility =
            if (xUp != null) View.VISIBLE
            else  View.GONE
        // The badge text is set only when xUp is present, and the badge is hidden otherwise. For
        // example, an xUp of "3" fills the {x} placeholder of the x_up_badge string with "3".
        if (xUp != null) {
            val text =  vh.variantBadge.context.getString(R.string.x_up_badge).replace("{x}", xUp)
            vh.variantBadge.setBadgeText(text)
            vh.variantBadge.setApplied(betData.appliedAdvert == BoostType.X_UP, text)
        }

        vh.multiplierBadge.apply {
            visibility =
                if(betData.promotions.contains(BetFeature.VAR) || boostType == BoostType.VAR) View.VISIBLE
                                                else  View.GONE
            setApplied(boostType == BoostType.VAR, boostedText)
        }

        val isBigFish = boostType == BoostType.BIG_FISH
        // doubleResultBadge is the view driven by BIG_FISH here, and its text uses the my_bets
        // wording when the leg comes from MY_BETS or BET_DETAILS.
        vh.doubleResultBadge.apply {
            visibility =
                if(betData.promotions.contains(BetFeature.BIG_FISH) || isBigFish) View.VISIBLE
                                                else  View.GONE
            setBadgeText(vh.doubleResultBadge.resources.getString(
                   if (betData.source == BetItemData.Source.MY_BETS || betData.source == BetItemData.Source.BET_DETAILS)
                       R.string.big_fish_badge_my_bets else R.string.big_fish_badge)
            )
            setApplied(isBigFish, boostedText)
        }

        vh.payoutBadge.apply {
            visibility =
                if(betData.promotions.contains(BetFeature.SUB_PAYOUT) || boostType == BoostType.SUB_PAYOUT) View.VISIBLE
                                                else  View.GONE
            setApplied(boostType == BoostType.SUB_PAYOUT, boostedText)
        }

        // bigFishBadge follows DOUBLE_RESULT and only has its visibility set, so its text and
        // applied state come from the layout.
        vh.bigFishBadge.apply {
            visibility =
                if(betData.promotions.contains(BetFeature.DOUBLE_RESULT) || boostType == BoostType.DOUBLE_RESULT) View.VISIBLE
                                                else  View.GONE
        }
        vh.subtitleView.apply {
            setText(betData.marketAdditionalInfo)
            visibility =  if (!StringUtils.isEmpty(betData.marketAdditionalInfo)) View.VISIBLE else View.GONE
        }
        // The each_way_terms label and the terms are joined with one space, and the row is hidden
        // when there are no terms.
        val more = betData.eWTerms
        if (more != null) {
            vh.referenceView.visibility = View.VISIBLE
            vh.referenceView.text = vh.context.getString(R.string.each_way_terms) + " " + more

        } else {
            vh.referenceView.visibility = View.GONE
        }
        bindParticipantLogo(vh, betData.participant, betData.sport)
        // Must run before bindStatus, because bindPriceBoost makes oddsView visible and bindStatus
        // then hides it again for a cancelled leg.
        bindOddsBoost(vh)

        val source = item.data.source
        BetEventItem.applyBackground(source, vh.itemView)
        bindSubtitle(vh)
        bindNote(vh)
        bindWinner(vh)
        bindReference(vh)
        bindStatus(vh)
        bindOdds(vh)
        // Runs last so that its stakeView visibility overrides anything set earlier in the bind.
        bindSubstitution(vh)
    }

    /**
     * bindData returns a Boolean. When it is true the substitutions view stands in for the
     * selection label, so stakeView is hidden; when it is false the label is shown.
     */
    fun bindSubstitution(vh: BetDataSelectionViewHolder) {
        val betData = item.data
        if (vh.substitutionsView.bindData(betData.substitutionsData)) {
            vh.stakeView.visibility = View.GONE
        } else {
            vh.stakeView.visibility = View.VISIBLE
        }
    }

    fun bindStatus(vh: BetDataSelectionViewHolder) {
        val context: Context =  vh.context
        val data = item.data
        // A cancelled leg shows the cancelled marker, strikes and greys the selection label, and
        // hides the market name and odds. The else branch undoes every one of these for a recycled
        // row.
        if (BetStatus.CANCELED == data.settlementStatus) {
            vh.cancelledView.setVisibility(View.VISIBLE)
            DensityUtils.setCancelledStyle(vh.stakeView, true)
            vh.stakeView.setTextColor(ResourceUtils.getColor(context, R.color.selection_cancelled))
            vh.nameView.visibility = View.GONE
            vh.oddsView.visibility = View.GONE
        } else {
            vh.stakeView.setTextColor(ResourceUtils.getColor(context, R.color.text_primary))
            vh.cancelledView.visibility = View.GONE
            DensityUtils.setCancelledStyle(vh.stakeView, false)
            vh.nameView.visibility = View.VISIBLE
            vh.oddsView.visibility = View.VISIBLE
        }
    }

    /**
     * The progress bar and its caption are shown and hidden together, and both depend only on
     * whether betProgressData is present.
     */
    fun bindOdds(vh: BetDataSelectionViewHolder) {
        val betData = item.data
        val data = betData.betProgressData
        if (data != null) {
            vh.progressView.visibility = View.VISIBLE
            vh.progressView.updateProgress(data.progress, data.maxProgress)
            vh.bottomView.visibility = View.VISIBLE
            vh.bottomView.text = data.progressText
        } else {
            vh.progressView.visibility = View.GONE
            vh.bottomView.visibility = View.GONE
        }
    }

    /**
     * Only LAST and MIDDLE are used here: a leg flagged isLastLeg ends the chain and every other
     * leg is drawn as a middle link, with the leg's settlement status passed through.
     */
    fun bindStatusChain(vh: BetDataSelectionViewHolder) {
        val betData =
            item.data
        val chainPosition =
            if (betData.isLastLeg)
                BetStatusChainView.ChainPosition.LAST
            else
                BetStatusChainView.ChainPosition.MIDDLE
        vh.statusChain.bind(chainPosition, BetStatusChainView.ChainLegType.LEG, betData.settlementStatus)
    }

    /**
     * The logo appears only when the participant has racing data and the sport is one of the four
     * racing types; any other sport hides it even when racing data exists.
     */
    fun bindParticipantLogo(vh: BetDataSelectionViewHolder,
                                    participant: Participant?,
                                    sport: SportType?) {
        if (participant != null && participant.racingData != null) {
            vh.logoView.visibility = View.VISIBLE
            when (sport) {
                // Horse racing loads the silk image with emptyinstance as the placeholder, while
                // greyhounds use a drawable built from the track as the fallback for the same URL.
                SportType.HORSE_RACING, SportType.VIRTUAL_HORSE_RACING -> BitmapUtils.loadImage(vh.logoView, participant.racingData?.silkUrl, R.drawable.emptyinstance)
                SportType.DOG_RACES, SportType.VIRTUAL_GREYHOUNDS -> {
                    val track = participant.racingData?.track
                    val silkDrawable = DensityUtils.getRacingDrawable(vh.context, track)
                    BitmapUtils.loadImageWithDrawable(vh.logoView,  participant.racingData?.silkUrl, silkDrawable)
                }
                else -> vh.logoView.visibility = View.GONE
            }
        } else {
            vh.logoView.visibility = View.GONE
        }
    }

    /**
     * When newBogOdds is set, the old and new odds share oddsView instead of using oldOddsView.
     */
    fun bindOddsBoost(holder: BetDataSelectionViewHolder) {
        val bet: BetDataSelection =
            item.data
        val oddsBoostText = bet.newBogOdds
        if (oddsBoostText != null) {
            var oddsText = bet.odds
            oddsText = oddsText ?: ""
            val context: Context = holder.context
            // the original odds are shown struck through ahead of the new odds
            val text: String = oddsText + " " + oddsBoostText
            // The spans cover only the original odds. For example, odds "5/1" and new odds "6/1"
            // give "5/1 6/1", and startIndex 3 greys and strikes characters 0 to 3. With null
            // odds, startIndex is 0, so no text is styled and the text starts with a space.
            val startIndex = oddsText.length
            val spannableString = SpannableString(text)
            spannableString.setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(context, R.color.text_secondary)),
                0,
                startIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                startIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.oddsView.setText(spannableString)
            holder.oddsView.setContentDescription(null)
            // The boost icon and old-odds row are hidden and described as nothing, so a holder
            // last bound with a price boost does not keep showing it.
            holder.priceBoostIcon.visibility = View.GONE
            holder.oldOddsView.visibility = View.GONE
            holder.oldOddsView.contentDescription = null
        } else {
            bindPriceBoost(
                bet.odds, bet.boostedOdds, holder.oddsView, bet.boostPercentage,
                holder.oldOddsView, holder.priceBoostIcon
            )
        }
    }

    fun bindWinner(vh: BetDataSelectionViewHolder) {
        val winner = item.data.raceWinner
        if (winner != null) {
            vh.winnerView.visibility = View.VISIBLE
            // The race_winner string's {winner} placeholder is replaced with the winner wrapped in
            // bold tags, and Html.fromHtml then renders that bold styling.
            val formattedString =
                vh.itemView
                .resources
                .getString(R.string.race_winner)
                .replace("{winner}", "<b>$winner</b>")
            vh.winnerView.setText(Html.fromHtml(formattedString))
        } else {
            vh.winnerView.visibility = View.GONE
        }
    }

    fun bindReference(vh: BetDataSelectionViewHolder) {
        val rule4deduction = item.data.rule4Deduction
        if (rule4deduction != null) {
            // Builds the text as "*(" + deduction + ")", so a deduction of "10p" shows as
            // "*(10p)".
            vh.bonusView.text = StringBuilder("*")
                .append("(")
                .append(rule4deduction)
                .append(")")
            vh.bonusView.visibility = View.VISIBLE
        } else {
            vh.bonusView.visibility = View.GONE
        }
    }

    fun bindSelectionLabel(vh: BetDataSelectionViewHolder, betData: BetDataSelection) {
        // selectionName is parsed as HTML first so that entities and markup in the name are
        // resolved before display.
        val selectionName = Html.fromHtml(betData.selectionName)
        // prefix the runner number when there is one
        val participant = betData.participant;
        val racingData = participant?.racingData
        val jerseyNumber = racingData?.jerseyNumber
        // Only a positive jersey number adds a prefix: 7 and "Red Fox" give "7. Red Fox", while 0
        // or no racing data leave the name alone.
        if (jerseyNumber != null && jerseyNumber > 0) {
            vh.stakeView.text = StringBuilder()
                .append(jerseyNumber)
                .append(".")
                .append(" ")
                .append(selectionName)
                .toString()
        } else {
            vh.stakeView.text = selectionName
        }
    }

    fun bindNote(vh: BetDataSelectionViewHolder) {
        // The note view shows extraPlaces as given and is hidden when it is null.
        val note = item.data.extraPlaces
        if (note != null) {
            vh.noteView.visibility = View.VISIBLE
            vh.noteView.text = note
        } else {
            vh.noteView.visibility = View.GONE
        }
    }

    fun bindSubtitle(vh: BetDataSelectionViewHolder) {
        // The info view shows bogText as given and is hidden when it is null.
        val subtitle = item.data.bogText
        if (subtitle != null) {
            vh.infoView.visibility = View.VISIBLE
            vh.infoView.text = subtitle
        } else {
            vh.infoView.visibility = View.GONE
        }
    }

    /**
     * Looks up every child view once when the holder is created, so each bind only writes to these
     * cached references.
     */
    class BetDataSelectionViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {

        val statusChain: BetStatusChainView = view.findViewById(R.id.status_chain_view)
        val oddsView: TextView = view.findViewById(R.id.odds_view)
        val oldOddsView = view.findViewById<TextView>(R.id.old_odds_view)
        val priceBoostIcon = view.findViewById<LottieSyncAnimationView>(R.id.price_boost_icon)
        val stakeView: TextView = view.findViewById(R.id.stake_view)
        val logoView: ImageView = view.findViewById(R.id.logo_view)
        val nameView: TextView = view.findViewById(R.id.name_view)
        val subtitleView: TextView = view.findViewById(R.id.subtitle_view)
        val substitutionsView = view.findViewById<SubstitutionsView>(R.id.substitutions_view)
        val referenceView: TextView = view.findViewById(R.id.reference_view)
        val infoView: TextView = itemView.findViewById(R.id.info_view)
        val noteView: TextView = itemView.findViewById(R.id.note_view)
        val winnerView: TextView = itemView.findViewById(R.id.winner_view)
        val bonusView: TextView = itemView.findViewById(R.id.bonus_view)
        val cancelledView: TextView = itemView.findViewById(R.id.cancelled_view)
        val progressView: BetProgressView = itemView.findViewById(R.id.progress_view)
        val bottomView: TextView = itemView.findViewById(R.id.bottom_view)
        val boostBadge: BadgeView = itemView.findViewById(R.id.boost_badge)
        val variantBadge: BadgeView = itemView.findViewById(R.id.variant_badge)
        val payoutBadge: BadgeView = itemView.findViewById(R.id.payout_badge)
        val multiplierBadge: BadgeView = itemView.findViewById(R.id.multiplier_badge)
        val doubleResultBadge: BadgeView = itemView.findViewById(R.id.double_result_badge)
        var bigFishBadge: BadgeView = itemView.findViewById(R.id.big_fish_badge)

    }

    companion object {

        /**
         * Fills oddsView with the boosted odds, else the odds, else "-". When boosted odds exist
         * it also shows the struck original in oldOddsView and the animated icon; otherwise it
         * hides and clears both.
         */
        fun  bindPriceBoost(
            odds: String?,
            boostedOdds: String?,
            oddsView: TextView,
            boostPercentage: BigDecimal,
            oldOddsView: TextView,
            priceBoostIcon: LottieSyncAnimationView
        ) {
            oddsView.setVisibility(View.VISIBLE)
            oddsView.setText(boostedOdds ?:  odds ?: "-")
            oddsView.setContentDescription(null)
            if (boostedOdds != null) {
                priceBoostIcon.visibility = View.VISIBLE
                oldOddsView.visibility = View.VISIBLE
                // The original odds fall back to "-", so the struck row is never blank when odds
                // are missing. A content description is set only when this text is non-empty.
                val origOddsText =  odds ?: "-"
                val spannableString = SpannableString(origOddsText)
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    origOddsText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                oldOddsView.setText(spannableString)
                // Both descriptions fill a {value} placeholder, the original one with origOddsText
                // and the boosted one with boostedOdds, and either is set to null when its text is
                // empty.
                var accessibilityText =
                    oddsView.context.getString(R.string.original_odds_description).replace("{value}", origOddsText)
                oldOddsView.contentDescription = if ( origOddsText.length > 0) accessibilityText else null
                accessibilityText = oddsView.context
                    .getString(R.string.boosted_odds_description).replace("{value}", boostedOdds)
                oddsView.contentDescription = if (accessibilityText.length > 0)accessibilityText else null
                // The animation is queued with post, so it is applied on a later main-thread pass
                // and not during the bind call itself.
                priceBoostIcon.post { setPriceBoostAnimation(priceBoostIcon, boostPercentage) }
            } else {
                priceBoostIcon.visibility = View.GONE
                oldOddsView.visibility = View.GONE
                oldOddsView.contentDescription = null
            }
        }

        /**
         * The boost percentage is first mapped to a size through PriceBoost.boostTypeFor, and that
         * size then picks the animation resource. The group type is set to "price_boost" after the
         * animation is set.
         */
        fun setPriceBoostAnimation(vh: LottieSyncAnimationView, boostPercentage: BigDecimal) {
            val size = PriceBoost.boostTypeFor(boostPercentage, VelderioClient.getInstance())
            val animationResId = PriceBoost.getAnimation(size)
            vh.setAnimation(animationResId)
            vh.setGroupType("price_boost")
        }
    }
}

/*
 * Shows a card for one popular betting selection: event title, participant, market name, an odds
 * button and a count of bets. Creating the holder applies fixed styling, such as outline clipping
 * and a badge drawable after the title. Each bind sizes the card as a fraction of the screen width
 * and fills in the data. Clicks on the odds button and on the rest of the card go through
 * companion functions to the data's callback. Whether the button shows as selected is read from
 * the betting manager at bind time, not kept by the item.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.ui.TextDrawable
import resources.ResourceUtils
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.Dimens
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ui.view.MevSelectionView
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView
import velnedex.corp.velderio.core.bean.BetSummary
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData

open class PopularSelectionItem(data: PopularSelectionItemData) :
    VelderioListItem<PopularSelectionItemData, PopularSelectionItem.PopularSelectionHolder>(data) {

    override fun getType(): ItemType = ItemType.POPULAR_SELECTION_ITEM
    class PopularSelectionHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {
        val selectionView: MevSelectionView = itemView.findViewById(ViewIds.popularSelectionButton)
        val titleView: TextView = itemView.findViewById(ViewIds.popularSelectionEventName)
        val participantNameView: ParticipantNameView = itemView.findViewById(ViewIds.popularSelectionParticipant)
        val oddsView: TextView = itemView.findViewById(ViewIds.popularSelectionMarket)
        val iconView: ImageView = itemView.findViewById(ViewIds.popularSelectionIcon)
        val countContainer: ViewGroup = itemView.findViewById(ViewIds.popularSelectionBetsCountContainer)
        val betsCountView: TextView = itemView.findViewById(ViewIds.popularSelectionBetsCount)

        init {
            // Clips child drawing to the outline supplied by the item view's background.
            itemView.setClipToOutline(true)
            // bind replaces this regular typeface with the bold one each time the holder is bound.
            selectionView.setValueTypeface(ConfigHolder.getTypefaces().getRegularTypeface(itemView.context))
            // The badge drawable is built once per holder, with colour, size and text from
            // resources. It is placed at the end (right) of the title.
            val drawable = TextDrawable(itemView.context)
            drawable.setTextColor(
                ResourceUtils.getColor(
                    itemView.context,
                    Colors.popularSelectionBadgeText
                )
            )
            drawable.setTextSize(
                itemView.context.resources.getDimensionPixelSize(
                    Dimens.popularSelectionBadgeTextSize
                ).toFloat()
            )
            drawable.setText(StringRes.popularSelectionBadge)
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }

    override fun bindViewHolder(holder: PopularSelectionHolder, position: Int, recyclerView: RecyclerView) {
        val context = holder.itemView.context
        val client = VelderioClient.getInstance()
        val dm = context.resources.displayMetrics
        // Example: on a 1080px-wide screen, the normal factor 0.85 gives 918px, while full width
        // (0.94) gives 1015.2, which toInt truncates to 1015.
        holder.itemView.layoutParams.width =
            (dm.widthPixels * (if (item.useFullScreenWidth) wideWidthFactor else normalWidthFactor)).toInt()
        val popularSelection = item.popularSelection
        val event = item.event
        val market = item.market
        val selection = item.selection
        val oddsFormat = client.userDataManager.settings.oddsFormat

        // Reset first, then set again below from the suspension state, so a recycled holder never
        // keeps the previous selection's activation.
        holder.selectionView.isActivated = false
        holder.titleView.visibility =
            if (item.showEventName) View.VISIBLE else View.GONE
        holder.titleView.text = buildEventTitle(holder)
        // The key is the selection id, and the selected flag comes from whether the betting
        // manager already holds that id.
        holder.selectionView.setKeyAndSelected(selection.id, client.bettingManager.containsSelection(selection.id))
        holder.selectionView.setOnClickListener { onSelectionClicked(this, event, market, selection, it) }
        holder.selectionView.setValue(selection.getOddsFor(oddsFormat))
        holder.selectionView.setValueTypeface(ConfigHolder.getTypefaces().getBoldTypeface(holder.itemView.context))
        // The arrow reflects the odds change; its callback stores the current odds as the
        // previously displayed value.
        holder.selectionView.showArrow(selection.oddsChange) { toggleSelection(selection) }
        // The button is active only while the selection is not effectively suspended.
        holder.selectionView.isActivated = !selection.isEffectivelySuspended
        // Finds the participant whose id equals the selection's participantId; there may be no
        // match.
        val participant =
            event.findParticipant { m: Participant -> matchesOutcome(selection, m) }
        holder.participantNameView.bind(event.sport, participant, null, false)
        // This is set after bind, so the selection name is the text shown, whatever bind wrote.
        holder.participantNameView.text = selection.name
        holder.oddsView.text = market.name
        bindBetsCount(holder, popularSelection)
        // Taps on the card open the event, while the odds button has its own listener set above.
        holder.itemView.setOnClickListener { onEventClicked(this, event, it) }
    }

    /**
     * For head-to-head events, joins home and away names around the localized versus string; for
     * example, "A", "B" and "v" give "A v B". If either name is null or empty, or the event is not
     * head-to-head, it falls back to event.name.
     */
    private fun buildEventTitle(holder: PopularSelectionHolder): String {
        val event = item.event
        val context = holder.context

        return if (event.marketParticipantKind === Event.MarketParticipantKind.HEAD_TO_HEAD) {
            val homeName = event.homeParticipant?.name
            val awayName = event.awayParticipant?.name

            when {
                homeName.isNullOrEmpty() || awayName.isNullOrEmpty() -> event.name
                else -> homeName + " " + ResourceUtils.getString(context, StringRes.versus) + " " + awayName
            }
        } else {
            event.name
        }
    }

    private fun bindBetsCount(holder: PopularSelectionHolder, data: BetSummary) {
        // The container is hidden when betCount is zero or negative, but the text below is still
        // built.
        holder.countContainer.visibility =
            if (data.betCount > 0) View.VISIBLE else View.GONE
        val text = holder.betsCountView.resources.getString(StringRes.popularSelectionBetsCount)
            .replace("{bets_count}", data.betCount.toString())
        val spannable: Spannable = SpannableString(text)
        // Bold covers characters from 0 up to the length of the count, for example 3 characters
        // for 125. This matches the number only when the template begins with the {bets_count}
        // placeholder.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0, data.betCount.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.betsCountView.text = spannable
    }

    companion object {
        /**
         * Fractions of the screen width read on every bind; the wide one is used when
         * useFullScreenWidth is set.
         */
        protected var normalWidthFactor: Float = 0.85f
        protected var wideWidthFactor: Float = 0.94f

        @JvmField
        protected val spacingDp: Int = 8

        fun onSelectionClicked(
            popularSelectionItem: PopularSelectionItem,
            event: Event,
            market: Market,
            selection: Selection,
            view: View
        ) {
            // The view argument is ignored; the event, market and selection are handed to the
            // data's callback.
            popularSelectionItem.item.callback.onSelectionChosen(event, market, selection)
        }

        fun onEventClicked(
            popularSelectionItem: PopularSelectionItem,
            event: Event,
            view: View
        ) {
            popularSelectionItem.item.callback.onEventOpened(event)
        }

        private fun toggleSelection(selection: Selection) {
            selection.previousDisplayedOddsValue = selection.odds.value
        }

        private fun matchesOutcome(
            selection: Selection,
            participant: Participant
        ): Boolean {
            // Matching is by id alone.
            return participant.id == selection.participantId
        }
    }
}

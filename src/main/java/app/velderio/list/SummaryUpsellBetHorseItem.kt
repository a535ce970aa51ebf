/*
 * Binds a horse racing upsell row on a summary screen. It shows an event header with each-way
 * terms, the horse's silk, its name and market, and a selectable odds cell. bindViewHolder runs
 * the base class's common binding first, then fills the header through UpsellBetHorseEventBinder,
 * and bindSelection wires the odds cell to the betting state and the click callback. The holder
 * finds its views in the layout named by layoutId and wraps the base content container in the
 * event binder.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import app.permission.TeamNames
import app.event.EventTags
import app.ui.SelectableCellView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.SummaryUpsellBetHorseListItem

class SummaryUpsellBetHorseItem(val item: SummaryUpsellBetHorseListItem) : SummaryUpsellBetBaseItem<SummaryUpsellBetHorseItem.UpsellBetHorseViewHolder>(item) {

    override fun getType(): ItemType = ItemType.SUMMARY_UPSELL_BET_HORSE_ITEM

    override fun getTitle(context: Context): String {
        return context.getString(StringRes.summaryUpsellHorseTitle)
    }

    override fun bindViewHolder(holder: UpsellBetHorseViewHolder, position: Int, recyclerView: RecyclerView) {
        // Shared binding from the base item runs before the horse-specific views are filled.
        super.bindCommon(holder, position, recyclerView)

        holder.binder.bindEvent(item.event, item.market, item.eventNameClickCallBack)

        holder.icon.visibility = View.VISIBLE

        // The silk comes from the event participant whose id equals the selection's participant
        // id. With no match, or no racing data, only the placeholder is requested.
        val participant = item.event.findParticipant { participant: Participant ->
            participant.id.equals(item.selection.participantId)
        }
        if (participant != null) {
            BitmapUtils.loadImage(holder.icon, participant.racingData?.silkUrl, ResourceIdsSecondary.silkPlaceholder)
        } else {
            BitmapUtils.loadImage(holder.icon, null, ResourceIdsSecondary.silkPlaceholder)
        }
        holder.titleView.text = item.selection.name
        holder.subtitleView.text = item.market.name
        bindSelection(holder.selectionView, item.event, item.market, item.selection)
    }

    /**
     * The cell is active only when the market is not suspended, the selection is not effectively
     * suspended and the event has not started. The click listener is set whatever the active state
     * is.
     */
    fun bindSelection(selectionView: SelectableCellView, event: Event, market: Market, selection: Selection) {
        val client = VelderioClient.getInstance()
        val active = !(market.isSuspended || selection.isEffectivelySuspended || event.isStarted)
        // The tag gives click and lookup code the event id, selection and market behind this cell.
        selectionView.tag = EventTags.SelectionTag(event.eventId, selection, market)
        selectionView.setActivated(active)
        selectionView.visibility = View.VISIBLE
        // Odds come from the list item's displayOdds in the user's chosen odds format, not from
        // the selection passed in. When displayOdds is null, null is passed to setValue.
        selectionView.setValue(item.data.displayOdds?.getFormat(client.userDataManager.settings.oddsFormat))
        // The cell is marked selected when the betting manager already holds this selection id.
        selectionView.setKeyAndSelected(selection.id, client.bettingManager.containsSelection(selection.id))
        selectionView.setOnClickListener { v ->
            item.buttonClickCallback.onSelectionClicked(client, event, market, selection)
        }
    }

    class UpsellBetHorseViewHolder(view: View, type: ItemType) :
        SummaryUpsellBetBaseItem.SummaryUpsellBaseViewHolder(view, type) {

        val binder = UpsellBetHorseEventBinder(contentContainer)
        val icon: ImageView = view.findViewById(ResourceIds3.upsellHorseIcon)
        val titleView: TextView = view.findViewById(ResourceIds3.upsellHorseTitle)
        val subtitleView: TextView = view.findViewById(ResourceIds3.upsellHorseSubtitle)
        val selectionView: SelectableCellView = view.findViewById(ResourceIds3.upsellHorseSelection)

        override val layoutId: Int?
            get() {
            return ViewResources.summaryUpsellBetHorseItem
        }
    }

    class UpsellBetHorseEventBinder(itemView: View) : SummaryUpsellBetBaseItem.SummaryUpsellEventHolder(itemView) {

        /**
         * Sets the event name and the each-way line, always hides the badge, and makes the name
         * clickable through the given callback.
         */
        fun bindEvent(event: Event, market: Market?, eventNameClickCallBack: (Event) -> Unit) {
            eventNameText.text = TeamNames.getFullName(event)
            // When TeamNames yields an empty name, the event's display name is used instead.
            if (eventNameText.text.isEmpty()) {
                eventNameText.setText(event.getDisplayName())
            }
            // The each-way line shows only when the user may bet each way and the market has
            // each-way terms; otherwise periodTimer is hidden.
            if (VelderioClient.getInstance().userDataManager.isEachWayAllowed()) {
                if (market != null && market.eachWay != null) {
                    periodTimer.setVisibility(View.VISIBLE)
                    var textEachWay: String = periodTimer.resources.getString(StringRes.eachWayTerms)
                    // The template's {odds} and {places} markers are replaced with the market's
                    // terms. For example, "{odds} {places} places" with odds "1/4" and place "3"
                    // becomes "1/4 3 places".
                    textEachWay = textEachWay.replace("{odds}", market.eachWay!!.odds, false)
                    textEachWay = textEachWay.replace("{places}", market.eachWay!!.place, false)
                    periodTimer.text = textEachWay
                    val participants = EventUtils.joinNames(event.participants)
                    val stringBuilder = StringBuilder(periodTimer.text.toString())
                    // Participant names are appended after a single space, only when the joined
                    // text is not empty.
                    if (participants.isNotEmpty()) {
                        stringBuilder.append(" ")
                        stringBuilder.append(participants)
                    }
                    periodTimer.text = stringBuilder
                } else {
                    periodTimer.setVisibility(View.GONE)
                }
            } else {
                periodTimer.setVisibility(View.GONE)
            }
            badgeView.setVisibility(View.GONE)
            eventNameText.setOnClickListener { view: View? -> eventNameClickCallBack.invoke(event) }
        }

    }

}

/*
 * Shows one horse-racing A–Z search result row: the runner's silk image, name, jockey and trainer
 * lines, track and race time, and a price selection button. bindViewHolder fills the holder's
 * views from the item's data and user settings, sending each text line through highlightSearchText
 * so matches of the current search query stand out. Tapping the row asks the data's callback for
 * participant info, and tapping the price reports the participant with its bet extra data. The
 * price button's selected state is read from the betting manager on each bind.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.HorseRacingMarketResultSelectionView
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import resources.ResourceUtils

class HorseRacingAzParticipantItem(data: RacingAzParticipantItemData) :
    VelderioListItem<RacingAzParticipantItemData, HorseRacingAzParticipantItem.HorseRacingAzParticipantViewHolder>(data) {

    override fun getType(): ItemType = ItemType.HORSE_RACING_AZ_PARTICIPANT

    /**
     * Opens participant info for the given item, using its data's participant; the clicked view is
     * not used.
     */
    private fun onNameClick(item: HorseRacingAzParticipantItem, view: View) {
        item.data.callback.onParticipantInfoClicked(item.data.participant)
    }

    /**
     * Passes the participant and its betExtraData to the callback so the selection can be added to
     * the betting slip.
     */
    private fun onOddsClick(item: HorseRacingAzParticipantItem, view: View) {
        item.data.callback.onParticipantSelected(item.data.participant, item.data.betExtraData)
    }

    /**
     * Colours the first case-insensitive occurrence of [searchQuery] in [text].
     */
    fun highlightSearchText(
        textView: TextView,
        text: CharSequence,
        searchQuery: String
    ) {
        // The match search ignores case, and an empty query skips the search and leaves start at
        // -1.
        val start = if (searchQuery.isEmpty()) -1 else text.indexOf(searchQuery, 0, true)
        // Operator precedence makes this read as empty query, or (no match and
        // highlightOnlyCoincidence): the whole text then shows in the highlight colour. In every
        // other case the text is dimmed, and only a match gets a highlight span.
        if (searchQuery.isEmpty() || start < 0 && data.highlightOnlyCoincidence) {
            textView.text = text
            textView.setTextColor(ResourceUtils.getColor(textView.context, ResourceIds2.searchHighlightText))
        } else {
            textView.setTextColor(ResourceUtils.getColor(textView.context, ResourceIds2.searchDimmedText))
            val spannable = SpannableString(text)
            // Runs only when a match was found. With no match and highlightOnlyCoincidence false,
            // the whole text stays dimmed. For example, "Red Rum" with query "rum" gives start 4,
            // so characters 4 to 7 are coloured.
            if (start >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(
                        ResourceUtils.getColor(
                            textView.context,
                            ResourceIds2.searchHighlightText
                        )
                    ), start, start + searchQuery.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            textView.text = spannable
        }
    }

    override fun bindViewHolder(
        holder: HorseRacingAzParticipantViewHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        // Shows the participant placeholder image until the silk image loads.
        BitmapUtils.loadImage(holder.imageView, data.participant.silkUrl, ResourceIdsSecondary.participantPlaceholder)
        highlightSearchText(holder.nameText, data.participant.name, data.searchQuery)
        // The same bold span instance is used for both label builders below.
        val boldStyleSpan = StyleSpan(Typeface.BOLD)
        var sb: SpannableStringBuilder? =
            SpannableStringBuilder(holder.itemView.context.getString(StringRes.formLabel))
        // Bolds only the label. The jockey text appended after it falls outside the exclusive
        // span, so it stays normal weight.
        sb!!.setSpan(boldStyleSpan, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" " + data.participant.jockey)

        // The search runs over the whole line, so a query can also match text inside the label.
        highlightSearchText(holder.formText, sb, data.searchQuery)
        sb = SpannableStringBuilder(holder.itemView.context.getString(StringRes.priceLabel))
        sb.setSpan(boldStyleSpan, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(" " + data.participant.trainer)
        highlightSearchText(holder.priceText, sb, data.searchQuery)

        holder.statusText.setText(data.participant.racetrackName + " " + data.participant.raceHour)

        // A tap anywhere on the row opens participant info. The selection view below has its own
        // listener for bets.
        holder.itemView.setOnClickListener { onNameClick(this@HorseRacingAzParticipantItem, it) }
        // The shown price depends on the user's odds format
        val oddsFormat = VelderioClient.instance.userDataManager.settings.oddsFormat
        // UK format shows fractional odds. Every other odds format shows decimal odds.
        val priceText =
            if (oddsFormat == OddsFormatter.OddsFormat.UK) data.participant.fractionalOdds else data.participant.decimalOdds
        holder.selectionView.setValue(priceText)
        // Keys the button by selectionId and marks it selected when the bet slip already holds
        // that selection, so a recycled row reflects the current slip.
        holder.selectionView.setKeyAndSelected(
            data.participant.selectionId,
            VelderioClient.instance.bettingManager.containsSelection(data.participant.selectionId)
        )
        holder.selectionView.setOnClickListener {
            onOddsClick(
                this@HorseRacingAzParticipantItem,
                it
            )
        }
    }

    /**
     * Looks up the row's child views once for each holder. In the bind, formText holds the jockey
     * line and priceText holds the trainer line.
     */
    class HorseRacingAzParticipantViewHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {
        val nameText: TextView = itemView.findViewById(ResourceIds3.participantName)
        val formText: TextView = itemView.findViewById(ResourceIds3.participantForm)
        val priceText: TextView = itemView.findViewById(ResourceIds3.participantPrice)
        val statusText: TextView = itemView.findViewById(ResourceIds3.participantStatus)
        val imageView: ImageView = itemView.findViewById(ResourceIds3.participantImage)
        val selectionView: HorseRacingMarketResultSelectionView =
            itemView.findViewById(ResourceIds3.participantSelection)
    }
}

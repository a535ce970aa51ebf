/*
 * An expandable race results section in a bet's details list. Tapping the header calls expand on
 * the data; when the data is expanded, bindViewHolder rebuilds the racer list from scratch, with a
 * leading row, then one row per participant showing position, name and starting price. With more
 * than six participants the list stops after six unless viewMoreExpanded is set, and a view-more
 * row, placed after the shown rows, calls collapse on the data when tapped. A status chain line
 * appears beside the section on every item except the last.
 */
package evtavio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.core.data.MyBetRaceResultsData
import velnedex.corp.velderio.core.my_bets.data.BetStatus

import resources.ResourceUtils

class RaceResultsItem(private val data: MyBetRaceResultsData) :
    VelderioListItem<MyBetRaceResultsData, RaceResultsItem.RaceResultsViewHolder>(data) {

    override fun getType(): ItemType = ItemType.MY_BET_RACE_RESULTS

    override fun bindViewHolder(
        holder: RaceResultsViewHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        val data = item
        val lastItem = data.isLastItem

        // On the last item the chain is INVISIBLE rather than GONE, so it still takes up its space
        // and the row keeps its alignment.
        if (lastItem) {
            holder.chainView.visibility = View.INVISIBLE
        } else {
            holder.chainView.visibility = View.VISIBLE
            holder.chainView.bind(
                BetStatusChainView.ChainPosition.MIDDLE,
                BetStatusChainView.ChainLegType.EMPTY,
                BetStatus.UNDEFINED
            )
        }
        // Background and title both follow isExpanded and are set on every bind, so a recycled
        // holder matches the current state.
        holder.container.setBackgroundResource(if (data.isExpanded) ResourceIdsSecondary.raceResultsHeaderExpanded else ResourceIdsSecondary.raceResultsHeaderCollapsed)
        holder.titleView.text = holder.context.getString(if (data.isExpanded) StringRes.raceResultsExpanded else StringRes.raceResultsCollapsed)
        holder.container.setOnClickListener { onRaceResultsClick(data, it) }
        // The test is strictly more than six, so exactly six participants all show and get no
        // view-more row.
        val showMoreEnabled = data.participants.size > 6
        if (data.isExpanded) {
            val racersContainer = holder.racersContainer
            // Clearing the container first stops rebinds of a recycled holder from stacking new
            // rows on old ones.
            racersContainer.removeAllViews()
            racersContainer.visibility = View.VISIBLE
            val inflater = LayoutInflater.from(holder.context)
            // This first row uses the participant row layout, but it is added before the loop and
            // its texts are left as the layout defines them.
            racersContainer.addView(inflater.inflate(ViewResources.raceResultRow, racersContainer, false))
            for (pair in data.participants.withIndex()) {
                val participant = pair.value
                // With 9 participants and viewMoreExpanded false, indexes 0 to 5 get rows, then at
                // index 6 the collapsed view-more row is added and the loop stops, so 6 of 9
                // racers show.
                if (showMoreEnabled && !data.viewMoreExpanded && pair.index == 6) {
                    inflateExpandRow(inflater, racersContainer, false)
                    break
                }
                val row = inflater.inflate(ViewResources.raceResultRow, racersContainer, false)
                racersContainer.addView(row)
                row.findViewById<TextView>(ResourceIds3.participantPosition).text = MyBetParticipantItem.formatPosition(holder.itemView.context, participant.position)
                row.findViewById<TextView>(ResourceIds3.participantName).apply {
                    text = participant.participant
                    setTextColor(
                        ResourceUtils.getColor(
                            holder.context,
                            ResourceIds2.participantNameColor
                        )
                    )
                }
                row.findViewById<TextView>(ResourceIds3.participantDescription).apply {
                    // A null starting price shows as empty text.
                    text = participant.startingPrice ?: ""
                }
                // With viewMoreExpanded set, the expanded view-more row goes after the last
                // participant; with 9 participants that is after index 8, once all nine rows are
                // in.
                if (showMoreEnabled && data.viewMoreExpanded && pair.index == data.participants.size - 1) {
                    inflateExpandRow(inflater, racersContainer, true)
                }
            }
        } else {
            // A collapsed section hides the list but keeps its child rows until the next expanded
            // bind clears them.
            holder.racersContainer.visibility = View.GONE
        }
    }

    /**
     * The header text is looked up inside the header container; the other views are looked up in
     * the whole item view.
     */
    class RaceResultsViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val chainView = itemView.findViewById<BetStatusChainView>(ResourceIds3.betStatusChain)
        val container = itemView.findViewById<ViewGroup>(ResourceIds3.raceResultsHeader)
        val titleView = container.findViewById<TextView>(ResourceIds3.raceResultsHeaderText)
        val racersContainer = itemView.findViewById<ViewGroup>(ResourceIds3.raceResultsList)
    }

    /**
     * The view-more row uses this whatever its expand flag; it calls collapse on the item's data.
     */
    private fun onMoreClick(item: RaceResultsItem, view: View) = with(item.item) {
        collapse()
    }

    private fun onRaceResultsClick(data: MyBetRaceResultsData, view: View) = with(data) {
        expand()
    }

    /**
     * Inflates and appends a view-more row and returns it; expand selects the expanded or
     * collapsed string for both the title and the toggle text, and the row's divider is always
     * hidden.
     */
    private fun inflateExpandRow(
        inflater: LayoutInflater,
        container: ViewGroup,
        expand: Boolean
    ): View {
        val expandRow = inflater.inflate(ViewResources.viewMoreRow, container, false)
        container.addView(expandRow)
        val expandAction = expandRow.findViewById<TextView>(ResourceIds3.viewMoreTitle)
        expandAction.text =
            container.context.getString(if (expand) StringRes.viewMoreExpanded else StringRes.viewMoreCollapsed)
        val expandActionLayout = expandRow.findViewById<TextView>(ResourceIds3.viewMoreToggle)
        expandActionLayout.text =
            container.context.getString(if (expand) StringRes.raceResultsExpanded else StringRes.raceResultsCollapsed)

        val divider = expandRow.findViewById<View>(ResourceIds3.viewMoreDivider)
        divider.visibility = View.GONE
        expandRow.setOnClickListener { onMoreClick(this, it) }

        return expandRow
    }

    companion object {
        const val SPAN_SIZE = 8
    }
}

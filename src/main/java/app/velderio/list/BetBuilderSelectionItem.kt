/*
 * Renders one bet-builder accumulator as a list card, filling a BetBuilderSelectionHolder with the
 * sport category, event title, live timer, odds and the chain of selections. bindViewHolder sets
 * the card width and click handlers, then runs bindCategory, bindTitle and bindTimer before
 * setting the odds and passing the selection rows to BetBuilderAccaSelectionAdapter. Clicks on the
 * card or its title go through betClickListener, which logs an analytics event and then calls the
 * callback's onSelectionPicked. Clicks on the details container call onSelectionDismissed instead.
 * The holder finds its child views once, when it is built, so each bind only assigns values.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventHub
import resources.ResourceUtils
import app.config.ConfigHolder
import app.drawables.GradientBorderDrawable
import sev.grid.BetBuilderAccaSelectionAdapter
import app.lobby.DensityUtils
import app.jalvedor.scroll.SpacedAdapter
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ui.view.BetBuilderDirectionView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.ItFontTextView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData

open class BetBuilderSelectionItem(
    data: SevBetBuilderSelectionItemData
) : VelderioListItem<SevBetBuilderSelectionItemData, BetBuilderSelectionItem.BetBuilderSelectionHolder>(data) {

    /**
     * Uses the data passed to the constructor. It sends the event id, page type and sport id to
     * analytics first, then hands the same data object to onSelectionPicked, so the analytics call
     * always comes before the callback.
     */
    val betClickListener = View.OnClickListener { view ->
        val selectionData = data
        val callback = selectionData.callback

        AnalyticsEventHub.IMPL.trackSelectionClick(
            selectionData.event.id,
            selectionData.pageType,
            selectionData.event.sportId
        )

        callback.onSelectionPicked(selectionData)
    }

    /**
     * Set on detailsContainer in bindViewHolder. It passes the same data to onSelectionDismissed
     * and records no analytics.
     */
    val removeClickListener = View.OnClickListener { view ->
        val selectionData = data
        selectionData.callback.onSelectionDismissed(selectionData)
    }

    override fun getType(): ItemType = ItemType.BET_BUILDER_ACCA_WIDGET

    override fun bindViewHolder(
        holder: BetBuilderSelectionHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        val context = holder.itemView.context

        // The width is overwritten on every bind, so each card takes SpacedAdapter's default width
        // whatever the layout declares.
        holder.itemView.layoutParams.width = SpacedAdapter.getDefaultItemWidth(context)
        holder.itemView.setOnClickListener(betClickListener)

        bindCategory(holder)
        bindTitle(holder)
        bindTimer(holder)

        // The odds text comes from the accumulator in item, formatted through the client instance.
        holder.oddsView.text = item.acca.formatOdds(VelderioClient.getInstance())
        holder.detailsContainer.setOnClickListener(removeClickListener)

        // The selection rows are drawn by the adapter in a single line, with the chain drawn in
        // the selection accent colour.
        BetBuilderAccaSelectionAdapter.renderSelections(
            holder.itemsContainer,
            item.selections,
            showInOneLine = true,
            chainColor = Colors.selection_accent
        )
    }

    fun bindCategory(holder: BetBuilderSelectionHolder) {
        val context = holder.context

        val accentColor = ResourceUtils.getColor(
            context,
            Colors.sport_icon_border
        )

        // Takes the first category whose node type is SPORT. When there is none, the sport name
        // text is cleared.
        val sportCategory = item.event
            .categories
            .firstOrNull {
                it.nodeType == ColumnSource.NodeType.SPORT
            }

        // Holders are recycled, so the null branch clears a sport name left from an earlier bind.
        if (sportCategory != null) {
            holder.sportNameView.text = sportCategory.name
        } else {
            holder.sportNameView.text = null
        }

        // A new border drawable is built on each bind, 1dp wide in the sport icon border colour.
        // At density 2 that is a 2px stroke.
        holder.sportIconContainer.background = GradientBorderDrawable(
            accentColor,
            DensityUtils.dpToPx(context, 1f).toFloat()
        )
    }

    fun bindTitle(holder: BetBuilderSelectionHolder) {
        holder.titleView.text = buildEventTitle(holder, item.event)
        holder.titleView.setOnClickListener(betClickListener)
        holder.infoIcon.visibility = View.VISIBLE
    }

    /**
     * Besides returning the text, this sets titleView's typeface as a side effect. The styled
     * title uses the regular face and depends on spans for its bold parts, while both fallbacks
     * use the bold face.
     */
    fun buildEventTitle(
        holder: BetBuilderSelectionHolder,
        event: Event
    ): CharSequence {
        // A head-to-head event with both participant names gives a styled "home separator away"
        // title. Every other case falls back to the plain event name in bold.
        return if (event.isHeadToHead) {
            holder.titleView.typeface = ConfigHolder.getTypefaces().getRegularTypeface(holder.context)

            val homeParticipant = event.homeParticipant?.name
            val awayParticipant = event.awayParticipant?.name

            if (!homeParticipant.isNullOrEmpty() && !awayParticipant.isNullOrEmpty()) {
                val separator = ResourceUtils.getString(
                    holder.context,
                    StringRes.versus
                )

                val fullTitle = "$homeParticipant $separator $awayParticipant"

                SpannableString(fullTitle).apply {
                    // The search starts just after the home name and its space, so a separator
                    // inside the home name is skipped. For example, with home "Avs", separator
                    // "vs" and away "Kings", the title is "Avs vs Kings": searching from 0 would
                    // hit index 1, but searching from 4 finds index 4.
                    val separatorIndex = indexOf(separator, homeParticipant.length + 1)

                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        homeParticipant.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // The away span runs from the title length minus the away length to the end.
                    // For "Avs vs Kings" (length 12, away length 5), that covers indices 7 to 12.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        fullTitle.length - awayParticipant.length,
                        fullTitle.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Only the separator gets the title separator colour. Its range is the one
                    // found above.
                    setSpan(
                        ForegroundColorSpan(
                            ResourceUtils.getColor(
                                holder.context,
                                Colors.title_separator
                            )
                        ),
                        separatorIndex,
                        separatorIndex + separator.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                holder.titleView.typeface =
                    ConfigHolder.getTypefaces().getBoldTypeface(holder.context)

                event.name
            }
        } else {
            holder.titleView.typeface =
                ConfigHolder.getTypefaces().getBoldTypeface(holder.context)

            event.name
        }
    }

    /**
     * The tags container and the divider are shown only for live events. The divider's background
     * is taken from the theme using the same live flag.
     */
    fun bindTimer(holder: BetBuilderSelectionHolder) {
        val isLive = item.event.isLive

        holder.tagsContainer.visibility = if (isLive) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.dividerView.visibility = if (isLive) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.dividerView.background = ConfigHolder
            .getTheme()
            .getDividerBackground(
                holder.context,
                isLive
            )

        // The timer is bound on every call, even when the check below then hides it.
        holder.periodTimerView.bind(
            item.event,
            PeriodTimerView.Mode.MEV_ITEM
        )

        // The timer is visible only when the event is live and its scoreboard has a period. A
        // missing scoreboard counts the same as a missing period.
        holder.periodTimerView.visibility = if (isLive && item.event.scoreboard?.period != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    class BetBuilderSelectionHolder(
        view: View,
        type: ItemType?
    ) : BaseViewHolder(view, type) {

        val sportIconContainer: LinearLayout =
            view.findViewById(ViewIds.sport_icon_container)

        val sportNameView =
            view.findViewById<TextView>(ViewIds.sport_name)

        val tagsContainer: ViewGroup =
            view.findViewById(ViewIds.tags_container)

        val dividerView: View =
            view.findViewById(ViewIds.divider)

        val periodTimerView: PeriodTimerView =
            view.findViewById(ViewIds.period_timer)

        val titleView: TextView =
            view.findViewById(ViewIds.event_title)

        val infoIcon: FontIconView =
            view.findViewById(ViewIds.info_icon)

        val itemsContainer =
            view.findViewById<BetBuilderDirectionView>(ViewIds.selections_container)

        /**
         * The view with the action_button id is the remove target: bindViewHolder gives it
         * removeClickListener.
         */
        val detailsContainer =
            view.findViewById<LinearLayout>(ViewIds.action_button)

        val secondaryText =
            view.findViewById<TextView>(ViewIds.secondary_text)

        val oddsView =
            view.findViewById<TextView>(ViewIds.price_text)

        val itFontText =
            view.findViewById<ItFontTextView>(ViewIds.info_text)

    }
}

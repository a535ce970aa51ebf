/*
 * Binds one event leg of a bet to a recycled list row: its place and status in the bet chain, a
 * title that opens the event, a scoreboard or race timer, a live-alert toggle, and margins and a
 * background chosen by where the list is shown. bindViewHolder calls each helper in turn. The
 * title and live-alert helpers look the event up by id in the VelderioClient singleton's event
 * store, while the scoreboard uses the event carried on the item data. For race sports
 * bindScoreboard hands over to bindTimer, which uses the period timer view as a plain text label.
 * Each helper sets visibility and listeners in both branches, because a reused holder keeps
 * whatever the previous item left on it.
 */
package app.velderio.list

import androidx.core.content.ContextCompat

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.ui.BarDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.ScoreboardWithCardsView
import velnedex.corp.velderio.client.ui.view.SpannableTextView
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventStatus
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard
import velnedex.corp.velderio.core.data.BetDataEventListItem
import velnedex.corp.velderio.core.data.BetItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import evtavio.EventTimerLabels

class BetEventItem(data: BetDataEventListItem) :
    VelderioListItem<BetDataEventListItem, BetEventItem.BetEventViewHolder>(data) {

    override fun getType(): ItemType = ItemType.BET_DATA_EVENT

    override fun bindViewHolder(holder: BetEventViewHolder, position: Int, recyclerView: RecyclerView?) {
        val itemData = item.data

        bindStatusChain(holder)

        bindTitle(holder)

        bindScoreboard(holder, itemData.getEvent())

        bindLiveAlert(holder.liveAlertText, itemData, item.callback)

        // This sets margins and the background of the whole row, while bindScoreboard above sets
        // only the containerView background.
        applyBackground(itemData.getSource(), holder.itemView)

        holder.timerLabels.bind(item.streamIconsData)
    }

    fun bindStatusChain(holder: BetEventViewHolder) {
        val betItemData = item.data
        // A leg is FIRST only when isFirst() is true, and every other leg is drawn as MIDDLE.
        val position =
            when { betItemData.isFirst() -> BetStatusChainView.ChainPosition.FIRST else -> BetStatusChainView.ChainPosition.MIDDLE }
        // Only two states come out here: a cancelled leg is CANCELED, and anything else is shown
        // as OPEN.
        val betStatus = when {
            betItemData.isCancelled() -> BetStatus.CANCELED
            else -> BetStatus.OPEN
        }
        holder.statusChain.bind(position, BetStatusChainView.ChainLegType.EVENT, betStatus)
    }

    fun bindTitle(holder: BetEventViewHolder) {
        val event = VelderioClient.getInstance().events.getEventById(item.data.getEventId())
        val titleText = item.data.getTitle()

        // When no event is found, or it is unavailable, the title is plain text and both click
        // listeners are cleared, so a reused holder cannot open the previous item's event.
        if (event == null || event.isUnavailable()) {
            holder.titleText.setOnLinkClickListener(null)
            holder.itemView.setOnClickListener(null)
            holder.titleText.text = titleText
        } else {
            // Cancelled legs get their own link colour, but their title still links to the event.
            val resId = when {
                item.data.isCancelled() -> ResourceIds2.betEventCancelledLinkColor
                else -> ResourceIds2.betEventLinkColor
            }
            holder.titleText.setLinkText(titleText, titleText, resId)
            // The link and the whole row both open the same event by id.
            holder.titleText.setOnLinkClickListener { onLinkClicked(it) }
            holder.itemView.setOnClickListener(::onRowClicked)
        }
    }

    /**
     * The clicked link text s is ignored, and the id always comes from the bound item.
     */
    private fun onLinkClicked(s: String) {
        item.callback.onEventOpened(item.data.getEventId())
    }

    private fun onRowClicked(view: View) {
        item.callback.onEventOpened(item.data.getEventId())
    }

    /**
     * The toggle is shown only for events found in the client store that LiveAlertsHelper deems
     * eligible. Its text and colour reflect the current subscription. A tap calls
     * onEventStatsOpened and changes no subscription here.
     */
    fun bindLiveAlert(
        textView: TextView,
        data: BetItemData,
        callback: BetDataEventListItem.Callback?
    ) {
        val event = VelderioClient.getInstance().events.getEventById(data.getEventId())

        if (event == null || !LiveAlertsHelper.isAlertEligible(VelderioClient.getInstance(), event)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE

            val subscribed = LiveAlertsHelper.isSubscribed(
                VelderioClient.getInstance(),
                event
            )

            // takeIf yields null when not subscribed, so the elvis falls through to the off
            // string; the colour below uses the same pattern.
            val string = StringRes.liveAlertsOn.takeIf { subscribed } ?: StringRes.liveAlertsOff
            textView.setText(string)

            val color = ContextCompat.getColor(
                textView.context,
                ResourceIds2.liveAlertsSubscribedColor.takeIf { subscribed }
                    ?: ResourceIds2.liveAlertsColor
            )
            textView.setTextColor(color)
            // With a null callback the view still takes the click, but nothing happens.
            textView.setOnClickListener { onCallbackClicked(callback, data, it) }
        }
    }

    private fun onCallbackClicked(
        callback: BetDataEventListItem.Callback?,
        data: BetItemData,
        it: View?
    ) {
        callback?.onEventStatsOpened(data.getEventId())
    }

    /**
     * Checks run in this order: no event hides the scoreboard; unavailable cash out, or a closed
     * or FINISHED event, also hides it; a race sport goes to bindTimer; anything else shows the
     * period timer in SUMMARY mode.
     */
    fun bindScoreboard(holder: BetEventViewHolder, event: Event?) {
        val BetsConfig = VelderioClient.getInstance().brandConfig.evtaVioConfig
        if (event == null) {
            holder.scoreboard.visibility = View.GONE
            val colorVar = ConfigHolder.getTheme().getCardBackground(holder.context, false)
            holder.containerView.background = colorVar
        } else {
            val liveMatch = event.isLive()
            // Example: a live but suspended match gives false, so the card background is requested
            // with false even when bet sharing is enabled.
            val hasCashOut =
                liveMatch && !event.isSuspended() && !event.isClosed() && event.getStatus() !== EventStatus.FINISHED
            val colorVar = ConfigHolder.getTheme().getCardBackground(
                holder.context,
                hasCashOut && BetsConfig.isBetShareEnabled()
            )
            holder.containerView.background = colorVar

            // The scoreboard is filled before the visibility checks, so its content is refreshed
            // even when the checks then hide it.
            holder.scoreboard.setupScoreBoard(event)

            // isCashOutAvailable receives hasCashOut, so its answer can depend on the live state
            // computed above. Closed and finished events are hidden whatever it returns.
            if (!BetsConfig.isCashOutAvailable(hasCashOut) || event.isClosed() || event.getStatus() === EventStatus.FINISHED) {
                holder.scoreboard.visibility = View.GONE
                return
            }
            // Race sports skip the visibility line below, because bindTimer sets visibility in
            // every one of its branches.
            if (event.getSport().isRace()) {
                bindTimer(holder, event)
                return
            }

            holder.scoreboard.visibility = View.VISIBLE
            holder.scoreboard.periodTimerView.bind(
                event,
                PeriodTimerView.Mode.SUMMARY
            )

            // Card labels are added on top of the SUMMARY binding, and only when the config allows
            // stats.
            if (BetsConfig.isStatsVisible()) {
                holder.scoreboard.periodTimerView.updateCardLabels(event)
            }
        }
    }

    /**
     * Only HORSE_RACING and DOG_RACES produce text, and a null event or any other sport yields
     * null.
     */
    fun getTimerText(context: Context, event: Event?): String? {
        return if (event == null)
            null
        else if (event.getSport() == SportType.HORSE_RACING) {
            RacingEventViewHolder.buildEventTitle(context, event)
        } else if (event.getSport() == SportType.DOG_RACES) {
            GreyhoundSummaryItem.GreyhoundSummaryHolder.GreyhoundSelectionHolder.formatDistance(context, event)
        } else {
            null
        }
    }

    /**
     * The period timer is bound with a null event before its text and colour are set directly.
     * Once a timer is available there are three cases: horse racing in play shows the race title
     * in the race-off colour; not started shows getTimerText, or hides the scoreboard when that is
     * empty; started shows the RACE_OFF status text.
     */
    fun bindTimer(
        holder: BetEventViewHolder,
        event: Event
    ) {
        val client = VelderioClient.getInstance()
        holder.scoreboard.periodTimerView.bind(null, PeriodTimerView.Mode.SUMMARY)
        // Without a timer the scoreboard is hidden and no text is written.
        if (!event.isTimerAvailable()) {
            holder.scoreboard.visibility = View.GONE
        } else {
            if (EventUtils.isHorseRacingInPlay(client, event)) {
                holder.scoreboard.visibility = View.VISIBLE
                holder.scoreboard.periodTimerView.text =
                    getTimerText(holder.itemView.context, event)
                holder.scoreboard.periodTimerView.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        ResourceIds2.raceOffTimerColor
                    )
                )
            } else {
                // The event counts as not started only when both the event and its status info
                // report not started.
                if (!event.isStarted() && !event.getStatusInfo()
                        .isStarted()
                ) {
                    val displayText = getTimerText(holder.itemView.context, event)
                    // A sport for which getTimerText returns null, such as any non-race sport,
                    // ends up here with the scoreboard hidden.
                    holder.scoreboard.visibility =
                        when {
                            StringUtils.isEmpty(displayText) -> View.GONE
                            else -> View.VISIBLE
                        }
                    holder.scoreboard.periodTimerView.text = displayText
                    holder.scoreboard.periodTimerView.setTextColor(ContextCompat.getColor(holder.context, ResourceIds2.timerTextColor))
                } else {
                    holder.scoreboard.visibility = View.VISIBLE
                    holder.scoreboard.periodTimerView.text =
                        client.textProvider.getEnumText(Scoreboard.MatchStatus.RACE_OFF)
                    holder.scoreboard.periodTimerView.setTextColor(ContextCompat.getColor(holder.context, ResourceIds2.raceOffTimerColor))
                }
            }
        }
    }

    /**
     * Each view is looked up once when the holder is created, so binding only updates these
     * references.
     */
    class BetEventViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val containerView: View = itemView.findViewById(ResourceIds3.betEventContainer)
        val statusChain: BetStatusChainView = itemView.findViewById(ResourceIds3.betStatusChain)
        val titleText: SpannableTextView = itemView.findViewById(ResourceIds3.betEventTitle)
        val scoreboard: ScoreboardWithCardsView = itemView.findViewById(ResourceIds3.betEventScoreboard)
        val liveAlertText: TextView = itemView.findViewById(ResourceIds3.betEventLiveAlert)
        /**
         * The three labels are wrapped together and filled from streamIconsData in bindViewHolder.
         */
        val timerLabels: EventTimerLabels =
            EventTimerLabels(
                itemView.findViewById(ResourceIds3.betEventFirstLabel),
                itemView.findViewById(ResourceIds3.betEventSecondLabel),
                itemView.findViewById(ResourceIds3.betEventThirdLabel)
            )
    }

    companion object {
        /**
         * The cast requires the row's layout params to be MarginLayoutParams, or it throws
         * ClassCastException. MY_BETS rows get horizontal margins and a bar drawable. BET_DETAILS
         * rows get a flat details colour. Other sources get the card colour.
         */
        fun applyBackground(source: BetItemData.Source, itemView: View) {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            val horisontalMargin =
                when {
                    source == BetItemData.Source.MY_BETS -> itemView.context.resources.getDimensionPixelSize(
                        ResourceIdsPrimary.evtaVioCardHorizontalMargin
                    )
                    else -> 0
                }
            // Both margins are written for every source, so a row reused from MY_BETS goes back to
            // 0 for other sources.
            params.marginStart = horisontalMargin
            params.marginEnd = horisontalMargin

            val cardBackground = ContextCompat.getColor(itemView.context, ResourceIds2.betCardBackground)
            when (source) {
                BetItemData.Source.MY_BETS -> {
                    val drawable = BarDrawable(
                        itemView.context,
                        BarDrawable.Placement.MIDDLE
                    )
                    drawable.setColor(cardBackground)
                    // The stroke is set only when the theme supplies a stroke colour.
                    ConfigHolder.getTheme().getCardStrokeColor(itemView.context)?.let { drawable.setStrokeColor(it) }
                    itemView.background = drawable
                }
                BetItemData.Source.BET_DETAILS -> itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        ResourceIds2.betDetailsBackground
                    )
                )
                else -> itemView.setBackgroundColor(cardBackground)
            }
        }
    }
}

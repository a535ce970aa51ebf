/*
 * Shows a live event as a two-way scoreboard. Each side has a selection from an early-settlement
 * market, with odds text, an optional coloured flag and nickname, a period timer, a stats icon, a
 * scrolling ticker and an info label. bind() is the entry point. For finished or suspended events
 * it calls hide(). Otherwise it wires the reload icon, then runs bindSelections(), which picks the
 * market and calls bindParticipantFlags(). After that it binds the timer, updates the stats icon,
 * and binds the ticker and the info label. Clicks on the reload icon and the selections go to the
 * lateinit callback, so withCallback() must run before any of them is clicked.
 */
package app.scoreboard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.ShadowIconDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.recycler.items.sev.AdditionalInfoView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.LabeledFieldView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.SevSelectionView
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView
import velnedex.corp.velderio.core.EarlySettlementType as BetType
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.SportType

class BigFishScoreboard(scoreboardContainer: ViewGroup) : ScoreboardBinder {
    private val container = scoreboardContainer
    private val homeFlag = scoreboardContainer.findViewById<ImageView>(ResourceIds3.sev_scoreboard_home_flag)
    private val awayFlag = scoreboardContainer.findViewById<ImageView>(ResourceIds3.sev_scoreboard_away_flag)
    private val homeRow = scoreboardContainer.findViewById<View>(ResourceIds3.sev_scoreboard_home_row)
    private val awayRow = scoreboardContainer.findViewById<View>(ResourceIds3.sev_scoreboard_away_row)

    /**
     * Name, detail and selection views are searched inside their row rather than the whole
     * container, so each id is only required within its own row layout.
     */
    private val homeName = homeRow.findViewById<TextView>(ResourceIds3.competitor_home_name)
    private val awayName = awayRow.findViewById<TextView>(ResourceIds3.competitor_away_name)

    private val homeDetail = homeRow.findViewById<TextView>(ResourceIds3.competitor_home_detail)
    private val awayDetail = awayRow.findViewById<TextView>(ResourceIds3.competitor_away_detail)

    private val homeSelection = homeRow.findViewById<SevSelectionView>(ResourceIds3.home_selection)

    private val awaySelection = awayRow.findViewById<SevSelectionView>(ResourceIds3.away_selection)
    private val timer = scoreboardContainer.findViewById<PeriodTimerView>(ResourceIds3.sev_scoreboard_timer)
    private val statsIcon = scoreboardContainer.findViewById<FontIconView>(ResourceIds3.sev_scoreboard_stats_icon)

    private val infoText = scoreboardContainer.findViewById<TextView>(ResourceIds3.sev_scoreboard_info_text)
    private val additionalInfo = scoreboardContainer.findViewById<AdditionalInfoView>(ResourceIds3.sev_scoreboard_additional_info)
    private val reloadIcon = scoreboardContainer.findViewById<FontIconView>(ResourceIds3.sev_scoreboard_reload_icon)

    /**
     * The shared client instance is held once and used for the config, view config and betting
     * manager lookups below.
     */
    private val clientContext = VelderioClient.getInstance()
    /**
     * Read only inside click listeners; clicking before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback


    /* Scoreboard Binder */

    override fun getType(): ScoreboardBinder.Type = ScoreboardBinder.Type.BIG_FISH

    /* Interactions */
    fun withCallback(callback: Callback): BigFishScoreboard {
        // Returns the same instance so the callback can be attached in the same expression that
        // constructs the scoreboard.
        this.callback = callback
        return this
    }

    override fun setInfoClickListener(listener: View.OnClickListener) {
        statsIcon.setOnClickListener(listener)
    }

    override fun bind(event: Event) {
        // The container is made visible before the state check, so a finished or suspended event
        // still leaves the container shown, with its rows hidden by hide().
        container.visibility = View.VISIBLE

        if (event.isFinished() || event.isSuspended()) {
            hide()
            return
        }

        // The listener is replaced on every bind and reads callback only when clicked.
        reloadIcon.setOnClickListener { callback.onRefresh() }
        bindSelections(event)
        timer.setDefaultScoreboardTextColor(ResourceIds2.scoreboard_text)
        timer.bind(event, PeriodTimerView.Mode.MEV)

        val eventSport = event.sport
        updateStatsVisibility(eventSport.sportId)
        showAdditionalInfo(event)
        bindInfo(event)
    }

    fun hide() {
        homeRow.visibility = View.GONE
        awayRow.visibility = View.GONE
        homeSelection.visibility = View.GONE
        awaySelection.visibility = View.GONE
        infoText.visibility = View.GONE
        additionalInfo.visibility = View.GONE
        // Passing null to the timer in MEV mode is how the hidden scoreboard drops its event from
        // the timer.
        timer.bind(null, PeriodTimerView.Mode.MEV)
    }

    fun updateStatsVisibility(sportId: String) {
        val appConfigManager = clientContext.appConfigManager
        // The config is force-unwrapped, so this must only run once the app config has been
        // loaded.
        val config = appConfigManager.config!!
        val eventSwitcher = config.features.eventSwitcher
        // The icon shows only when the event switcher is enabled for this client and lists this
        // sport id; if either check fails it is GONE.
        statsIcon.visibility = if (eventSwitcher.isEnabled(clientContext) && eventSwitcher.isSportSupported(sportId)) View.VISIBLE else View.GONE
    }

    fun bindParticipantFlags(
        sport: SportType,
        firstParticipantColor: String?,
        secondParticipantColor: String?
    ) {
        val flagIconResId = ParticipantNameView.getSportIconRes(sport)
        val homeColor = ParticipantNameView.parseColorOrNull(firstParticipantColor)
        val awayColor = ParticipantNameView.parseColorOrNull(secondParticipantColor)
        // Flags need all three inputs: an icon for the sport and two parseable colours. For
        // example, a home colour of null makes isVisible false, and both flags are hidden together
        // even though the away colour parsed.
        val isVisible = flagIconResId != null && homeColor != null && awayColor != null
        if (isVisible) {
            // createLayerIcon may yield null, in which case ?.let skips the shadow wrapper and the
            // flag stays visible with no drawable.
            val homeDrawable = ParticipantNameView
                .createLayerIcon(homeName.context, flagIconResId!!, homeColor!!)
                ?.let {
                    // The shadow drawable is sized from the flag's layout params, so it follows
                    // the width and height declared in the layout.
                    ShadowIconDrawable(
                        homeName.context,
                        icon = it,
                        targetWidth = homeFlag.layoutParams.width,
                        targetHeight = homeFlag.layoutParams.height
                    )
                }

            homeFlag.setImageDrawable(homeDrawable)
        }
        homeFlag.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            val awayDrawable = ParticipantNameView
                .createLayerIcon(awayName.context, flagIconResId!!, awayColor!!)
                ?.let {
                    ShadowIconDrawable(
                        awayName.context,
                        icon = it,
                        targetWidth = awayFlag.layoutParams.width,
                        targetHeight = awayFlag.layoutParams.height

                    )
                }
            awayFlag.setImageDrawable(awayDrawable)
        }
        awayFlag.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun bindSelections(event: Event) {
        val markets = event.markets
        // A market qualifies only if it carries the EARLY_SETTLEMENT tag and the view config
        // allows early settlement for this sport, market type, in-play state and the BIG_FISH
        // type.
        val early = markets.filter { it.hasTag("EARLY_SETTLEMENT") &&
                clientContext.viewConfig.isEarlySettlementAllowed(event.sportId, it.type, event.isInPlay, BetType.BIG_FISH)
        }
        // The event's own findMarket chooses among the qualifying markets, matching them by
        // contains on the filtered list.
        val market = event.findMarket { early.contains(it) }
        val selections = market?.selectionsArray
        // With no market, or fewer than two selections (for example one), both rows are hidden.
        // The selection views inside them are left as they were.
        if (market == null || selections == null || selections.size <= 1) {
            homeRow.visibility = View.GONE
            awayRow.visibility = View.GONE
            return
        }
        awayRow.visibility = View.VISIBLE
        homeRow.visibility = View.VISIBLE
        val homeSelection = selections.firstOrNull { it.outcomeType == "HOME" }
        val awaySelection = selections.firstOrNull { it.outcomeType == "AWAY" }
        // Without a HOME/AWAY pair the first two selections are shown in order
        val hasNamedParticipants = homeSelection != null && awaySelection != null
        // For example, selections [HOME, AWAY, DRAW] give HOME and AWAY. With [HOME, DRAW, AWAY?]
        // lacking AWAY, the order is selections[0] and selections[1].
        val primary = if (hasNamedParticipants) homeSelection!! else selections[0]
        val secondary = if (hasNamedParticipants) awaySelection!! else selections[1]
        // A participant is taken only when a selection of the matching outcome type exists.
        // Without a HOME selection, homeParticipant is null, which hides both flags and both
        // nicknames.
        val homeParticipant = if (homeSelection != null) event.homeParticipant else null
        val awayParticipant = if (awaySelection != null) event.awayParticipant else null
        val sport = event.sport
        bindParticipantFlags(
            sport,
            homeParticipant?.colorHex,
            awayParticipant?.colorHex
        )

        this.homeSelection.visibility = View.VISIBLE
        this.homeSelection.setBackgroundStyle(ResourceIdsSecondary.big_fish_selection, ResourceIds2.big_fish_selection_text)
        homeName.text = primary.name
        val homeLimitText = " to win"
        // The value reads as the odds in the user's chosen format followed by " to win".
        val homeValue = primary.getOddsFor(VelderioClient.getInstance().userDataManager.settings.oddsFormat) + homeLimitText
        this.homeSelection.setOrientation(LabeledFieldView.Orientation.VERTICAL)
        this.homeSelection.setVerticalGravity(15)
        this.homeSelection.setShowName(false)
        this.homeSelection.setPadding(10)
        this.homeSelection.setValue(homeValue)
        // The listener captures this bind's event, market and selection, so a click reports the
        // data from the latest bind.
        this.homeSelection.setOnClickListener {
            callback.onSelectionClicked(event, market, primary)
        }
        // The jalvedor state is read once per bind and is not updated until the next bind.
        this.homeSelection.setKeyAndSelected(primary.id, clientContext.bettingManager.containsSelection(primary.id))

        this.awaySelection.visibility = View.VISIBLE
        this.awaySelection.setBackgroundStyle(ResourceIdsSecondary.big_fish_selection, ResourceIds2.big_fish_selection_text)
        awayName.text = secondary.name
        // Nicknames appear only when both participants have a non-empty one; otherwise both are
        // hidden, so the two rows stay alike.
        if (!homeParticipant?.nickname.isNullOrEmpty() && !awayParticipant?.nickname.isNullOrEmpty()) {
            homeDetail.visibility = View.VISIBLE
            homeDetail.text = homeParticipant?.nickname
            awayDetail.visibility = View.VISIBLE
            awayDetail.text = awayParticipant?.nickname
        } else {
            homeDetail.visibility = View.GONE
            awayDetail.visibility = View.GONE
        }
        val awayLimitText = " to win"
        val awayValue = secondary.getOddsFor(VelderioClient.getInstance().userDataManager.settings.oddsFormat) + awayLimitText
        this.awaySelection.setValue(awayValue)
        this.awaySelection.setShowName(false)
        this.awaySelection.setOrientation(LabeledFieldView.Orientation.VERTICAL)
        this.awaySelection.setVerticalGravity(15)
        this.awaySelection.setPadding(10)
        this.awaySelection.setOnClickListener {
            callback.onSelectionClicked(event, market, secondary)
        }
        // The away selection gets its key and selected state the same way as the home one, from
        // the betting manager at bind time.
        this.awaySelection.setKeyAndSelected(secondary.id, this.clientContext.bettingManager.containsSelection(secondary.id))
    }

    /**
     * The ticker shows the scoreboard's additional info. A null scoreboard, null text or empty
     * text all hide it.
     */
    private fun showAdditionalInfo(event: Event) {
        val scoreboard = event.scoreboard
        val additionalInfoText = scoreboard?.additionalInfo
        if (!additionalInfoText.isNullOrEmpty()) {
            additionalInfo.visibility = View.VISIBLE
            additionalInfo.setScrollText(additionalInfoText)
        } else {
            additionalInfo.visibility = View.GONE
        }
    }

    fun bindInfo(event: Event) {
        // The label text comes from EventUtils.firstName over the participants; an empty result
        // hides the label.
        val text = EventUtils.firstName(event.participants)!!
        if (text.isEmpty()) {
            infoText.visibility = View.GONE
            return
        }
        infoText.visibility = View.VISIBLE
        // The leading " · " separates this text from whatever precedes it on the scoreboard line.
        infoText.text = " · $text"
    }

    /* Callback */
    interface Callback {
        fun onRefresh()

        fun onSelectionClicked(event: Event, market: Market, selection: Selection)
    }
}

/*
 * Fills a single-event scoreboard card from an Event. The constructor looks up each child view of
 * the container once, and bind() then sets the text, visibility and backgrounds of those views.
 * bind() always sets names, elevation and the darts nickname line. For settled or closed events it
 * then clears the optional parts through bindNotAvailable(); otherwise it binds statistics, league
 * positions, timer, serve icons, extra info and red cards, and chooses between the live score
 * panel and the plain background. Views keep their last state between calls, so every path sets
 * visibility explicitly rather than relying on defaults.
 */
package app.scoreboard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.ConfigHolder
import resources.ResourceUtils
import app.lobby.DensityUtils
import app.live.ServeState
import app.score.ScoreResult
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.recycler.items.sev.AdditionalInfoView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.CenteredTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView
import velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores.SingleParticipantStatisticView
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.scoreboard.SetsGamesScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard
import velnedex.corp.velderio.core.data.SportType

/**
 * Each property below is looked up by id in the constructor, so the container must already hold
 * all of these ids when the binder is created.
 */
class SingleEventScoreboardBinder(private val scoreboardContainer: ViewGroup) : ScoreboardBinder {
    private val cardView: CardView = scoreboardContainer.findViewById(ResourceIds3.scoreboardCard)
    private val layout: ConstraintLayout = scoreboardContainer.findViewById(ResourceIds3.scoreboardLayout)
    private val homeName: ParticipantNameView = scoreboardContainer.findViewById(ResourceIds3.homeParticipantName)
    private val awayName: ParticipantNameView = scoreboardContainer.findViewById(ResourceIds3.awayParticipantName)
    private val homeScore: TextView = scoreboardContainer.findViewById(ResourceIds3.homeParticipantScore)
    private val awayScore: TextView = scoreboardContainer.findViewById(ResourceIds3.awayParticipantScore)
    private val periodTimer: PeriodTimerView = scoreboardContainer.findViewById(ResourceIds3.periodTimer)
    private val homeCards: CenteredTextView = scoreboardContainer.findViewById(ResourceIds3.homeRedCards)
    private val awayCards: CenteredTextView = scoreboardContainer.findViewById(ResourceIds3.awayRedCards)
    private val homePosition: BaseTextView = scoreboardContainer.findViewById(ResourceIds3.homeLeaguePosition)
    private val awayPosition: BaseTextView = scoreboardContainer.findViewById(ResourceIds3.awayLeaguePosition)
    private val statisticsContainer: View = scoreboardContainer.findViewById(ResourceIds3.statisticsContainer)
    private val homeStatistic: SingleParticipantStatisticView = scoreboardContainer.findViewById(ResourceIds3.homeStatistic)
    private val awayStatistic: SingleParticipantStatisticView = scoreboardContainer.findViewById(ResourceIds3.awayStatistic)
    private val infoIcon: FontIconView = scoreboardContainer.findViewById(ResourceIds3.eventSwitcherIcon)

    private val homeSetsTitle: BaseTextView = scoreboardContainer.findViewById(ResourceIds3.homeSetsTitle)
    private val awaySetsTitle: BaseTextView = scoreboardContainer.findViewById(ResourceIds3.awaySetsTitle)

    private val scoreboardPanel: View = scoreboardContainer.findViewById(ResourceIds3.scoreboardPanel)
    private val homeSportIcon: ImageView = scoreboardContainer.findViewById(ResourceIds3.homeServeIcon)
    private val awaySportIcon: ImageView = scoreboardContainer.findViewById(ResourceIds3.awayServeIcon)
    /**
     * In bindSetsLeaderBoard the SetScore views receive the current points text and the
     * CurrentPoints views receive the games of the current set, so the property names do not match
     * their contents.
     */
    private val homeGamePoints: TextView = scoreboardContainer.findViewById(ResourceIds3.homeGamePoints)
    private val awayGamePoints: TextView = scoreboardContainer.findViewById(ResourceIds3.awayGamePoints)
    private val homeCurrentPoints: TextView = scoreboardContainer.findViewById(ResourceIds3.homeCurrentPoints)
    private val awayCurrentPoints: TextView = scoreboardContainer.findViewById(ResourceIds3.awayCurrentPoints)
    private val homeSetScore: TextView = scoreboardContainer.findViewById(ResourceIds3.homeSetScore)
    private val awaySetScore: TextView = scoreboardContainer.findViewById(ResourceIds3.awaySetScore)

    private var dirty = true
    private val infoText: TextView = scoreboardContainer.findViewById(ResourceIds3.infoText)
    private val additionalInfo: AdditionalInfoView = scoreboardContainer.findViewById(ResourceIds3.additionalInfo)

    /**
     * Shared client instance used for localized league positions, the app configuration read by
     * the event switcher, and the text provider for status info.
     */
    private val clientContext = VelderioClient.getInstance()

    /**
     * Returns null when the participant or its statistic data is missing, or when leaguePosition
     * is not above zero; for example, position 3 is localized by StringUtils, while position 0
     * gives null.
     */
    private fun getParticipantPosition(participant: Participant?): String? {
        val statisticData = participant?.statisticData
        if (statisticData != null) {
            val position = statisticData.leaguePosition
            if (position > 0) {
                return StringUtils.getLocalizedPosition(clientContext, position)
            }
        }
        return null
    }

    /**
     * An empty string hides the view, so bindParticipantPositions passes "" to hide a position.
     */
    private fun setTextOrHide(view: TextView, participantLeaguePosition: String) {
        if (StringUtils.isEmpty(participantLeaguePosition)) {
            view.visibility = View.GONE
        } else {
            view.text = participantLeaguePosition
            view.visibility = View.VISIBLE
        }
    }

    /**
     * A null or empty count, or a count equal to DIGITS[0], hides the view; any other value makes
     * it visible with that value as its text.
     */
    private fun setCardsText(cardView: TextView, redCards: String?) {
        if (StringUtils.isEmpty(redCards) || redCards == StringUtils.DIGITS[0]) {
            cardView.visibility = View.GONE
        } else {
            // a single card is shown without a number
            val text = if (redCards == StringUtils.DIGITS[1]) "" else redCards
            cardView.visibility = View.VISIBLE
            cardView.text = text
        }
    }

    /**
     * Hides the scrolling info view when the event has no scoreboard or when its additional info
     * is null or empty; otherwise it shows the view and hands it the text.
     */
    private fun bindAdditionalInfo(event: Event) {
        val scoreboardData = event.getScoreboard()
        val additionalInfo = scoreboardData?.getAdditionalInfo()
        if (additionalInfo == null || additionalInfo.isEmpty()) {
            this.additionalInfo.visibility = View.GONE
        } else {
            this.additionalInfo.visibility = View.VISIBLE
            this.additionalInfo.setScrollText(additionalInfo)
        }
    }

    /**
     * The app config must be non-null at this point. The switcher icon is visible only when the
     * feature is enabled for this client and also supports this sport id; its click handling comes
     * from setInfoClickListener.
     */
    private fun updateEventSwitcher(sportId: String) {
        val config = clientContext.appConfigManager.getAppConfig()!!
        val eventSwitcher = config.features.eventSwitcher
        if (eventSwitcher.isEnabled(clientContext) && eventSwitcher.isSportSupported(sportId)) {
            infoIcon.visibility = View.VISIBLE
        } else {
            infoIcon.visibility = View.GONE
        }
    }

    /**
     * When shown, red-card counts come from the event score as home and away counts turned into
     * strings; a null score gives null for both, and setCardsText then hides both views.
     */
    private fun updateRedCards(event: Event, shouldShowRedCards: Boolean) {
        if (shouldShowRedCards) {
            val result = event.getScore()
            val homeCards = result?.getHomeCount()?.toString()
            val awayCards = result?.getAwayCount()?.toString()
            setCardsText(this.homeCards, homeCards)
            setCardsText(this.awayCards, awayCards)
        } else {
            this.homeCards.visibility = View.GONE
            this.awayCards.visibility = View.GONE
        }
    }

    /**
     * The formatter result must be non-null. Non-empty text is shown after a space and a
     * middle-dot separator; empty text hides the view.
     */
    private fun bindInfoText(event: Event) {
        val text = EventUtils.formatStatusInfo(clientContext.textProvider, event.getStatusInfo())!!
        if (text.isEmpty()) {
            infoText.visibility = View.GONE
        } else {
            infoText.visibility = View.VISIBLE
            infoText.text = " · $text"
        }
    }

    /**
     * The listener is attached whether or not updateEventSwitcher has made the icon visible.
     */
    override fun setInfoClickListener(listener: View.OnClickListener) {
        infoIcon.setOnClickListener(listener)
    }

    override fun bind(event: Event) {
        scoreboardContainer.visibility = View.VISIBLE
        // The theme gives the elevation in dp, which is converted to pixels for the card.
        cardView.cardElevation = DensityUtils.dpToPx(scoreboardContainer.context, ConfigHolder.getTheme().getScoreboardElevation()).toFloat()

        val home = event.getHomeParticipant()
        val away = event.getAwayParticipant()

        // These "score" texts are the participants' nicknames for darts and null for every other
        // sport (see getParticipantName).
        val homeScoreText = getParticipantName(home, event.getSport())
        val awayScoreText = getParticipantName(away, event.getSport())

        homeName.text = home?.name ?: ""
        awayName.text = away?.name ?: ""

        homeScore.text = homeScoreText
        awayScore.text = awayScoreText

        // Both score views are shown only when both texts are non-empty, so every non-darts sport
        // hides them, and so does a darts event where either side lacks a nickname.
        val isScoreVisible = !homeScoreText.isNullOrEmpty() && !awayScoreText.isNullOrEmpty()
        homeScore.visibility = if (isScoreVisible) View.VISIBLE else View.GONE
        awayScore.visibility = if (isScoreVisible) View.VISIBLE else View.GONE

        bindParticipantNames(event.getSport(), home, away)

        // Settled or closed events skip all live binding below and only reset the optional views.
        if (event.isSettled() || event.isClosed()) {
            bindNotAvailable(event)
        } else {
            // The highlighted background is chosen for live, non-suspended events; isClosed() is
            // always false inside this branch.
            scoreboardPanel.background = ConfigHolder.getTheme().getScoreboardBackground(scoreboardPanel.context, event.isLive() && !event.isClosed() && !event.isSuspended())

            bindStatistics(home, away)
            bindParticipantPositions(home, away)
            periodTimer.bind(event, PeriodTimerView.Mode.MEV)

            val scoreboardData = event.getScoreboard()
            bindSportIcon(scoreboardData, event.getSport())

            bindAdditionalInfo(event)

            // An additional score needs a LIVE_SCORE event type with live settings present and
            // enabled; null live settings count as disabled.
            val isAdditionalScore = event.getEventType() == Event.EventType.LIVE_SCORE && event.getLiveSettings()?.isEnabled() == true
            val isCancelled = scoreboardData?.getPeriod()?.isCancelled() == true

            // && binds tighter than ||, so red cards show when the event is in play and not
            // cancelled, or whenever isAdditionalScore is true, even in a cancelled period.
            updateRedCards(event, event.isInPlay() && !isCancelled || isAdditionalScore)

            updateEventSwitcher(event.getSport().sportId)
            bindInfoText(event)

            // Same precedence: isAdditionalScore alone opens the live panel, overriding the
            // in-play, cancelled and without-scoreboard checks.
            if (event.isInPlay() && !isCancelled && !event.isWithoutScoreboard() || isAdditionalScore) {
                layout.background = ResourceUtils.getDrawable(layout.context, ResourceIdsSecondary.scoreboardLiveBackground)
                scoreboardPanel.visibility = View.VISIBLE

                if (scoreboardData != null) {
                    // A scoreboard of any other type matches no branch, so the score labels keep
                    // whatever state they had.
                    when (scoreboardData) {
                        is CounterScoreboard -> {
                            bindSoccerScoreboard(scoreboardData, SportType.SOCCER == event.getSport())
                        }
                        is SetsGamesScoreboard -> {
                            // The leaderboard is cast to SetsGamesState, and the finished flag is
                            // passed so that current-set values can be hidden.
                            val sets = scoreboardData.getLeaderBoard() as SetsGamesScoreboard.SetsGamesState
                            bindSetsLeaderBoard(sets, event.getSport(), scoreboardData.isFinished())
                        }
                    }
                } else {
                    hideScoreLabels()
                }
            } else {
                // Outside live play the panel is hidden, the plain background is restored and
                // every score label is cleared.
                scoreboardPanel.visibility = View.GONE
                layout.background = ResourceUtils.getDrawable(layout.context, ResourceIds2.scoreboardBackground)
                hideScoreLabels()
            }
        }
    }

    /**
     * Resets each optional part for events with no live data: the timer is bound with a null
     * event, red cards go through updateRedCards with false, and the serve icons go through
     * bindSportIcon with a null scoreboard. Names, score lines and elevation are already set by
     * bind before this runs.
     */
    fun bindNotAvailable(event: Event) {
        scoreboardPanel.visibility = View.GONE
        layout.background = ResourceUtils.getDrawable(layout.context, ResourceIds2.scoreboardBackground)

        periodTimer.bind(null, PeriodTimerView.Mode.MEV)
        hideScoreLabels()
        statisticsContainer.visibility = View.GONE
        homePosition.visibility = View.GONE
        awayPosition.visibility = View.GONE
        additionalInfo.visibility = View.GONE
        infoText.visibility = View.GONE
        updateRedCards(event, false)

        bindSportIcon(null, event.getSport())
    }

    /**
     * Hides only the eight score labels; the visibility of the panel around them is left to the
     * caller.
     */
    fun hideScoreLabels() {
        homeSetsTitle.visibility = View.GONE
        awaySetsTitle.visibility = View.GONE
        homeGamePoints.visibility = View.GONE
        awayGamePoints.visibility = View.GONE
        homeCurrentPoints.visibility = View.GONE
        awayCurrentPoints.visibility = View.GONE
        homeSetScore.visibility = View.GONE
        awaySetScore.visibility = View.GONE
    }

    fun markDirty() {
        dirty = true
    }

    override fun getType(): ScoreboardBinder.Type {
        return RacingDefaults.defaultType(this)
    }

    /**
     * Display score index 0 fills the home label and index 1 the away label, so the list must hold
     * at least two entries. Because the literal is the receiver of equals, a null period id
     * compares false and gets the default color.
     */
    fun bindSoccerScoreboard(scoreboardData: CounterScoreboard, isFootball: Boolean) {
        homeSetsTitle.text = scoreboardData.getDisplayScores()[0]
        awaySetsTitle.text = scoreboardData.getDisplayScores()[1]
        if ("SHOOT_OUT".equals(scoreboardData.getPeriod().getPeriodId())) {
            homeSetsTitle.setTextColor(ResourceUtils.getColor(homeSetsTitle.context, ResourceIds2.shootOutTextColor))
            awaySetsTitle.setTextColor(ResourceUtils.getColor(homeSetsTitle.context, ResourceIds2.shootOutTextColor))
        } else {
            homeSetsTitle.setTextColor(ResourceUtils.getColor(homeSetsTitle.context, ResourceIds2.defaultTextColor))
            awaySetsTitle.setTextColor(ResourceUtils.getColor(homeSetsTitle.context, ResourceIds2.defaultTextColor))
        }
        homeSetsTitle.visibility = View.VISIBLE
        awaySetsTitle.visibility = View.VISIBLE
    }

    /**
     * The first list collects the home participant's form and the second the away participant's
     * form. The container is shown if either list has entries; for example, home with five entries
     * and away with none shows the container and the home view and hides the away view.
     */
    fun bindStatistics(firstParticipant: Participant?, secondParticipant: Participant?) {
        val h2hForm1 = ArrayList<String>()
        val leagueForm1 = ArrayList<String>()

        if (firstParticipant != null) {
            val home = firstParticipant.statisticData
            if (home != null) {
                h2hForm1.addAll(home.form)
            }
        }

        if (secondParticipant != null) {
            val away = secondParticipant.statisticData
            if (away != null) {
                leagueForm1.addAll(away.form)
            }
        }

        val isStatisticsVisible = !h2hForm1.isEmpty() || !leagueForm1.isEmpty()
        statisticsContainer.visibility = if (isStatisticsVisible) View.VISIBLE else View.GONE
        homeStatistic.visibility = if (h2hForm1.isEmpty()) View.GONE else View.VISIBLE
        awayStatistic.visibility = if (leagueForm1.isEmpty()) View.GONE else View.VISIBLE

        // showResults is called only for non-empty lists; a hidden view keeps its previous
        // results.
        if (!h2hForm1.isEmpty()) {
            homeStatistic.showResults(h2hForm1)
        }
        if (!leagueForm1.isEmpty()) {
            awayStatistic.showResults(leagueForm1)
        }
    }

    /**
     * Each name view receives its own participant first and the opponent second.
     */
    fun bindParticipantNames(sport: SportType, homeParticipant: Participant?, awayParticipant: Participant?) {
        homeName.bind(sport, homeParticipant, awayParticipant, true)
        awayName.bind(sport, awayParticipant, homeParticipant, true)
    }

    /**
     * For example, home in 3rd place and away without a position leaves both views hidden.
     */
    fun bindParticipantPositions(homeParticipant: Participant?, awayParticipant: Participant?) {
        val homePos = getParticipantPosition(homeParticipant)
        val awayPos = getParticipantPosition(awayParticipant)

        // Positions are written only when both sides have one. Otherwise both views are hidden.
        if (homePos?.isNotEmpty() == true && awayPos?.isNotEmpty() == true) {
            setTextOrHide(homePosition, homePos)
            setTextOrHide(awayPosition, awayPos)
        } else {
            setTextOrHide(homePosition, "")
            setTextOrHide(awayPosition, "")
        }
    }

    /**
     * For example, a tennis scoreboard with the home side serving sets the tennis icon on both
     * views but shows only the home one. If both serving flags are true, both icons are visible.
     */
    fun bindSportIcon(scoreboardData: Scoreboard<*>?, sports: SportType) {
        val serveState: ServeState? = scoreboardData?.getServingIndicator()

        // When the serve state is available but the sport has no icon, both serve icons are
        // hidden.
        if (serveState != null && serveState.isAvailable()) {
            val iconResId = getSportIconResource(sports)
            if (iconResId != null) {
                homeSportIcon.setImageResource(iconResId)
                awaySportIcon.setImageResource(iconResId)
                homeSportIcon.visibility = if (serveState.isHomeServing()) View.VISIBLE else View.GONE
                awaySportIcon.visibility = if (serveState.isAwayServing()) View.VISIBLE else View.GONE
            } else {
                homeSportIcon.visibility = View.GONE
                awaySportIcon.visibility = View.GONE
            }
        } else {
            homeSportIcon.visibility = View.GONE
            awaySportIcon.visibility = View.GONE
        }
    }

    /**
     * Fills the sets-and-games labels. Totals are always shown; the finished flag and the sport
     * then decide which of the other rows stay visible.
     */
    fun bindSetsLeaderBoard(baseSetsLeaderBoard: SetsGamesScoreboard.SetsGamesState, sports: SportType, isFinished: Boolean) {
        val homeCurrentPointsText = baseSetsLeaderBoard.getCurrentPointsText(0)
        val awayCurrentPointsText = baseSetsLeaderBoard.getCurrentPointsText(1)

        homeSetScore.text = homeCurrentPointsText
        awaySetScore.text = awayCurrentPointsText
        homeSetScore.visibility = View.VISIBLE
        awaySetScore.visibility = View.VISIBLE

        // getSet() is turned into a zero-based index into the per-set games lists; for example,
        // getSet() of 2 selects the second entry of each list.
        val setIndex = baseSetsLeaderBoard.getSet() - 1
        val homeSetGames = baseSetsLeaderBoard.getSetGames(0)
        val awaySetGames = baseSetsLeaderBoard.getSetGames(1)

        // When either games list is empty, the current-set views are neither written nor made
        // visible here, so they keep their earlier state.
        if (homeSetGames.isNotEmpty() && awaySetGames.isNotEmpty()) {
            homeCurrentPoints.text = homeSetGames[setIndex].toString()
            awayCurrentPoints.text = awaySetGames[setIndex].toString()
            homeCurrentPoints.visibility = View.VISIBLE
            awayCurrentPoints.visibility = View.VISIBLE
        }

        // Total points for each side are always written and shown, including for finished
        // scoreboards.
        homeGamePoints.text = baseSetsLeaderBoard.getTotalPoints(0).toString()
        awayGamePoints.text = baseSetsLeaderBoard.getTotalPoints(1).toString()
        homeGamePoints.visibility = View.VISIBLE
        awayGamePoints.visibility = View.VISIBLE

        // Specific adjustments for different sport types
        if (isFinished) {
            homeCurrentPoints.visibility = View.GONE
            awayCurrentPoints.visibility = View.GONE
            homeSetScore.visibility = View.GONE
            awaySetScore.visibility = View.GONE
            return
        }

        // Baseball hides the current-set games, table tennis and volleyball hide the current
        // points, and every other sport keeps both rows.
        when (sports) {
            SportType.BASEBALL -> {
                homeCurrentPoints.visibility = View.GONE
                awayCurrentPoints.visibility = View.GONE
            }
            SportType.TABLE_TENNIS, SportType.VOLLEYBALL -> {
                homeSetScore.visibility = View.GONE
                awaySetScore.visibility = View.GONE
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Maps each sport that has a serve indicator to its icon resource; every other sport gets
         * null, which makes bindSportIcon hide both icons.
         */
        fun getSportIconResource(sports: SportType): Int? {
            return when (sports) {
                SportType.TENNIS -> ResourceIdsSecondary.tennisServeIcon
                SportType.TABLE_TENNIS -> ResourceIdsSecondary.tableTennisServeIcon
                SportType.BADMINTON -> ResourceIdsSecondary.badmintonServeIcon
                SportType.CRICKET -> ResourceIdsSecondary.cricketServeIcon
                SportType.BASEBALL -> ResourceIdsSecondary.baseballServeIcon
                SportType.BEACH_VOLLEYBALL, SportType.VOLLEYBALL -> ResourceIdsSecondary.volleyballServeIcon
                else -> null
            }
        }

        /**
         * Only darts yields a value, the participant's nickname, which bind shows in the score
         * views; a null participant also gives null.
         */
        fun getParticipantName(participant: Participant?, sports: SportType): String? {
            return when (sports) {
                SportType.DARTS -> participant?.nickname
                else -> null
            }
        }
    }
}

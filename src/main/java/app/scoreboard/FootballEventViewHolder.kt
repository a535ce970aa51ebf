/*
 * Binds one football event into an already inflated scoreboard card: team names and badges, league
 * status, form and league positions, timer, score, red cards, scrolling info and a home/tie/away
 * selections row. The constructor looks up the child views once and sets up a toggle whose checked
 * state is shared: bindSelections reads it to choose between the main and enhanced market of a
 * configured score-lead pair, and each change goes to twoUpToggleCallback and
 * scoreboardAnimator.animateOut. Each bind call redraws the card from the given event, and
 * suspended or finished events branch early to a reduced layout. Badge images load asynchronously,
 * and a drawable identity check drops results for a view that has since been rebound.
 */
package app.scoreboard

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.config.ConfigHolder

import sev.grid.SelectionsRowAdapter
import sev.grid.SelectionsRowAdapter.SelectionsViewHolder

import app.ui.ShadowIconDrawable

import app.platform.SbImageLoader

import velnedex.corp.velderio.core.data.ListItem.ItemType

import row.Row
import row.SelectionRow

import app.score.ScoreResult

import app.lobby.DensityUtils

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.recycler.items.sev.AdditionalInfoView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.CenteredTextView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton
import velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores.SingleParticipantStatisticView
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.SoccerScoreboard
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

/**
 * The constructor event is used only for the toggle's first checked state and the first animateIn.
 * All later rendering uses the event passed to bind, whose parameter shadows this property.
 */
class FootballEventViewHolder(
    private val event: Event,
    private val container: ViewGroup,
    private val selectionsCallback: SevGridRowSelectionsData.SelectionCallback,
    private val twoUpToggleCallback: (Boolean) -> Unit
) : ScoreboardBinder {

    /**
     * Badge size in pixels for 30 dp, computed once from the container's context. It sizes both
     * the placeholder shadow drawable and the image request, so the loaded bitmap matches the
     * placeholder bounds.
     */
    private val iconSizePx: Int = container.context.let {
        DensityUtils.dpToPx(it, 30f)
    }
    private val card: CardView = container.findViewById(ResourceIds3.cardView)
    private val rootLayout: ConstraintLayout = container.findViewById(ResourceIds3.rootLayout)
    private val homeBadge: ImageView = container.findViewById(ResourceIds3.homeBadge)
    private val awayBadge: ImageView = container.findViewById(ResourceIds3.awayBadge)

    private val homeName: BaseTextView = container.findViewById(ResourceIds3.homeName)
    private val awayName: BaseTextView = container.findViewById(ResourceIds3.awayName)
    private val homeRedCards: CenteredTextView = container.findViewById(ResourceIds3.homeRedCards)
    private val awayRedCards: CenteredTextView = container.findViewById(ResourceIds3.awayRedCards)

    private val homeDetail: BaseTextView = container.findViewById(ResourceIds3.homeDetail)
    private val awayDetail: BaseTextView = container.findViewById(ResourceIds3.awayDetail)

    private val homeStats: SingleParticipantStatisticView = container.findViewById(ResourceIds3.homeStats)
    private val awayStats: SingleParticipantStatisticView = container.findViewById(ResourceIds3.awayStats)

    private val scoreText: TextView = container.findViewById(ResourceIds3.scoreText)
    private val periodTimer: PeriodTimerView = container.findViewById(ResourceIds3.periodTimer)
    private val statusText: TextView = container.findViewById(ResourceIds3.statusText)
    private val highlightView: View = container.findViewById(ResourceIds3.highlightView)

    private val additionalInfo: AdditionalInfoView = container.findViewById(ResourceIds3.additionalInfo)
    /**
     * Wraps the selections row view so that the adapter item built in bindSelections can bind into
     * it the way it binds a list row.
     */
    private val selectionsHolder: SelectionsViewHolder = SelectionsViewHolder(
        container.findViewById(ResourceIds3.selectionsHolder),
        ItemType.SINGLE_EVENT_SELECTIONS_ROW
    )

    private val clientContext = VelderioClient.getInstance()

    private val expandRow: View = container.findViewById(ResourceIds3.expandRow)
    private val expandArrow: View = container.findViewById(ResourceIds3.expandArrow)
    private val scoreboardView: View = container.findViewById(ResourceIds3.scoreboardView)
    private val scoreboardLabel: TextView = scoreboardView.findViewById(ResourceIds3.scoreboardLabel)
    /**
     * Created by the current theme from the scoreboard view. It receives animateIn once, after the
     * toggle's first layout, and animateOut on every toggle change.
     */
    private val scoreboardAnimator: ScoreboardAnimator =
        ConfigHolder.getTheme().createViewHolder(scoreboardView)

    private val toggleButton: SwitchToggleButton = container.findViewById<SwitchToggleButton>(
        ResourceIds3.toggleButton
    ).apply {
        // The checked state is set before the change listener is attached, so this initial value
        // never reaches twoUpToggleCallback or animateOut.
        isChecked = event.isLive
        setColorUnchecked(ContextCompat.getColor(context, ResourceIds2.toggleUncheckedColor))
        setColorUncheckedStroke(ContextCompat.getColor(context, ResourceIds2.toggleUncheckedColor))
        setColorCircleUnChecked(ContextCompat.getColor(context, ResourceIds2.toggleCircleUncheckedColor))
        setColorChecked(ContextCompat.getColor(context, ResourceIds2.toggleCheckedColor))
        setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean ->
            this@FootballEventViewHolder.onToggleChanged(
                isChecked
            )
        }
        // The listener removes itself on its first call, so animateIn runs exactly once, after the
        // toggle has been laid out, using the constructor event's live flag.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                removeOnLayoutChangeListener(this)
                this@FootballEventViewHolder.scoreboardAnimator.animateIn(event.isLive)
            }
        })
    }

    /**
     * Forwards the new state and starts the out animation. The selections row switches between the
     * main and enhanced market only when bind runs again, because bindSelections reads isChecked
     * at that point.
     */
    private fun onToggleChanged(enhanced: Boolean) {
        twoUpToggleCallback(enhanced)
        scoreboardAnimator.animateOut(enhanced)
    }

    /**
     * Starts true and is cleared at the end of each bind that gets past the suspended/finished
     * return. markNeedsBind sets it again.
     */
    private var pendingBind: Boolean = true

    init {
        // The two tap areas set the toggle directly: the off area unchecks it and the on area
        // checks it, each only while the toggle counts as visible.
        container.findViewById<View>(ResourceIds3.toggleOffArea).setOnClickListener { view -> uncheckToggle(view) }
        container.findViewById<View>(ResourceIds3.toggleOnArea).setOnClickListener { view -> checkToggle(view) }
    }

    override fun setInfoClickListener(listener: View.OnClickListener) {
    }

    override fun bind(event: Event) {
        container.visibility = View.VISIBLE
        // The elevation comes from the theme in dp and is converted to pixels on every bind.
        card.cardElevation = container.context.let {
            DensityUtils.dpToPx(
                it, ConfigHolder.getTheme().scoreboardElevation
            ).toFloat()
        }

        // Names and badges are set before the suspended/finished check, so they appear on both the
        // full and the reduced layout.
        val home = event.homeParticipant
        val away = event.awayParticipant
        homeName.text = home?.name ?: ""
        awayName.text = away?.name ?: ""

        loadBadge(homeBadge, home)
        loadBadge(awayBadge, away)

        // Suspended or finished events take the reduced layout. They skip highlight, timer,
        // selections, stats and scoreboard binding entirely.
        if (event.isSuspended || event.isFinished) {
            bindUnavailable(event)
            return
        }

        val started = event.isStarted
        // Highlight colouring is on only for a started event that is neither finished nor
        // abandoned. A not-yet-started event gets the unselected background.
        val colorsSelected = (started && !event.isFinished && !event.isAbandoned)
        highlightView.background = ConfigHolder.getTheme().createHighlightBackground(
            highlightView.context,
            colorsSelected
        )

        bindParticipants(event)
        periodTimer.bind(
            event,
            if (event.isLive) PeriodTimerView.Mode.SEV_FOOTBALL_INPLAY else PeriodTimerView.Mode.TOP_EVENT_WIDGET
        )
        setAdditionalInfo(event)
        bindSelections(event)

        val oldScoreboard = event.scoreboard
        // showScoreboard requires a LIVE_SCORE event type and live settings that are non-null and
        // enabled. When it holds, it forces the live styling below even for an event that is not
        // live.
        val statusTextAbove = event.eventType == Event.EventType.LIVE_SCORE
        val showScoreboard = statusTextAbove && event.liveSettings != null && event.liveSettings!!.isEnabled
        // This is true only when a scoreboard exists and is flagged removed. A null scoreboard
        // leaves it false.
        val isInPlay = (oldScoreboard?.isRemoved == true)

        // Red cards show for a live event without a removed scoreboard, or whenever showScoreboard
        // holds. Unlike the background check below, a null scoreboard does not hide them.
        bindRedCards(
            event, ((event.isLive && !isInPlay) || showScoreboard)
        )
        // This parses as (isLive && !isInPlay && scoreboard not removed) || showScoreboard.
        // Example: a live event with a null scoreboard and showScoreboard false fails the first
        // part, because null == false is false. It therefore gets the plain card and start time,
        // while its red cards above still show.
        if (event.isLive && !isInPlay && event.scoreboard?.isRemoved == false || showScoreboard) {
            rootLayout.background = ContextCompat.getDrawable(
                rootLayout.context, ResourceIdsSecondary.liveCardBackground
            )
            highlightView.visibility = View.VISIBLE
            // Only a CounterScoreboard yields a score. Any other scoreboard type falls back to the
            // start time text.
            if (oldScoreboard is CounterScoreboard) {
                setScoreboardScore(event, oldScoreboard)
            } else {
                setMinuteText(event)
            }
        } else {
            highlightView.visibility = View.GONE
            rootLayout.background = ContextCompat.getDrawable(
                rootLayout.context,
                ResourceIds2.cardBackground
            )
            setMinuteText(event)
        }

        if (pendingBind) {
            pendingBind = false
        }
    }

    /**
     * Outcome matching ignores case, so HOME, Home and home all match. The same holds for TIE and
     * AWAY below.
     */
    private fun isHomeOutcome(selection: Selection): Boolean =
        selection.outcomeType.equals(
            "HOME", true
        )

    private fun isTieOutcome(selection: Selection): Boolean =
        selection.outcomeType.equals("TIE", true)

    private fun isAwayOutcome(selection: Selection): Boolean =
        selection.outcomeType.equals(
            "AWAY", true
        )

    /**
     * This checks only the toggle's own visibility flag. checkToggle uses isShown instead, which
     * also needs every ancestor visible and the view attached to a window.
     */
    private fun uncheckToggle(view: View) {
        if (View.VISIBLE == toggleButton.visibility) {
            toggleButton.isChecked = false
        }
    }

    private fun checkToggle(view: View) {
        if (toggleButton.isShown) {
            toggleButton.isChecked = true
        }
    }

    override fun getType(): ScoreboardBinder.Type {
        return ScoreboardBinder.Type.FOOTBALL
    }

    /**
     * Hides every detail view, clears the score text and unbinds the timer, leaving the names and
     * badges already set by bind. Red cards are always hidden on this path.
     */
    private fun bindUnavailable(event: Event) {
        highlightView.visibility = View.GONE
        rootLayout.background = ContextCompat.getDrawable(
            rootLayout.context,
            ResourceIds2.cardBackground
        )
        periodTimer.bind(null, PeriodTimerView.Mode.TOP_EVENT_WIDGET)
        scoreText.text = ""
        homeDetail.visibility = View.GONE
        awayDetail.visibility = View.GONE
        homeStats.visibility = View.GONE
        awayStats.visibility = View.GONE
        additionalInfo.visibility = View.GONE
        statusText.visibility = View.GONE
        scoreboardView.visibility = View.GONE
        selectionsHolder.itemView.visibility = View.GONE
        bindRedCards(event, false)
    }

    private fun setMinuteText(event: Event) {
        // Shows the formatted start time, or a dash for a suspended or finished event.
        scoreText.text = if (!event.isSuspended && !event.isFinished) {
            OddsFormatter.formatStartTime(
                event.startTime
            )
        }
        else {
            "-"
        }
    }

    private fun setAdditionalInfo(event: Event) {
        val scoreboard = event.scoreboard
        // A null scoreboard, or info text that is null or empty, hides the scrolling info view.
        val text = scoreboard?.getAdditionalInfo()
        if (text == null || text.isEmpty()) {
            additionalInfo.visibility = View.GONE
        } else {
            additionalInfo.visibility = View.VISIBLE
            additionalInfo.setScrollText(text)
        }
    }

    private fun setScoreboardScore(event: Event, scoreboard: CounterScoreboard) {
        // A SHOOT_OUT period switches the score to a separate colour, and every other period id
        // uses the normal score colour. The colour is set again on each call.
        val resIdColor = if ("SHOOT_OUT" == scoreboard.getPeriod().periodId) ResourceIds2.shootOutScoreColor
        else ResourceIds2.scoreColor
        val color = ContextCompat.getColor(scoreText.context, resIdColor)
        val summary = SoccerScoreboard.getSummary(clientContext, event)
        scoreText.setTextColor(color)
        var text = summary?.score
        // Normalises the spacing around every hyphen to exactly one space on each side; for
        // example "2-1" or "2  -1" becomes "2 - 1". A missing summary or score leaves the text
        // empty.
        text = text?.replace("\\s*-\\s*".toRegex(), " - ") ?: ""
        scoreText.text = text
    }

    private fun bindRedCards(event: Event, show: Boolean) {
        if (show) {
            // The score must be null or a ScoreResult, because the cast throws for any other type.
            // A null score passes null counts on to setRedCards.
            val bean = event.score as ScoreResult?

            val home = bean?.homeCount
            setRedCards(homeRedCards, home?.toString())

            val away = bean?.awayCount
            setRedCards(awayRedCards, away?.toString())
        } else {
            homeRedCards.visibility = View.GONE
            awayRedCards.visibility = View.GONE
        }
    }

    private fun bindParticipants(event: Event) {
        var homeText: String?
        var awayText: String?

        val home = event.homeParticipant
        val away = event.awayParticipant

        // Form entries are copied into fresh lists, so a participant without statistic data
        // contributes an empty list.
        val homeScores: MutableList<String?> = ArrayList(0)
        if (home != null && home.statisticData != null) {
            homeScores.addAll(home.statisticData!!.form)
        }
        val awayScores: MutableList<String?> = ArrayList(0)
        if (away != null && away.statisticData != null) {
            awayScores.addAll(away.statisticData!!.form)
        }

        // Form views appear only before the event is live, and only when both teams have at least
        // one form entry. One empty side hides both.
        val showViews = (!event.isLive
                && !(homeScores.isEmpty() || awayScores.isEmpty()))
        if (showViews) {
            homeStats.showResults(homeScores)
            awayStats.showResults(awayScores)
        }
        homeStats.visibility = if (showViews) View.VISIBLE else View.GONE
        awayStats.visibility = if (showViews) View.VISIBLE else View.GONE

        homeText = getParticipantLabel(home)
        awayText = getParticipantLabel(away)

        // This is true only when both league position labels are present. Together with showViews,
        // it decides whether an empty status keeps its space.
        val canUseText = (homeText != null && !homeText.isEmpty()
                && awayText != null
                && !awayText.isEmpty())

        setTextOrHide(homeDetail, homeText)
        setTextOrHide(awayDetail, awayText)

        // The name of the event's first category (its league), as the lobby's event cards show it.
        // An empty result hides the status text.
        val status = event.categories.firstOrNull()?.name ?: ""
        if (status.isEmpty()) {
            // INVISIBLE keeps the line's space and GONE collapses it. Example: a home team in 3rd
            // place and an away team without a position give canUseText false, so without form
            // views the status line collapses.
            statusText.visibility = if (canUseText || showViews) View.INVISIBLE
            else View.GONE
        } else {
            statusText.visibility = View.VISIBLE
            statusText.text = status
        }
    }

    private fun getParticipantLabel(participant: Participant?): String?  {
        // A missing participant or missing statistic data gives position 0, and a position of 0 or
        // below returns null, which later hides that detail label.
        val position =
            if (participant == null) 0 else if (participant.statisticData == null) 0 else participant.statisticData!!.leaguePosition
        return if (position > 0) {
            return StringUtils.getLocalizedPosition(clientContext, position)
        } else {
            return null
        }
    }

    /**
     * Picks the market, finds its home, tie and away selections, and binds them as a three-slot
     * row into selectionsHolder.
     */
    private fun bindSelections(event: Event) {
        val context = selectionsHolder.context
        var market: Market? = event.mainMarket
        // A removed main market is treated as absent. It can then only be replaced by a score-lead
        // market below.
        if (market != null && market.isRemoved()) {
            market = null
        }

        val hierarchy = findScoreLeadMarket(event)
        if (hierarchy != null) {
            scoreboardView.visibility = View.VISIBLE
            // The {x} placeholder in the format string is replaced by the configured score-lead
            // text.
            scoreboardLabel.text = context.getString(StringRes.scoreLeadFormat).replace(
                "{x}", hierarchy.scoreLead
            )

            // A found score-lead pair always overrides the main market: a checked toggle picks the
            // pair's enhanced market and an unchecked one picks its main market.
            market = if (toggleButton.isChecked) hierarchy.enhanced
            else hierarchy.main
        } else {
            scoreboardView.visibility = View.GONE
        }

        var homeSelection: Selection? = market?.findSelection { selection ->
            this.isHomeOutcome(
                selection
            )
        }
        var tieSelection: Selection? = market?.findSelection { selection ->
            this.isTieOutcome(
                selection
            )
        }
        var awaySelection: Selection? = market?.findSelection { selection ->
            this.isAwayOutcome(
                selection
            )
        }

        // When no slot has a matching selection, or there is no market at all, the whole row is
        // hidden.
        if ((null == homeSelection) && (null == tieSelection) && (null == awaySelection)) {
            selectionsHolder.itemView.visibility = View.GONE
            return
        }

        selectionsHolder.itemView.visibility = View.VISIBLE

        // market!! cannot fail here, because a non-null selection comes only from a non-null
        // market. A missing outcome becomes Row.LOCK, so the row always keeps three slots in home,
        // tie, away order.
        val homeRow: Row = if (null != homeSelection) {
            val rowFactory = SelectionRow(event, market!!, homeSelection)
            rowFactory.setCustomName(context.getString(StringRes.homeMarketName))
            rowFactory
        } else {
            Row.LOCK
        }

        val tieRow: Row = if (null != tieSelection) {
            val rowFactory = SelectionRow(event, market!!, tieSelection)
            rowFactory.setCustomName(context.getString(StringRes.tieMarketName))
            rowFactory
        } else {
            Row.LOCK
        }

        val awayRow: Row = if (null != awaySelection) {
            val rowFactory = SelectionRow(event, market!!, awaySelection)
            rowFactory.setCustomName(context.getString(StringRes.awayMarketName))
            rowFactory
        } else {
            Row.LOCK
        }

        val rows: List<Row> = listOf<Row>(
            homeRow,
            tieRow,
            awayRow
        )

        val listItem: SevGridRowSelectionsData = SevGridRowSelectionsData(
            rows, SevGridRowSelectionsData.RowPosition.OTHER, selectionsCallback
        )

        // The item binds at position 0 with no RecyclerView. Margins are zeroed and the background
        // is cleared after binding, so these are the values left on the view.
        val item = SelectionsListItem(ListItemEntry<SevGridRowSelectionsData>(listItem))
        item.bindViewHolder(selectionsHolder, 0, null)
        val layoutParams: ViewGroup.LayoutParams? = selectionsHolder.itemView.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(0, 0, 0, 0)
        }
        selectionsHolder.itemView.background = null
    }

    // Returns the first configured score-lead entry whose main and enhanced markets are both available.
    private fun findScoreLeadMarket(event: Event): MarketPair? {
        // With no app config or no markets section, no score-lead market exists.
        val appConfig = clientContext.appConfigManager.appConfig
        val config = appConfig?.markets ?: return null

        if (!config.isEnabledFor(clientContext)) {
            return null
        }

        // Entries are tried in config order, and the first complete match wins. An entry with
        // empty score-lead text is skipped, as is a market type missing either market name.
        for (up in config.upList) {
            if (up.scoreLead.isEmpty()) {
                continue
            }
            for (type in up.marketTypes) {
                if (type.main.isEmpty() || type.enhanced.isEmpty()) {
                    continue
                }

                // Both markets must exist on the event and must not be removed. If either check
                // fails, the next market type is tried.
                val main = event.findMarket { market: Market -> this.matchesMainMarket(type, market) }
                if (main == null || main.isRemoved()) {
                    continue
                }

                val enhanced = event.findMarket { market: Market -> this.matchesEnhancedMarket(type, market) }
                if (enhanced == null || enhanced.isRemoved()) {
                    continue
                }

                return MarketPair(up.scoreLead, main, enhanced)
            }
        }
        return null
    }

    /**
     * Market type names are compared ignoring case, here and in matchesEnhancedMarket.
     */
    private fun matchesMainMarket(type: AppConfig.Features2.Markets.MarketType, market: Market): Boolean {
        return market.type.equals(type.main, ignoreCase = true)
    }

    private fun matchesEnhancedMarket(type: AppConfig.Features2.Markets.MarketType, market: Market): Boolean {
        return market.type.equals(type.enhanced, ignoreCase = true)
    }

    /**
     * Sets a shadowed placeholder of iconSizePx right away. When a kit URL exists, it then asks
     * SbImageLoader for the bitmap at the same size.
     */
    private fun loadBadge(imageView: ImageView, participant: Participant?) {
        val url = Participant.getKitUrlForSport(clientContext, SportType.SOCCER, participant)
        val icon = AppCompatResources.getDrawable(imageView.context, ResourceIdsSecondary.badgePlaceholder)
            ?.let { ShadowIconDrawable(imageView.context, it, iconSizePx, iconSizePx) }
        imageView.setImageDrawable(icon)

        if (!url.isNullOrEmpty()) {
            val loader = SbImageLoader
            loader.requestImage(url, iconSizePx, iconSizePx, object : SbImageLoader.ImageCallback {
                override fun onResult(bitmap: Bitmap?) {
                    // A later bind has replaced this view's drawable, so this result is outdated.
                    if (imageView.drawable !== icon) return
                    this@FootballEventViewHolder.applyBitmap(
                        imageView, icon, bitmap
                    )
                }
            })
        }
    }

    /**
     * A null bitmap leaves the placeholder inside the shadow drawable. Either way, the same
     * drawable is set on the view again.
     */
    private fun applyBitmap(view: ImageView, icon: ShadowIconDrawable?, bitmap: Bitmap?) {
        if (null != bitmap && null != icon) {
            icon.setIcon(BitmapDrawable(view.resources, bitmap))
        }
        view.setImageDrawable(icon)
    }

    private fun setRedCards(view: TextView, cards: String?) {
        // The badge is hidden when the count text is empty or equals StringUtils.DIGITS[0]. When
        // it equals StringUtils.DIGITS[1], the badge shows with no text, and any other count shows
        // its text as given.
        val hide = (StringUtils.isEmpty(cards) || cards == StringUtils.DIGITS[0])
        if (hide) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = if (cards == StringUtils.DIGITS[1]) "" else cards
        }
    }

    /**
     * Sets pendingBind again. The next bind that passes the suspended/finished check clears it.
     */
    fun markNeedsBind() {
        pendingBind = true
    }

    /**
     * Groups the score-lead label text with the two markets that bindSelections chooses between by
     * toggle state.
     */
    class MarketPair(val scoreLead: String, val main: Market, val enhanced: Market)

    /**
     * Only the arrow gets the listener. setExpandVisible shows or hides the arrow and its row
     * together.
     */
    fun setExpandListener(listener: View.OnClickListener) {
        expandArrow.setOnClickListener(listener)
    }

    fun setExpandVisible(visible: Boolean) {
        expandArrow.visibility = if (visible) View.VISIBLE else View.GONE
        expandRow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Null or empty text hides the view and leaves its previous text in place.
     */
    private fun setTextOrHide(view: TextView, text: String?) {
        if (!text.isNullOrEmpty()) {
            view.text = text
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * A selections adapter item that restyles each selection view before the base binding runs.
     */
    class SelectionsListItem(listItem: ListItemEntry<SevGridRowSelectionsData>) :
        SelectionsRowAdapter(listItem) {
        override fun bindViewHolder(
            holder: SelectionsViewHolder,
            adapterPosition: Int,
            recyclerView: RecyclerView?
        ) {
            // Styling runs before super.bindViewHolder, so the base bind works on views already
            // set to this card's background and text colour.
            for (view in holder.selectionViews) {
                view.setBackgroundStyle(ResourceIdsSecondary.selectionBackground, ResourceIds2.selectionTextColor)
            }
            super.bindViewHolder(holder, adapterPosition, recyclerView)
        }
    }

    /**
     * Implemented by the object the theme's createViewHolder returns. For animateIn, enhanced
     * carries the constructor event's live flag; for animateOut, it carries the new toggle state.
     */
    interface ScoreboardAnimator {
        fun animateIn(enhanced: Boolean)
        fun animateOut(enhanced: Boolean)
    }

}

/*
 * Shows one sporting event as a page with these parts: an expanded and a collapsed header, a
 * scoreboard whose layout can be swapped, the market board, and several adverts and widgets.
 * SingleEventPresenter drives all of it through the NewSingleEventView callbacks. onViewCreated
 * has to run before those callbacks, because it fills the lateinit views, installs the default
 * scoreboard and adds an app bar listener that cross-fades the headers and scales the market
 * board. When an event arrives, showBigFishEvent picks the scoreboard layout, binds it and sets
 * the darts header and background. Statistic, switcher and bet builder panels are added as tagged
 * child fragments in one container, and canGoBack consults them in a fixed order.
 */
package velnedex.corp.velderio.client.sev

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import views.SevMarketsView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import app.config.ConfigHolder
import app.dialogs.EventInfoFragment
import app.dialogs.InsetContainer
import app.dialogs.SlidingPanelFragment2
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.betting.JalvedorHost
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.fragment.BetBuilderAccaDetailsFragment
import velnedex.corp.velderio.client.ui.fragment.EventSwitcherFragment
import velnedex.corp.velderio.client.ui.view.BadgeNewView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventInfo
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostWidgetItemData
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter
import velnedex.corp.velderio.core.single_event.EventPageTabs
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.single_event.new_sev.SingleEventPresenter
import velnedex.corp.velderio.core.single_event.switcher.SingleEventSwitcherPresenter
import app.velderio.list.BetBuilderAdvertItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.WinningsBoostWidgetItem
import navigation.NavigationDrawerHost
import resources.ResourceUtils
import app.scoreboard.FootballEventViewHolder
import app.scoreboard.MarketListPresenter
import app.scoreboard.NotesPanel
import app.scoreboard.ScoreboardBinder
import app.scoreboard.BigFishScoreboard
import app.scoreboard.SingleEventScoreboardBinder
import app.tabs2.EventTabsController
import app.lobby.DensityUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Acts as its own presenter view and as the BigFishScoreboard callback, so it can be passed as
 * `this` wherever either role is needed.
 */
open class SingleEventFragment : BasePresenterFragment<SingleEventPresenter, NewSingleEventView>(), NewSingleEventView, BigFishScoreboard.Callback
{
    // Points to the same object as marketBoardPage, held through its ScaleListener role so the app
    // bar listener can pass it the collapse fraction.
    private var marketBoardListener: NewSingleEventView.ScaleListener? = null
    private lateinit var backgroundView: ImageView
    private lateinit var scoreboardContainer: FrameLayout
    private lateinit var winningsBoostView: View
    // Only showBigFishEvent sets this, and only for darts events. For other sports it keeps its
    // last value. showWinningsBoost reads it to decide whether the header background must follow
    // the boost widget's height.
    private var isBigFish = false

    private lateinit var marketBoardPage: MarketListPresenter
    private lateinit var headerViewExpanded: SingleEventHeaderView
    private lateinit var headerViewCollapsed: SingleEventHeaderView
    // Replaced whenever the scoreboard layout is swapped. The show methods compare its type so
    // they can skip inflating a layout that is already shown.
    private lateinit var sevScoreboardBinder: ScoreboardBinder
    private lateinit var statisticPager: EventTabsController

    private lateinit var notesBinder: NotesPanel
    private lateinit var betBuilderAdvert: BetBuilderAdvertItem.BetBuilderAdvertHolder
    private lateinit var epPlayersAdvert: View
    private lateinit var gatewayMaintenanceView: InsetContainer
    private lateinit var winningsBoostHolder: WinningsBoostWidgetItem.WinningsBoostHolder
    private lateinit var appBarLayout: AppBarLayout

    override fun getTitle(): String
    {
        return presenter.description.id
    }

    // Looks at the panels in a fixed order: statistic, then event switcher, then bet builder acca.
    // Only the first one found decides the answer. If the statistic panel is open and returns
    // false, the other panels are never asked. With no panel open, the result is false.
    override fun canGoBack(): Boolean
    {
        val statisticFragment = findStatisticFragment()
        val eventSwitcherFragment = findEventSwitcherFragment()
        val betBuilderAccaFragment = findBetBuilderAccaFragment()

        return when
        {
            statisticFragment != null -> statisticFragment.canGoBack()
            eventSwitcherFragment != null -> eventSwitcherFragment.canGoBack()
            betBuilderAccaFragment != null -> betBuilderAccaFragment.canGoBack()
            else -> false
        }
    }

    // Both headers get the same icon so they stay consistent while they cross-fade.
    override fun showIcon(iconType: SevToolbar.IconType, sports: SportType)
    {
        headerViewExpanded.showIcon(iconType, sports)
        headerViewCollapsed.showIcon(iconType, sports)
    }

    // Does nothing while the presenter has no event. Otherwise it asks the presenter to open the
    // big fish info, passing this page.
    override fun reset()
    {
        val event = getCurrentEvent()
        if (event != null)
        {
            presenter.openBigFishInfo(this)
        }
    }

    override val valtaRen: PageDescriptor
        get()
        {
            return presenter.description
        }

    override val jalveDorProvider: JalvedorHost
        get()
        {
            return VelderioClient.getInstance().jalvedor
        }

    // Reloads markets only for the presenter's current event. With no event loaded, a refresh is
    // ignored.
    override fun onRefresh()
    {
        presenter.event?.let { presenter.loadEventMarkets(it) }
    }

    fun isPageVisible(): Boolean
    {
        return true
    }

    // Returns the InsetContainer that onViewCreated builds over the root view. It is lateinit, so
    // calling this before onViewCreated throws.
    override fun getEventData(): InsetContainer
    {
        return gatewayMaintenanceView
    }

    override fun getMarketsView(): SevMarketsView
    {
        return marketBoardPage
    }

    // Uses GONE rather than INVISIBLE, so a hidden empty view takes no space on the board.
    override fun showNoMarkets(show: Boolean)
    {
        marketBoardPage.emptyView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onMarketsChanged()
    {
        // The widget panel depends on whether the board offers the bet builder widget.
        presenter.event?.let { presenter.renderWidgets(it, this) }
    }

    // Hands the event and the tab listener to the tab controller, which builds the statistic tabs.
    override fun bindEvent(event: Event, listener: EventPageTabs.PageTabListener)
    {
        statisticPager.loadTabs(event, listener)
    }

    override fun setExpanded(expandHeader: Boolean)
    {
        appBarLayout.setExpanded(expandHeader)
    }

    // Only claims links whose id equals this page's descriptor id. Any other link returns false
    // and is left to the caller. A matching link is consumed even when it carries none of the
    // three ids. For example, a link carrying only marketId "m1" becomes openSelection(null, "m1",
    // null).
    fun handleValtaRenLink(pageDescriptor: PageDescriptor): Boolean
    {
        if (pageDescriptor.id == valtaRen.id)
        {
            val marketId: String? = pageDescriptor.getText("marketId")
            val marketGroupId: String? = pageDescriptor.getText("market_group_id")
            val selectionId: String? = pageDescriptor.getText("selectionId")

            if (marketId != null || marketGroupId != null || selectionId != null)
            {
                openSelection(marketGroupId, marketId, selectionId)
            }
            return true
        }
        return false
    }

    // Inflates with attachToRoot false and then adds the view, after clearing any previous
    // scoreboard from the container. The early return keeps an existing default binder and its
    // views. The binder is replaced only when the fragment's view exists.
    private fun showDefaultScoreboard()
    {
        if (this::sevScoreboardBinder.isInitialized && sevScoreboardBinder.type == ScoreboardBinder.Type.DEFAULT)
        {
            return
        }
        scoreboardContainer.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        scoreboardContainer.addView(inflater.inflate(R.layout.view_default_scoreboard, scoreboardContainer, false))

        getView()?.let { viewNotNull ->
            sevScoreboardBinder = SingleEventScoreboardBinder(viewNotNull.findViewById(R.id.single_event_score_container))
            // The info button on the default scoreboard opens the event switcher through the
            // presenter.
            sevScoreboardBinder.setInfoClickListener { _: View? -> presenter.openEventSwitcherView(this) }
        }
    }

    // Follows the same swap pattern as showDefaultScoreboard. The event passed in seeds the
    // holder. Later rebinds read the presenter's current event instead.
    private fun showFootballScoreboard(event: Event)
    {
        if (this::sevScoreboardBinder.isInitialized && sevScoreboardBinder.type == ScoreboardBinder.Type.FOOTBALL)
        {
            return
        }
        scoreboardContainer.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        scoreboardContainer.addView(inflater.inflate(R.layout.view_football_scoreboard, scoreboardContainer, false))

        getView()?.let { viewNotNull ->
            val binder = FootballEventViewHolder(
                event,
                viewNotNull.findViewById(R.id.single_event_football_score_container),
                presenter,
                { _: Boolean ->
                    // Rebinds the scoreboard with the event currently held by the presenter
                    getCurrentEvent()?.let { currentEvent -> sevScoreboardBinder.bind(currentEvent) }
                    Unit
                }
            )
            // Expanding the football scoreboard goes through the same presenter path as tapping
            // the MATCH_INFO header icon.
            binder.setExpandListener { _: View? -> presenter.onIconClick(SevToolbar.IconType.MATCH_INFO) }
            sevScoreboardBinder = binder
        }
    }

    override fun showEventNotes(eventNotes: EventInfo?, closeCallback: () -> Unit)
    {
        notesBinder.bind(eventNotes, closeCallback)
    }

    // The tag lookup makes repeated calls add the switcher only once. Its arguments travel as a
    // serialized "key_data" entry. The back stack entry lets back navigation pop the panel.
    // Executing the pending transactions at once makes findEventSwitcherFragment see it before
    // this method returns.
    override fun setSwitcherData(data: SingleEventSwitcherPresenter.SwitcherArgs)
    {
        if (findEventSwitcherFragment() == null)
        {
            val args = Bundle()
            args.putSerializable("key_data", data)

            val fragment = childFragmentManager.beginTransaction()
                .addToBackStack("EventSwitcherFragment")
                .add(R.id.sev_panels_container, EventSwitcherFragment::class.java, args, "EventSwitcherFragment")

            fragment.commit()
            childFragmentManager.executePendingTransactions()
        }
    }

    // Uses the same add-once pattern as setSwitcherData, under its own tag. It is open so
    // subclasses can change how the details panel is shown.
    open fun showBetBuilderAccaDetails(data: BetBuilderPresenter.BetBuilderArgs)
    {
        if (findBetBuilderAccaFragment() == null)
        {
            val args = Bundle()
            args.putSerializable("key_data", data)

            val fragment = childFragmentManager.beginTransaction()
                .addToBackStack("BetBuilderAccaDetailsFragment")
                .add(R.id.sev_panels_container, BetBuilderAccaDetailsFragment::class.java, args, "BetBuilderAccaDetailsFragment")

            fragment.commit()
            childFragmentManager.executePendingTransactions()
        }
    }

    // Only the EP players advert container is toggled. Other parts of the page are not affected.
    override fun setVisible(visible: Boolean)
    {
        epPlayersAdvert.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The advert data may be null. Both click handlers use safe calls, so clicks on an advert
    // bound with null data do nothing.
    override fun showBetBuilderAdvert(dataList: BetBuilderAdvertItemData?)
    {
        betBuilderAdvert.bindAdvert(
            dataList,
            { _: View? -> dataList?.runCallback() },
            { _: View? -> dataList?.runCtaButtonCallback() }
        )
    }

    // Only the collapsed header is bound to the event here. The scoreboard type is chosen in this
    // order: big fish first, otherwise soccer gets football, and anything else gets default. The
    // binder must be settled before the bind call and before updateMoreMatches, because the latter
    // reads the binder's type.
    override fun showBigFishEvent(activeEvent: Event, isBigFish: Boolean)
    {
        headerViewCollapsed.bind(activeEvent)
        if (isBigFish)
        {
            if (!this::sevScoreboardBinder.isInitialized || sevScoreboardBinder.type != ScoreboardBinder.Type.BIG_FISH)
            {
                scoreboardContainer.removeAllViews()
                val inflater = LayoutInflater.from(requireContext())
                scoreboardContainer.addView(inflater.inflate(R.layout.view_big_fish_scoreboard, scoreboardContainer, false))

                getView()?.let { viewNotNull ->
                    val binder = BigFishScoreboard(viewNotNull.findViewById(R.id.view_big_fish_score_container))
                    sevScoreboardBinder = binder
                    binder.withCallback(this)
                }

                // This sits outside the let block, so it applies to whichever binder is current
                // after the swap.
                sevScoreboardBinder.setInfoClickListener { _: View? -> presenter.openEventSwitcherView(this) }
            }
        }
        else
        {
            if (SportType.SOCCER == activeEvent.getSportType())
            {
                showFootballScoreboard(activeEvent)
            }
            else
            {
                showDefaultScoreboard()
            }
        }

        // Only darts events change the expanded header's color and drawable and record the big
        // fish flag. Big fish darts uses the big fish resources, and other darts uses the plain
        // darts ones.
        if (SportType.DARTS == activeEvent.getSportType())
        {
            val bgRes = if (isBigFish) R.color.sev_darts_big_fish_header else R.color.sev_darts_header
            val bgBmp = if (isBigFish) R.drawable.sev_darts_big_fish_header else R.drawable.sev_darts_header

            headerViewExpanded.setHeaderColorRes(bgRes)
            headerViewExpanded.setHeaderDrawableRes(bgBmp)
            this.isBigFish = isBigFish
            updateBackground(isBigFish)
        }
        sevScoreboardBinder.bind(activeEvent)
        updateMoreMatches(activeEvent)
    }

    // A null data list hides the whole boost item. Otherwise the item is shown and bound as
    // position 0, with no extra argument.
    override fun showWinningsBoost(dataList: WinningsBoostWidgetItemData?)
    {
        if (dataList == null)
        {
            winningsBoostHolder.itemView.visibility = View.GONE
        }
        else
        {
            winningsBoostHolder.itemView.visibility = View.VISIBLE
            winningsBoostHolder.bindData(dataList, 0, null)
        }
        if (isBigFish)
        {
            // The background needs the boost widget's measured height. If no fresh layout is done
            // yet, a one-shot listener waits for the next layout. It removes itself first, so
            // later layouts do not keep rebuilding the background.
            if (winningsBoostView.isLaidOut && !winningsBoostView.isLayoutRequested)
            {
                updateBackground(true)
            }
            else
            {
                winningsBoostView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener
                {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
                    {
                        v.removeOnLayoutChangeListener(this)
                        updateBackground(true)
                    }
                })
            }
        }
    }

    // The "description" string argument is required. If it is missing, `!!` throws a
    // NullPointerException while the presenter is created.
    override fun createPresenter(context: ClientContext): SingleEventPresenter
    {
        val description = PageDescriptor(getStringArgument("description")!!)
        return SingleEventPresenter(context, description)
    }

    // A hook for subclasses. The default ignores both the context and the event and always returns
    // EventInfoFragment.
    open fun getStatisticFragmentClass(context: ClientContext, event: Event): Class<out Fragment?>
    {
        return EventInfoFragment::class.java
    }

    // Returns null unless the fragment is added, so the child fragment manager is only used while
    // the fragment is attached. Whatever is stored under the tag is cast to the expected panel
    // type.
    private fun findStatisticFragment(): SlidingPanelFragment2<*, *>?
    {
        return if (isAdded) childFragmentManager.findFragmentByTag("StatisticFragment") as SlidingPanelFragment2<*, *>? else null
    }

    private fun findEventSwitcherFragment(): EventSwitcherFragment?
    {
        return if (isAdded) childFragmentManager.findFragmentByTag("EventSwitcherFragment") as EventSwitcherFragment? else null
    }

    fun findBetBuilderAccaFragment(): BetBuilderAccaDetailsFragment?
    {
        return if (isAdded) childFragmentManager.findFragmentByTag("BetBuilderAccaDetailsFragment") as BetBuilderAccaDetailsFragment? else null
    }

    // Open so subclasses can supply the event. By default it is the presenter's event, which is
    // null until one is loaded.
    open fun getCurrentEvent(): Event?
    {
        return presenter.event
    }

    // Does nothing when the theme gives no background. Extra height comes only from a visible
    // boost widget on a big fish page. For example: boost height 120 plus bottom margin 16 gives
    // 136. With a transparent gradient color, the image layer is stretched to its intrinsic height
    // plus 136. Otherwise a color layer is added under the image. With an intrinsic height of 300
    // in a 436 px view, the color fills the top 136 px and the image fills the remaining 300 px.
    private fun updateBackground(isBigFish: Boolean)
    {
        var background = ConfigHolder.getTheme().getSevHeaderBackground(context, isBigFish)
        if (background != null)
        {
            var scoreboardHeight = if ((isBigFish && winningsBoostView.visibility == View.VISIBLE)) winningsBoostView.height else 0
            if (scoreboardHeight > 0)
            {
                scoreboardHeight += (winningsBoostView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val gradientColor = ResourceUtils.getColor(requireContext(), R.color.sev_big_fish_background)
                // A fully transparent color would draw nothing, so in that case the extra layer is
                // skipped and the image layer is stretched instead.
                if (Color.alpha(gradientColor) == 0)
                {
                    val layerDrawable = LayerDrawable(arrayOf(background))
                    layerDrawable.setLayerHeight(0, background.intrinsicHeight + scoreboardHeight)
                    background = layerDrawable
                }
                else
                {
                    val layerDrawable = LayerDrawable(arrayOf(ColorDrawable(gradientColor), background))
                    layerDrawable.setLayerInsetBottom(0, background.intrinsicHeight)
                    layerDrawable.setLayerInsetTop(1, scoreboardHeight)
                    background = layerDrawable
                }
            }
            backgroundView.background = background
        }
    }

    // Slides the root view in from a full width to the right, back to zero, over 400 ms. rootView
    // must be non-null here or `!!` throws.
    override fun createEnterAnimator(): Animator
    {
        val view: View = rootView!!
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.width.toFloat(), 0f).apply {
            duration = 400
            interpolator = DensityUtils.INTERPOLATOR
        }
    }

    // Returns null instead of an animator when canAnimateOut() is false. Otherwise it mirrors the
    // enter slide, moving from zero to a full width.
    override fun createExitAnimator(): Animator?
    {
        if (!canAnimateOut())
        {
            return null
        }
        val view: View = rootView!!
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, view.width.toFloat()).apply {
            duration = 400
            interpolator = DensityUtils.INTERPOLATOR
        }
    }

    // "More matches" shows only with the football scoreboard, when the config chain exists, and
    // when the event switcher is enabled both overall and for the event's sport id. A null at any
    // step of the config chain hides it. Both headers always get the same value.
    private fun updateMoreMatches(event: Event)
    {
        val instance = VelderioClient.getInstance()
        val isFootball = this::sevScoreboardBinder.isInitialized && sevScoreboardBinder.type == ScoreboardBinder.Type.FOOTBALL
        val eventSwitcherConfig = instance.getAppConfigManager().getConfig()?.features?.eventSwitcher

        val available = isFootball && eventSwitcherConfig != null &&
                eventSwitcherConfig.isEnabled(instance) && eventSwitcherConfig.isSportEnabled(event.getSportType().sportId)
        headerViewExpanded.setMoreMatchesVisible(available)
        headerViewCollapsed.setMoreMatchesVisible(available)
    }

    override fun getSwitcherState(): EventPageTabs.MediaLayout
    {
        return statisticPager.getTabConfig()
    }

    // Adds the statistic panel only once. Its eventID is the page title, which is the descriptor
    // id. The optional stats_tab from the descriptor is copied only when present. The panel class
    // comes from getStatisticFragmentClass.
    override fun openEvent(context: ClientContext, event: Event)
    {
        if (findStatisticFragment() == null)
        {
            val args = Bundle()
            args.putString("eventID", getTitle())
            valtaRen.getText("stats_tab")?.let {
                args.putString("stats_tab", it)
            }

            childFragmentManager.beginTransaction()
                .addToBackStack("StatisticFragment")
                .add(R.id.sev_panels_container, getStatisticFragmentClass(context, event), args, "StatisticFragment")
                .commit()
            // Executed immediately so that findStatisticFragment and canGoBack see the panel
            // right away.
            childFragmentManager.executePendingTransactions()
        }
    }

    // MATCH_INFO settings go to the football scoreboard's expand control whenever that scoreboard
    // is shown. The cast relies on a FOOTBALL-typed binder being a FootballEventViewHolder. Every
    // other combination updates both headers.
    override fun setButtonProperties(config: NewSingleEventView.ButtonProperties)
    {
        if (this::sevScoreboardBinder.isInitialized && sevScoreboardBinder.type == ScoreboardBinder.Type.FOOTBALL && config.iconType == SevToolbar.IconType.MATCH_INFO)
        {
            (sevScoreboardBinder as FootballEventViewHolder).setExpandVisible(config.visible)
        }
        else
        {
            headerViewExpanded.setButtonProperties(config)
            headerViewCollapsed.setButtonProperties(config)
        }
    }

    override fun getType(): PageType
    {
        return PageType.SINGLE_EVENT
    }

    // Its presenter takes the event once: another event opens on a new page.
    override fun isReusable(): Boolean = true

    override fun getPresenterView(): SingleEventFragment
    {
        return this
    }

    fun getMarketBoardPage(): MarketListPresenter
    {
        return marketBoardPage
    }

    // Flags the current scoreboard binder through its type-specific method. Big fish and other
    // binder types get no call. The field is lateinit, so this assumes a scoreboard was installed.
    override fun onStop()
    {
        super.onStop()
        val binder = sevScoreboardBinder
        if (binder is SingleEventScoreboardBinder)
        {
            binder.markDirty()
        }
        else if (binder is FootballEventViewHolder)
        {
            binder.markNeedsBind()
        }
    }

    // The scoreboard is rebound with the same event after the presenter has added the selection.
    override fun onSelectionClicked(event: Event, market: Market, selection: Selection)
    {
        presenter.addSelectionToJalvedor(event, market, selection)
        sevScoreboardBinder.bind(event)
    }

    // The group id comes first here. That matches expandMarketSelection's order, not the
    // marketId-first order in which handleValtaRenLink reads the ids.
    fun openSelection(marketGroupId: String?, marketId: String?, selectionId: String?)
    {
        presenter.marketBoardPresenter.expandMarketSelection(marketGroupId, marketId, selectionId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_single_event, container, false)
    }

    // Recycles the market board after the base class has torn the view down. marketBoardPage must
    // have been set in onViewCreated.
    override fun onDestroyView()
    {
        super.onDestroyView()
        marketBoardPage.onRecycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // H e a d e r   v i e w
        headerViewExpanded = view.findViewById(R.id.sev_header_expanded)
        backgroundView = view.findViewById(R.id.sev_header_background)
        // When the theme supplies a header drawable, it is drawn once by the shared backgroundView
        // behind both headers, and each header's own background is cleared. Without one, each
        // header loads the UNKNOWN sport background.
        val background = ConfigHolder.getTheme().getHeaderDrawable(context)
        if (background != null)
        {
            headerViewExpanded.background = null
            headerViewExpanded.setBackgroundBitmap(null)
            backgroundView.background = background
        }
        else
        {
            headerViewExpanded.loadSportBackground(SportType.UNKNOWN)
        }
        // The starting visibilities match a fully expanded app bar, where the fraction is 0. Both
        // headers send icon clicks to the presenter.
        headerViewExpanded.setMode(SingleEventHeaderView.Mode.EXPANDED)
        headerViewExpanded.visibility = View.VISIBLE
        headerViewExpanded.setIconClickedListener(presenter)

        headerViewCollapsed = view.findViewById(R.id.collapsed_header)
        if (ConfigHolder.getTheme().getHeaderDrawable(context) != null)
        {
            headerViewCollapsed.background = null
            headerViewCollapsed.setBackgroundBitmap(null)
        }
        else
        {
            headerViewCollapsed.loadSportBackground(SportType.UNKNOWN)
        }
        headerViewCollapsed.setMode(SingleEventHeaderView.Mode.COLLAPSED)
        headerViewCollapsed.visibility = View.INVISIBLE
        headerViewCollapsed.setIconClickedListener(presenter)

        // N o t e s   v i e w
        notesBinder = NotesPanel(
            view.findViewById(R.id.ui_item_panel),
            null
        )

        // A d v e r t   v i e w
        betBuilderAdvert = BetBuilderAdvertItem.BetBuilderAdvertHolder(
            view.findViewById(R.id.offers_container),
            ItemType.BET_BUILDER_ADVERT_BANNER
        )

        // E P ( b e t b u i l d e r ) p l a y e r s   a d v e r t
        epPlayersAdvert = view.findViewById(R.id.bet_builder_advert_container)
        // The EP players advert reuses the notes panel's promo background and a themed "new"
        // badge. Its play button opens the event page from the widget through the presenter.
        epPlayersAdvert.background = NotesPanel.PromoBackground(requireContext(), false)
        val badge = epPlayersAdvert.findViewById<BadgeNewView>(R.id.badge_new)
        badge.setBadgeBackgroundColor(ResourceUtils.getColor(view.context, R.color.badge_new_background))
        badge.setTextColor(ResourceUtils.getColor(view.context, R.color.badge_new_text))
        badge.setText(ResourceUtils.getString(requireContext(), R.string.badge_new))
        val play = epPlayersAdvert.findViewById<View>(R.id.btn_play)
        play.setOnClickListener { presenter.openSevFromWidget() }

        scoreboardContainer = view.findViewById(R.id.view_scoreboard_container)
        // A default scoreboard is installed before any event arrives, so sevScoreboardBinder is
        // set for the early callbacks and for onStop.
        showDefaultScoreboard()
        marketBoardPage = MarketListPresenter(this, view.findViewById(R.id.markets_board_ok), presenter.marketBoardPresenter)
        marketBoardListener = marketBoardPage

        statisticPager = EventTabsController(this, getTitle())
        // The cast requires the inflated root layout to be a ViewGroup.
        gatewayMaintenanceView = InsetContainer(this, view as ViewGroup, 0)
        winningsBoostView = view.findViewById(R.id.view_winnings_boost_widget_container)
        winningsBoostHolder = WinningsBoostWidgetItem.WinningsBoostHolder(winningsBoostView, ItemType.WINNINGS_BOOST_WIDGET)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        // Holds the previous offset so each callback can compute how far the bar moved since the
        // last one.
        val scrollOffset = Ref.IntRef()
        // Cross-fades the expanded and collapsed headers while the app bar scrolls
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            val delta = scrollOffset.element - verticalOffset
            // The offset is 0 when the bar is expanded and becomes more negative as it collapses.
            // Going from 0 to -50 gives a delta of 50, which is forwarded to the drawer host's
            // scroll handler when the activity provides one.
            scrollOffset.element = verticalOffset
            if (delta != 0)
            {
                val host = activity as? NavigationDrawerHost
                if (host != null)
                {
                    host.getScrollHandler()?.onScrolled(delta)
                }
            }

            // The collapse fraction ignores the first part of the scroll that hides a visible
            // boost widget. For example: boost 120, total range 520, offset -320 gives
            // (320-120)/(520-120)=0.5. Any offset within the first 120 px gives 0. The denominator
            // is kept at least 1, so a range equal to the boost height cannot divide by zero.
            val boostViewBottom: Int = if (winningsBoostView.visibility != View.GONE) winningsBoostView.height else 0
            val fraction = ((abs(verticalOffset) - boostViewBottom).coerceAtLeast(0).toFloat() /
                    (layout.totalScrollRange - boostViewBottom).coerceAtLeast(1).toFloat()).coerceIn(0f, 1f)

            headerViewCollapsed.alpha = fraction
            // Headers that are fully faded out become INVISIBLE, so a transparent header does not
            // stay VISIBLE on top.
            headerViewCollapsed.visibility = if (fraction == 0f) View.INVISIBLE else View.VISIBLE

            headerViewExpanded.alpha = 1f - fraction
            headerViewExpanded.visibility = if (fraction == 1f) View.INVISIBLE else View.VISIBLE

            // The header background fades together with the expanded header, and the market board
            // scales by the same fraction.
            backgroundView.alpha = 1f - fraction
            if (!fraction.isNaN())
            {
                marketBoardListener?.applyScale(fraction)
            }
        })
    }
}

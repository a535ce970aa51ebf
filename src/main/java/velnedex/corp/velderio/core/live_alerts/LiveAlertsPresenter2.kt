/*
 * Drives the live-alert settings screen for one event. It loads the alert happenings available for
 * the event's sport and coverage and marks those a stored subscription already holds. It then
 * renders a main switch plus one toggle row per happening. Toggles only change in-memory state and
 * re-render. Nothing is stored until the view is unbound, when dispatchSubscriptionChanges
 * compares the selection with the last sent list. The header close action runs onViewReady, which
 * may open a save-settings popup, and when this page resumes from that popup it closes itself.
 */
package velnedex.corp.velderio.core.live_alerts

import app.analytics.AnalyticsEventHub
import app.tabs.HeaderView
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.ListItemLiveAlertHappening
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions.Coverage
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions.EventAlertRequest
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions.Happening
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions.Subscription
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType

class LiveAlertsPresenter2(
        context: ClientContext,
        val eventInfo: EventAlertRequest,
        private var alertsEnabled: Boolean)
    : BasePresenter<LiveAlertsView>(context),
        HeaderView.HeaderListener,
        Navigator.NavigationListener,
        ListItemLiveAlertHappening.Listener {
    companion object {
        /**
         * Identifier of the main switch row, which onCheckedChanged treats as the global on/off
         * rather than a happening.
         */
        const val ALL_ALERTS_KEY = "all_alerts"
        const val ENABLED_BY_DEFAULT_KEY = "enabled_by_default"
    }

    /**
     * Optional hook checked before storing a subscription; when it accepts one, the user data
     * manager is not written.
     */
    private var interceptor: LiveAlertsView.SubscriptionInterceptor? = null
    /**
     * Selection last matched against the store: the stored subscription's list after init, or
     * empty when none exists, and reset each time a subscription is built, so an unchanged
     * selection sends nothing.
     */
    private var subscribedHappenings: List<String> = emptyList()
    private val happenings: MutableList<Happening> = ArrayList()
    /**
     * Selection snapshot taken once at construction; onViewReady compares the current selection
     * with it to see whether anything changed.
     */
    private val initHappeningsList: List<String>

    init {
        // Available happenings come from a map keyed by sport type; if the event's sport has no
        // entry, the list stays empty and only the switch and title rows render.
        val available = context.userDataManager.liveAlerts.happeningsFor(eventInfo.coverage)[SportType.fromSportId(eventInfo.sportId)]
        available?.forEach {
            happenings.add(Happening(it.id, it.nameKey, it.enabled))
        }
        val subscription = context.userDataManager.liveAlerts.findSubscription(this.eventInfo.id, this.eventInfo.sportId)
        if (subscription != null) {
            // A stored subscription overrides the default enabled flags.
            happenings.forEach { happening -> happening.enabled = subscription.happenings.contains(happening.id) }
            subscribedHappenings = LiveAlertsHelper.selectedHappeningTexts(happenings)
        }
        initHappeningsList = LiveAlertsHelper.selectedHappeningTexts(happenings)
    }

    override fun onViewBound(view: LiveAlertsView) {
        super.onViewBound(view)

        // The phase timer starts before the first render and is then handed to the analytics call.
        getPhaseTimer().startPhase(PhaseTimer.Phase.HANDLE)
        view.getViewState().setCallback(this)
        view.getNavigation().addNavigationListener(this)
        renderView(view)
        AnalyticsEventHub.IMPL.trackLiveAlertsOpened(getPhaseTimer())
    }

    override fun onViewUnbound(view: LiveAlertsView) {
        super.onViewUnbound(view)
        // Unbinding is where the toggled choices get persisted, before the navigation listener is
        // removed.
        dispatchSubscriptionChanges()
        view.getNavigation().removeNavigationListener(this)
    }

    fun setInterceptor(interceptor: LiveAlertsView.SubscriptionInterceptor?) {
        this.interceptor = interceptor
    }

    fun dispatchSubscriptionChanges() {
        // With alerts on, a subscription is built only if the selection differs from
        // subscribedHappenings: e.g. nothing stored and one happening enabled gives a one-entry
        // subscription, and because subscribedHappenings is then updated, a second call builds
        // nothing.
        val subscription = if (alertsEnabled) {
            val subscribedMarkets: List<String> = LiveAlertsHelper.selectedHappeningTexts(happenings)
            if (subscribedHappenings != subscribedMarkets) {
                Subscription(eventInfo, subscribedMarkets).also {
                    subscribedHappenings = subscribedMarkets
                }
            } else null
        } else {
            // With alerts off, an existing stored subscription is replaced by one with no
            // happenings, keyed by event id and sport id alone; if none is stored, nothing is
            // sent.
            if (mClientContext.userDataManager.liveAlerts.isSubscribed(eventInfo.id, eventInfo.sportId)) {
                Subscription(EventAlertRequest(eventInfo.id, eventInfo.sportId), emptyList())
            } else null
        }

        if (subscription != null) {
            // an interceptor that accepts the subscription takes it over
            if (interceptor == null || interceptor?.accepts(subscription) != true) {
                mClientContext.userDataManager.liveAlerts.updateSubscriptions(listOf(subscription), 1000L)
            }
        }
    }

    fun renderView(view: LiveAlertsView) {
        val items: MutableList<BaseListItem> = ArrayList()
        val sport = SportType.fromSportId(eventInfo.sportId)
        val outright = sport.isOutrightOnly
        val message = mClientContext.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_GET_FOR_EVENT)
        // The main switch uses ALL_ALERTS_KEY for both identifiers and always passes true where
        // happening rows pass alertsEnabled.
        val mainSwitch = ListItemLiveAlertHappening(
                ALL_ALERTS_KEY,
                ALL_ALERTS_KEY,
                LiveAlertsHelper.formatMessage(message, sport, !outright, mClientContext),
                alertsEnabled, true,
                this)
        mainSwitch.showDivider = false
        items.add(mainSwitch)
        // The section title fades to 0.3 alpha while alerts are off.
        val alpha = if (alertsEnabled) 1.0f else 0.3f
        items.add(TitleItemData(
                mClientContext.textProvider.getEnumText(UiStringKey.LIVE_ALERTS),
                alpha = alpha))
        items.add(ListItemDataSpace(10f))
        // Each row key joins happening id and sport id, e.g. happening "x" in sport "1" gives
        // "x_1"; the plain happening id is passed separately.
        happenings.forEach { h ->
            items.add(ListItemLiveAlertHappening(
                    h.id + "_" + sport.sportId,
                    h.id,
                    mClientContext.textProvider.getEnumText(h.nameKey),
                    h.enabled, alertsEnabled,
                    this))
        }
        view.setItems(items)
        view.setVisible(eventInfo.coverage == Coverage.RESULT_ONLY)
    }

    override fun onCheckedChanged(id: String, isChecked: Boolean) {
        // Other ids are looked up among the happenings; an unknown id changes nothing, yet the
        // view is still re-rendered.
        if (id != ALL_ALERTS_KEY) {
            happenings.find { it.id == id }?.enabled = isChecked
        } else alertsEnabled = isChecked
        postViewLockedAction { view: LiveAlertsView ->
            renderView(view)
        }
    }

    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry?) {
        // Returning from the save-settings popup closes this page too.
        if (page?.type == PageType.LIVE_ALERTS_SAVE_SETTINGS_POP_UP) {
            postViewLockedAction { it.navigation.closePage(it) }
        }
    }

    override fun onViewReady(view: LiveAlertsView) {
        val selectedHappenings = ArrayList(LiveAlertsHelper.selectedHappeningTexts(happenings))
        // The popup opens only if alerts are on, something is selected, the selection differs from
        // the snapshot and coverage is FULL; e.g. empty snapshot, one happening now on, FULL
        // coverage opens it, otherwise base handling runs.
        if (alertsEnabled &&
                selectedHappenings.isNotEmpty() &&
                selectedHappenings != initHappeningsList &&
                eventInfo.coverage == Coverage.FULL) {
            view.getNavigation().openLiveAlertsSaveSettings(
                    SportType.fromSportId(eventInfo.sportId),
                    selectedHappenings)
        } else {
            super.onViewReady(view)
        }

        // Analytics fires on both paths; enabled is false when alerts are off or nothing is
        // selected, and eq tells whether the selection is unchanged.
        val enabled = alertsEnabled && selectedHappenings.isNotEmpty()
        val eq = selectedHappenings == initHappeningsList
        AnalyticsEventHub.IMPL.onAlertsSaved(
                eventInfo.id,
                eventInfo.sportId,
                eventInfo.name,
                selectedHappenings,
                eventInfo.coverage,
                enabled, eq)
    }

    override fun onHeaderAction(icon: HeaderView.HeaderAction) {
        // Only CLOSE is handled, rerunning onViewReady on the locked view so it makes the same
        // popup-or-close decision.
        if (icon == HeaderView.HeaderAction.CLOSE) {
            postViewLockedAction {
                onViewReady(it)
            }
        }
    }
}

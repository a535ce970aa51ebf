/*
 * Connects live alerts to UI text, configuration and navigation, reading all state through
 * ClientContext. The label helpers pick localized strings by sport and matchup type. The
 * eligibility checks combine a brand flag, the remote app config, the user's default happenings
 * per coverage and the event's state. subscribeAndNavigate routes a tap to notification settings,
 * login, the alerts sheet or a direct save, and reports the outcome to analytics.
 */
package velnedex.corp.velderio.core.live_alerts

import app.analytics.AnalyticsEventHub
import app.analytics.events.AlertsListener.AlertTab
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator

/**
 * Helpers for the live alerts feature.
 */
object LiveAlertsHelper {

    /**
     * Also used as the preference key that subscribeAndNavigate checks before doing anything else.
     */
    const val CHANNEL_ID = "LiveAlertsChannel"

    /**
     * Replaces every "{event}" placeholder; text without one is returned unchanged.
     */
    fun formatMessage(text: String, sport: SportType, isH2H: Boolean, context: ClientContext): String {
        return text.replace("{event}", eventLabel(sport, isH2H, context))
    }

    fun eventLabel(sport: SportType, isH2H: Boolean, context: ClientContext): String {
        // Race is checked first, so a race sport gets the race label even when isH2H is true.
        return when {
            sport.isRace() ->
                context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_RACE)
            isH2H ->
                context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_MATCH)
            else ->
                context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_EVENT)
        }
    }

    /**
     * Sports not listed return the literal "UNKNOWN" rather than a localized string.
     */
    fun sportLabel(context: ClientContext, sport: SportType): String = when (sport) {
        SportType.SOCCER -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_FOOTBALL)
        SportType.TENNIS -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_TENNIS)
        SportType.BASKETBALL -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_BASKETBALL)
        SportType.HOCKEY -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_ICE_HOCKEY)
        SportType.CRICKET -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_CRICKET)
        SportType.HORSE_RACING -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_HORSE_RACING)
        SportType.AMERICAN_FOOTBALL -> context.textProvider.getEnumText(UiStringKey.LIVE_ALERTS_SPORT_AMERICAN_FOOTBALL)
        else -> "UNKNOWN"
    }

    /**
     * @param happenings nullable — when null an empty list is returned.
     */
    fun selectedHappeningTexts(happenings: List<AlertsSubscriptions.Happening>?): List<String> =
        happenings?.filter { it.enabled }?.map { it.id } ?: emptyList()

    /**
     * Toggles the alert subscription of an event:
     * - notification channel disabled → navigator is told and nothing else happens
     * - not logged in → navigator is told
     * - not subscribed and no selected default happenings → alerts sheet is opened
     * - otherwise → subscription is saved (with no happenings when already subscribed)
     */
    fun subscribeAndNavigate(
        context: ClientContext,
        navigation: Navigator,
        eventInfo: AlertsSubscriptions.EventAlertRequest,
        source: AlertTab
    ) {
        val hub = AnalyticsEventHub.IMPL
        // Fires on every call, including calls that end at settings or login.
        hub.onLiveAlertOpened(context, navigation, eventInfo)

        // This runs before the login check, so a logged-out user with the channel off is sent to
        // settings, not to login.
        if (!context.preferences.hasAll(listOf(CHANNEL_ID))) {
            navigation.openNotificationSettings(source)
            return
        }

        if (context.loginManager.isLoggedIn()) {
            val controller = context.userDataManager.liveAlerts
            val isSubscribed = controller.isSubscribed(eventInfo.id, eventInfo.sportId)
            // When already subscribed, the list is empty, so the save branch stores the
            // subscription with no happenings. Otherwise it takes the enabled ids from the
            // defaults for the event's coverage and sport, and it is empty when that map has no
            // entry for the sport.
            val happenings = selectedHappeningTexts(
                if (isSubscribed) null
                else controller.happeningsFor(eventInfo.coverage)[SportType.fromSportId(eventInfo.sportId)]
            )
            val subscription = AlertsSubscriptions.Subscription(eventInfo, happenings)

            // Example: the user is not subscribed and none of the sport's default happenings is
            // enabled, so the sheet is opened instead of saving.
            if (!isSubscribed && subscription.happenings.isEmpty()) {
                navigation.subscribeEvent(eventInfo, source, true)
            } else {
                controller.updateSubscriptions(listOf(subscription), 1000L)
                navigation.showLiveAlertsSubscribed(subscription, source, null)
            }
            // Reached only when logged in; !isSubscribed is reported even when the sheet was
            // opened and nothing was saved.
            hub.onAlertCreated(
                eventInfo.id, subscription.happenings, eventInfo.sportId, eventInfo.coverage, source,
                !isSubscribed, true
            )
        } else {
            navigation.openLogin()
        }
    }

    /**
     * A disabled feature short-circuits the check; otherwise the sport must be enabled, coverage
     * must not be NONE, and the event must be neither finished nor in a virtual sport.
     */
    fun isAlertEligible(context: ClientContext, event: Event): Boolean {
        if (!isFeatureEnabled(context)) return false
        val sport = event.sport
        return isSportEnabled(context, sport) &&
            event.alertsInfo.coverage != AlertsSubscriptions.Coverage.NONE &&
            !event.isFinished() &&
            !event.sport.isVirtual()
    }

    fun isFeatureEnabled(context: ClientContext): Boolean {
        val brandConfig = context.brandConfig.features
        if (!brandConfig.isLiveAlertsSupported()) return false
        val appConfig = context.appConfigManager.config ?: return false
        // A null config, features or liveAlerts gives false.
        return appConfig.features?.liveAlerts?.isEnabled(context) == true
    }

    /**
     * Needs both remote support for the sport id and an entry for the sport in the user's
     * FULL-coverage happenings map.
     */
    fun isSportEnabled(context: ClientContext, sport: SportType): Boolean {
        return context.appConfigManager.config?.features?.liveAlerts?.isSportSupported(sport.sportId) == true &&
            context.userDataManager.liveAlerts.happeningsFor(AlertsSubscriptions.Coverage.FULL)[sport] != null
    }

    fun isSubscribed(context: ClientContext, event: Event): Boolean {
        return context.userDataManager.liveAlerts.isSubscribed(event.id, event.sport.sportId)
    }
}

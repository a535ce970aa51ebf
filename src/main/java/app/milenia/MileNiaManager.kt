/*
 * Keeps the process-wide record of which bets have alert subscriptions and hands each change to a
 * batch scheduler. subscribe checks the notification channel, then either records a new bet with
 * every available alert type and opens the alert page, or updates the page with the stored choice.
 * updateSubscription changes or drops the stored entry, queues a request and tells listeners,
 * while replaceSubscriptions swaps in a whole map without queuing anything.
 */
package app.milenia

import app.json.JsonParseException
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.tasks.BatchRequestScheduler
import java.util.concurrent.TimeUnit

object MileNiaManager {
    const val CHANNEL_ID = "MileNiaChannel"

    private val listeners = mutableListOf<MileNiaListener>()
    private var currentSubscriptions = mutableMapOf<String, BetAlertSubscription>()
    /**
     * Null until the first updateSubscription; stopUploader only cancels pending requests, so the
     * same instance is reused afterwards.
     */
    private var uploader: BatchRequestScheduler<SubscriptionRequest>? = null

    private fun createUploader(context: ClientContext): BatchRequestScheduler<SubscriptionRequest> {
        // Falls back to a count of 3 and 1 second when the config lacks them; the interval is in
        // seconds, e.g. 5 becomes 5000 ms.
        val count = context.appConfigManager.appConfig?.features?.mileNia?.count ?: 3
        val duration = TimeUnit.SECONDS.toMillis(context.appConfigManager.appConfig?.features?.mileNia?.interval ?: 1)

        return BatchRequestScheduler<SubscriptionRequest>(
            context,
            0,
            count,
            duration,
            {
                it.betId
            },
            {
                context.userData.subscribeMileNia(it)
            },
            {
                context.loginManager.isLoggedIn
            },
            {
                (it?.exception as? JsonParseException)?.run {
                    // True only for a JsonParseException with code 1201 and type
                    // BetNotFoundForSession; a null error or any other exception gives false.
                    errorCode == 1201 && errorType == "BetNotFoundForSession"
                } == true
            })
    }

    fun isMileNiaEnabled(context: ClientContext): Boolean {
        return context.appConfigManager.appConfig?.features?.mileNia?.isEnabled(context) == true
    }

    fun removeListener(listener: MileNiaListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: MileNiaListener) {
        listeners.add(listener)
    }

    fun isSubscribed(betId: String?) = currentSubscriptions.containsKey(betId)

    fun subscribe(context: ClientContext, subscription: BetAlertSubscription) {
        // Without this preference nothing is stored or queued; only the disabled-notifications
        // page is shown.
        if (!context.preferences.hasAll(listOf(MileNiaManager.CHANNEL_ID))) {
            context.navigation?.showNotificationsDisabled()
        } else {

            if (!isSubscribed(subscription.betId)) {
                // Must be stored first, because updateSubscription writes notifications onto the
                // stored entry and skips an unknown bet.
                currentSubscriptions[subscription.betId] = subscription
                // Enable alerts by default.
                updateSubscription(context, subscription.betId, getAvailableNotifications(context, subscription))
                context.navigation?.openMileNia(subscription)
            } else {
                context.navigation?.refreshMileNia()
                // The passed object may be a fresh instance, so the stored alert choice is copied
                // onto it before the page updates.
                subscription.notifications = currentSubscriptions[subscription.betId]?.notifications ?: emptyList()
                context.navigation?.updateMileNia(subscription)
            }
        }
    }

    fun getAvailableNotifications(context: ClientContext, subscription: BetAlertSubscription): List<NotificationType> {
        return context.brandConfig.bettingConfig.timeZones.filter { notification ->
            when (notification) {
                // Needs at least one leg, as first() throws on an empty list; e.g. a one-market
                // single is left out, a double keeps it.
                NotificationType.SELECTION_SETTLED -> subscription.legs.size > 1 || subscription.legs.first().marketTypes.size > 1
                NotificationType.BET_SETTLED -> true
                NotificationType.BET_STARTED -> {
                    // Adding BET_STARTED notification only if the earliest leg of the bet is pregame
                    // and has an LSM link.
                    val earliestLeg = subscription.legs.minBy {
                        // Legs whose event is unknown sort last.
                        context.events.getEventById(it.eventId)?.startTime ?: Long.MAX_VALUE
                    }
                    // Looked up again because an unknown event also sorts as Long.MAX_VALUE; null
                    // here gives false.
                    val event = context.events.getEventById(earliestLeg.eventId)
                    event?.let {
                        !it.isInPlay && it.media.any { media -> media.type == "LSM" } &&
                                it.startTime >= context.currentTime.time
                    } ?: false
                }
            }
        }
    }

    fun updateSubscription(context: ClientContext, betId: String, notifications: List<NotificationType>) {
        // An empty list unsubscribes, yet a request with no notification names is still queued
        // below.
        if (notifications.isEmpty()) {
            currentSubscriptions.remove(betId)
        } else {
            currentSubscriptions[betId]?.notifications = notifications
        }

        // Local copy lets the lazily created scheduler be used as non-null.
        var uploader = uploader
        if (uploader == null) {
            uploader = createUploader(context)
            this.uploader = uploader
        }

        uploader.addPendingData(listOf(SubscriptionRequest(betId, notifications.map { it.name })), 0)
        listeners.forEach { it.onSubscriptionChanged() }
    }

    fun replaceSubscriptions(subscribedBetIds: Map<String, BetAlertSubscription>) {
        // Copies the map, so later changes to the caller's map don't reach the stored state.
        currentSubscriptions = subscribedBetIds.toMutableMap()
        listeners.forEach { it.onSubscriptionChanged() }
    }

    fun stopUploader() {
        uploader?.cancelPendingRequests()
    }

    interface MileNiaListener {
        fun onSubscriptionChanged()
    }

    data class SubscriptionRequest(val betId: String, val notifications: List<String>)
}

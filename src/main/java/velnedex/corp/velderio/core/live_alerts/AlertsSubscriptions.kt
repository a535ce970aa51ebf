package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.HappeningSettings
import java.io.Serializable

/**
 * The user's live-alert subscriptions, kept per sport id, and the happenings each sport can alert
 * on. LiveAlertsManager keeps them when the brand has live alerts; Disabled stands in otherwise.
 */
interface AlertsSubscriptions {

    fun getSettings(context: ClientContext): HappeningSettings

    fun applySettings(settings: HappeningSettings)

    fun findSubscription(eventId: String, sportId: String): Subscription?

    fun replaceSubscriptions(subscriptions: MutableMap<String, MutableList<Subscription>>)

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /**
     * A subscription without happenings removes the event's subscription. The change is uploaded
     * after uploadDelayMs.
     */
    fun updateSubscriptions(newSubscriptions: List<Subscription>, uploadDelayMs: Long)

    fun clear()

    fun getSubscriptions(): Map<String, List<Subscription>>

    fun isSubscribed(eventId: String, sportId: String): Boolean

    fun getSubscriptionCount(): Int

    /**
     * The happenings of each sport that an event with this coverage can alert on.
     */
    fun happeningsFor(coverage: Coverage): Map<SportType, List<Happening>>

    interface Listener {
        fun onSubscriptionsChanged(subscriptions: List<Subscription>)
    }

    /**
     * How much of an event the alert provider covers.
     */
    enum class Coverage {
        FULL,
        RESULT_ONLY,
        NONE
    }

    /**
     * One alert the user can switch on, named by nameKey.
     */
    class Happening(val id: String, val nameKey: UiStringKey, var enabled: Boolean)

    /**
     * The event an alert subscription is for. The Event itself is not serialized with the request.
     * A request built from the ids alone, as for unsubscribing, has an empty name and category.
     */
    class EventAlertRequest @JvmOverloads constructor(
        val id: String,
        val sportId: String,
        val name: String = "",
        val categoryId: String = "",
        val coverage: Coverage = Coverage.FULL,
        @Transient var event: Event? = null
    ) : Serializable {
        /**
         * Kept from the stored subscription when a replacing one comes without it.
         */
        var metadata: String? = null

        constructor(event: Event) : this(
            event.id,
            event.sport.sportId,
            event.name,
            SportType.getCategoryId(event.sport),
            event.alertsInfo.coverage ?: Coverage.FULL,
            event
        )
    }

    /**
     * The happening ids subscribed for one event; an empty list stands for unsubscribing.
     */
    class Subscription(val eventInfo: EventAlertRequest, val happenings: List<String>)

    /**
     * Used when the brand has no live alerts: nothing is ever subscribed and no sport has
     * happenings.
     */
    class Disabled : AlertsSubscriptions {
        override fun getSettings(context: ClientContext): HappeningSettings = HappeningSettings(context, emptyMap())

        override fun applySettings(settings: HappeningSettings) {}

        override fun findSubscription(eventId: String, sportId: String): Subscription? = null

        override fun replaceSubscriptions(subscriptions: MutableMap<String, MutableList<Subscription>>) {}

        override fun addListener(listener: Listener) {}

        override fun removeListener(listener: Listener) {}

        override fun updateSubscriptions(newSubscriptions: List<Subscription>, uploadDelayMs: Long) {}

        override fun clear() {}

        override fun getSubscriptions(): Map<String, List<Subscription>> = emptyMap()

        override fun isSubscribed(eventId: String, sportId: String): Boolean = false

        override fun getSubscriptionCount(): Int = 0

        override fun happeningsFor(coverage: Coverage): Map<SportType, List<Happening>> = emptyMap()
    }
}

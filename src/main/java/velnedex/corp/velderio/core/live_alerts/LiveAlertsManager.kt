/*
 * Keeps live-alert subscriptions grouped by sport id, a catalogue of alertable happenings per
 * sport, and the current happening settings. Changes are pushed to listeners, to local settings
 * and to a batching uploader. updateSubscriptions and clear edit the in-memory map and then call
 * dispatchSubscriptions. That call notifies listeners with only the changed entries, stores the
 * serialized whole map, and queues the changed entries for upload. replaceSubscriptions swaps the
 * whole map and cancels pending uploads instead. applySettings copies enabled flags from
 * HappeningSettings onto the catalogue's Happening objects, which both coverage views share.
 */
package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.HappeningSettings
import velnedex.corp.velderio.core.tasks.BatchRequestScheduler
import java.util.concurrent.CopyOnWriteArrayList

class LiveAlertsManager(private val clientContext: ClientContext) : AlertsSubscriptions {

    companion object {

        /**
         * Each sport gets its own newly built Happening instances, even where ids repeat across
         * sports (MATCH_START, MATCH_REMINDER). Flags set for one sport therefore never touch
         * another.
         */
        private fun buildDefaultHappenings(): Map<SportType, List<AlertsSubscriptions.Happening>> {
            val map = mutableMapOf<SportType, List<AlertsSubscriptions.Happening>>()

            val goalName = UiStringKey.LIVE_ALERTS_GOAL
            val matchStartName = UiStringKey.LIVE_ALERTS_MATCH_START
            val matchEndName = UiStringKey.LIVE_ALERTS_MATCH_END
            val matchReminderName = UiStringKey.LIVE_ALERTS_MATCH_REMINDER
            val scoreUpdateName = UiStringKey.LIVE_ALERTS_SCORE_UPDATE
            // Basketball and American football share the GAME_START/GAME_END labels, but only
            // basketball also uses those ids; American football keeps the MATCH_START/MATCH_END
            // ids.
            val matchStartNameBasketball = UiStringKey.LIVE_ALERTS_GAME_START
            val matchEndNameBasketball = UiStringKey.LIVE_ALERTS_GAME_END
            val matchStartNameAmericanFootball = UiStringKey.LIVE_ALERTS_GAME_START
            val matchEndNameAmericanFootball = UiStringKey.LIVE_ALERTS_GAME_END

            map[SportType.SOCCER] = listOf(
                AlertsSubscriptions.Happening("GOAL", goalName, true),
                AlertsSubscriptions.Happening("GOAL_SCORER", UiStringKey.LIVE_ALERTS_GOALSCORER, false),
                AlertsSubscriptions.Happening("GOAL_ASSIST", UiStringKey.LIVE_ALERTS_ASSIST, false),
                AlertsSubscriptions.Happening("MATCH_START", matchStartName, true),
                AlertsSubscriptions.Happening("MATCH_END", matchEndName, true),
                AlertsSubscriptions.Happening("START_OF_HALF", UiStringKey.LIVE_ALERTS_START_OF_HALF, true),
                AlertsSubscriptions.Happening("END_OF_HALF", UiStringKey.LIVE_ALERTS_END_OF_HALF, true),
                AlertsSubscriptions.Happening("RED_CARD", UiStringKey.LIVE_ALERTS_RED_CARD, true),
                AlertsSubscriptions.Happening("YELLOW_CARD", UiStringKey.LIVE_ALERTS_YELLOW_CARD, false),
                AlertsSubscriptions.Happening("PENALTY_AWARDED", UiStringKey.LIVE_ALERTS_PENALTY_AWARDED, true),
                AlertsSubscriptions.Happening("PENALTY_MISSED", UiStringKey.LIVE_ALERTS_PENALTY_MISSED, false),
                AlertsSubscriptions.Happening("CORNER_KICK", UiStringKey.LIVE_ALERTS_CORNER_KICK, false),
                AlertsSubscriptions.Happening("SUBSTITUTION", UiStringKey.LIVE_ALERTS_SUBSTITUTION, false),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )
            map[SportType.TENNIS] = listOf(
                AlertsSubscriptions.Happening("MATCH_START", matchStartName, true),
                AlertsSubscriptions.Happening("MATCH_END", matchEndName, true),
                AlertsSubscriptions.Happening("END_OF_SET", UiStringKey.LIVE_ALERTS_END_OF_SET, true),
                AlertsSubscriptions.Happening("END_OF_GAME", UiStringKey.LIVE_ALERTS_END_OF_GAME, true),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )
            map[SportType.BASKETBALL] = listOf(
                AlertsSubscriptions.Happening("SCORE_UPDATE", scoreUpdateName, false),
                AlertsSubscriptions.Happening("GAME_START", matchStartNameBasketball, true),
                AlertsSubscriptions.Happening("GAME_END", matchEndNameBasketball, true),
                AlertsSubscriptions.Happening("QUARTER_START", UiStringKey.LIVE_ALERTS_QUARTER_START, true),
                AlertsSubscriptions.Happening("QUARTER_END", UiStringKey.LIVE_ALERTS_QUARTER_END, true),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )
            map[SportType.HOCKEY] = listOf(
                AlertsSubscriptions.Happening("GOAL", goalName, true),
                AlertsSubscriptions.Happening("MATCH_START", matchStartName, true),
                AlertsSubscriptions.Happening("MATCH_END", matchEndName, true),
                AlertsSubscriptions.Happening("PERIOD_START", UiStringKey.LIVE_ALERTS_PERIOD_START, true),
                AlertsSubscriptions.Happening("PERIOD_END", UiStringKey.LIVE_ALERTS_PERIOD_END, true),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )
            map[SportType.CRICKET] = listOf(
                AlertsSubscriptions.Happening("MATCH_START", matchStartName, true),
                AlertsSubscriptions.Happening("MATCH_END", matchEndName, true),
                AlertsSubscriptions.Happening("SESSION_END", UiStringKey.LIVE_ALERTS_SESSION_END, true),
                AlertsSubscriptions.Happening("FALL_OF_WICKET", UiStringKey.LIVE_ALERTS_FALL_OF_WICKET, true),
                AlertsSubscriptions.Happening("TOSS_RESULT", UiStringKey.LIVE_ALERTS_TOSS_RESULT, false),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )
            // Horse racing has no MATCH_END; RESULTS plays that role in the limited filter, and
            // its reminder uses a separate label.
            map[SportType.HORSE_RACING] = listOf(
                AlertsSubscriptions.Happening("RESULTS", UiStringKey.LIVE_ALERTS_RACING_RESULTS, true),
                AlertsSubscriptions.Happening("MATCH_REMINDER", UiStringKey.LIVE_ALERTS_MATCH_REMINDER_HORSE_RACING, true)
            )
            // PERIOD_START/PERIOD_END ids match hockey's, while the labels are the quarter ones.
            map[SportType.AMERICAN_FOOTBALL] = listOf(
                AlertsSubscriptions.Happening("SCORE_UPDATE", scoreUpdateName, true),
                AlertsSubscriptions.Happening("MATCH_START", matchStartNameAmericanFootball, true),
                AlertsSubscriptions.Happening("MATCH_END", matchEndNameAmericanFootball, true),
                AlertsSubscriptions.Happening("PERIOD_START", UiStringKey.LIVE_ALERTS_QUARTER_START, true),
                AlertsSubscriptions.Happening("PERIOD_END", UiStringKey.LIVE_ALERTS_QUARTER_END, true),
                AlertsSubscriptions.Happening("MATCH_REMINDER", matchReminderName, true)
            )

            return map
        }

        /**
         * Keeps only the end or result entry and the reminder for each sport. For example,
         * SOCCER's 14 entries shrink to MATCH_END and MATCH_REMINDER. filter keeps the same
         * Happening references, so enabled flags changed through the full map show up here too.
         */
        private fun filterLimitedHappenings(defaultHappenings: Map<SportType, List<AlertsSubscriptions.Happening>>): Map<SportType, List<AlertsSubscriptions.Happening>> {
            val map = mutableMapOf<SportType, List<AlertsSubscriptions.Happening>>()

            for (pair in defaultHappenings) {
                val key = pair.key
                val value = pair.value
                val filtered  = when (key) {
                    SportType.SOCCER,
                    SportType.TENNIS,
                    SportType.HOCKEY,
                    SportType.CRICKET,
                    SportType.AMERICAN_FOOTBALL -> {
                        value.filter { it.id == "MATCH_END" || it.id == "MATCH_REMINDER" }
                    }

                    SportType.BASKETBALL -> {
                        value.filter { it.id == "GAME_END" || it.id == "MATCH_REMINDER" }
                    }

                    SportType.HORSE_RACING -> {
                        value.filter { it.id == "RESULTS" || it.id == "MATCH_REMINDER" }
                    }

                    else -> {
                        emptyList()
                    }
                }
                // Sports with nothing left are left out entirely rather than mapped to an empty
                // list.
                if (filtered.isNotEmpty()) {
                    map[key] = filtered
                }
            }

            return map
        }
    }

    /**
     * Keyed by eventInfo.sportId. It is a var because replaceSubscriptions swaps the whole map;
     * updateSubscriptions and clear mutate it under the instance lock.
     */
    private var subscriptions: MutableMap<String, MutableList<AlertsSubscriptions.Subscription>> = HashMap()
    /**
     * Copy-on-write lets a listener add or remove listeners during a forEach notification without
     * a ConcurrentModificationException.
     */
    private val listeners: MutableList<AlertsSubscriptions.Listener> = CopyOnWriteArrayList()
    private val happenings: Map<SportType, List<AlertsSubscriptions.Happening>> = buildDefaultHappenings()
    /**
     * Must follow happenings, since property initializers run in declaration order and the filter
     * reads that map.
     */
    private val limitedHappenings: Map<SportType, List<AlertsSubscriptions.Happening>> = filterLimitedHappenings(happenings)

    /**
     * Entries are keyed by event id and sent through subscribeLiveAlerts. The last lambda is true
     * when every subscription in the batch has no happenings or the user is logged in. A
     * logged-out batch with any non-empty subscription therefore yields false.
     */
    private val uploader = BatchRequestScheduler<AlertsSubscriptions.Subscription>(clientContext,
            1000,
            3,
            5000L,
            { it.eventInfo.id },
            { clientContext.userData.subscribeLiveAlerts(it) },
            { it.none { it.happenings.isNotEmpty() } || clientContext.loginManager.isLoggedIn() })

    /**
     * The context argument is ignored; the getter returns the field set by applySettings.
     */
    override fun getSettings(context: ClientContext): HappeningSettings = settings
    /**
     * Starts from the full catalogue, which is already built because happenings is declared
     * earlier.
     */
    private var settings: HappeningSettings = HappeningSettings(clientContext, happenings)

    /**
     * The field is replaced first, so getSettings returns the new settings. For each sport in the
     * full catalogue, a happening is enabled only if its id is in that sport's node. For example,
     * a soccer node listing GOAL and MATCH_END turns on those two and turns off the other twelve.
     * Sports without a node get every happening disabled. limitedHappenings changes along with it
     * because it shares the instances.
     */
    override fun applySettings(settings: HappeningSettings) {
        this.settings = settings
        for (keyValue in happenings) {
            val sportType: SportType = keyValue.key
            val supported: List<AlertsSubscriptions.Happening> = keyValue.value
            val node: HappeningSettings.HappeningNode? = settings.findHappeningNode(sportType.sportId)
            if (node != null) {
                val enabled = node.happenings()
                for (happening in supported) {
                    happening.enabled = enabled.contains(happening.id)
                }
            } else {
                for (happening in supported) {
                    happening.enabled = false
                }
            }
        }
    }

    /**
     * Returns null when the sport has no list or no entry matches the event id; the search is a
     * linear scan.
     */
    override fun findSubscription(eventId: String, sportId: String): AlertsSubscriptions.Subscription? {
        val dataList = subscriptions[sportId] ?: return null

        return dataList.find { it.eventInfo.id == eventId }
    }

    /**
     * The caller's map becomes the live map itself, so later updates mutate it. Listeners get
     * every subscription flattened into one list. Local settings are not rewritten here, and
     * queued uploads are dropped.
     */
    override fun replaceSubscriptions(subscriptions: MutableMap<String, MutableList<AlertsSubscriptions.Subscription>>) {
        this.subscriptions = subscriptions
        val notifications = ArrayList<AlertsSubscriptions.Subscription>()
        for (notification in subscriptions.values) {
            notifications.addAll(notification)
        }
        listeners.forEach { it.onSubscriptionsChanged(notifications) }

        uploader.cancelPendingRequests()
    }

    override fun addListener(listener: AlertsSubscriptions.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AlertsSubscriptions.Listener) {
        listeners.remove(listener)
    }

    /**
     * A subscription with no happenings is a removal, otherwise an add or replace by event id.
     * Listeners and the uploader receive only newSubscriptions, not the whole map.
     */
    @Synchronized
    override fun updateSubscriptions(newSubscriptions: List<AlertsSubscriptions.Subscription>, uploadDelayMs: Long) {
        for (subscription in newSubscriptions) {
            // computeIfAbsent creates a list even for a removal; the emptiness check below removes
            // it again, so no empty list stays in the map.
            val dataList = subscriptions.computeIfAbsent(subscription.eventInfo.sportId) { ArrayList() }
            if (subscription.happenings.isEmpty()) {
                //removing
                dataList.removeIf { it.eventInfo.id == subscription.eventInfo.id }
                // For example, sport "1" holding only event A loses A, and the "1" key is removed.
                if (dataList.isEmpty()) {
                    subscriptions.remove(subscription.eventInfo.sportId)
                }
            } else {
                val index: Int = dataList.indexOfFirst { it.eventInfo.id == subscription.eventInfo.id }
                if (index < 0) {
                    //adding
                    dataList.add(subscription)
                } else {
                    //replacing
                    if (subscription.eventInfo.metadata == null) { //keep the value of the existing subscription
                        // This writes into the caller's subscription object, not a copy.
                        subscription.eventInfo.metadata = dataList[index].eventInfo.metadata
                    }
                    dataList[index] = subscription
                }
            }
        }
        dispatchSubscriptions(newSubscriptions, uploadDelayMs)
    }

    @Synchronized
    override fun clear() {
        val clearedSubscriptions = ArrayList<AlertsSubscriptions.Subscription>()
        // Builds a removal entry (empty happenings) for every stored subscription before the map
        // is emptied, so the uploader can send the unsubscriptions.
        subscriptions.forEach { (k,v) -> v.forEach { clearedSubscriptions.add(AlertsSubscriptions.Subscription(it.eventInfo, emptyList())) } }
        subscriptions.clear()
        // Runs after the map is cleared, so the stored serialized form is of an empty map.
        dispatchSubscriptions(clearedSubscriptions, 1000L)
    }

    /**
     * Returns the live mutable map behind a read-only type, so callers see later changes.
     */
    override fun getSubscriptions(): Map<String, List<AlertsSubscriptions.Subscription>> = subscriptions

    /**
     * The parameter shadows the field, so this.subscriptions is needed to serialize the full map
     * while listeners and the uploader get only the delta. Both callers reach this method while
     * holding the lock.
     */
    fun dispatchSubscriptions(subscriptions: List<AlertsSubscriptions.Subscription>, uploadDelayMs: Long) {
        listeners.forEach { it.onSubscriptionsChanged(subscriptions) }

        val updatedLiveAlerts = LiveAlertSubscriptions.serializeSubscriptions(this.subscriptions)
        clientContext.localSettings.setFcmToken(updatedLiveAlerts)

        uploader.addPendingData(subscriptions, uploadDelayMs)
    }

    override fun isSubscribed(eventId: String, sportId: String) = findSubscription(eventId, sportId) != null

    /**
     * Counts entries across all sports; for example {"1": [a, b], "2": [c]} gives 3.
     */
    override fun getSubscriptionCount() = subscriptions.values.sumOf { it.size }

    override fun happeningsFor(coverage: AlertsSubscriptions.Coverage): Map<SportType, List<AlertsSubscriptions.Happening>> {
        // Only RESULT_ONLY gets the reduced map; FULL and any other coverage get the full
        // catalogue.
        return when(coverage) {
            AlertsSubscriptions.Coverage.RESULT_ONLY -> limitedHappenings
            else -> happenings
        }
    }
}

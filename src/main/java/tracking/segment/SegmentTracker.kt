/*
 * Wraps the Segment analytics SDK so that the app's feature trackers, consent state and user
 * identity feed one event pipeline. Identify calls, and track calls that ask to be synced, run one
 * at a time on a single-lane IO dispatcher under a mutex. Identify merges new traits with the
 * SDK's current ones and only calls the SDK when something changed. While the user is opted out,
 * identify traits pile up in pendingTraits and most track events are queued; setOptOut(false)
 * replays both. Two inner enrichment plugins strip personal traits and copy the SDK traits into
 * each event's context.
 */
package tracking.segment

import app.analytics.filter.DestinationFilterPlugin
import app.analytics5.ContextEnrichmentPlugin
import app.consent2.ConsentManager
import app.tracking.Interceptor2
import app.tracking.UserIdentity
import app.tracking2.AppsFlyerTracker
import app.tracking2.CaptchaErrorTracker
import app.tracking2.ConsentTracker
import app.tracking2.LoggedInExperimentsTracker
import app.tracking2.LoginEventTracker
import app.tracking2.TrackingBase
import app.tracking2.VideoTracker
import app.tracking2.AnalyticsTracker
import com.appsflyer.AppsFlyerLib
import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.IdentifyEvent
import com.segment.analytics.kotlin.core.TrackEvent
import com.segment.analytics.kotlin.core.utilities.toContent
import com.segment.analytics.kotlin.core.utilities.updateJsonObject
import eventbus.BaseController
import velnedex.corp.velderio.client.BaseApplication
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.user.LobbyWidgetData
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class SegmentTracker @JvmOverloads constructor(
    app: BaseApplication,
    apiKey: String,
    appsFlyerDevKey: String = ""
) : BaseController(app), UserIdentity, ConsentManager.ConsentCallback {
    /**
     * Read once at construction; addContextTraits adds it as appsflyer_id only when it is
     * non-empty.
     */
    private val appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(app)


    private val analytics: Analytics
    private val client: ClientContext = VelderioClient.getInstance()
    private val plugins: List<TrackingBase>
    /**
     * Holds track events deferred by trackEventNow while opted out; setOptOut(false) runs and
     * clears them.
     */
    private val pendingActions: CopyOnWriteArrayList<Runnable> = CopyOnWriteArrayList()
    /**
     * Needed besides the single-lane dispatcher because identifyInternal suspends in sdkIdentify,
     * which frees the dispatcher for the next block; the mutex keeps that block waiting until the
     * identify finishes.
     */
    private val identifyMutex: Mutex = Mutex()

    /**
     * limitedParallelism(1) runs the launched identify and synced-track blocks one at a time on IO
     * threads.
     */
    private val identifyDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * pendingTraits holds the traits passed to identify while the user is opted out;
     * they are sent once the user opts back in.
     */
    private var pendingTraits: Map<String, Any?>? = null

    /**
     * optedOut represents the user selection on whether they have opted in or out (null if not setup yet)
     */
    private var optedOut: Boolean? = null

    /**
     * Cached at init so setListener can hand the id to a listener registered later.
     */
    private var anonymousId: String? = null

    private var listener: UserIdentity.AnonymousIdListener? = null

    init {
        // With lifecycle tracking on, the SDK records application lifecycle events itself.
        analytics = com.segment.analytics.kotlin.android.Analytics(apiKey, app) { trackApplicationLifecycleEvents = true }
        plugins = listOf(
            AppsFlyerTracker(this, client),
            LoggedInExperimentsTracker(this, client),
            LoginEventTracker(this, client),
            VideoTracker(this, client),
            AnalyticsTracker(this, client),
            CaptchaErrorTracker(this, client),
            ConsentTracker(this, client),
        )
        // Enrichment plugins that filter, enrich and tag every event before it leaves the SDK.
        analytics.add(DestinationFilterPlugin())
        analytics.add(PiiTraitsFilter())
        analytics.add(ContextEnricher())
        analytics.add(AppSession(client, app.applicationContext, false, appsFlyerDevKey))
        analytics.add(ContextEnrichmentPlugin())
        val id = analytics.anonymousId()
        anonymousId = id
        listener?.onAnonymousId(id)
        log("SEGMENT.start")
    }

    /**
     * Reads the SDK's live id, which can differ from the cached anonymousId once identifyInternal
     * has replaced it.
     */
    override fun getAnonymousId(): String? {
        return analytics.anonymousId()
    }

    /**
     * Builds traits only from non-empty fields, then hands off to the serialised identify path and
     * returns at once.
     */
    override fun identify(userId: String?, firstName: String?, lastName: String?, email: String?, personalData: Any?) {
        val traits = HashMap<String, Any?>().also { traits ->
            if (!StringUtils.isEmpty(email)) {
                traits["email"] = email
            }
            if (!StringUtils.isEmpty(firstName)) {
                traits["firstName"] = firstName
            }
            if (!StringUtils.isEmpty(lastName)) {
                traits["lastName"] = lastName
            }
            if (personalData is LobbyWidgetData) {
                traits["personalisation_group"] = personalData.group
                // A provider of "AbC" becomes "abc"; a null provider is stored as the four-letter
                // string "null", not as a null value.
                val provider = if (personalData.provider != null) personalData.provider.lowercase(Locale.ROOT) else "null"
                traits["personalisation_provider"] = provider
            }
        }

        identifyWithTraits(userId, traits)
    }

    fun flush() {
        analytics.flush()
    }

    override fun isOptedOut(): Boolean? {
        return optedOut
    }

    /**
     * Even with no traits, identifyInternal still adds context traits and compares against the
     * SDK's current traits.
     */
    fun identifyWithoutTraits(userId: String?) {
        identifyWithTraits(userId, HashMap())
    }

    /**
     * A listener registered after init still receives the cached id immediately; setting null just
     * clears it.
     */
    override fun setListener(listener: UserIdentity.AnonymousIdListener?) {
        this.listener = listener
        val id = anonymousId
        if (id != null) {
            listener?.onAnonymousId(id)
        }
    }

    override fun setDispatcher(dispatcher: Interceptor2) {
        super.setDispatcher(dispatcher)
        // Each feature tracker is registered with the new dispatcher so it can receive bus events.
        plugins.forEach { plugin -> dispatcher.register(plugin) }
        VelderioClient.getInstance().localSettings.setSelectedEnvironment(analytics.anonymousId())
    }

    override fun setOptOut(isOptOut: Boolean) {
        val currentOptOut = optedOut
        // A repeat of the current choice does nothing; the first call always applies because
        // optedOut starts as null.
        if (currentOptOut != null && currentOptOut == isOptOut) return
        optedOut = isOptOut
        if (isOptOut) {
            // Opting out flushes events that are already queued in the SDK.
            flush()
        } else {
            val client = VelderioClient.getInstance()
            // On opting back in, a logged-in user is re-identified, with profile traits when user
            // info is loaded.
            if (client.loginManager.isLoggedIn) {
                val loginSession = client.loginManager.inputSession
                val udm = client.userDataManager
                if (udm.userInfo != null) {
                    identify(loginSession?.userId?.toString(),
                        udm.userInfo?.userProfile?.firstName,
                        udm.userInfo?.userProfile?.lastName,
                        udm.userInfo?.userProfile?.email,
                        udm.personalData
                    )
                } else {
                    identifyWithoutTraits(loginSession?.userId?.toString())
                }
            }
            // Launched after the identify above, so it queues behind it on the same dispatcher and
            // mutex; traits gathered while opted out are then sent.
            scope.launch(identifyDispatcher) {
                identifyMutex.withLock {
                    pendingTraits?.apply {
                        val loginSession = client.loginManager.inputSession
                        // Cleared before sending so a later opt-out starts collecting afresh.
                        pendingTraits = null
                        identifyInternal(loginSession?.userId?.toString(), toMutableMap())
                    }
                }
            }
            // Replayed events now pass the opt-out check in trackEventNow because optedOut is
            // already false.
            for (action in pendingActions) {
                action.run()
            }
            pendingActions.clear()
        }
    }

    fun log(message: String?) {
        logger.debug(message)
    }

    override fun trackEvent(
        name: String,
        properties: MutableMap<String, Any>?,
        version: Int,
        syncWithIdentifyEvent: Boolean
    ) {
        // A synced event waits behind any pending identify, so it is sent with the identity that
        // identify sets.
        if (syncWithIdentifyEvent) {
            runSyncedWithIdentify { trackEventNow(name, properties, version) }
        } else {
            trackEventNow(name, properties, version)
        }
    }

    /**
     * Returns before the identify runs; the mutex keeps calls from overlapping.
     */
    override fun identifyWithTraits(userId: String?, newTraits: MutableMap<String, Any?>) {
        scope.launch(identifyDispatcher) {
            identifyMutex.withLock { identifyInternal(userId, newTraits) }
        }
    }

    override fun setClientContext(clientContext: ClientContext?) {
    }

    override fun createStyle(): ConsentManager.ConsentCategory {
        return ConsentManager.ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE
    }

    /**
     * Forwards consent-manager readiness to every feature tracker.
     */
    override fun onReady(manager: ConsentManager?) {
        for (plugin: TrackingBase in plugins) {
            plugin.onReady(manager)
        }
    }

    /**
     * Debug output only; for name "Login" and {a=1} it logs "trackSegmentEvent = Login, Properties
     * { a => 1; }".
     */
    override fun logEvent(name: String, properties: Map<String, Any?>?) {
        val builder = StringBuilder(", Properties {")
        if (properties != null) {
            for (key in properties.keys) {
                builder.append(" ").append(key).append(" => ").append(properties[key]).append(";")
            }
        }
        builder.append(" }")
        log("trackSegmentEvent = $name$builder")
    }

    private fun trackEventNow(
        name: String,
        properties: MutableMap<String, Any>?, version: Int
    ) {
        // "Consent Preference" is exempt, so it is sent even while opted out. Other events are
        // deferred only when they have properties and fewer than 10 are queued; the rest are
        // dropped.
        if (name != "Consent Preference" && optedOut == true) {
            if (properties != null && pendingActions.size < 10) {
                pendingActions.add(Runnable { trackEventNow(name, properties, version) })
            }
            return
        }

        // Version 1 or lower adds nothing; version 2 writes event_version=2, which ContextEnricher
        // later moves into the context protocols.
        if (version > 1 && properties != null) {
            properties["event_version"] = version
        }
        analytics.track(name, properties)
        logEvent(name, properties)
    }

    //helpers

    private suspend fun sdkIdentify(userId: String?, traits: Map<String, Any?>) {
        // Suspends until the SDK passes the identify event through the enrichment closure, or
        // throws a timeout cancellation after 5 seconds, ending the launched coroutine.
        withTimeout(5000.milliseconds) {
            suspendCancellableCoroutine<Unit> { continuation ->
                analytics.identify(userId ?: "", traits) { event ->
                    // resume
                    if (event is IdentifyEvent && continuation.isActive) {
                        continuation.resume(Unit)
                    }
                    // pass-thru
                    event
                }
                // Flushing sends the identify straight away rather than waiting for the SDK's
                // batch.
                flush()
            }
        }
    }

    private fun runSyncedWithIdentify(block: Runnable) {
        scope.launch(identifyDispatcher) { identifyMutex.withLock { block.run() } }
    }

    /**
     * Runs under identifyMutex; reads and writes pendingTraits, which only this locked path and
     * setOptOut's locked block touch.
     */
    private suspend fun identifyInternal(userId: String?, newTraits: MutableMap<String, Any?>) {
        if (optedOut == true) {
            if (pendingTraits == null) {
                pendingTraits = newTraits
            } else {
                // New values win and older pending ones fill the gaps: pending {a=1, b=2} and new
                // {a=3} give {a=3, b=2}.
                TraitMerger.mergeTraits(newTraits, pendingTraits!!)
                pendingTraits = newTraits
            }
            return
        }
        addContextTraits(userId, newTraits)
        val client = VelderioClient.getInstance()
        val featureToggles = client.appConfigManager.appConfig?.featureToggles
        val trackedUserId =
            if (featureToggles?.disableTrackingUserID == true) null else userId
        val newUserId = trackedUserId ?: ""

        // An anonymousId passed in the traits replaces the one the SDK holds.
        val newAnonymousId = newTraits["anonymousId"]
        // A different anonymousId in the traits is pushed into the SDK store and the client
        // lifecycle before identifying.
        if (newAnonymousId != null && analytics.anonymousId() != newAnonymousId) {
            val action = com.segment.analytics.kotlin.core.UserInfo.SetAnonymousIdAction(newAnonymousId.toString())
            analytics.store.dispatch(action, com.segment.analytics.kotlin.core.UserInfo::class)
            client.lifecycle?.setDeviceId(newAnonymousId.toString())
            // Merge the current traits into the new ones
            hasSameTraits(newTraits)
            sdkIdentify(newUserId, newTraits)
        } else {
            val traitsChanged = !hasSameTraits(newTraits)
            // A null userId never counts as a change. For example, an SDK userId of null and a
            // newUserId of "42" counts as changed.
            val userIdChanged = userId != null && newUserId != (analytics.userId() ?: "")
            // Dispatch and identify call if any values have changed
            if (traitsChanged || userIdChanged) {
                sdkIdentify(newUserId, newTraits)
            } else {
                // Nothing changed, so no SDK call is made; only the log line is written.
                log("SEGMENT Identify userId: $trackedUserId | params: $newTraits")
                return
            }
        }
        log("SEGMENT Identify userId: $trackedUserId | params: $newTraits")
    }

    private fun addContextTraits(userId: String?, traits: MutableMap<String, Any?>) {
        val client = VelderioClient.getInstance()
        val geoLocaleManager = client.geoLocaleManager
        val appConfigManager = client.appConfigManager
        val country = geoLocaleManager.normalizedCountry
        val pushId = client.localSettings.accessToken
        if (client.loginManager.isLoggedIn && !country.isNullOrEmpty()) {
            // Country is added only for logged-in users and is lowercased with the default locale.
            traits["platform_geo"] = country.lowercase(Locale.getDefault())
        }
        if (!StringUtils.isEmpty(pushId)) {
            traits["xtreme_push_id"] = pushId
        }
        if (!appsFlyerUid.isNullOrEmpty()) {
            traits["appsflyer_id"] = appsFlyerUid
        }
        val featureToggles = appConfigManager.appConfig?.featureToggles
        if (featureToggles != null && featureToggles.useNewTrackingLSBID)  {
            if (userId != null) {
                // The trait's key comes from the brand's tracking config, and it is set only when
                // the useNewTrackingLSBID toggle is on.
                traits[client.brandConfig.trackingConfig.userIdTraitName] = userId
            }
        }
    }

    /**
     * Returns whether the new traits match the SDK's current ones and copies the current traits
     * missing from the new ones into them.
     */
    private fun hasSameTraits(newTraits: MutableMap<String, Any?>): Boolean {
        val traits = analytics.traits()
        // Works on a copy, so the SDK's traits object is left as it is.
        val oldTraits: Map<String, Any?> = if (traits != null) traits.toMutableMap() else HashMap<String, Any?>()
        return TraitMerger.mergeTraits(newTraits, oldTraits)
    }

    companion object TraitMerger {
        /**
         * Returns whether every new trait equals the old one, then copies old traits
         * missing from the new ones into them.
         */
        fun mergeTraits(newTraits: MutableMap<String, Any?>, oldTraits: Map<String, Any?>): Boolean {
            var same = true
            newTraits.forEach { (key, newValue) ->
                var oldValue = oldTraits[key]
                // Unwrapping matters because a JSON string's toString keeps its quotes:
                // JsonPrimitive("x") prints as "\"x\"", but its content is "x".
                if (oldValue is JsonPrimitive) {
                    oldValue = oldValue.toContent()
                }
                // Compared as text, so 5 and "5" count as equal. A key missing from oldTraits
                // reads as null and matches only a null new value.
                if (newValue?.toString() != oldValue?.toString()) {
                    same = false
                }
            }

            // Old traits fill keys missing from newTraits, but null old values are skipped.
            oldTraits.forEach { (key, value) ->
                if (!newTraits.containsKey(key)) {
                    val content = if (value is JsonPrimitive) value.toContent() else value
                    if (content != null) {
                        newTraits[key] = content
                    }
                }
            }

            return same
        }
    }

    /**
     * Launches on the SDK's own coroutine scope, so identify work lives as long as the analytics
     * instance.
     */
    private val scope get() = analytics.analyticsScope

    /**
     * Removes the e-mail and names from the context traits unless the user has opted in.
     */
    inner class PiiTraitsFilter : com.segment.analytics.kotlin.core.platform.Plugin {

        /**
         * Set by the SDK when the plugin is added.
         */
        override lateinit var analytics: Analytics
        override val type = com.segment.analytics.kotlin.core.platform.Plugin.Type.Enrichment

        private fun addFilteredTraits(
            traits: JsonObject,
            packetMap: MutableMap<String, JsonElement>
        ) {
            // Replaces the context traits with a copy that has the personal fields removed.
            packetMap["traits"] = updateJsonObject(traits) { map ->
                removePii(map)
            }
        }

        fun removePii(traits: MutableMap<String, JsonElement>) {
            if (traits.containsKey("email")) {
                traits.remove("email")
            }
            if (traits.containsKey("firstName")) {
                traits.remove("firstName")
            }
            if (traits.containsKey("lastName")) {
                traits.remove("lastName")
            }
        }

        override fun execute(event: BaseEvent): BaseEvent {
            // A null choice, meaning not yet set, is handled like opted out, so personal fields
            // are stripped.
            if (optedOut == null || optedOut == true) {
                val traits = event.context["traits"]
                if (traits is JsonObject) {
                    event.context = updateJsonObject(event.context) {
                        addFilteredTraits(traits, it)
                    }
                }
            }
            return event
        }
    }

    /**
     * Copies the SDK traits into each event's context, masks the IP while opted out and moves a
     * track event's event_version into the context protocols.
     */
    inner class ContextEnricher : com.segment.analytics.kotlin.core.platform.EventPlugin {
        override lateinit var analytics: Analytics
        override val type = com.segment.analytics.kotlin.core.platform.Plugin.Type.Enrichment

        override fun execute(event: BaseEvent): BaseEvent {
            // Taken from the SDK store, so the context carries the traits from the latest
            // identify.
            val contextTraits = analytics.traits()
            var eventVersion: Int? = null
            if (event is TrackEvent) {
                event.properties = updateJsonObject(event.properties) { map ->
                    val versionElement = map.remove("event_version")
                    if (versionElement != null) {
                        // The property is always removed, but the version is kept only when its
                        // content casts to Int.
                        eventVersion = versionElement.toContent() as? Int
                    }
                }
            }
            if (contextTraits != null) {
                // Context traits and protocols are only written when the SDK holds traits.
                event.context = updateJsonObject(event.context) { map ->
                    map["traits"] = updateJsonObject(contextTraits) {
                        if (optedOut == true) {
                            it["ip"] = JsonPrimitive("0.0.0.0")
                        }
                    }
                    eventVersion?.apply {
                        // protocols is replaced by an object that holds only event_version.
                        map["protocols"] = JsonObject(mapOf("event_version" to JsonPrimitive(this as Number)))
                    }
                }
            }
            return event
        }
    }
}

package app.tracking

import velnedex.corp.velderio.core.data.user.LobbyWidgetData

/**
 * The analytics service that knows the user: it identifies them with their traits, keeps their
 * tracking opt-out and sends the events of the tracker plugins.
 */
interface UserIdentity {

    /**
     * Told the anonymous id of the analytics service once it is known.
     */
    interface AnonymousIdListener {
        fun onAnonymousId(anonymousId: String)
    }

    fun getAnonymousId(): String?

    fun setListener(listener: AnonymousIdListener?)

    fun identify(userId: String?, firstName: String?, lastName: String?, email: String?, personalData: Any?)

    fun identifyWithTraits(userId: String?, newTraits: MutableMap<String, Any?>)

    /**
     * Null while the user has made no tracking choice yet.
     */
    fun isOptedOut(): Boolean?

    fun setOptOut(isOptOut: Boolean)

    fun trackEvent(name: String, properties: MutableMap<String, Any>?, version: Int, syncWithIdentifyEvent: Boolean)

    fun logEvent(name: String, properties: Map<String, Any?>?)

    /**
     * Null while the user has made no tracking choice yet.
     */
    fun isTrackingDisabled(): Boolean? = isOptedOut()

    fun trackEvent(name: String, properties: MutableMap<String, Any>?) {
        trackEvent(name, properties, 1, false)
    }

    fun trackEventWithLevel(name: String, properties: MutableMap<String, Any>?, version: Int, syncWithIdentifyEvent: Boolean) {
        trackEvent(name, properties, version, syncWithIdentifyEvent)
    }

    /**
     * Only logs the event: it is not sent.
     */
    fun trackData(name: String, properties: Map<String, Any?>?) {
        logEvent(name, properties)
    }

    /**
     * Sends the action as an event, with its category, label and content and the user's
     * personalisation group and provider where known.
     */
    fun reportEvent(category: String?, action: String, label: String?, content: String?, personalData: LobbyWidgetData?) {
        val properties = HashMap<String, Any>()
        category?.let { properties["category"] = it }
        label?.let { properties["label"] = it }
        content?.let { properties["content"] = it }
        personalData?.group?.let { properties["personalisation_group"] = it }
        personalData?.provider?.let { properties["personalisation_provider"] = it }
        trackEvent(action, properties)
    }
}

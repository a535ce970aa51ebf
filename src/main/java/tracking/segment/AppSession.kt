package tracking.segment

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.IdentifyEvent
import com.segment.analytics.kotlin.core.TrackEvent
import com.segment.analytics.kotlin.core.platform.DestinationPlugin
import com.segment.analytics.kotlin.core.utilities.toContent
import velnedex.corp.velderio.core.ClientContext

/**
 * The AppsFlyer destination of the Segment pipeline: AppsFlyer is started with the dev key once
 * the plugin is added, track events are logged as AppsFlyer in-app events and identify sets the
 * customer user id.
 */
class AppSession(
    private val client: ClientContext,
    private val context: Context,
    private val isDebug: Boolean,
    private val devKey: String
) : DestinationPlugin() {

    override val key: String = "AppsFlyer"

    override fun setup(analytics: Analytics) {
        super.setup(analytics)
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(isDebug)
        appsFlyer.init(devKey, null, context)
        appsFlyer.start(context)
    }

    override fun track(payload: TrackEvent): BaseEvent {
        AppsFlyerLib.getInstance().logEvent(context, payload.event, payload.properties.toContent())
        return payload
    }

    override fun identify(payload: IdentifyEvent): BaseEvent {
        AppsFlyerLib.getInstance().setCustomerUserId(payload.userId)
        return payload
    }
}

/*
 * Confirms a chosen set of live-alert happenings for one sport as soon as the dialog view is
 * bound. It rewrites the sport's enabled flags, merges them into the stored settings, applies and
 * saves them, and reports the subscription to analytics. If the view detaches before that step has
 * run, the same happenings are reported as not subscribed.
 */
package velnedex.corp.velderio.core.live_alerts

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.HappeningSettings
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.dialog.TextDialogPresenter

class HappeningsConfirmPresenter(
        context: ClientContext,
        private val sport: SportType,
        private val happenings: List<String>,
        title: String,
        desc: String
) : TextDialogPresenter<AuthDialogView>(context, title, desc) {

    private var confirmed = false

    override fun onViewBound(view: AuthDialogView) {
        val session = mClientContext.userDataManager.liveAlerts
        // Each happening of this sport ends up enabled only if its id is in the list. The objects
        // are changed in place, so the merge below sees the new flags. A sport missing from the
        // map changes nothing.
        session.happeningsFor(AlertsSubscriptions.Coverage.FULL)[sport]?.forEach { happening ->
            happening.enabled = happenings.contains(happening.id)
        }
        val settings = HappeningSettings.mergeHappenings(session.getSettings(mClientContext), session.happeningsFor(AlertsSubscriptions.Coverage.FULL))
        session.applySettings(settings)

        mClientContext.userData.saveHappeningSettings(settings, null).execute()

        // Once this is set, onViewDetached skips the negative analytics event.
        confirmed = true
        AnalyticsEventHub.IMPL.onSubscriptionChanged(sport.sportId, happenings, true)
        super.onViewBound(view)
    }

    override fun onViewDetached(view: AuthDialogView) {
        super.onViewDetached(view)
        if(!confirmed) {
            AnalyticsEventHub.IMPL.onSubscriptionChanged(sport.sportId, happenings, false)
        }
    }

}

/*
 * Drives the alert settings page for one subscription: setSubscription must run before the view is
 * first bound, which then shows the available alert types with the current choice ticked.
 * saveNotifications passes the view's selection to the manager only when it differs from that
 * starting choice.
 */
package app.milenia

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.LsmDeeplinkHelper

class MileNiaPresenter(context: ClientContext) : BasePresenter<MileNiaView>(context) {

    private var subscription: BetAlertSubscription? = null
    private var originalNotifications: List<NotificationType> = emptyList()

    fun setSubscription(subscription: BetAlertSubscription) {
        this.subscription = subscription
        this.originalNotifications = subscription.notifications
    }

    override fun onFirstViewBound(view: MileNiaView) {
        super.onFirstViewBound(view)

        subscription?.let {
            view.showNotifications(MileNiaManager.getAvailableNotifications(mClientContext, it), originalNotifications)
        }
    }

    fun saveNotifications(view: MileNiaView) {
        val selectedNotifications = view.selectedNotifications

        // List equality is order-sensitive, so the same types in another order still count as a
        // change.
        if (selectedNotifications != originalNotifications) {
            subscription?.run { MileNiaManager.updateSubscription(mClientContext, betId, selectedNotifications) }
        }
    }

    fun openLsmDeeplink() {
        // Does nothing when the config has no LSM entry.
        mClientContext.appConfigManager.appConfig?.features?.mileNia?.lsm?.let {
            postViewLockedAction { view ->
                view.navigation.closePage(view)
                LsmDeeplinkHelper.fetchAndRunDeeplink(mClientContext, view.navigation, it.deeplink, it.link)
            }
        }
    }
}

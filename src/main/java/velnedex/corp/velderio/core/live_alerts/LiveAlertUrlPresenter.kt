/*
 * Shows a live-alert dialog that points at a URL. Once the view is bound it schedules its own
 * close after five seconds. Tapping the action opens the URL through the view's navigator, closes
 * the dialog and then runs the optional in-app click callback, while dismiss only closes the
 * dialog.
 */
package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.dialog.TextDialogPresenter
import velnedex.corp.velderio.core.navigation.UriNavigator
import java.net.URI
import java.util.concurrent.TimeUnit

class LiveAlertUrlPresenter(context: ClientContext, title: String, desc: String, private val url: String) : TextDialogPresenter<AuthDialogView>(context, title, desc) {

    private var inAppClickAction : (() -> Unit)? = null

    override fun onViewBound(view: AuthDialogView) {
        super.onViewBound(view)
        // TimeUnit converts 5 seconds to a 5000 ms delay before closeAlert runs.
        view.postDelayed2({
            closeAlert(view)
        }, TimeUnit.SECONDS.toMillis(5))
    }

    /**
     * The URI is opened first, the page closed second and the callback run last; URI.create throws
     * IllegalArgumentException for a malformed url before anything is closed.
     */
    fun openUrlAndClose(v: AuthDialogView) {
        (v.navigation as UriNavigator).openUri(URI.create(url))
        v.navigation.closePage(v)
        // When no callback has been set, nothing runs here.
        inAppClickAction?.invoke()
    }

    fun onActionClick(v: AuthDialogView) {
        openUrlAndClose(v)
    }

    fun dismiss(v: AuthDialogView) {
        v.navigation.closePage(v)
    }

    fun setInAppClickAction(inAppClickAction: (() -> Unit)?) {
        this.inAppClickAction = inAppClickAction
    }

    companion object {

        private fun closeAlert(view: AuthDialogView) {
            view.navigation.closePage(view)
        }
    }
}

/*
 * Shows an in-app live alert as a pop-up that can be swiped away, using the live alert presenter
 * from the parent class. It adds a click action that reports the in-app notification tab to the
 * analytics hub. The view is inflated from its own layout. After creation, the logo comes from the
 * configured theme, and the background image gets rounded corners.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.analytics.AnalyticsEventHub
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.config.ConfigHolder
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.live_alerts.LiveAlertUrlPresenter
import velnedex.corp.velderio.core.navigation.PageType
import app.analytics.events.AlertsListener
import app.lobby.DensityUtils

class InAppAlertPopUpFragment : SwipeDismissFragment(), AuthDialogView {

    override fun getType(): PageType {
        return PageType.LIVE_ALERTS_IN_APP_POP_UP
    }

    /**
     * Keeps the presenter the parent class builds and only attaches an extra click action to it.
     * Each in-app click therefore also sends the IN_APP_NOTIFICATION tab to
     * AnalyticsEventHub.IMPL.
     */
    override fun createPresenter(context: ClientContext): LiveAlertUrlPresenter {
        return super.createPresenter(context).apply {
            setInAppClickAction {
                AnalyticsEventHub.IMPL.showTab(AlertsListener.AlertTab.IN_APP_NOTIFICATION)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(ViewResources.fragment_in_app_alert_pop_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ResourceIds3.in_app_alert_logo).setImageResource(ConfigHolder.getTheme().getSplashScreenLogo())
        view.findViewById<View>(ResourceIds3.in_app_alert_background).apply {
            // Decodes the background bitmap from resources and wraps it in a RoundedBitmapDrawable
            // so that the corners can be clipped. Assigning it to background replaces any
            // background set in the layout.
            val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                this@InAppAlertPopUpFragment.resources,
                BitmapFactory.decodeResource(this@InAppAlertPopUpFragment.resources, ResourceIdsSecondary.in_app_alert_background)
            )
            // The 6dp radius goes through DensityUtils.dpToPx first, so the corner size stays the
            // same at every screen density.
            drawable.setCornerRadius(DensityUtils.dpToPx(view.context, 6f).toFloat())
            background = drawable
        }
    }
}

/*
 * Shows a promotion web page whose presenter is built from the "path" string argument, and slides
 * it in from the right edge and back out to it. The header buttons start empty, and the my-account
 * icon is added once the view exists. In the main layer, onBackRequested answers false and the
 * header's back action goes through navigation. In other layers, both defer to the base class.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.os.Bundle
import android.view.View
import animation.Interpolators
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.PromotionPage
import velnedex.corp.velderio.core.web.WebBrowser
import velnedex.corp.velderio.core.web.WebPage2
import app.tabs.HeaderView
import app.dialogs.WebScreen

class WebPageFragment2 : WebScreen<PromotionPage, WebBrowser>() {

    override fun setProgressVisible(flag: Boolean) {
        super.setProgressVisible(true)
    }

    override fun onBackRequested(): Boolean {
        return if (getLayerType() === PageType.LayerType.MAIN) false else super.onBackRequested()
    }

    override fun headerButtons(): List<HeaderView.HeaderAction> {
        return ArrayList<HeaderView.HeaderAction>()
    }

    override fun createPresenter(clientContext: ClientContext): PromotionPage {
        return PromotionPage(clientContext, WebPage2.create(getStringArgument("path")))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header.addIcon(HeaderView.HeaderAction.MY_ACCOUNT)
    }

    override fun createEnterAnimator(): Animator {
        // Slides from one view width to the right back to 0; for example, a width of 1080 px
        // starts at translationX 1080. The width is read when the animator is built, so a view not
        // yet laid out has width 0 and does not move.
        val ofFloat: Animator =
            ObjectAnimator.ofFloat<View>(rootView, View.TRANSLATION_X, *floatArrayOf(rootView.getWidth().toFloat(), 0f))
        ofFloat.setDuration(animationDuration)
        return ofFloat
    }

    override fun createExitAnimator(): Animator? {
        // Without a view there is nothing to slide, so null is returned.
        if (!hasView()) {
            return null
        }
        val ofFloat: Animator =
            ObjectAnimator.ofFloat<View>(rootView, View.TRANSLATION_X, *floatArrayOf(0f, rootView.getWidth().toFloat()))
        ofFloat.setInterpolator(Interpolators.standard() as TimeInterpolator)
        ofFloat.setDuration(animationDuration)
        return ofFloat
    }

    override fun onHeaderAction(headerAction: HeaderView.HeaderAction) {
        // In the main layer the back action leaves the page through navigation
        if (getLayerType() === PageType.LayerType.MAIN && headerAction === HeaderView.HeaderAction.BACK) {
            getNavigation().goBack()
            return
        }
        super.onHeaderAction(headerAction)
    }
}

/*
 * Runs a dialog that shows a banner from the app config and then navigates to the banner's link
 * once a one-time token arrives. On binding, it times the HANDLE phase while it reads the banner,
 * then reports the banner as shown. requestOneTimeToken starts a token task. Its result, or a null
 * on error, goes to onOneTimeTokenReceived, which re-reads the banner and navigates under a view
 * lock. Unbinding cancels a running token task and detaches its listener.
 */
package velnedex.corp.velderio.core.cross_sell

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.AppConfig.CrossSellBanner
import velnedex.corp.velderio.core.bean.AppConfig.FeaturesConfig
import velnedex.corp.velderio.core.dialog.TextDialogPresenter
import velnedex.corp.velderio.core.navigation.LsmDeeplinkHelper
import velnedex.corp.velderio.core.tasks.AsyncTask

class CrossSellPresenter(
    context: ClientContext?,
    title: String?,
    message: String?
) : TextDialogPresenter<CrossSellView>(context, title, message) {
    private var mOneTimeTokenTask: AsyncTask<String>? = null

    override fun onViewBound(view: CrossSellView) {
        super.onViewBound(view)
        // PARSE is recorded as zero and HANDLE spans only the config lookup, so the timer passed
        // to analytics covers just this step.
        phaseTimer.setPhaseTime(PhaseTimer.Phase.PARSE, 0)
        phaseTimer.startPhase(PhaseTimer.Phase.HANDLE)
        val appConfig: AppConfig? = mClientContext.appConfigManager.config
        // The title, message and image are set only when the config, features, banner entry and
        // resolved banner all exist. Otherwise the view keeps whatever the base presenter set. The
        // shown event is tracked either way.
        if (appConfig != null) {
            val features: FeaturesConfig? = appConfig.features
            if (features != null && features.crossSellBanner != null) {
                val banner = features.crossSellBanner
                    .getConfig(mClientContext, CrossSellBanner::class.java)
                if (banner != null) {
                    view.setDialogTitle(banner.title)
                    view.setMessage(banner.subtitle)
                    view.showImage(banner.imageUrl)
                }
            }
        }
        phaseTimer.endPhase(PhaseTimer.Phase.HANDLE)
        AnalyticsEventHub.IMPL.trackBannerShown(phaseTimer)
    }

    /**
     * Left empty on purpose, so the base accept logic does not run.
     */
    override fun onAcceptAction(view: CrossSellView) {}

    override fun onViewUnbound(view: CrossSellView) {
        super.onViewUnbound(view)
        // The listener is cleared before cancel so a late result or error cannot reach
        // onOneTimeTokenReceived after the view is gone.
        mOneTimeTokenTask?.let {
            it.setListener(null)
            it.cancel()
            mOneTimeTokenTask = null
        }
    }

    private fun forwardOneTimeToken(oneTimeToken: String?) {
        onOneTimeTokenReceived(oneTimeToken)
    }

    fun requestOneTimeToken() {
        AnalyticsEventHub.IMPL.trackTokenRequest()
        mOneTimeTokenTask = mClientContext.userData.createTokenTask(phaseTimer)
            .setListener(object : AsyncTask.TaskListener<String> {
                // A failed request still navigates, with a null token passed to placeholder
                // resolution, instead of leaving the dialog waiting.
                override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                    forwardOneTimeToken(null)
                }

                override fun onResult(type: AsyncTask.TaskStatus, result: String) {
                    forwardOneTimeToken(result)
                }
            }).start()
    }

    /**
     * The config is read again at delivery time, not cached from binding. If the banner has
     * vanished, nothing navigates and onViewReady is not called.
     */
    fun onOneTimeTokenReceived(oneTimeToken: String?) {
        postViewLockedAction { view ->
            val appConfig: AppConfig? = mClientContext.appConfigManager.config
            if (appConfig != null) {
                val features: FeaturesConfig? = appConfig.features
                if (features != null && features.crossSellBanner != null) {
                    val banner = features.crossSellBanner.getConfig(
                        mClientContext,
                        CrossSellBanner::class.java
                    )
                    if (banner != null) {
                        // Navigation is skipped when the view has no navigation, but onViewReady
                        // still runs for a resolved banner.
                        view.navigation?.let {
                            it.navigate(
                                LsmDeeplinkHelper.resolvePlaceholders(mClientContext, banner.oneLink, oneTimeToken)
                            )
                        }
                        onViewReady(view)
                    }
                }
            }
        }
    }
}

/*
 * Decides when to ask the user for in-app feedback and when to prompt a store rating, and tells
 * registered listeners. A login success raises the stored login count and, if the feature is
 * enabled, posts a delayed check task. That task evaluates the feedback prompt, which may mark the
 * state READY, then the store-rating prompt. A READY state is only delivered while none of the
 * listed visibility stoppers is active, and stopper changes heard between onStart and onStop retry
 * delivery.
 */
package app.taldenix

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager
import java.util.concurrent.CopyOnWriteArraySet as CopyOnWriteSet
import java.util.EnumSet
import java.util.concurrent.TimeUnit

class TaldeNixManager(private val mClientContext: ClientContext) : LoginManager.LoginListenerAdapter(), TaldeNix {
    /**
     * If any of these stoppers is active, notifyIfReady holds back the onShowTaldeNix
     * notification.
     */
    private val stoppers = EnumSet.of(
            VisibilityStopperManager.Stopper.BET_PLACEMENT,
            VisibilityStopperManager.Stopper.LANDSCAPE_ORIENTATION,
            VisibilityStopperManager.Stopper.MORE_PAGE,
            VisibilityStopperManager.Stopper.USER_PAGE,
            VisibilityStopperManager.Stopper.PORTAL,
            VisibilityStopperManager.Stopper.CASINO_GAME_SPIN,
            VisibilityStopperManager.Stopper.MY_BETS,
            VisibilityStopperManager.Stopper.FULLSCREEN_WIDGET
    )
    /**
     * Copy-on-write set: listeners may be added or removed while a notification loop iterates,
     * without a ConcurrentModificationException, and adding the same listener twice keeps one
     * entry.
     */
    private val mListeners: MutableSet<TaldeNix.TaldeNixListener> = CopyOnWriteSet<TaldeNix.TaldeNixListener>()
    /**
     * Set to READY only by evaluateShowTaldeNix and back to NONE once listeners have been
     * notified, so each READY yields at most one onShowTaldeNix; a READY blocked by a stopper
     * stays READY for a later call.
     */
    private var mState = TaldeNix.TaldeNixState.NONE

    private val mVisibilityCallback = VisibilityStopperManager.StoppersListener { this.onVisibilityChanged() }
    private fun onVisibilityChanged() {
        if (isEnabled) {
            notifyIfReady()
        }
    }

    /**
     * Gates the delayed check after login success and the visibility-driven retry; runChecks and
     * the evaluate methods do not consult it themselves.
     */
    private val isEnabled: Boolean
        /**
         * Disabled unless the portal value is non-empty and every link of the taldeNix config
         * chain is non-null.
         */
        private get() = !StringUtils.isEmpty(mClientContext.getGeoLocaleManager().getNormalizedCountry()) && mClientContext.getAppConfigManager().getAppConfig() != null && mClientContext.getAppConfigManager().getAppConfig().features != null && mClientContext.getAppConfigManager().getAppConfig().features.taldeNix != null && mClientContext.getAppConfigManager().getAppConfig().features.taldeNix.isEnabled(mClientContext)

    override fun removeListener(listener: TaldeNix.TaldeNixListener) {
        mListeners.remove(listener)
    }

    private val mCheckTask = Runnable { runChecks() }
    private fun runChecks() {
        evaluateShowTaldeNix()
        evaluateStoreRating()
    }

    fun evaluateShowTaldeNix() {
        val appPreferences = mClientContext.localSettings
        val loginsCount = appPreferences.loginsCount
        // Missing config falls back to 0: zero required logins always passes, and a zero-day
        // interval makes any earlier shown time eligible again.
        val minLoginAttempts = mClientContext.appConfigManager.appConfig?.features?.taldeNix?.numberOfLogins ?: 0L
        val isAppRated = appPreferences.lastShownOptionalUpdate > 0
        val feedbackInterval = mClientContext.appConfigManager.appConfig?.features?.taldeNix?.appFeedbackInterval ?: 0L
        // Example: appFeedbackInterval 30 gives 2,592,000,000 ms, so a popup shown at time T is
        // eligible again once the current time reaches T plus that amount.
        val shouldReTriggerDismissedPopup = System.currentTimeMillis() - appPreferences.slideShownTime >= TimeUnit.DAYS.toMillis(feedbackInterval)
        // A slideShownTime of 0 or less counts as never shown, and a visible rate page suppresses
        // the prompt.
        val showTaldeNix = (!isAppRated
                && loginsCount >= minLoginAttempts
                && (appPreferences.slideShownTime <= 0 || shouldReTriggerDismissedPopup)
                && !mClientContext.navigation.isPageVisible(PageType.RATE_MY_APP))

        // Diagnostic output goes to stdout only on non-production builds.
        if (!mClientContext.getBuildInfo().isProd) {
            System.out.println(
                    "TaldeNix showTaldeNix: " + showTaldeNix
                            + ", mLoginsCount: " + loginsCount
                            + ", minLoginAttempts: " + minLoginAttempts
                            + ", isAppRated: " + isAppRated
                            + ", feedbackInterval: " + feedbackInterval
                            + ", taldeNixShownTimeStamp: " + appPreferences.slideShownTime
                            + ", shouldReTriggerDismissedPopup: " + shouldReTriggerDismissedPopup)
        }

        if (showTaldeNix) {
            mState = TaldeNix.TaldeNixState.READY
            notifyIfReady()
        }
    }

    fun evaluateStoreRating() {
        val appPreferences = mClientContext.localSettings
        val feedbackToStoreInterval = mClientContext.appConfigManager.appConfig?.features?.taldeNix?.appFeedbackToStoreInterval ?: 0L
        val storeRatingPopupInterval = mClientContext.appConfigManager.appConfig?.features?.taldeNix?.storeRatingPopupInterval ?: 0L
        val currentVersion = mClientContext.getBuildInfo().applicationVersion
        val storedVersion = appPreferences.firebaseAppInstanceId
        // With a positive squadsPostActionDate, storeRatingPopupInterval is measured from that
        // date; otherwise feedbackToStoreInterval is measured from lastShownOptionalUpdate.
        // Example: date 0 and a 7-day interval fire once 604,800,000 ms have passed since
        // lastShownOptionalUpdate.
        val interval = if (appPreferences.squadsPostActionDate > 0) storeRatingPopupInterval else feedbackToStoreInterval
        val baseTime = if (appPreferences.squadsPostActionDate > 0) appPreferences.squadsPostActionDate else appPreferences.lastShownOptionalUpdate

        // Also requires a positive lastShownOptionalUpdate and a build version that differs from
        // the stored value; otherwise nothing is written and no listener is called.
        if (currentVersion != storedVersion && appPreferences.lastShownOptionalUpdate > 0
                && System.currentTimeMillis() - baseTime >= TimeUnit.DAYS.toMillis(interval)
        ) {
            // Pending actions are cleared and the current version is passed to setFavourites
            // before listeners are told to show the rating dialog.
            appPreferences.clearPendingActions()
            appPreferences.setFavourites(currentVersion)
            for (listener in mListeners) { // notify versionChanged
                listener.onShowRatingDialog()
            }
        }
    }

    override fun onLoginStarted(loginData: LoginSession?, logoutType: LoginManager.LoginReason?, logoutReason: LoginManager.GatewayErrorCode?) {
        super.onLoginStarted(loginData, logoutType, logoutReason)

        // A pending check is called off: none runs in the middle of the login flow.
        mClientContext.getNavigation()?.runWhenResumed(mCheckTask)
    }

    /**
     * While registered, every stopper change re-runs onVisibilityChanged; after onStop a READY
     * state waits for another notifyIfReady call.
     */
    override fun onStart() {
        mClientContext.getVisibilityStopper().addListener(mVisibilityCallback)
    }

    override fun onStop() {
        mClientContext.getVisibilityStopper().removeListener(mVisibilityCallback)

        // A pending check is called off while the app is stopped.
        mClientContext.getNavigation()?.runWhenResumed(mCheckTask)
    }

    fun notifyIfReady() {
        if (!mClientContext.getVisibilityStopper().hasAnyStopper(stoppers) && mState === TaldeNix.TaldeNixState.READY) {
            for (listener in mListeners) {
                listener.onShowTaldeNix()
            }
            mState = TaldeNix.TaldeNixState.NONE
        }
    }

    override fun onLoginSuccess(mode: LoginManager.LoginMode?, loginData: LoginSession) {
        super.onLoginSuccess(mode, loginData)

        val appPreferences = mClientContext.localSettings
        // The count is raised before the enabled check, so logins are counted even while the
        // feature is off.
        appPreferences.loginsCount = appPreferences.loginsCount + 1
        if (isEnabled) { // show delay
            mClientContext.getNavigation()?.postDelayed2(mCheckTask, SHOW_POPUP_DELAY)
        }
    }

    override fun addListener(listener: TaldeNix.TaldeNixListener) {
        mListeners.add(listener)
    }

    companion object {
        /**
         * 60,000 ms pass between a login success and the check task.
         */
        private val SHOW_POPUP_DELAY = TimeUnit.SECONDS.toMillis(60)
    }
}

/*
 * Presenter for the betting view's empty state: it always reports the EMPTY state and does nothing
 * on refresh or update. On bind it times the handling phase, records analytics, and passes the
 * view a bet-code flag that was fixed at construction.
 */
package velnedex.corp.velderio.core.betting

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.betting.view.JalveDorFullView
import velnedex.corp.velderio.core.betting.view.StakeView2

class JalvedorEmptyPresenter(context: ClientContext) : JalvedorBasePresenter<JalveDorFullView>(context), StakeView2<JalveDorFullView> {

    override fun getTag(): String = "jalvedor_empty"

    private val mBetCodeEnabled: Boolean

    override fun getJalvedorState(): JalvedorState2 = JalvedorState2.EMPTY

    init {
        val features = context.appConfigManager.appConfig?.features
        val betcode = features?.betCode
        // The flag is true only when the app config has bet-code features that are enabled for
        // this context and the brand settings also allow it. It is read once, so later config
        // changes do not reach the view.
        mBetCodeEnabled = betcode != null &&  betcode.isEnabled(context) &&
                context.brandConfig.settings.isBetCodeEnabled
    }

    fun onBackPressed() {
        postViewLockedAction { view -> view.getNavigation().goBack() }
    }

    override fun refreshBettingData() { }

    override fun updateView() {}

    override fun onViewBound(view: JalveDorFullView) {
        // The phase starts before the base binding so that the base class's work falls inside the
        // timed phase.
        loginManager.startPhase(PhaseTimer.Phase.HANDLE)
        super.onViewBound(view)
        AnalyticsEventHub.IMPL.onSelectionTypeChanged(JalvedorState2.EMPTY, loginManager)
        view.setBetCodeEnabled(mBetCodeEnabled)
        AnalyticsEventHub.IMPL.onNewsViewed(loginManager)
        // The trace is stopped last, after the analytics calls and view setup.
        stopPerformanceTrace()
    }
}

/*
 * Forwards login events to a BettingTipsPresenter. Both a successful login and the start of a
 * login make it refresh its view, and the event arguments are ignored.
 */
package velnedex.corp.velderio.core.betting_tips

import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession

class AuthStateListener(private val presenter: BettingTipsPresenter) : LoginManager.LoginListenerAdapter() {
    override fun onLoginSuccess(mode: LoginManager.LoginMode?, loginData: LoginSession) {
        presenter.refreshView()
    }

    override fun onLoginStarted(
        loginData: LoginSession?,
        logoutType: LoginManager.LoginReason?,
        logoutReason: LoginManager.GatewayErrorCode?,
    ) {
        presenter.refreshView()
    }
}

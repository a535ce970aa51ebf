/*
 * Drives an OTP entry screen. Binding registers a login-manager listener and shows the prompt, and
 * unbinding removes both. A submitted code is trimmed and checked for length before it goes to the
 * login manager, which answers later through the listener. Success, login errors and auth errors
 * other than OTP_INTERCEPTOR all call isVisible2 on the view through locked actions, while an
 * OTP_INTERCEPTOR error hides loading through a plain view action. The remaining public methods
 * post locked view actions that open help or account settings, or fill in a code.
 */
package velnedex.corp.velderio.core.login.workflow

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.BasePresenter.ViewAction
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.LoginErrors
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.login.base.LoginFormState
import velnedex.corp.velderio.core.navigation.PageType

class OtpLoginPresenter(context: ClientContext) : BasePresenter<OtpView>(context) {
  private val authCallback: LoginManager.LoginListenerAdapter = object : LoginManager.LoginListenerAdapter() {
    override fun onLoginSuccess(mode: LoginManager.LoginMode, loginData: LoginSession) {
      dispatchToView(this@OtpLoginPresenter, ViewAction<OtpView> { it: OtpView -> it.isVisible2() })
    }

    override fun onLoginError(mode: LoginManager.LoginMode, inputData: LoginFormState, error: LoginErrors.LoginErrorType, exception: Exception) {
      dispatchToView(this@OtpLoginPresenter, ViewAction<OtpView> { it: OtpView -> it.isVisible2() })
    }

    override fun onAuthError(errorType: LoginErrors.LoginErrorType) {
      // Only the interceptor case clears both loading indicators, and it goes through
      // postViewAction rather than postViewLockedAction.
      if (errorType === LoginErrors.LoginErrorType.OTP_INTERCEPTOR) {
        dispatchToViewOrQueue(this@OtpLoginPresenter, ViewAction<OtpView> {
          it.hideLoading()
          it.setLoadingVisible(false)
        })
      } else {
        dispatchToView(this@OtpLoginPresenter, ViewAction<OtpView> { it.isVisible2() })
      }
    }
  }

  override fun onViewBound(view: OtpView) {
    super.onViewBound(view)
    // Registration here is paired with removal in onViewUnbound, so each bind adds exactly one
    // listener and each unbind takes it away.
    mClientContext.getLoginManager().addListener(authCallback)
    view.showOtpPrompt()
  }

  override fun onViewUnbound(view: OtpView) {
    super.onViewUnbound(view)
    mClientContext.getLoginManager().removeListener(authCallback)
    view.hideOtpPrompt()
  }

  fun submitOtp(code: String) {
    postViewLockedAction({ it: OtpView -> verifyOtp(code, this@OtpLoginPresenter, it) })
  }

  private fun verifyOtp(code: String, presenter: OtpLoginPresenter, view: OtpView) {
    // Length is measured after trimming, so " 12345 " counts as 5 characters and is rejected,
    // while "123456" passes and the trimmed value is reported.
    if (code.trim().length < 6) {
      view.showCodeTooShort()
    } else {
      view.hideErrors()
      view.setLoadingVisible(true)
      presenter.mClientContext.getLoginManager().reportEvents(code.trim())
    }
  }

  fun resendCode() {
    // Resending goes through onLoginStarted on the login manager; the loading and error state of
    // the view is left as it is.
    mClientContext.getLoginManager().onLoginStarted()
  }

  private fun dispatchToViewOrQueue(presenter: OtpLoginPresenter, viewAction: ViewAction<OtpView>): Boolean {
    return presenter.postViewAction(viewAction)
  }

  private fun dispatchToView(presenter: OtpLoginPresenter, viewAction: ViewAction<OtpView>): Boolean {
    return presenter.postViewLockedAction(viewAction)
  }

  fun openHelp() {
    postViewLockedAction({ it: OtpView -> openHelpPage(this@OtpLoginPresenter, it) })
  }

  private fun openHelpPage(presenter: OtpLoginPresenter, view: OtpView) {
    view.getNavigation().openUrl(presenter.mClientContext.getCurrentEnvironment().getHelp().resolveUrl(presenter.mClientContext), PageType.LayerType.FULLSCREEN)
  }

  fun openAccountPage() {
    postViewLockedAction({ it: OtpView -> openAccountSettings(this@OtpLoginPresenter, it) })
  }

  fun fillOtpCode(code: String) {
    postViewLockedAction({ it: OtpView -> submitOtpToView(code, it) })
  }

  private fun openAccountSettings(presenter: OtpLoginPresenter, view: OtpView) {
    view.getNavigation().openAccount()
  }

  private fun submitOtpToView(code: String, view: OtpView) {
    // This puts the code in the field and closes the prompt but does not call verifyOtp; submitOtp
    // is still needed to send it.
    view.setOtpCode(code)
    view.hideOtpPrompt()
  }

  companion object {
    /**
     * Key of the workflow channel type
     */
    const val WORKFLOW_CHANNEL_TYPE_KEY = "workflow_channel_type_key"
  }
}

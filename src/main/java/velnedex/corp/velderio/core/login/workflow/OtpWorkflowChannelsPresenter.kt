package velnedex.corp.velderio.core.login.workflow

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext

/**
 * Presenter of the OTP channel chooser: the chosen channel opens the OTP entry page, closing the
 * chooser cancels the login.
 */
class OtpWorkflowChannelsPresenter(context: ClientContext) : BasePresenter<LoginBusyView>(context) {

  /**
   * The channels a code can be sent to, by the names of the workflow's otpChannels keys.
   */
  enum class ChannelType {
    EMAIL,
    PHONE
  }

  fun onChannelSelected(channel: String) {
    postViewLockedAction { view ->
      view.showProgress(true)
      view.setClickable(false)
      view.getNavigation().openOtpWorkflow(channel)
      view.isVisible2()
    }
  }

  fun onCloseClicked() {
    postViewLockedAction { view -> view.isVisible2() }
  }

  /**
   * The chooser was left without a channel, so the login that asked for the code is cancelled.
   */
  fun onViewClosed(view: LoginBusyView) {
    view.showProgress(false)
    mClientContext.getLoginManager().onLoginCancelled()
  }

  fun onFaqsClicked() {
    postViewLockedAction { view -> view.getNavigation().openFaq() }
  }

  fun onContactUsClicked() {
    postViewLockedAction { view -> view.getNavigation().openContactUs() }
  }
}

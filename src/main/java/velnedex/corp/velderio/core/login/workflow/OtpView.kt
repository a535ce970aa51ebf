/*
 * Lists the calls the OTP presenter makes to show or hide the prompt, the loading state, the
 * errors and the entered code.
 */
package velnedex.corp.velderio.core.login.workflow

import velnedex.corp.velderio.core.navigation.NavigationEntry

interface OtpView : NavigationEntry {
  fun showOtpPrompt()
  fun hideLoading()
  fun hideOtpPrompt()
  fun setLoadingVisible(visible: Boolean)
  fun hideErrors()
  fun showCodeTooShort()
  fun setOtpCode(otpCode: String)
}

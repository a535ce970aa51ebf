package velnedex.corp.velderio.core.login.workflow

import velnedex.corp.velderio.core.navigation.NavigationEntry

/**
 * View with a progress indicator and switchable clickability
 */
interface LoginBusyView : NavigationEntry {
  /**
   * Shows/hide the progress indicator
   */
  fun showProgress(show: Boolean)

  /**
   * Enables/disables click event
   */
  fun setClickable(clickable: Boolean)
}

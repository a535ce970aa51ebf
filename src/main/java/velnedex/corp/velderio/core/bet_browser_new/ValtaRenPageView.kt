/*
 * Page view that shows a get-started prompt and stores its callback.
 */
package velnedex.corp.velderio.core.bet_browser_new

interface ValtaRenPageView: PageDescriptionProvider {
    fun showGetStarted()
    fun setGetStartedCallback(getStartedCallback: () -> Unit)
}

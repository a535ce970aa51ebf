package web

import velnedex.corp.velderio.client.web.LoadingWebView

/**
 * Pauses and resumes web views once each: a view already resumed is not resumed again, and a
 * paused one is not paused again.
 */
object WebViewLifecycle {

    @JvmStatic
    fun onResume(view: LoadingWebView) {
        if (!view.resumed) {
            view.resumeWebView()
        }
    }

    @JvmStatic
    fun onPause(view: LoadingWebView) {
        if (view.resumed) {
            view.pauseWebView()
        }
    }
}

/*
 * Shows the media-stats widget for one event inside a WebView that holds on to touch gestures and
 * skips loading a URL it already has. Setup enables JavaScript, a wide viewport, cache-first
 * loading and empty favicons. loadMediaStats builds the widget URL and sends it through the
 * deduplicating loadUrl. While attached to a window, the view listens to the screen navigator.
 * When a no-internet page closes, it reloads the last URL and bypasses the duplicate check.
 */
package velnedex.corp.velderio.client.web

import android.content.Context
import android.view.MotionEvent
import android.webkit.WebSettings

import velnedex.corp.velderio.client.NavigationSingleton
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

class MediaStatsWebView(context: Context) : LoadingWebView(context), Navigator.NavigationListener {
    private val mediaStatsUrlFormat: String = "/widgets/media-stats/?sportId=%s&eventId=%s"
    /**
     * Holds the last URL passed through loadUrl. It starts as about:blank, so a first request for
     * about:blank is skipped.
     */
    private var currentUrl: String = "about:blank"

    override fun setupWebView() {
        super.setupWebView()

        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, ResourceIds2.webViewBackground))

        setFocusable(false)
        setFocusableInTouchMode(false)

        getSettings().setJavaScriptEnabled(true)
        getSettings().setUseWideViewPort(true)
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)

        getWebViewClient().useEmptyFavicon = true
    }

    override fun loadUrl(url: String) {
        // Loading the same URL twice in a row does nothing the second time; onPageClosed calls
        // super.loadUrl to force a reload.
        if (url != currentUrl) {
            currentUrl = url
            super.loadUrl(url)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration is paired with onDetachedFromWindow on whatever navigator the singleton
        // returns; when there is no navigator, nothing is registered.
        val navigator: Navigator? = NavigationSingleton.getInstance().getScreenTarget()
        navigator?.addNavigationListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val navigator: Navigator? = NavigationSingleton.getInstance().getScreenTarget()
        navigator?.removeNavigationListener(this)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Parents may intercept touches only while the vertical scroll position is zero, for
        // example when pulled to the top.
        requestDisallowInterceptTouchEvent(scrollY != 0)

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch is claimed: parents are told not to intercept, and true is returned whatever
        // super decides.
        requestDisallowInterceptTouchEvent(true)
        super.onTouchEvent(event)
        return true
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // INVISIBLE and GONE both pause the WebView.
        if (visibility == VISIBLE) {
            onResume()
        } else {
            onPause()
        }
    }

    fun loadMediaStats(context: ClientContext, eventId: String, sport: SportType) {
        val baseUrl: String = context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(VelderioClient.getInstance())
        // For example, sportId 1 and eventId 42 give the base URL followed by
        // "/widgets/media-stats/?sportId=1&eventId=42".
        val path: String = String.format(mediaStatsUrlFormat, sport.sportId, eventId)
        loadUrl(baseUrl + path)
    }

    // region NavigationListener
    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun onPagePushed(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun onPagePopped(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun onPageClosed(navigation: Navigator?, page: NavigationEntry) {
        if (page.getType() == PageType.NO_INTERNET_CONNECTION) {
            super.loadUrl(currentUrl)
        }
    }

    // endregion
}

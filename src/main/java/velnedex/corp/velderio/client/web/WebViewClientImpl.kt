/*
 * Passes web page events to a presenter. Each PageListener callback is forwarded to the presenter
 * together with the bound view. The two error callbacks first report the failure to
 * AnalyticsEventHub. HTTP errors are also written to the debug log through logRequest and
 * logErrorResponse, which read the request and response fields into one message each. The view and
 * presenter are fixed at construction and exposed as JVM fields.
 */
package velnedex.corp.velderio.client.web

import org.slf4j.LoggerFactory
import app.analytics.AnalyticsEventHub
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import velnedex.corp.velderio.core.web.WebPagePresenter
import velnedex.corp.velderio.core.web.WebView2

class WebViewClientImpl<V : WebView2, P : WebPagePresenter<V>>(@JvmField val view: V, @JvmField val presenter: P) :
    BaseWebViewClient.PageListener {

    override fun onUrlVisited(url: String) {
        presenter.updateBackState(url)
    }

    override fun onPageStarted2(url: String) {
        presenter.onLoadFinished(view, url)
    }

    override fun onPageFinished2(url: String) {
        presenter.onUrlLoaded(view, url)
    }

    override fun onHttpError(request: WebResourceRequest, errorResponse: WebResourceResponse) {
        logRequest(request, request.url.toString(), "onReceivedHttpError()")
        logErrorResponse(errorResponse, "onReceivedHttpError()")
        AnalyticsEventHub.IMPL.trackWebError(errorResponse.statusCode, errorResponse.reasonPhrase)
        presenter.onHttpError(request.url.toString(), errorResponse.statusCode)
    }

    override fun onResourceError(request: WebResourceRequest, error: WebResourceError) {
        AnalyticsEventHub.IMPL.trackWebError(error.errorCode, error.description.toString())
        // The presenter gets a fixed -1 as the code here, while analytics gets the WebView error
        // code; onHttpError passes the HTTP status to both.
        presenter.onPageError(request.url.toString(), -1, error.description)
    }

    fun logErrorResponse(errorResponse: WebResourceResponse, sourceMethod: String) {
        val statusCode = errorResponse.statusCode
        val reasonPhrase = errorResponse.reasonPhrase
        val responseHeaders = errorResponse.responseHeaders
        val mimeType = errorResponse.mimeType
        val encoding = errorResponse.encoding
        LoggerFactory.getLogger(WebViewClientImpl::class.java)
            .debug(".$sourceMethod error code= " + statusCode + " reason=" + reasonPhrase + " headers=" + (responseHeaders?.toString()
                ?: "") + " mime=" + mimeType + " encoding=" + encoding + " data=")
    }

    fun logRequest(request: WebResourceRequest, url: String, sourceMethod: String) {
        val method = request.method
        val requestHeaders = request.requestHeaders
        val forMainFrame = request.isForMainFrame
        val hasGesture = request.hasGesture()
        LoggerFactory.getLogger(WebViewClientImpl::class.java)
            .debug(".$sourceMethod" + "request URL= " + url + " method=" + method + " headers=" + (requestHeaders?.toString()
                ?: "") + " for main frame=" + forMainFrame + " has gesture=" + hasGesture)
    }
}

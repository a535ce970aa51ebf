/*
 * Relays WebView navigation and error callbacks to registered PageListener objects, logs each
 * callback, and adds some policies of its own. Listeners sit in one list and hear, in registration
 * order, about visited URLs, page start and finish, HTTP errors and resource errors. A resource
 * error first triggers a connectivity check. URL overriding goes to the replaceable urlFilter, and
 * sub-resource favicon requests can be answered with an empty icon. SSL errors are cancelled in
 * production builds; otherwise a dialog lets the user proceed, or cancel and go back.
 */
package velnedex.corp.velderio.client.web

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

import velnedex.corp.velderio.client.VelderioClient

import java.io.ByteArrayInputStream

open class BaseWebViewClient : WebViewClient() {

    // region PageListener
    interface PageListener {
        /**
         * Every member except onPageFinished2 has an empty default body, so an implementer only
         * has to supply the page-finished callback.
         */
        fun onUrlVisited(url: String) = Unit
        fun onHttpError(request: WebResourceRequest, errorResponse: WebResourceResponse) = Unit
        fun onResourceError(request: WebResourceRequest, error: WebResourceError) = Unit
        fun onPageStarted2(url: String) = Unit
        fun onPageFinished2(url: String)

        /**
         * Being abstract and adding nothing, this adapter still leaves onPageFinished2 for its
         * subclasses to implement.
         */
        abstract class PageListenerAdapter : PageListener
    }
    // endregion

    private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger("BaseWebViewClient_" + this.hashCode())
    /**
     * Each dispatch loop iterates this list directly, so a listener should not add or remove
     * listeners from inside a callback. A listener added twice is called twice, and one remove
     * drops only one occurrence.
     */
    private val listeners: MutableList<PageListener> = ArrayList()
    /**
     * Consulted by shouldOverrideUrlLoading and may be swapped at any time, as PopupWindowHandler
     * does for popup windows.
     */
    var urlFilter: UrlFilter = NavigationPolicy()
    /**
     * When true, shouldInterceptRequest answers sub-resource favicon requests with EMPTY_FAVICON.
     */
    var useEmptyFavicon: Boolean = false

    companion object {
        const val MAX_REDIRECTS = 8
        /**
         * A zero-length icon body shared by every instance and returned instead of fetching a
         * favicon.
         */
        val EMPTY_FAVICON = WebResourceResponse("image/x-icon", "UTF-8", ByteArrayInputStream(ByteArray(0)))
    }

    fun addPageListener(listener: PageListener) {
        listeners.add(listener)
    }

    fun removePageListener(listener: PageListener) {
        listeners.remove(listener)
    }

    /**
     * Tells the connection listeners that the app is offline when the device reports no
     * connection.
     */
    fun ensureConnected() {
        val analyticsTracker = VelderioClient.getInstance().getAnalyticsTracker()
        if (!analyticsTracker.isConnected()) {
            analyticsTracker.notifyOffline()
        }
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        logger.debug(".doUpdateVisitedHistory() url=$url, reloaded = $isReload")
        for (listener in listeners) {
            listener.onUrlVisited(url)
        }
    }

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        super.onFormResubmission(view, dontResend, resend)
        logger.debug(".onFormResubmission(). Resend message: $resend, not-resend message: $dontResend")
    }

    override fun onLoadResource(view: WebView, url: String) {
        logger.debug(".onLoadResource() url: $url")
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        logger.debug(".onPageCommitVisible() url: $url")
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        logger.debug(".onPageFinished() url: $url")
        for (listener in listeners) {
            listener.onPageFinished2(url)
        }
    }

    /**
     * Does not call super; listeners get onPageStarted2 with the URL, and the favicon bitmap is
     * ignored.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        logger.debug(".onPageStarted() url: $url")
        for (listener in listeners) {
            listener.onPageStarted2(url)
        }
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        super.onReceivedClientCertRequest(view, request)
        logger.debug(".onReceivedClientCertRequest() request=$request")
    }

    /**
     * Only this request-based overload checks connectivity and notifies listeners.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        logger.debug(".onReceivedError() request=" + request.getUrl() + ", error=" + error)
        // The offline check runs before listeners are told, so connection listeners may already
        // know the app is offline when onResourceError arrives.
        ensureConnected()
        for (listener in listeners) {
            listener.onResourceError(request, error)
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        logger.debug(".onReceivedHttpAuthRequest() handler=$handler, host=$host, realm=$realm")
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        logger.debug(".onReceivedHttpError() " + errorResponse.getReasonPhrase())
        for (listener in listeners) {
            listener.onHttpError(request, errorResponse)
        }
    }

    override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
        super.onReceivedLoginRequest(view, realm, account, args)
        logger.debug(".onReceivedLoginRequest()")
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        logger.debug(".onReceivedSslError() error=$error")
        // Only non-production builds offer to continue past an SSL error.
        val isProd = VelderioClient.getInstance().getBuildInfo().isProd
        // A production build cancels without showing anything, which matches the default
        // WebViewClient handling of an SSL error.
        if (isProd) {
            handler.cancel()
            return
        }

        val context = view.getContext()
        val alertDialog = AlertDialog.Builder(context).create()
        // Only the primary error picks the text. For example, an expired certificate gives "The
        // certificate has expired.", and any code outside the four listed ones shows the failing
        // URL instead.
        val message: String = when (error.getPrimaryError()) {
            SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted."
            SslError.SSL_EXPIRED -> "The certificate has expired."
            SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
            SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
            else -> "An error occurs during loading URL: \n" + error.getUrl()
        }

        var sslData: String = message

        // Validity dates are appended only when the error carries a certificate.
        error.getCertificate()?.let {
            val validNotBefore = it.getValidNotBeforeDate()
            val validAfter = it.getValidNotAfterDate()
            sslData += "\n Valid not before: $validNotBefore\n Valid not after: $validAfter\n"
        }

        sslData += "\n Do you want to continue anyway?"

        // One listener serves both buttons: OK lets the load go on, and Cancel rejects it and
        // steps back in the history.
        val listener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> handler.proceed()
                DialogInterface.BUTTON_NEGATIVE -> {
                    // The default super implementation also cancels, so the handler is cancelled
                    // before goBack leaves the failing page.
                    super.onReceivedSslError(view, handler, error)
                    handler.cancel()
                    view.goBack()
                }
            }
        }
        alertDialog.setTitle("SSL Certificate Error")
        alertDialog.setMessage(sslData)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), listener)
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), listener)
        alertDialog.show()

    }

    override fun onTooManyRedirects(view: WebView, cancelMsg: Message, continueMsg: Message) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg)
        logger.debug(".onTooManyRedirects()")
    }

    @SuppressLint("NewApi")
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        logger.debug(".shouldInterceptRequest URL= " + request.getUrl())

        // Main-frame requests always pass through, so navigating straight to a favicon URL still
        // loads it.
        if (useEmptyFavicon && !request.isForMainFrame()) {
            val path: String? = request.getUrl().getPath()

            // This is a substring test, so "/img/favicon.ico" matches, and so does
            // "/favicon.ico.bak". A null path is never replaced.
            if (path != null && path.contains("/favicon.ico")) {
                return EMPTY_FAVICON
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * This is the String overload of the callback; a true result from the filter means the WebView
     * does not load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        logger.debug(".shouldOverrideUrlLoading URL= $url")

        return urlFilter.shouldOverrideUrl(url)
    }

    /**
     * This deprecated overload only logs; it neither checks connectivity nor notifies listeners.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        logger.debug(".onReceivedError() errorCode: $errorCode, failingUrl=$failingUrl, desc=$description")
    }

    /**
     * Returns true when the WebView should not load the given URL itself, which becomes
     * shouldOverrideUrlLoading's result.
     */
    interface UrlFilter {
        fun shouldOverrideUrl(url: String) : Boolean
    }
}

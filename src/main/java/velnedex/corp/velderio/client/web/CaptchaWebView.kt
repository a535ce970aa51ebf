/*
 * Shows a captcha page in a WebView and passes the page's results to a Callback. setupWebView, run
 * from the base-class constructor, sets up the web settings and a chrome client. It also reports
 * HTTP errors to the callback, except errors on favicon requests, and exposes a JsBridge to page
 * script as "Android". The page sends JSON messages whose "action" either delivers a token
 * (VERIFY), reports a failure (ERROR) or resizes the view (VISIBLE, HIDDEN); resizes are posted to
 * the UI thread. Each change to VISIBLE clears the stored token and reloads the captcha.
 */
package velnedex.corp.velderio.client.web

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings

import com.fasterxml.jackson.core.JsonFactory

import resources.ResourceUtils

import app.lobby.DensityUtils

import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.DimenIds
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.view.Browser

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.JsonNode

import org.slf4j.LoggerFactory

class CaptchaWebView(context: Context, attrs: AttributeSet?) : LoadingWebView(context, attrs) {
    companion object

    /**
     * Receives verification, error and height-change events; every use is a safe call, so with no
     * callback set the events are dropped.
     */
    var callback: Callback? = null
        set(value) {
            field = value
        }

    /**
     * Cleared by loadCaptcha and set from the data of a VERIFY message, so it holds only the token
     * from the current load.
     */
    var captchaToken: String? = null

    /**
     * Runs from the base-class constructor before this class's property initializers, so it must
     * not depend on callback or captchaToken.
     */
    override fun setupWebView() {
        // The base setup installs the BaseWebViewClient that getWebViewClient returns below; its
        // hardware layer is replaced by LAYER_TYPE_NONE further down.
        super.setupWebView()

        setBackgroundColor(ResourceUtils.getColor(context, ColorIds.captchaBackground))
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(false)
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setAllowFileAccess(false)
        settings.setBuiltInZoomControls(false)
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.setSupportMultipleWindows(true)
        settings.userAgentString = Browser.buildUserAgent(this)
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.textZoom = 100
        settings.useWideViewPort = true
        setLayerType(LAYER_TYPE_NONE, null)

        // The chrome client needs an Activity, which it finds by unwrapping ContextWrappers.
        webChromeClient = CaptchaChromeClient(context)

        getWebViewClient().addPageListener(object : BaseWebViewClient.PageListener {
            override fun onHttpError(request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onHttpError(request, errorResponse)
                val url = request.url
                // A failed favicon fetch does not mean the captcha failed, so it is not reported.
                if (url != null && url.toString().contains("favicon")) {
                    return
                }

                // The HTTP status becomes the error code, so a 503 response gives onError("503",
                // "Internal Server Error").
                callback?.onError(errorResponse.statusCode.toString(), "Internal Server Error")
            }

            override fun onPageFinished2(url: String) = Unit
        })
        addJavascriptInterface(JsBridge(), "Android")
    }

    /**
     * A visible window resumes the page and any other state pauses it; both go through
     * WebViewLifecycle.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        if (visibility == VISIBLE) {
            onResume()
        } else {
            onPause()
        }
    }

    /**
     * The token is cleared before the load so that a token from an earlier load cannot outlive it,
     * and history is cleared so back navigation cannot return to the previous page.
     */
    fun loadCaptcha() {
        captchaToken = null
        VelderioClient.getInstance().let {
            clearHistory()
            loadUrl(it.currentEnvironment.resolveCaptchaUrl(it))
        }
    }

    override fun setVisibility(visibility: Int) {
        // True whenever the new visibility differs from the current one, so INVISIBLE to VISIBLE
        // and GONE to VISIBLE both reload, while a repeated VISIBLE does not.
        val wasGone = (getVisibility() != visibility)
        super.setVisibility(visibility)

        if (wasGone && visibility == VISIBLE) {
            alpha = 1.0f
            loadCaptcha()
        }
    }

    /**
     * The activity is the context itself or the one the context wraps (a page's dialog wraps it).
     */
    class CaptchaChromeClient(context: Context?) : SportsWebChromeClient(generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()) {
        override fun createNavigationPolicy(browser: LoadingWebView?): CaptchaNavigationHandler {
            return CaptchaNavigationHandler()
        }

        class CaptchaNavigationHandler : NavigationPolicy() {
            /**
             * Every URL goes to the current screen target and true is returned, so this view never
             * navigates away from the captcha; if there is no screen target, the link does
             * nothing.
             */
            override fun shouldOverrideUrl(url: String): Boolean {
                NavigationHolder.getInstance().screenTarget?.openUrl(url)
                return true
            }
        }
    }

    /**
     * Inner so that a message can write captchaToken and reach callback on the owning view.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun call(message: String?) {
            // Expected shape, for example {"action":"VISIBLE","data":{"frameSize":300}}; a message
            // that cannot be parsed, or has no "action", throws, and the catch below ignores it.
            try {
                val root = JsonFactory(ObjectMapper())
                    .createParser(message).readValueAsTree<JsonNode>()

                val action = root["action"].asText() ?: return
                when (action) {
                    "VERIFY" -> {
                        // The token is stored before the callback is called, so captchaToken can
                        // be read inside onVerified.
                        captchaToken = root["data"].asText()
                        callback?.onVerified(captchaToken!!)
                    }
                    "ERROR" -> {
                        callback?.onError("1", "Try again later")
                    }
                    "VISIBLE" -> {
                        // A VISIBLE message without data.frameSize is ignored and does not change
                        // the height.
                        val data = root["data"] ?: return
                        val frameSize = data["frameSize"] ?: return

                        // Jackson's asInt gives 0 for a value that is not numeric.
                        val height = frameSize.asInt()
                        LoggerFactory
                            .getLogger(this@CaptchaWebView.javaClass)
                            .debug("WebCaptcha: VISIBLE:$height")
                        // JavascriptInterface methods run off the UI thread, so layout changes are
                        // posted to the view.
                        post { applyHeight(this@CaptchaWebView, height) }
                    }

                    "HIDDEN" -> {
                        LoggerFactory
                            .getLogger(this@CaptchaWebView.javaClass)
                            .debug("WebCaptcha: HIDDEN")
                        post { resetHeight(this@CaptchaWebView) }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                // Malformed messages from the page are ignored
            }
        }

        /**
         * Uses the page's frameSize after DensityUtils.dpToPxInt; onHeightChanged gets the
         * laid-out height from before the change.
         */
        private fun applyHeight(view: CaptchaWebView, height: Int) {
            val space = DensityUtils.dpToPxInt(view.context, height)
            val oldHeight = view.height
            // The callback fires only when the size changes, but the layout params are set either
            // way.
            if (oldHeight != space) {
                view.callback?.onHeightChanged(oldHeight, space)
            }
            view.layoutParams.height = space
            view.requestLayout()
        }

        private fun resetHeight(view: CaptchaWebView) {
            // HIDDEN returns the view to the height from the captchaDefaultHeight dimension
            // resource.
            val defaultSpace = view.resources.getDimensionPixelSize(DimenIds.captchaDefaultHeight)

            if (defaultSpace != view.height) {
                view.callback?.onHeightChanged(view.height, defaultSpace)
            }

            view.layoutParams.height = defaultSpace
            view.requestLayout()
        }
    }

    interface Callback {
        fun onVerified(token: String)
        fun onError(code: String?, errMsg: String?)
        fun onHeightChanged(oldHeight: Int, height: Int)
    }
}

/*
 * Hosts at most one popup window opened by page script. It places a new Browser in
 * browserContainer and tears it down when the page or the popup closes it, or when hideCustomView
 * is called. onCreateWindow removes any earlier popup, hands the new view to the WebView through
 * the message's transport and then records it. destroyWebView is the single teardown path.
 */
package velnedex.corp.velderio.client.web

import android.os.Message
import android.view.ViewGroup
import android.webkit.WebView

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.client.ui.view.Browser

import java.net.URI

open class PopupWindowHandler(parent: BasePresenterFragment<*, *>, val browserContainer: ViewGroup) : SportsWebChromeClient(parent) {

    private var webView: WebView? = null

    // region SportsWebChromeClient
    override fun hasWebView(): Boolean {
        return webView != null
    }

    override fun hideCustomView(): Boolean {
        return destroyWebView()
    }

    override fun onCloseWindow(window: WebView?) {
        destroyWebView()
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val webView: Browser = Browser(activity)
        webView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.getWebViewClient().urlFilter = object : NavigationPolicy() {

            override fun shouldOverrideUri(uri: URI): Boolean {
                return false
            }

        }

        webView.setWebChromeClient(object : SportsWebChromeClient(activity) {

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                // A window.close from inside the popup also removes it from the container through
                // the outer handler.
                this@PopupWindowHandler.destroyWebView()
            }

        })

        destroyWebView()
        browserContainer.addView(webView)

        // The transport must receive the new view before sendToTarget, so the WebView has a view
        // to open the popup in.
        val transport: WebView.WebViewTransport = resultMsg.obj as WebView.WebViewTransport
        transport.setWebView(webView)
        resultMsg.sendToTarget()

        this@PopupWindowHandler.webView = webView

        // Returning true tells the WebView that a window was created.
        return true
    }
    // endregion

    private fun destroyWebView() : Boolean {
        // Returns true only when a popup was destroyed and removed. If destroy or removeView
        // throws, it returns false and the field still points at the old view.
        return try {
            val webView: WebView? = webView

            if (webView != null) {
                webView.destroy()
                browserContainer.removeView(webView)
                this.webView = null
                true
            } else {
                false
            }
        } catch (ex: Exception) {
            false
        }
    }
}

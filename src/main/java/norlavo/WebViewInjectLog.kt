/*
 * Formats a debug line naming the WebView's current url and the injected script text.
 */
package norlavo

import android.webkit.WebView

internal class WebViewInjectLog(private val webView: WebView, private val script: String) : () -> String {
    override fun invoke(): String {
        return "[WebView] Injected rrweb script into ${webView.url}: $script"
    }
}

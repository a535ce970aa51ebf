package norlavo

import android.webkit.WebView

/**
 * Message when the JS interface is taken off a WebView; webView.url is read only when invoked.
 */
internal class RemoveInterfaceEvent(val webView: WebView, val nodeId: Int) : () -> String {
    override fun invoke(): String = "[WebView] Removing JS interface from WebView: ${webView.url} with nodeId: $nodeId"
}

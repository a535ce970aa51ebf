/*
 * Builds, only when invoked, a log message with the WebView's URL and node id.
 */
package norlavo

import android.webkit.WebView

internal class AddJsInterfaceLog(val webView: WebView, val nodeId: Int) : () -> String {
    override fun invoke(): String =  "[WebView] Adding JS interface to WebView: ${webView.url} with nodeId: $nodeId"
}

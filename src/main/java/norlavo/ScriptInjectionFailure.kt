/*
 * Builds the lazy error text logged when the rrweb script cannot be injected into a WebView's
 * page.
 */
package norlavo

import android.webkit.WebView

internal class ScriptInjectionFailure(
    private val webView: WebView,
    private val errorMessage: String): () -> String {

    override fun invoke(): String {
        return "[WebView] Failed to inject rrweb script into ${webView.url}: $errorMessage"
    }
}

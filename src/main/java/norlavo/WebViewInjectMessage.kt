package norlavo

import android.webkit.WebView

/**
 * Message when injecting rrweb into a WebView.
 *
 * @property webView The WebView instance being injected.
 */
internal class WebViewInjectMessage(
    private val webView: WebView,
    private val script: ViewState
) : () -> Any {
    /**
     * Reads webView.url only when invoked, so the URL logged is the current one.
     */
    override fun invoke(): Any =
        "[WebView] Going to inject rrweb: ${webView.url} $script"
}

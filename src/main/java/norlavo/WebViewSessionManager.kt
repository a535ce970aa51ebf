/*
 * Injects a recording script into WebViews and tracks one ViewState per view id. onPageUpdated
 * creates the state on first sight, and attachSession binds or removes the JavaScript bridge
 * depending on whether the view is attached to a window, adding listeners for later changes. The
 * script is injected again whenever the page URL changes or a previous injection failed.
 */
package norlavo

import android.content.Context
import android.webkit.WebView

internal class WebViewSessionManager(
    val storeEvents: StoreEventsFunction,
    val logger: LoggerWrapper,
    context: Context
) {
    companion object {
        /**
         * Only the exact string "true" marks the view as attached. A null or any other result is
         * logged as a failure and clears the flag, so the next onPageUpdated injects again.
         */
        fun onScriptResult(
            self: WebViewSessionManager,
            webViewData: ViewState,
            webView: WebView,
            result: String?
        ) {
            if (result == "true") {
                self.logger.logDebugLazy(WebViewInjectLog(webView, result))
                webViewData.isAttached = true
            } else {
                self.logger.logErrorLazy(ScriptInjectionFailure(webView, result.toString()))
                webViewData.isAttached = false
            }
        }
    }

    /**
     * The script text is loaded once, on the first injection, and shared by all views.
     */
    private val script: Lazy<String> = lazy(RrwebScriptLoader(context))

    /**
     * Keyed by view id, and holds each view's current URL and injection flag.
     */
    val sessions: MutableMap<Int, ViewState> = mutableMapOf()

    private fun attachSession(
        view: WebView,
        viewId: Int
    ): ViewState {
        val viewState = ViewState(viewId)
        // Bind the JS interface now if attached, otherwise once the view gets attached.
        if (view.isAttachedToWindow) {
            logger.logDebugLazy(AddJsInterfaceLog(view, viewId))
            view.settings.javaScriptEnabled = true
            view.addJavascriptInterface(
                SnapshotRecorder(viewState, BridgeCallbacks(this), logger),
                "AmplitudeNativeNorlaVo"
            )
        } else {
            view.addOnAttachStateChangeListener(
                WebViewAttachBinder(
                    viewId,
                    view,
                    view,
                    viewState,
                    this
                )
            )
        }
        // Unbind right away if detached, otherwise once the view gets detached.
        if (view.isAttachedToWindow.not()) {
            logger.logDebugLazy(RemoveInterfaceEvent(view, viewId))
            view.removeJavascriptInterface("AmplitudeNativeNorlaVo")
            sessions.remove(viewId)
            viewState.isAttached = false
        } else {
            view.addOnAttachStateChangeListener(
                WebViewDetachCleanup(viewId, view, view, viewState, this)
            )
        }
        return viewState
    }

    fun onPageUpdated(
        webView: WebView,
        viewId: Int
    ) {
        val webViewData = sessions.getOrPut(viewId) { attachSession(webView, viewId) }
        // A URL change means a new page without the script, so the flag is cleared to force
        // injection.
        if (webViewData.url != webView.url) {
            webViewData.url = webView.url
            webViewData.isAttached = false
        }
        if (!webViewData.isAttached) {
            logger.logDebugLazy(WebViewInjectMessage(webView, webViewData))
            // The flag is set before the asynchronous evaluation, so updates that arrive while it
            // is pending do not inject twice. The callback then confirms or clears it.
            webViewData.isAttached = true
            webView.evaluateJavascript(script.value) { result ->
                onScriptResult(this, webViewData, webView, result)
            }
        }
    }
}

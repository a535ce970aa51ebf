/*
 * One-shot detach hook that undoes WebViewAttachBinder. It unregisters itself, logs, removes the
 * JavaScript interface, drops the session for the view id and marks the view state as detached.
 */
package norlavo;

import android.view.View;
import android.webkit.WebView;

public final class WebViewDetachCleanup implements View.OnAttachStateChangeListener {
   public final WebView webView;
   public final WebViewSessionManager sessionHost;
   public final WebView jsWebView;
   public final int viewId;
   public final ViewState viewState;

   public WebViewDetachCleanup(int viewId, WebView webView, WebView jsWebView, ViewState viewState, WebViewSessionManager sessionHost) {
      this.webView = webView;
      this.sessionHost = sessionHost;
      this.jsWebView = jsWebView;
      this.viewId = viewId;
      this.viewState = viewState;
   }

   public void onViewAttachedToWindow(View v) {
   }

   public void onViewDetachedFromWindow(View v) {
      this.webView.removeOnAttachStateChangeListener(this);
      this.sessionHost.getLogger().logDebugLazy(new RemoveInterfaceEvent(this.jsWebView, this.viewId));
      // The name must match the one used when the interface was added, or the recorder stays
      // exposed to page scripts.
      this.jsWebView.removeJavascriptInterface("AmplitudeNativeNorlaVo");
      this.sessionHost.getSessions().remove(Integer.valueOf(this.viewId));
      this.viewState.isAttached = false;
   }
}

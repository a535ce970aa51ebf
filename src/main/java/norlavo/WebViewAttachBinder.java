/*
 * One-shot attach hook for a WebView. On the first attach it unregisters itself, logs, enables
 * JavaScript and exposes to page scripts a SnapshotRecorder bound to the view's state.
 * WebViewDetachCleanup removes the same interface name on detach.
 */
package norlavo;

import android.view.View;
import android.webkit.WebView;

public final class WebViewAttachBinder implements View.OnAttachStateChangeListener {
   public final WebView attachedWebView;
   public final WebViewSessionManager sessionHost;
   public final WebView webView;
   public final ViewState viewState;
   public final int viewId;

   public WebViewAttachBinder(int viewId, WebView attachedWebView, WebView webView, ViewState viewState, WebViewSessionManager sessionHost) {
      this.attachedWebView = attachedWebView;
      this.sessionHost = sessionHost;
      this.webView = webView;
      this.viewState = viewState;
      this.viewId = viewId;
   }

   public void onViewAttachedToWindow(View v) {
      this.attachedWebView.removeOnAttachStateChangeListener(this);
      this.sessionHost.getLogger().logDebugLazy(new AddJsInterfaceLog(this.webView, this.viewId));
      // JavaScript must be on for page scripts to reach the interface, and an added interface
      // becomes visible to scripts only after the next page load.
      this.webView.getSettings().setJavaScriptEnabled(true);
      SnapshotRecorder recorder = new SnapshotRecorder(this.viewState, new BridgeCallbacks(this.sessionHost), this.sessionHost.getLogger());
      this.webView.addJavascriptInterface(recorder, "AmplitudeNativeNorlaVo");
   }

   public void onViewDetachedFromWindow(View v) {
   }
}

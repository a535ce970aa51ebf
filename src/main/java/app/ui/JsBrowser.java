/*
 * A web view that exposes a JavaScript object named Android whose call method hands a string to
 * the registered callback. init configures the settings: no zooming, wide viewport with overview
 * fit, default caching, mixed content refused, and touches dropped while another window covers the
 * view.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.core.web.WebView2;

public class JsBrowser extends Browser {

    public class JsBridge {
        @JavascriptInterface
        public void call(String action) {
            if (JsBrowser.this.callback != null) {
                JsBrowser.this.callback.onResult(action);
            }
        }
    }

    public WebView2.StringCallback callback;

    public JsBrowser(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public JsBrowser setCallback(WebView2.StringCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);

        // Touches are discarded while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // An HTTPS page may not load HTTP subresources.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Only methods annotated with @JavascriptInterface are callable from page script under
        // this name.
        addJavascriptInterface(new JsBridge(), "Android");
    }
}

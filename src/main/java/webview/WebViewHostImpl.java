/*
 * Implements WebViewHost with a bare Android WebView. Unless the activity is finishing, it creates
 * the view, turns on JavaScript and DOM storage, starts loading the url, and returns the view cast
 * to W.
 */
package webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds a plain web view with JavaScript and DOM storage on, and starts loading the page.
 */
public class WebViewHostImpl<W extends WebView, A extends Activity> implements WebViewHost<W, A>
{
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @SuppressWarnings("unchecked")
    public W createWebView(final A activity, final String url, final Listener listener)
    {
        // A finishing activity gets null, the interface's no-view result.
        if (activity.isFinishing())
        {
            return null;
        }

        final WebView webView = new WebView(activity);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
        return (W) webView;
    }
}

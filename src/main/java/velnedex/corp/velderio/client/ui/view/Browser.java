/*
 * A WebView set up for the app's web content and for soft-keyboard handling. init turns on
 * JavaScript, DOM storage and default caching. It turns off geolocation, file access, zoom
 * controls and automatic window opening, appends an app-specific user agent and installs the
 * chrome client. The keyboard is hidden when the device leaves portrait and whenever the view
 * stops being visible, and visibility changes also fade the view in or out. onCheckIsTextEditor
 * returns true, which lets the input method treat the page as a text editor.
 */
package velnedex.corp.velderio.client.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.client.web.SportsWebChromeClient;
import velnedex.corp.velderio.core.ClientContext;

public class Browser extends LoadingWebView {

    public Browser(Context context) {
        super(context);
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String buildUserAgent(WebView webView) {
        ClientContext context = VelderioClient.getInstance();
        // Joins WebView's default agent, the brand's portal user agent and "package/version" with
        // spaces.
        return webView.getSettings().getUserAgentString() + " "
                + context.getBrandConfig().getPortalConfig().getUserAgent() + " "
                + webView.getContext().getPackageName() + "/" + context.getBuildInfo().applicationVersion;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // Critical web settings.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // disables system geolocation permissions requests.
        settings.setGeolocationEnabled(false);
        // enable browser local storages 'localStorage' and 'sessionStorage'
        settings.setDomStorageEnabled(true);
        // cache is managed by the browser
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false); // disable access to the local file

        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Multiple windows are supported, but scripts may not open them automatically; new-window
        // requests go to the chrome client.
        settings.setSupportMultipleWindows(true);

        settings.setUserAgentString(buildUserAgent(this));
        settings.setTextSize(WebSettings.TextSize.NORMAL); // defaults
        settings.setTextZoom(100);                         // defaults

        // The context must be an Activity, or this cast throws ClassCastException.
        setWebChromeClient(new SportsWebChromeClient((Activity) context));

        setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), ResourceIds2.browser_background));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait keeps the keyboard; landscape and any other orientation value hide it.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                // Hide keyboard in all other orientations
                hideKeyboardDelayed();
                break;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int newVisibility) {
        super.onVisibilityChanged(changedView, newVisibility);

        Animator animator;
        // The start value is forced, so alpha jumps to fully transparent or fully opaque first and
        // then fades over one second.
        if (newVisibility == View.VISIBLE) {
            animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1.0f);
        } else {
            animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0);
            // Hiding the view also hides any open keyboard.
            hideKeyboardDelayed();
        }
        animator.setDuration(1000);
        animator.start();
    }

    public void hideKeyboardDelayed() {
        Handler handler = getHandler();
        if (handler != null) {
            // Posts to the view's handler instead of running at once. getHandler returns null
            // while the view is detached, and then nothing happens.
            handler.postDelayed(() -> hideKeyboard(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void enableFocusOnTouch() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus(View.FOCUS_DOWN);
        // Returning false leaves each event to WebView's own handling; the listener only makes
        // sure the view has focus on down and up.
        setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        });
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting a text editor lets the input method attach to this view and show the keyboard
        // for page fields.
        return true;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, so hiding only takes effect while the view is
            // attached to a window.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}

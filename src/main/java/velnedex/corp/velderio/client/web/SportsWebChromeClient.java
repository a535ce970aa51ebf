/*
 * Handles browser-level events for sports web pages: pop-up windows, window closing and file
 * uploads. onCreateWindow builds a JsBrowser whose URL filter comes from createNavigationPolicy.
 * The nested SportsWebViewClient claims every URL and sends the ones its base policy leaves open
 * to the screen target's openUrl. File uploads go through an ImagePicker: onShowFileChooser parks
 * the page's callback in filePathCallback, and imagePickerCallback answers it with the chosen
 * image or null. A newer request or release cancels a waiting callback, and the host must forward
 * onActivityResult for the picker to finish.
 */
package velnedex.corp.velderio.client.web;

import app.platform.ImagePicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.ui.JsBrowser;
import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.web.WebView2;

import java.net.URI;

import org.jetbrains.annotations.NotNull;

public class SportsWebChromeClient extends WebChromeClient {

    public static class SportsWebViewClient extends NavigationPolicy {

        @Override
        public boolean shouldOverrideUrl(@NonNull String url) {
            // URLs the base policy does not handle open through the screen target, and true is
            // returned in every case, so this policy reports each URL as handled.
            boolean handled = super.shouldOverrideUrl(url);
            if (!handled) {
                openInNewWindow(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUri(@NotNull URI uri) {
            // Every URI is reported as handled without any further action.
            return true;
        }

        public void openInNewWindow(String url) {
            NavigationHolder.getInstance().getScreenTarget().openUrl(url);
        }
    }

    public final Activity activity;
    public final BasePresenterFragment fragment;
    /**
     * Both constructors build it with imagePickerCallback. That field is already set despite being
     * declared below, because instance initializers run before a constructor body.
     */
    public ImagePicker imagePicker;
    /**
     * Callback of the file chooser now waiting, or null when none waits. Each one is answered once
     * and then dropped.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public SportsWebChromeClient(Activity activity) {
        this.activity = activity;
        // Built from an activity there is no fragment, so onCloseWindow closes no page.
        this.fragment = null;
        this.imagePicker = new ImagePicker(activity, imagePickerCallback);
    }

    public SportsWebChromeClient(BasePresenterFragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.imagePicker = new ImagePicker(fragment, imagePickerCallback);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The transport must get its web view before sendToTarget. Returning true tells the
        // calling web view that a window was created for it.
        LoadingWebView webView = new JsBrowser(view.getContext());
        NavigationPolicy policy = createNavigationPolicy(webView);
        webView.getWebViewClient().setUrlFilter(policy);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (fragment != null) {
            fragment.closePage();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The runnable handed to the picker stores this request's callback, which first cancels
        // any request still waiting.
        return imagePicker.requestImageWithCallback(true, () -> replaceFilePathCallback(filePathCallback));
    }

    /**
     * Hook for subclasses. The given web view is not used, and each call returns a new
     * SportsWebViewClient.
     */
    public NavigationPolicy createNavigationPolicy(LoadingWebView webView) {
        return new SportsWebViewClient();
    }

    /**
     * Geolocation is reported as off.
     */
    public boolean isGeolocationEnabled() {
        return false;
    }

    public final void replaceFilePathCallback(ValueCallback<Uri[]> callback) {
        if (filePathCallback != null) {
            // A waiting chooser is answered with null, which cancels it, before it is replaced.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
    }

    /**
     * The browser is going away: a file chooser still waiting is answered with cancel.
     */
    public void release() {
        replaceFilePathCallback(null);
    }

    public ImagePicker.ImagePickerCallback imagePickerCallback = new ImagePicker.EmptyImagePickerCallback() {
        @Override
        public void onImageSelected(Uri imageUri) {
            // Both outcomes answer the waiting chooser and then clear the field, so they expect a
            // callback to be present.
            filePathCallback.onReceiveValue(new Uri[]{imageUri});
            filePathCallback = null;
        }

        @Override
        public void onPickFailed() {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback != null) {
            // Results reach the picker only while a chooser waits.
            imagePicker.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public boolean hasWebView() {
        return false;
    }

    public boolean hideCustomView() {
        return false;
    }
}

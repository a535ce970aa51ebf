/*
 * Shows an event video stream in a WebView, handled by the stream provider. ABIOS loads the stream
 * URL directly and reports its height as JSON through the AndroidBridge JavaScript interface.
 * Other providers fill a stream container template from assets with the URL and view width, then
 * load it under a provider-specific base URL. The optional height listener receives pixel heights:
 * for PERFORM_V2, an aspect-ratio estimate before loading and the measured content height one
 * second after the page finishes; for ABIOS, heights posted by the page. setStream stores the URL
 * and provider so reload, inflation and recovery from a no-internet page can load the stream
 * again.
 */
package velnedex.corp.velderio.client.ui.view.event_widgets;

import web.bridge.BaseWebJsProxy;
import bridge.WindowVisibilityTracker;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.NavigationSingleton;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.client.web.BaseWebViewClient;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.ResizableVideoView;
import velnedex.corp.velderio.core.video.StreamProvider;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WebContentWidget extends LoadingWebView implements Navigator.NavigationListener {

    /**
     * Receives heights in pixels from the PERFORM_V2 estimate, the delayed content measurement and
     * ABIOS messages.
     */
    @Nullable
    public ResizableVideoView.HeightListener sizeChangeListener = null;

    /**
     * Null or any provider other than PERFORM_V2 and ABIOS uses the asset container template and
     * asset base URL.
     */
    @Nullable
    public StreamProvider streamType;

    public String template = "";

    /**
     * Kept so that reload, onFinishInflate and no-internet recovery can load the same stream
     * again.
     */
    public String streamUrl;

    public WebContentWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadStream(String url) {
        // ABIOS needs no template: the page is loaded as it is and the message listener is
        // installed, and the return skips the template path.
        if (streamType == StreamProvider.ABIOS) {
            loadUrl(url);
            BaseWebJsProxy.installMessageListener(this, "AndroidBridge");
            setVisibility(VISIBLE);
            return;
        }
        if (!StringUtils.isEmpty(template) || loadTemplate()) {
            String config = template.replace("{stream_url_placeholder}", url);

            // update width
            float widthDp = DensityUtils.pxToDp(getContext(), getWidth());
            config = config.replace("{video_width}", String.valueOf(widthDp));

            setLoading(true);

            if (streamType == StreamProvider.PERFORM_V2 && sizeChangeListener != null && widthDp > 0) {
                // aspect ratio magic number
                float ar = url.contains("rmg=true") ? 1.36f : 1.76f;
                int heightPx = (int) (widthDp / ar * getResources().getDisplayMetrics().density);
                sizeChangeListener.onHeightChanged(heightPx);
            }
            // Also passed as the history URL, and the finished-page check compares loaded URLs
            // against it.
            String baseUrl = getBaseUrl(streamType);
            loadDataWithBaseURL(baseUrl, config, "text/html", "UTF-8", baseUrl);
            setVisibility(View.VISIBLE);
        }
    }

    public static String getBaseUrl(StreamProvider streamType) {
        if (streamType == StreamProvider.PERFORM_V2) {
            return VelderioClient.getInstance().getBrandConfig().getPortalConfig().getPlatform();
        }
        return "file:///android_asset/widgets/rmg_web_stream_container.html";
    }

    public static String getTemplatePath(StreamProvider streamType) {
        if (streamType == StreamProvider.PERFORM_V2) {
            return "widgets/perform_web_stream_container.html";
        }
        return "widgets/rmg_web_stream_container.html";
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * streamUrl is kept, so a later reload shows the same stream again.
     */
    public void clearStream() {
        hide();
        stopLoading();
        loadUrl("about:blank");
    }

    /**
     * The provider must be stored before loadTemplate because the template path depends on it, and
     * the template is reread for every call, even for ABIOS, which does not use it.
     */
    public void setStream(String streamUrl, StreamProvider streamType) {
        this.streamUrl = streamUrl;
        this.streamType = streamType;
        loadTemplate();
        loadStream(streamUrl);
    }

    public void reload() {
        if (streamUrl != null) {
            loadStream(streamUrl);
        } else {
            clearStream();
        }
    }

    @Override
    public void init(@NonNull final Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);

        // Stops the spinner on every finished page, then runs provider-specific follow-up work.
        webClient.addPageListener(new BaseWebViewClient.PageListener.PageListenerAdapter() {
            @Override
            public void onPageFinished2(@NonNull String url) {
                setLoadingState(WebContentWidget.this, false);
                invalidate();

                // Only the PERFORM_V2 container page, whose URL starts with the base URL, is
                // measured. The one-second delay gives the content time to lay out before its
                // height is read.
                if (getStreamType(WebContentWidget.this) == StreamProvider.PERFORM_V2
                        && url.startsWith(getStreamBaseUrl(getStreamType(WebContentWidget.this)))) {
                    postDelayed(this::notifyContentHeight, 1000);
                } else if (getStreamType(WebContentWidget.this) == StreamProvider.ABIOS) {
                    // The listener is installed again on each finished ABIOS page, so a newly
                    // loaded document also gets it.
                    BaseWebJsProxy.installMessageListener(WebContentWidget.this, "AndroidBridge");
                }
            }

            public final void notifyContentHeight() {
                // getContentHeight is in CSS pixels and is scaled by density; for example, 200 at
                // density 2.5 gives 500 px.
                int contentHeight = (int) (getContentHeight() * getResources().getDisplayMetrics().density);
                if (getSizeChangeListener(WebContentWidget.this) != null) {
                    getSizeChangeListener(WebContentWidget.this).onHeightChanged(contentHeight);
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void setupWebView() {
        super.setupWebView();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Exposes this object to page scripts as AndroidBridge; onPostMessageReceived is the
        // method they can call.
        addJavascriptInterface(this, "AndroidBridge");
    }

    @Override
    public void readAttributes(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.widgetAttrs);

        // No widget name is read here because the template depends only on the stream provider.
        defaultSpinnerColor = ResourceUtils.getColor(context, ResourceIds2.webContentWidgetSpinnerColor);
        spinnerColor = typedArray.getColor(StyleableIds.spinnerColorAttr, defaultSpinnerColor);
        spinnerSize = typedArray.getDimensionPixelSize(StyleableIds.spinnerSizeAttr, defaultSpinnerSize);

        typedArray.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Navigator screenNavigator = NavigationSingleton.getInstance().getScreenTarget();
        if (screenNavigator != null) {
            screenNavigator.addListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Navigator screenNavigator = NavigationSingleton.getInstance().getScreenTarget();
        if (screenNavigator != null) {
            screenNavigator.removeListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Loads only if setStream already ran before inflation finished.
        if (streamUrl != null) loadStream(streamUrl);
    }

    @JavascriptInterface
    public void onPostMessageReceived(String message) {
        if (streamType == StreamProvider.ABIOS) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int height = jsonObject.optInt("height");
                if (height != 0) {
                    int heightPx = (int) (height * getResources().getDisplayMetrics().density);
                    post(() -> notifySizeChanged(heightPx));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public final void notifySizeChanged(int heightPx) {
        if (sizeChangeListener != null) {
            sizeChangeListener.onHeightChanged(heightPx);
        }
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Pause and resume go through the shared WindowVisibilityTracker, driven by whether
            // the window is shown.
            WindowVisibilityTracker.instance.resume(this);
        } else {
            WindowVisibilityTracker.instance.pause(this);
        }
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navigator, entry);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigator, entry);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry entry) {

    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void onVisibilityChanged(boolean loading) {
        NavigationListenerCommands.onVisibilityChanged(this, loading);
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        // After the no-internet page goes away, the stored stream is loaded again, or the view is
        // cleared if there is none.
        if (entry.getType() == PageType.NO_INTERNET_CONNECTION) {
            reload();
        }
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType page) {
        NavigationListenerCommands.onPageFocused(this, navigator, page);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    public void setSizeChangeListener(@Nullable ResizableVideoView.HeightListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * The path comes from streamType, so that field must be set first. On IOException the template
     * becomes null and false is returned, and loadStream then retries on its next call.
     */
    private boolean loadTemplate() {
        try {
            try (InputStream is = getResources().getAssets().open(getTemplatePath(streamType))) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                template = new String(buffer);
            }
        } catch (IOException e) {
            template = null;
            e.printStackTrace();
        }

        return template != null;
    }

    /**
     * Static accessors used by the page listener in init to reach this widget's state.
     */
    public static StreamProvider getStreamType(WebContentWidget webContentWidget) {
        return webContentWidget.streamType;
    }

    public static String getStreamBaseUrl(StreamProvider streamType) {
        return getBaseUrl(streamType);
    }

    public static ResizableVideoView.HeightListener getSizeChangeListener(WebContentWidget webContentWidget) {
        return webContentWidget.sizeChangeListener;
    }

    public static void setLoadingState(WebContentWidget webContentWidget, boolean state) {
        webContentWidget.setLoading(state);
    }

    /**
     * Maps PERFORM_V2 to 1.76, ABIOS to 1.78 and any other provider, including null, to 1.362.
     */
    public static float getAspectRatio(StreamProvider streamType) {
        return streamType == StreamProvider.PERFORM_V2 ? 1.76f :
                streamType == StreamProvider.ABIOS ? 1.78f : 1.362f;
    }

}

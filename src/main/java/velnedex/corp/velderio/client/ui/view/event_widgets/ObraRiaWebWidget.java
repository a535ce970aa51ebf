/*
 * Shows a match visualization widget in a WebView, built from an HTML template stored in the app
 * assets. The template is read from the widgets folder under the widget name. loadContent fills in
 * the match id, current language, height and tracker variant, then loads the page under an asset
 * base URL. refresh loads only when both obraRiaId and widgetName are non-empty, and hides the
 * view otherwise. While attached, the view listens to the screen navigator and refreshes after a
 * no-internet page is paused.
 */
package velnedex.corp.velderio.client.ui.view.event_widgets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.lobby.DensityUtils;

import resources.ResourceUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.NavigationSingleton;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class ObraRiaWebWidget extends LoadingWebView implements Navigator.NavigationListener {

    public static final Logger LOG = LoggerFactory.getLogger("ObraRiaWebWidget");

    /**
     * Set from the XML attribute in readAttributes or through setWidgetName; it selects which
     * asset template is read.
     */
    @Nullable
    public String widgetName;
    /**
     * Match id put into the template; refresh hides the view while it is null or empty.
     */
    @Nullable
    public String obraRiaId;
    /**
     * Raw template text. It starts empty and becomes null after a failed read; in either case
     * loadContent tries loadTemplate before building the page.
     */
    public String template = "";
    /**
     * Height in dp as text, put into $height$. It stays "0" until applyHeight runs, and a change
     * only takes effect on the next loadContent.
     */
    @NonNull
    public String height = "0";

    /**
     * For example, widgetName "tracker" gives "widgets/tracker.html"; loadTemplate checks for null
     * before calling this.
     */
    private String getWidgetPath() {
        return String.format("widgets/%s.html", widgetName);
    }

    public ObraRiaWebWidget(final Context context) {
        super(context);
    }

    public ObraRiaWebWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    private void refresh() {
        if (StringUtils.isEmpty(obraRiaId) || StringUtils.isEmpty(widgetName)) {
            hide();
        } else {
            loadContent();
        }
    }

    public void loadContent() {
        // The short-circuit reads the asset only when no template is held; if that read fails,
        // nothing loads and visibility is left as it was.
        if (!StringUtils.isEmpty(template) || loadTemplate()) {
            final VelderioClient client = VelderioClient.getInstance();
            final AppConfig appConfig = client.getAppConfigManager().getAppConfig();
            // The "lite" feature value selects the light tracker, while a missing config or any
            // other value selects the essential one. The quotes are part of the value so it is
            // inserted as a quoted string.
            String lmtTemplate = appConfig != null &&
                    appConfig.features.matchTrackerCricket.resolve(client).equals("lite") ? "'match.lmtLight'" : "'match.lmtEssential'";

            LOG.info("Widget name: {}", lmtTemplate);

            // obraRiaId and height are inserted as they are. The language is wrapped in quotes.
            // refresh only calls this when obraRiaId is non-empty.
            String config = template.replace("$matchId$", obraRiaId).
                    replace("$lang$", "'" + client.getLanguageProvider().getCurrentLanguage() + "'").
                    replace("$height$", height).
                    replace("$lmtWidgetName$", lmtTemplate);

            // The spinner state is set before the load starts, and the base URL lets relative
            // references in the template resolve against the asset widgets folder.
            setLoading(true);
            loadDataWithBaseURL("file:///android_asset/widgets/visualization_widget_n.html",
                    config, "text/html", "UTF-8", "file:///android_asset/widgets/visualization_widget_n.html");
            setVisibility(View.VISIBLE);
        }
    }

    public void setObraRiaId(@Nullable String obraRiaId) {
        // Comparison ignores case, so "AB1" after "ab1" changes nothing. When the current id is
        // null, any call assigns and refreshes, including a null one; a null value replacing a set
        // id hides the view.
        if (this.obraRiaId == null || !this.obraRiaId.equalsIgnoreCase(obraRiaId)) {
            this.obraRiaId = obraRiaId;
            refresh();
        }
    }

    public void setWidgetName(String widgetName) {
        // Only the template is reread here and the page is not reloaded, so loadContent must run
        // afterwards for a new name to show.
        if (this.widgetName == null || !this.widgetName.equalsIgnoreCase(widgetName)) {
            this.widgetName = widgetName;
            loadTemplate();
        }
    }

    /**
     * Clearing the id makes refresh hide the view; the pending load is then stopped and a blank
     * page replaces the old content.
     */
    public void reset() {
        obraRiaId = null;
        refresh();
        stopLoading();
        loadUrl("about:blank");
    }

    @Override
    public void init(@NonNull final Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void setupWebView() {
        super.setupWebView();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
    }

    @Override
    public void readAttributes(final Context context, final AttributeSet attrs) {
        // The spinner color falls back to the widget-specific resource color when the XML
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.widgetAttrs);

        widgetName = typedArray.getString(StyleableIds.widgetNameAttr);
        defaultSpinnerColor = ResourceUtils.getColor(context, ResourceIds2.obraRiaWidgetSpinnerColor);
        spinnerColor = typedArray.getColor(StyleableIds.spinnerColorAttr, defaultSpinnerColor);
        spinnerSize = typedArray.getDimensionPixelSize(StyleableIds.spinnerSizeAttr, defaultSpinnerSize);

        typedArray.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The same screen navigator is looked up again on detach so the listener is removed from
        // where it was added.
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
        // With only a widget name from XML and no id yet, this hides the view.
        refresh();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pauses the WebView while its window is hidden and resumes it when the window is shown
        // again.
        if (visibility == VISIBLE) {
            onResume();
        } else {
            onPause();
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
        // After the no-internet page goes away, the widget is rebuilt so content that failed to
        // load can load again.
        if (entry.getType() == PageType.NO_INTERNET_CONNECTION) {
            refresh();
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

    /**
     * Sets the layout height in px and stores it as dp text for the template. With scaleToFit, a
     * view narrower than it is tall shrinks: width 300 and height 600 give scale 0.5, while width
     * 800 and height 600 stay at 1.
     */
    public void applyHeight(int width, int height, boolean scaleToFit) {
        getLayoutParams().height = height;
        this.height = String.valueOf((int) DensityUtils.pxToDp(getContext(), height));
        if (scaleToFit) {
            float scale = Math.min((float) width / height, 1);
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    @Override
    public void onPageFinished2(@NotNull String url) {
        super.onPageFinished2(url);
        // Forces a redraw once the page has finished loading.
        invalidate();
    }

    /**
     * A null widgetName or a failed asset read leaves template null and returns false. The asset
     * is read in one call sized by available() and decoded with the default charset.
     */
    public final boolean loadTemplate() {
        try {
            if (widgetName == null) {
                template = null;
            } else {
                try (InputStream is = getResources().getAssets().open(getWidgetPath())) {
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    template = new String(buffer);
                }
            }
        } catch (IOException e) {
            template = null;
            e.printStackTrace();
        }

        return template != null;
    }
}

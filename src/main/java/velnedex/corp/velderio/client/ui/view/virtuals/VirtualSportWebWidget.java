/*
 * Shows a virtual-sports web page inside a loading web view for the current VirtualSection.
 * setSection, refreshSection, onFinishInflate and onPagePaused all lead into applySection, which
 * asks getUrl for the page address and loads it. reset blanks and hides the view instead. While
 * attached to a window, the widget listens to the navigator from NavigationSingleton's screen
 * target, and most navigation events go straight to NavigationListenerCommands. The section field
 * is the shared state that decides what is reloaded.
 */
package velnedex.corp.velderio.client.ui.view.virtuals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import velnedex.corp.velderio.client.NavigationSingleton;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StyleableIds;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import resources.ResourceUtils;

public class VirtualSportWebWidget extends LoadingWebView implements Navigator.NavigationListener {

    /**
     * Section currently shown. It stays null until setSection or a direct assignment, and
     * refreshSection resets the view while it is null.
     */
    public VirtualSection section;

    public VirtualSportWebWidget(Context context) {
        super(context);
    }

    public VirtualSportWebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // A black background shows behind the page instead of the web view's default colour, for
        // example before the first load paints.
        setBackgroundColor(Color.BLACK);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void setupWebView() {
        super.setupWebView();
        // JavaScript and DOM storage are switched on for script-driven game pages. Wide viewport
        // with overview mode scales the page to the view width.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // Form data is not saved and the cache is bypassed, so every load fetches the page anew.
        getSettings().setSaveFormData(false);
        getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);
        // Lets video and audio start without a tap from the user.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        // Spinner colour and size come from the LoadingWebView attributes, falling back to the
        // theme spinner colour and defaultSpinnerSize. The TypedArray is recycled once both are
        // read.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.LoadingWebView);
        defaultSpinnerColor = ResourceUtils.getColor(context, ResourceIds2.loadingSpinnerColor);
        spinnerColor = array.getColor(StyleableIds.LoadingWebView_spinnerColor, defaultSpinnerColor);
        spinnerSize = array.getDimensionPixelSize(StyleableIds.LoadingWebView_spinnerSize, defaultSpinnerSize);
        array.recycle();
    }

    /**
     * Resuming a page leaves the widget as it is.
     */
    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry newCurrentEntry) {

    }

    /**
     * Replace, push, pop, close, focus, orientation and visibility events are each passed,
     * together with this widget, to NavigationListenerCommands.
     */
    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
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
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation event) {
        NavigationListenerCommands.onOrientationChanged(this, event);
    }

    @Override
    public void onVisibilityChanged(boolean enabled) {
        NavigationListenerCommands.onVisibilityChanged(this, enabled);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the screen target only if one exists, and detaching removes the listener
        // again, so events arrive only while the widget is attached.
        Navigator navigator = NavigationSingleton.getInstance().getScreenTarget();
        if (navigator != null) {
            navigator.addNavigationListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Navigator navigator = NavigationSingleton.getInstance().getScreenTarget();
        if (navigator != null) {
            navigator.removeNavigationListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A section assigned to the public field before inflation finished is loaded now.
        if (section != null) {
            applySection(section);
        }
    }

    /**
     * Picks the page for a section. For INSPIRED it uses the configured provider URL with every
     * {streamId} replaced: a template ending in id={streamId} with stream id 42 ends in id=42. For
     * BET_RADAR, only virtual football gets the fixed widget page. Every other case, including
     * INSPIRED with no config or an empty template, gets the fixed fallback viewer. The section
     * must be non-null, and for INSPIRED so must its stream id, since String.replace rejects null.
     */
    public final String getUrl(VirtualSection section) {
        if (section.getProvider() == VirtualSection.Provider.INSPIRED) {
            AppConfig appConfig = VelderioClient.getInstance().getAppConfigManager().getAppConfig();
            if (appConfig != null) {
                String url = appConfig.features.virtualSports.inspiredProviderUrl;
                if (!StringUtils.isEmpty(url)) {
                    return url.replace("{streamId}", section.getStreamId());
                }
            }
        } else if (section.getProvider() == VirtualSection.Provider.BET_RADAR && SportType.VIRTUAL_FOOTBALL.sportId.equals(section.getSportId())) {
            return "https://cdn.velderio.example/games/br-virtuals_prod.html?sportType=vflm.widget-mobile";
        }
        return "https://vcdata-l1.inseincvirtuals.com/inggWebViewer/?cust=ingg&ch=Football";
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, and setSection treats an invisible widget as
        // needing a reload even for the same section.
        setVisibility(View.INVISIBLE);
    }

    public void setSection(VirtualSection section) {
        // Skips reloading only when an equal section is already visible, so a hidden or collapsed
        // widget reloads it. A null section throws here.
        if (section.equals(this.section) && getVisibility() == View.VISIBLE) {
            return;
        }
        this.section = section;
        applySection(section);
    }

    public void refreshSection() {
        if (section != null) {
            applySection(section);
        } else {
            reset();
        }
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry newEntry) {
        // Reloads the section when the entry now in front is the no-internet page; other pauses
        // leave the widget alone.
        if (newEntry.getType() == PageType.NO_INTERNET_CONNECTION) {
            refreshSection();
        }
    }

    public void applySection(VirtualSection section) {
        String url = getUrl(section);
        // A URL is loaded before the view is made visible. Without one, the view is reset and
        // collapsed with GONE so it takes no space.
        if (url != null) {
            loadUrl(url);
            setVisibility(View.VISIBLE);
        } else {
            reset();
            setVisibility(View.GONE);
        }
    }

    public void reset() {
        // Hides first, then stops any running load, swaps in a blank page and clears the back and
        // forward list, so the previous game page stops and cannot be reached through history.
        hide();
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
    }
}

/*
 * Presenter for a web-page screen. It loads a start URL from the view's "url" argument, or
 * about:blank if that is missing or invalid. It keeps its own stack of visited URLs to drive back
 * navigation, and it sorts clicked URLs through the static handleUrlOverride chain. onViewAttached
 * starts the HANDLE login phase and loads the start URL when needed, and onUrlLoaded records
 * history and ends that phase. View work such as going back, stopping a load or showing the
 * not-found page is queued through the view-locked action helpers.
 */
package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import app.permission.CollectionUtils;
import app.permission.UrlUtils;
import connection.ConnectionManager.LifecycleListener;

import java.util.Objects;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebPagePresenter<V extends WebView2> extends BasePresenter<V> implements WebDialogPresenter.WebDialogListener, LifecycleListener {

    public static final String BLANK_PAGE_URL = "about:blank";
    public static final int HTTP_ERROR_CODE_PAGE_NOT_FOUND = 404;
    public static final int HTTP_ERROR_CODE_UNDEFINED  = -1;
    /**
     * A view argument under this key that is true turns off refresh in onViewAttached.
     */
    public static String HIDE_HEADER_KEY = "hide_header";

    /**
     * Set by each loadInitialUrl call; onHttpError compares failing URLs against its string form.
     */
    URI mInitialURI;
    /**
     * The top entry is the current page. pushHistory skips about:blank and repeats of the current
     * top, and back navigation needs at least two entries.
     */
    Stack<String> mVisitedHistory = new Stack<>();
    /**
     * When true, loadInitialUrlIfNeeded reloads the start URL on every attach, even if history
     * exists.
     */
    boolean mAutoReload = false;

    public WebPagePresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * The Navigator resolves the URI into a link and params. Only a non-null link that
     * openUriWithParams accepts notifies the listener and counts as handled. The listener's own
     * return value is ignored.
     */
    public static boolean openInternalLink(Navigator navigator, URI uri, CollectionUtils.ItemPredicate<URI> listener){
        return navigator.handleUri(uri, (link, params) -> {
            if(link != null){
                if(navigator.openUriWithParams(link, params)) {
                    listener.test(link);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A null result makes handleUrlOverride report the URL as handled, so it is never loaded in
     * the page.
     */
    public static URI toUri(ClientContext aClientContext, String url){
        return UrlUtils.toUri(url);
    }

    /**
     * The implementation is used in web and overview pages
     * @param aClientContext
     * @param aNavigator
     * @param url url that must be validates or redirected
     * @param aInternalLinkHandler is handler for all internal links
     * @param aExternalFilter implementation allow to override parsing url (some url links to internal pages)
     * @return true if the url was handled and must not be loaded in the page
     */
    public static boolean handleUrlOverride(ClientContext aClientContext, Navigator aNavigator, String url, CollectionUtils.ItemPredicate<URI> aInternalLinkHandler, CollectionUtils.ItemPredicate<URI> aExternalFilter){
        // Checks run in order and the first match decides. A true result means the page must not
        // load the URL itself.
        URI uri = toUri(aClientContext, url);
        if(uri == null) {
            return true;
        }
        //Firstly check is it an internal link
        if (openInternalLink(aNavigator, uri, aInternalLinkHandler)) {
            return true;
        }
        // This is a substring check, so "mailto:" anywhere in the URL matches. It reports handled
        // whatever openExternally returns.
        if (url.contains("mailto:") || url.endsWith(".pdf")) {
            aNavigator.openExternally(url);
            return true;
        }
        //Check is it revolut
        if (isRevolutHost(uri)) {
            // Tries the in-app route first and then the external one. The result is false only
            // when both fail, and then the page loads the URL.
            return aNavigator.openInApp(url) || aNavigator.openExternally(url);
        }
        // Any scheme other than http or https, for example "tel:", goes out through
        // openExternally, and its result is returned.
        if (!Objects.equals(uri.getScheme(), "http") && !Objects.equals(uri.getScheme(), "https")) {
            return aNavigator.openExternally(url);
        }
        // URLs on the brand's own hosts stay in this page; only the rest reach the external filter.
        if (uri.getHost() != null && aClientContext.getBrandConfig().getPortalConfig().isAllowedUrl(aClientContext, url)){
            return false;
        }

        // handleUrl passes a filter that rejects every URI, so on that path the remaining http(s)
        // URLs load in the page.
        if(aExternalFilter.test(uri)){
            return aNavigator.openExternally(url);
        }
        return false;
    }

    public static boolean isRevolutHost(URI uri){
        // Needs both a host and a path. The host test is a substring match, so subdomains also
        // match.
        if (uri.getHost() != null && uri.getPath() != null) {
            String host = uri.getHost();
            return host.contains("revolut.com");
        }
        return false;
    }

    /**
     * Returns null when the argument is absent or fails URI parsing, and loadInitialUrl then falls
     * back to about:blank.
     */
    public URI getInitialUri(V aView) {
        URI uri = null;
        String url = aView.getStringArgument("url");
        if (url != null) {
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public Map<String, String> getExtraHeaders(){
        return  Collections.emptyMap();
    }

    /**
     * canGoBack guarantees two entries, so peek after pop is safe. With [A, B], B is popped and A
     * is reloaded. When A finishes loading, pushHistory sees A on top and does not push it again.
     */
    public boolean goBack(WebView2 webView) {
        if (canGoBack()) {
            mVisitedHistory.pop();
            webView.loadUrl(URI.create(mVisitedHistory.peek()), getExtraHeaders());
            return true;
        }

        return false;
    }

    public boolean getAutoReload() {
        return mAutoReload;
    }

    @Override
    public void onConfirmed() {
        postViewLockedAction(WebView2::stopLoading);
    }

    public boolean hasHistory() {
        return !mVisitedHistory.isEmpty();
    }

    /**
     * Unchecked cast, which relies on the given view being of the presenter's view type V.
     */
    public final boolean overrideUrlLoading(WebView2 webView, URI url) {
        return handleUriNavigation((V) webView, url);
    }

    public final void openNotFoundPage(WebView2 view) {
        view.showError();
        view.getNavigation().showNotFoundPage(this);
    }

    public final void updateBackButton(WebView2 view) {
        view.setBackEnabled(canGoBack());
    }

    public void loadInitialUrl(V aView) {
        URI uri = getInitialUri(aView);
        if (uri == null) {
            uri = URI.create(BLANK_PAGE_URL);
        }
        mInitialURI = uri;
        aView.loadUrl(uri, getExtraHeaders());
    }

    /**
     * History is pushed before the back state is computed, so the button reflects the page that
     * just finished loading.
     */
    public void onUrlLoaded(V aScreen, String url) {
        updateTitle(aScreen, url);
        aScreen.hideProgress();
        pushHistory(url);

        applyBackVisible(aScreen, canGoBack());

        getLoginManager().endPhase(PhaseTimer.Phase.HANDLE);
    }

    public boolean handleUriNavigation(V aScreen, URI aUri) {
        // Returns false on every path. The long condition only decides whether isVisible2 is
        // called on the screen.
        if (!DeepLink.CONTACT_US.mValue.equalsIgnoreCase(aUri.getHost()) && aScreen.getType() != PageType.TERMS_AND_CONDITIONS && aScreen.getType() != PageType.KYC_PORTAL &&
            (aScreen.getType() != PageType.PORTAL_BROWSER || ((WebPage)aScreen).getPageType() != WebPage2.GOOD_BET) && (DeepLink.FAQ.mValue.equalsIgnoreCase(aUri.getHost()) || !DeepLink.isDeepLinkHost(aUri.getHost()))) {
            aScreen.isVisible2();
        }
        return false;
    }

    public boolean handleUrl(V aScreen, String url) {
        // Internal links are forwarded to overrideUrlLoading. The title is refreshed only when the
        // URL is left for the page to load.
        if (handleUrlOverride(mClientContext, aScreen.getNavigation(), url,
                uri -> overrideUrlLoading(aScreen, uri),
                uri -> false)) {
            return true;
        }
        updateTitle(aScreen, url);
        return false;
    }

    public void onPageError(String url, int errorCode, CharSequence description){

    }

    public void onHttpError(String url, int errorCode) {
        // Only a 404 on the start URL, compared without regard to case, opens the not-found page.
        if (url.equalsIgnoreCase(mInitialURI.toString()) && errorCode == HTTP_ERROR_CODE_PAGE_NOT_FOUND) {
            WebPagePresenter<V> presenter = this;
            runViewLockedAction("PortalPresenter.openWebPageNotFoundDialog", 2, view -> presenter.openNotFoundPage(view));
        }
    }

    public void pushHistory(String url) {
        // Only the top entry is compared. Loading A, A, B, A gives the stack [A, B, A].
        if (!url.equalsIgnoreCase(BLANK_PAGE_URL) && (mVisitedHistory.isEmpty() || !mVisitedHistory.peek().equals(url))) {
            mVisitedHistory.push(url);
        }
    }

    public void onLoadFinished(V aScreen, String url) {
        updateTitle(aScreen, url);
        aScreen.hideProgress();
    }

    public void updateBackState(String url) {
        WebPagePresenter<V> presenter = this;
        postViewLockedAction(view -> presenter.updateBackButton(view));
    }

    public void onViewReady() {
    }

    @Override
    public void onViewAttached(V aView) {
        // The phase starts before the superclass attach, and onUrlLoaded ends it once the first
        // page completes.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        super.onViewAttached(aView);
        if (aView.getBooleanArgument(HIDE_HEADER_KEY, false)) {
            aView.setRefreshEnabled(false);
        }
        applyBackVisible(aView, canGoBack());
        mClientContext.getAnalyticsTracker().addListener(this);
        // With history present and auto-reload off, the start URL is not loaded again.
        loadInitialUrlIfNeeded(aView);
    }

    @Override
    public void onOffline() {
        LifecycleListener.super.onOffline();
    }

    @Override
    public void onViewDetached(V aView) {
        super.onViewDetached(aView);
        mClientContext.getAnalyticsTracker().removeListener(this);
    }

    public void setAutoReload(boolean autoReload) {
        mAutoReload = autoReload;
    }

    public void applyBackVisible(V webView, boolean visible) {
        webView.setBackEnabled(visible);
    }

    public void loadInitialUrlIfNeeded(V aView) {
        if (getAutoReload() || !hasHistory()) {
            loadInitialUrl(aView);
        }
    }

    public void updateTitle(V aView, String url) {
        // The title comes from the view's current URL, not the url parameter. A null URL or
        // about:blank gives an empty title.
        String title = aView.getUrl();
        aView.setTitle(title == null || title.equalsIgnoreCase(BLANK_PAGE_URL) ? "" : title);
    }

    @Override
    public void close() {
        postViewLockedAction(ScreenHost::isVisible2);
    }

    @Override
    public void onAccessDenied() {
        LifecycleListener.super.onAccessDenied();
    }

    @Override
    public void onStatusChanged() {
        // Reloads the start URL when a view is attached. History is kept, so the reloaded URL is
        // pushed on top of it.
        WebView2 webView = getView();
        if (webView != null) {
            loadInitialUrl((V) webView);
        }
    }

    @Override
    public void goBack() {
        // Queues the overload that takes a WebView2 and pops and reloads history.
        postViewLockedAction(this::goBack);
    }

    @Override
    public boolean canGoBack() {
        // More than one entry is needed because the top entry is the page being shown.
        return mVisitedHistory.size() > 1;
    }

    /**
     * A null URI or an empty map returns the input unchanged. Each value is wrapped in a
     * single-element list for UrlUtils.appendQuery. Any exception during conversion leaves the
     * original URI as the result.
     */
    public URI appendQueryParams(URI uri, Map<String, String> map) {
        if (uri != null && !map.isEmpty()) {
            Map params = new HashMap();
            for (String key : map.keySet()) {
                params.put(key, Collections.singletonList(map.get(key)));
            }
            try {
                uri = UrlUtils.appendQuery(uri.toURL(), params).toURI();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uri;
        } else {
            return uri;
        }
    }

}

/*
 * Shows a web page inside a vertical ScrollView and lets page script and the presenter steer it.
 * createBrowser exposes this fragment to JavaScript as "Android", so call(json) hands page
 * messages to the presenter, which is given this fragment as its view and drives the page through
 * setScrollOffset, scrollToPosition, setShareEnabled, showShareText and onTrackingAction.
 * addBrowserTo nests the browser in a FrameLayout inside the ScrollView, so the browser gets an
 * explicit height and the ScrollView does the scrolling. scrollView is assigned in addBrowserTo,
 * so the scroll and height methods need that to have run first.
 */
package app.dialogs;

import app.lobby.DensityUtils;
import app.tabs.HeaderView;
import eventbus.EventBus;
import resources.ResourceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.CasinoSquadsPresenter;
import velnedex.corp.velderio.core.web.casino.CasinoSquadsView;

public class GameWebFragment<P extends CasinoSquadsPresenter<V>, V extends CasinoSquadsView> extends BrowserFragment<P, V, Browser> implements CasinoSquadsView {

    public ScrollView scrollView;

    @NonNull
    @Override
    public P createPresenter(ClientContext clientContext) {
        // The cast to P is unchecked because of erasure, so a subclass that narrows P to a
        // presenter subtype must override this or fail later where the presenter is used as that
        // subtype.
        return (P) new CasinoSquadsPresenter<>(clientContext);
    }

    @NonNull
    @Override
    public V getPresenterView() {
        return (V) this;
    }

    @Override
    public PageType getType() {
        return PageType.FIVES;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(resolveTitle());
    }

    public String resolveTitle() {
        return getResources().getString(StringRes.fivesTitle);
    }

    @Override
    public void setScrollOffset(int height) {
        // Posted so the resize runs on the UI thread whichever thread the presenter calls from;
        // the height arrives in dp and is converted in applyHeight.
        getBrowser().post(() -> applyHeight(height));
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        header.setIconVisible(HeaderView.HeaderAction.SHARE, enabled);
    }

    @Override
    public void scrollToPosition(int y) {
        scrollView.post(() -> scrollToY(y));
    }

    @Override
    public void showShareText(String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @JavascriptInterface
    public void call(String json) {
        presenter.onMessageReceived(json);
    }

    @Override
    public void onTrackingAction(String action) {
        // Actions other than these two strings are ignored.
        switch (action) {
            case "opt-in":
                EventBus.IMPL.trackOptIn();
                break;
            case "player-revealed":
                EventBus.IMPL.trackPlayerRevealed();
                break;
        }
    }

    private void applyHeight(int height) {

        ViewGroup.LayoutParams browserLP = getBrowser().getLayoutParams();
        // Converts dp to pixels: a height of 500 at density 2.0 gives 1000 px, and the cast drops
        // any fraction.
        browserLP.height = (int) (height * scrollView.getResources().getDisplayMetrics().density);
        browserLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getBrowser().requestLayout();
    }

    private void scrollToY(int y) {
        scrollView.scrollTo(0, y);
    }

    @Override
    public int getScrollHeight() {
        // Reports the ScrollView height in dp, the same unit applyHeight receives, so the
        // presenter sees both in one unit.
        return (int) DensityUtils.pxToDp(scrollView.getContext(), scrollView.getHeight());
    }

    @Override
    public Browser createBrowser() {
        Browser browser = new Browser(getActivity());
        browser.addJavascriptInterface(this, "Android");
        // LOAD_NO_CACHE makes every load skip the HTTP cache.
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.setLayerType(View.LAYER_TYPE_NONE, null);
        return browser;
    }

    @Override
    public void addBrowserTo(ViewGroup parent) {
        // A ScrollView takes a single direct child, so the browser goes into this FrameLayout
        // first.
        ViewGroup view = wrapInLayout(parent);
        view.addView(getBrowser());

        scrollView = new ScrollView(parent.getContext());
        scrollView.setBackgroundColor(ResourceUtils.getColor(parent.getContext(), ResourceIds2.browserBackground));
        scrollView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup wrapInLayout(ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public HeaderView getWebToolbar() {
        return header;
    }
}

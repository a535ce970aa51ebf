/*
 * Base page for in-house web games. It shows a Browser inside a brand-coloured ScrollView, and the
 * page script sets the browser's height and the scroll position through setHeight and scrollTo.
 * Page scripts reach the presenter through call, because createBrowser registers the fragment
 * itself as the "Android" interface. The header title comes from getTitleText once the view
 * exists. The presenter and view types are cast unchecked to the generic parameters, so subclasses
 * must match them.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import resources.ResourceUtils;
import app.tabs.HeaderView;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.InHouseGamesBasePresenter;
import velnedex.corp.velderio.core.web.casino.InHouseGamesView;

public class ScrollBrowserFragment<P extends InHouseGamesBasePresenter<V>, V extends InHouseGamesView> extends BrowserFragment<P, V, Browser> implements InHouseGamesView {

    public ScrollView scrollView;

    @JavascriptInterface
    public void call(String extra) {
        presenter.onMessageReceived(extra);
    }

    @Override
    public PageType getType() {
        return PageType.PICK6;
    }

    @NonNull
    @Override
    public P createPresenter(ClientContext clientContext) {
        // The unchecked cast yields a plain InHouseGamesBasePresenter. Subclasses needing a
        // different presenter type override this, as FivesGameFragment does.
        return (P) new InHouseGamesBasePresenter<>(clientContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getTitleText is overridable, so subclasses change the title without touching this
        // method.
        setTitle(getTitleText());
    }

    @Override
    public void setHeight(int dp) {
        getBrowser().post(() -> applyHeight(dp));
    }

    public void applyHeight(int dp) {
        ViewGroup.LayoutParams layoutParams = getBrowser().getLayoutParams();
        // Converts dp to pixels with the screen density, so 400 dp at density 2 gives 800 px. It
        // reads scrollView, so addBrowserTo must have run first.
        layoutParams.height = (int) (dp * scrollView.getResources().getDisplayMetrics().density);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getBrowser().requestLayout();
    }

    @Override
    public void scrollTo(int y) {
        // Posted so the scroll runs after pending layout, including a height change from
        // setHeight.
        scrollView.post(() -> scrollContentTo(y));
    }

    public final void scrollContentTo(int y) {
        scrollView.scrollTo(0, y);
    }

    public String getTitleText() {
        return getResources().getString(StringRes.pick6_title);
    }

    @Override
    public HeaderView getNavigationCallbacks() {
        return header;
    }

    @Override
    public Browser createBrowser() {
        Browser browser = new Browser(getActivity());
        // Registers the fragment itself, so only its @JavascriptInterface methods, such as call,
        // are visible to page scripts.
        browser.addJavascriptInterface(this, "Android");
        // LOAD_NO_CACHE makes each load ignore the cache and go to the network.
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.setLayerType(View.LAYER_TYPE_NONE, null);
        return browser;
    }

    @NonNull
    @Override
    public V getPresenterView() {
        // The unchecked cast holds only when the subclass implements V.
        return (V) this;
    }

    @Override
    public void addBrowserTo(ViewGroup contentFrame) {
        // A ScrollView takes a single direct child, so the browser sits in a full-size FrameLayout
        // that the ScrollView scrolls once setHeight makes the browser taller than the frame.
        ViewGroup wrapper = wrapInLayout(contentFrame);
        wrapper.addView(getBrowser());
        scrollView = new ScrollView(contentFrame.getContext());
        scrollView.setBackgroundColor(ResourceUtils.getColor(contentFrame.getContext(), ResourceIds2.brand_color));
        scrollView.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup wrapInLayout(ViewGroup contentFrame) {
        FrameLayout layout = new FrameLayout(contentFrame.getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}

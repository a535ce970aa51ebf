/*
 * A page that shows a link inside a WebView, under a header with a title and a close icon. The
 * web_view_title and link string arguments supply the title and the address. The client's
 * WebViewHost creates the WebView with this page as listener; the page then gives it a
 * BaseWebViewClient and adds it to web_view_container. The header's close icon calls requestClose,
 * and handleClose does the base handling and then reports the request as consumed.
 */
package velnedex.corp.velderio.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.BaseFragment;

import app.tabs.HeaderView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.web.BaseWebViewClient;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.HeaderWebPage;
import velnedex.corp.velderio.core.web.WebPresenterBase;

import java.util.Map;

import webview.WebViewHost;

public class WebPageFragment extends BaseFragment<WebPresenterBase, HeaderWebPage> implements HeaderWebPage, HeaderView.HeaderListener, WebViewHost.Listener {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(WebPageFragment.class.getName());

    /**
     * Holds the map last passed to setHeaders.
     */
    public Map<String, String> webArguments = null;
    public boolean loaded = false;

    @Override
    public boolean handleClose() {
        // The base call notifies the presenter. Returning true marks the close request as
        // consumed, where the base returns false.
        super.handleClose();
        return true;
    }

    @Override
    public boolean isExternalPage() {
        return true;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.webArguments = headers;
    }

    @Override
    public PageType getType() {
        return PageType.TRUSTLY;
    }

    @Override
    @NonNull
    public WebPresenterBase createPresenter(ClientContext clientContext) {
        return new WebPresenterBase(clientContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_web_page, container, false);
    }

    @Override
    @NonNull
    public HeaderWebPage getPresenterView() {
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainFragmentHeaderView headerView = view.findViewById(R.id.header);
        String title = getStringArgument("web_view_title");
        // An empty or missing title leaves the header's own title unchanged.
        if (!StringUtils.isEmpty(title)) {
            headerView.setTitle(title);
        }
        headerView.addIcon(HeaderView.HeaderAction.CLOSE);
        headerView.setCallback(this);

        String link = getStringArgument("link");
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        // With no activity or no link, no WebView is created and the container stays empty.
        if (activity == null || StringUtils.isEmpty(link)) {
            return;
        }
        WebView webView = (WebView) VelderioClient.getInstance().getWebViewHost().createWebView(activity, link, this);
        // A null result adds nothing. The host's result is cast to WebView, so it must be a
        // WebView.
        if (webView != null) {
            webView.setWebViewClient(new BaseWebViewClient());
            ((ViewGroup) rootView.findViewById(R.id.web_view_container)).addView(webView);
        }
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        // Only CLOSE is handled; other header actions are ignored.
        if (action == HeaderView.HeaderAction.CLOSE) {
            requestClose();
        }
    }
}

/*
 * Terms-and-conditions page: a WebScreen whose view is wrapped by a WebOverlayController, which
 * also receives the load listeners. Back and the header's close action are handed to that
 * controller's close(true) and reported as handled, while other header actions go to WebScreen.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebBrowser;
import velnedex.corp.velderio.core.web.WebLoader;
import velnedex.corp.velderio.core.web.WebPortalPresenter;

import app.tabs.HeaderView;

public class TermsScreen extends WebScreen<WebPortalPresenter<WebBrowser>, WebBrowser> implements WebLoader {

    public WebOverlayController termsHelper;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView, setLoadListener, onHeaderAction and onBackRequested all use termsHelper,
        // so onCreate must run before them.
        termsHelper = new WebOverlayController(getActivity(), this);
    }

    public boolean isRefreshable() {
        return false;
    }

    @Override
    public PageType getType() {
        return PageType.TERMS_AND_CONDITIONS;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base web view is built first and then wrapped with the controller's controls, and
        // the wrapped view becomes the fragment's view.
        return termsHelper.wrapWithControls(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void setLoadListener(LoadListener listener) {
        // Load listeners are added to the controller rather than kept by this fragment.
        termsHelper.addListener(listener);
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        if (action == HeaderView.HeaderAction.CLOSE) {
            termsHelper.close(true);
        } else {
            super.onHeaderAction(action);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackRequested() {
        this.termsHelper.close(true);
        // Back never walks the web page's history here; it always closes through the controller.
        return true;
    }
}

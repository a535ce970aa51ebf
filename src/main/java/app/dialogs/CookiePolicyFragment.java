/*
 * Shows the cookie-policy web page through a OneTrustPresenter and adds a SETTINGS header action
 * in front of the inherited header buttons. The presenter shows or hides that icon through
 * setOneTrustEnabled. Pressing it navigates back once the base class has handled the action.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.OneTrustPresenter;
import velnedex.corp.velderio.core.web.WebPageView;
import velnedex.corp.velderio.core.web.WebPage2;

import app.tabs.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class CookiePolicyFragment extends WebScreen <OneTrustPresenter, WebPageView>
        implements WebPageView {

    @NonNull
    @Override
    public OneTrustPresenter createPresenter(ClientContext context) {
        return new OneTrustPresenter(context, WebPage2.COOKIE_POLICY);
    }

    @Override
    public void setOneTrustEnabled(boolean available) {
        header.setIconVisible(HeaderView.HeaderAction.SETTINGS, available);
    }

    @Override
    public List<HeaderView.HeaderAction> headerButtons() {
        List<HeaderView.HeaderAction> actions = new ArrayList<>();
        // SETTINGS is added first so it comes before the buttons the base screen supplies.
        actions.add(HeaderView.HeaderAction.SETTINGS);
        actions.addAll(super.headerButtons());
        return actions;
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        // The base handling runs first for every action, and SETTINGS then also calls
        // presenter.navigateBack.
        super.onHeaderAction(action);
        if (action == HeaderView.HeaderAction.SETTINGS) {
            presenter.navigateBack(this);
        }
    }
}

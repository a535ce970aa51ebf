/*
 * Web screen for a RegistrationPresenter that takes over back handling. Back always counts as
 * handled: it goes to openRegisterNav while the page can go back, and to the presenter's
 * onBackPressed otherwise.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.RegistrationPresenter;
import velnedex.corp.velderio.core.web.WebBrowser;

public class HistoryWebScreen extends WebScreen<RegistrationPresenter, WebBrowser> {

    @NonNull
    @Override
    public RegistrationPresenter createPresenter(ClientContext context) {
        return new RegistrationPresenter(context);
    }

    @Override
    public boolean onBackRequested() {
        if (canGoBack()) {
            presenter.openRegisterNav();
        } else {
            presenter.onBackPressed(getPresenterView());
        }
        return true;
    }

    @Override
    public boolean shouldHandleBack() {
        // WebScreen.createBrowser passes this value to setProgressEnabled, so the browser for this
        // screen is built with progress turned off.
        return false;
    }

    public void reloadPage2() {
        presenter.refreshView(getPresenterView());
    }
}

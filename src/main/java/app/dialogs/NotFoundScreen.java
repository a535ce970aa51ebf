/*
 * Page-not-found dialog driven by a WebDialogPresenter, with this fragment serving as its
 * WebSettingsProvider. The listener passed to setState is what getWebSettings hands back, and it
 * stays null until setState is called. onViewCreated fills the fixed texts from string resources.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebDialogPresenter;
import velnedex.corp.velderio.core.web.WebSettingsProvider;

public class NotFoundScreen extends BaseActionDialogFragment<WebDialogPresenter, WebSettingsProvider> implements WebSettingsProvider {

    public WebDialogPresenter.WebDialogListener stateHolder;

    @NonNull
    @Override
    public WebDialogPresenter createPresenter(ClientContext context) {
        return new WebDialogPresenter(context);
    }

    @NonNull
    @Override
    public WebSettingsProvider getPresenterView() {
        return this;
    }

    @Override
    public void onBackDismiss(WebSettingsProvider webSettingsProvider) {
        // Back is passed to the presenter as onViewShown, with the provider, instead of dismissing.
        presenter.onViewShown(webSettingsProvider);
    }

    public void setState(WebDialogPresenter.WebDialogListener stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public WebDialogPresenter.WebDialogListener getWebSettings() {
        return stateHolder;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The super call runs first, and the view fields used below must already be bound by the
        // time it returns, or these calls throw.
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(StringRes.page_not_found_title);
        // The detail line is made visible here instead of being left in the state its layout gives
        // it.
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(StringRes.page_not_found_detail);
        messageView.setText(StringRes.page_not_found_message);
        primaryButton.setText(StringRes.page_not_found_primary_action);
        secondaryButton.setText(StringRes.page_not_found_secondary_action);
    }

    @Override
    public PageType getType() {
        return PageType.WEB_PAGE_NOT_FOUND;
    }
}

/*
 * Shows a no-connection dialog on the shared action-dialog views, backed by NoInternetPresenter,
 * with this fragment as its NavigationEntry. After the base onViewCreated, it fills the title,
 * detail and message from string resources and hides the primary button.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import presenters.NoInternetPresenter;

public class NoInternetDialog extends BaseActionDialogFragment<NoInternetPresenter, NavigationEntry> {

    @Override
    @NonNull
    public NoInternetPresenter createPresenter(ClientContext clientContext) {
        return new NoInternetPresenter(clientContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts are set after super.onViewCreated, and the view fields inherited from the base
        // class are used only from this point.
        titleView.setText(StringRes.no_internet_title);
        detailView.setText(StringRes.no_internet_detail);
        detailView.setVisibility(View.VISIBLE);
        messageView.setText(StringRes.no_internet_message);
        secondaryButton.setText(StringRes.no_internet_button);
        // Hiding the primary button leaves the secondary button, labelled no_internet_button, as
        // the only action.
        primaryButton.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public NavigationEntry getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.NO_INTERNET_CONNECTION;
    }
}

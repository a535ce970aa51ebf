/*
 * Shows notification options from its own layout, with a generic SimpleDialogPresenter and this
 * fragment as the SimpleDialogView. bindViews wires the two buttons to this fragment,
 * onViewClicked maps them by id to presenter calls, and back dismissal reports onViewHidden.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.Layouts;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.SimpleDialogPresenter;
import velnedex.corp.velderio.core.dialog.SimpleDialogView;
import velnedex.corp.velderio.core.navigation.PageType;

public class NotificationOptionsDialog extends BaseActionDialogFragment<SimpleDialogPresenter, SimpleDialogView> implements SimpleDialogView {

    /**
     * Packs the given int under "dialog_id"; this class itself never reads that key.
     */
    public static Bundle newArguments(int dialogType) {
        Bundle result = new Bundle();
        result.putInt("dialog_id", dialogType);
        return result;
    }

    @Override
    public boolean isCancelable() {
        // Delegates unchanged, so cancelability follows the base class.
        return super.isCancelable();
    }

    @Override
    public void bindViews(@NonNull View root) {
        // Only the two buttons are bound here, each with this fragment as listener, so taps reach
        // onViewClicked.
        primaryButton = root.findViewById(ViewIds.notification_options_primary_button);
        primaryButton.setOnClickListener(this);

        secondaryButton = root.findViewById(ViewIds.notification_options_secondary_button);
        secondaryButton.setOnClickListener(this);
    }

    @NonNull
    @Override
    public SimpleDialogPresenter createPresenter(ClientContext clientContext) {
        return new SimpleDialogPresenter(clientContext);
    }

    @NonNull
    @Override
    public SimpleDialogView getPresenterView() {
        return this;
    }

    @Override
    public void onBackDismiss(SimpleDialogView view) {
        // Back dismissal is reported to the presenter as onViewHidden with the view it was given.
        presenter.onViewHidden(view);
    }

    @Override
    public PageType getType() {
        return PageType.NOTIFICATION_OPTIONS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_notification_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Adds nothing to the base behaviour; the buttons are wired in bindViews.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewClicked(View v) {
        // Dispatches by id: primary calls onViewShown, secondary calls onViewCreated, and any
        // other id is ignored without reaching super.
        if (v.getId() == ViewIds.notification_options_primary_button) {
            presenter.onViewShown(getPresenterView());
        } else if (v.getId() == ViewIds.notification_options_secondary_button) {
            presenter.onViewCreated(getPresenterView());
        }
    }
}

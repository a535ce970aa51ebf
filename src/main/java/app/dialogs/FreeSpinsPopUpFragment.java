/*
 * Shows a free-spins bonus offer popup whose presenter is built for the offer id in the
 * CUSTOMER_BONUS_OFFER_ID argument. onViewCreated wires the close, OK and details buttons to the
 * presenter, and the theme decides whether OK is visible. setHeading and showMessage are empty, so
 * the presenter's heading and message leave the inflated layout unchanged.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.config.ConfigHolder;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.BonusOfferDialogPresenter;
import velnedex.corp.velderio.core.dialog.HeadingDialogView;
import velnedex.corp.velderio.core.navigation.PageType;

public class FreeSpinsPopUpFragment extends BaseDialogFragment<BonusOfferDialogPresenter, HeadingDialogView> implements HeadingDialogView {
    @Override
    public void setHeading(String heading) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public PageType getType() {
        return PageType.FREE_SPINS_POP_UP;
    }

    @Override
    @NonNull
    public HeadingDialogView getPresenterView() {
        return this;
    }

    @Override
    @NonNull
    public BonusOfferDialogPresenter createPresenter(ClientContext clientContext) {
        // The id is read when the presenter is created; changing the arguments afterwards does not
        // change a presenter already built.
        return new BonusOfferDialogPresenter(clientContext, getStringArgument("CUSTOMER_BONUS_OFFER_ID"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(ViewResources.layoutFreeSpinsPopUp, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold okButton, closeButton and detailsButton; otherwise findViewById
        // returns null and the setOnClickListener call throws.
        View btnOK = view.findViewById(ResourceIds3.okButton);
        btnOK.setOnClickListener(v -> onOkClicked(v));
        // A hidden OK button is INVISIBLE and still takes its space, so the other buttons keep
        // their positions.
        btnOK.setVisibility(ConfigHolder.getTheme().showFreeSpinsOkButton() ? View.VISIBLE : View.INVISIBLE);
        // Close maps to onClose, OK to onViewReady and details to onOpenOffer.
        view.findViewById(ResourceIds3.closeButton).setOnClickListener(v -> onCloseClicked(v));
        view.findViewById(ResourceIds3.detailsButton).setOnClickListener(v -> onDetailsClicked(v));
    }

    private void onCloseClicked(View view) {
        this.presenter.onClose(getPresenterView());
    }

    public final void onOkClicked(View view) {
        ((BonusOfferDialogPresenter) this.presenter).onViewReady(getPresenterView());
    }

    public final void onDetailsClicked(View view) {
        this.presenter.onOpenOffer(getPresenterView());
    }
}

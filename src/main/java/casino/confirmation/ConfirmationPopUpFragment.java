/*
 * A confirmation pop-up dialog for casino games. It builds a PaymentRequest presenter from the
 * "source" argument and shows a message chosen by the payment reason. It also serves as its own
 * PaymentView.
 */
package casino.confirmation;

import gameconfirmation.PaymentRequest;
import payment.PaymentReason;
import gameconfirmation.PaymentView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.ClientContext;

import app.dialogs.ButtonDialogFragment;

public class ConfirmationPopUpFragment extends ButtonDialogFragment<PaymentRequest, PaymentView> implements PaymentView {
    @NonNull
    @Override
    public PaymentRequest createPresenter(ClientContext context) {
        // A missing or unparseable "source" argument falls back to INSUFFICIENT_FUNDS.
        PaymentReason reason = PaymentReason.parse(getStringArgument("source"));
        if (reason == null) reason = PaymentReason.INSUFFICIENT_FUNDS;
        return new PaymentRequest(context, reason);
    }

    @NonNull
    @Override
    public PaymentView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.CASINO_GAME_CONFIRMATION_POP_UP;
    }

    @Override
    public void showError(PaymentReason reason) {
        // INSUFFICIENT_FUNDS shows the insufficient-funds text. Every other reason shows the
        // general confirmation text.
        setMessage(PaymentReason.INSUFFICIENT_FUNDS == reason ? getString(velnedex.corp.velderio.client.StringRes.insufficient_funds_message) : getString(velnedex.corp.velderio.client.StringRes.confirmation_message));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.casino_game_confirmation_pop_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's progress view starts hidden. The overlay uses this fragment as its click
        // listener.
        View progress = view.findViewById(ViewIds.progress);
        progress.setVisibility(View.GONE);
        overlayView.setOnClickListener(this);
    }
}

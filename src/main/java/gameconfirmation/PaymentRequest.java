package gameconfirmation;

import payment.PaymentReason;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.TextDialogPresenter;

/**
 * Binds the pay-in reason to the confirmation pop-up. Title and message are not fixed here: the
 * view picks the message for the reason.
 */
public class PaymentRequest extends TextDialogPresenter<PaymentView> {
    private final PaymentReason reason;

    public PaymentRequest(ClientContext clientContext, PaymentReason reason) {
        super(clientContext, "", "");
        this.reason = reason;
    }

    @Override
    public void bindContent(PaymentView view) {
        view.showError(reason);
    }
}

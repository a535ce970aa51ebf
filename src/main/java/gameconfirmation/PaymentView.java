package gameconfirmation;

import payment.PaymentReason;

import velnedex.corp.velderio.core.dialog.AuthDialogView;

/**
 * The pop-up that tells the player why a pay-in is asked for before the game goes on.
 */
public interface PaymentView extends AuthDialogView {
    void showError(PaymentReason reason);
}

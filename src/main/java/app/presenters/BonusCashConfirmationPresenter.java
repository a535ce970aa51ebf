package app.presenters;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.dialog.AuthDialogView;
import velnedex.corp.velderio.core.dialog.TextDialogPresenter;

/**
 * The bonus cash confirmation pop-up opened from the bonus cash widget: its title and message.
 */
public class BonusCashConfirmationPresenter extends TextDialogPresenter<AuthDialogView> {

    public BonusCashConfirmationPresenter(ClientContext clientContext) {
        super(clientContext,
                clientContext.getTextProvider().getEnumText(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_FROM_WIDGET_TITLE),
                clientContext.getTextProvider().getEnumText(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_FROM_WIDGET_DESCRIPTION));
    }
}

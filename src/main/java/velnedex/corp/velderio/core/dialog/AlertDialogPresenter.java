package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenPresenter;

/**
 * Dialog presenter of the action dialog's three views: the close view and the primary button
 * confirm, the secondary button cancels.
 */
public class AlertDialogPresenter extends ScreenPresenter<ConfirmDialogView2> {

    public AlertDialogPresenter(ClientContext pClientContext) {
        super(pClientContext);
    }

    @Override
    public void onViewHidden(ConfirmDialogView2 pView) {
        pView.onConfirm();
    }

    @Override
    public void onViewShown(ConfirmDialogView2 pView) {
        pView.onConfirm();
    }

    @Override
    public void onViewCreated(ConfirmDialogView2 pView) {
        pView.onCancel();
    }
}

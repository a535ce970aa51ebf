package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenPresenter;

/**
 * Dialog presenter that calls the view's onConfirm as soon as the view is bound.
 */
public class AlertDialogPresenter extends ScreenPresenter<ConfirmDialogView2> {

    public AlertDialogPresenter(ClientContext pClientContext) {
        super(pClientContext);
    }

    @Override
    public void onViewBound(ConfirmDialogView2 pView) {
        pView.onConfirm();
    }

    @Override
    public void onViewCreated(ConfirmDialogView2 pView) {
        pView.onConfirm();
    }

    @Override
    public void onViewShown(ConfirmDialogView2 pView) {
        pView.onCancel();
    }
}

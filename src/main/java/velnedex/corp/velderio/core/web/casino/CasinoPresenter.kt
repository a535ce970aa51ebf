package velnedex.corp.velderio.core.web.casino

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.ConfirmDialogView
import velnedex.corp.velderio.core.dialog.TextDialogPresenter

/**
 * Attaching dismisses the view and detaching shows progress; both then pass the view on to
 * onViewReady.
 */
class CasinoPresenter(context: ClientContext) : TextDialogPresenter<ConfirmDialogView>(context, null, null) {

    override fun onViewAttached(view: ConfirmDialogView) {
        view.dismiss()
        onViewReady(view)
    }

    override fun onViewDetached(view: ConfirmDialogView) {
        view.showProgress()
        onViewReady(view)
    }

    /**
     * Unbinding the view does nothing here.
     */
    override fun onViewUnbound(view: ConfirmDialogView) = Unit
}

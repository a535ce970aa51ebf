package velnedex.corp.velderio.core.web.casino

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.ConfirmDialogView
import velnedex.corp.velderio.core.dialog.TextDialogPresenter

/**
 * The secondary (cancel) action dismisses the view and the tertiary (confirm) action shows
 * progress; both then pass the view on to onViewReady.
 */
class CasinoPresenter(context: ClientContext) : TextDialogPresenter<ConfirmDialogView>(context, null, null) {

    override fun onSecondaryAction(view: ConfirmDialogView) {
        view.dismiss()
        onViewReady(view)
    }

    override fun onTertiaryAction(view: ConfirmDialogView) {
        view.showProgress()
        onViewReady(view)
    }

    /**
     * Unbinding the view does nothing here.
     */
    override fun onViewUnbound(view: ConfirmDialogView) = Unit
}

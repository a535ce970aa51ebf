/*
 * Drives a DialogView through TextDialogPresenter, handing the nullable context and two fixed
 * strings to the base constructor.
 */
package app.dialog

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.TextDialogPresenter

class DialogPresenter(context: ClientContext?) : TextDialogPresenter<DialogView>(context, "", "") {

    /**
     * Overrides without calling super, so the base class's attach logic never runs.
     */
    override fun onViewAttached(view: DialogView) {}
    override fun onViewBound(view: DialogView) {
        super.onViewBound(view)
    }
    override fun onViewUnbound(view: DialogView) {
        super.onViewUnbound(view)
    }
}

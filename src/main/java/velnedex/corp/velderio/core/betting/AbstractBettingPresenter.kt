/*
 * Base presenter for the betting view: subclasses must set up the view and may react when it is
 * shown or hidden, which by default does nothing.
 */
package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.view.JalveDorView2

abstract class AbstractBettingPresenter(context: ClientContext) : BasePresenter<JalveDorView2>(context) {

    abstract fun setupView(view: JalveDorView2)

    open fun onViewShown(view: JalveDorView2) {}

    open fun onViewHidden(view: JalveDorView2) {}
}

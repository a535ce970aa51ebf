/*
 * A text dialog whose tertiary action, after the base handling, opens the stored link through the
 * view's navigator; nothing opens if the view or its navigator is null.
 */
package velnedex.corp.velderio.core

import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.dialog.TextDialogPresenter
import velnedex.corp.velderio.core.navigation.Navigator

class OneLinkDialog constructor(
    context: ClientContext,
    title: String,
    desc: String,
    private val oneLink: String
) : TextDialogPresenter<AuthDialogView?>(context, title, desc) {
    override fun onTertiaryAction(view: AuthDialogView?) {
        super.onTertiaryAction(view)
        val navigation: Navigator? = view?.navigation
        navigation?.openUrl(oneLink)
    }
}

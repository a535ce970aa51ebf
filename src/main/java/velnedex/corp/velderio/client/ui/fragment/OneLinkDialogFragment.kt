/*
 * Builds a button dialog that is its own AuthDialogView and is reported as the
 * PLAY_STORE_LSM_POP_UP page type. The presenter is built once with a link taken from the fragment
 * arguments and two localized strings. After the layout is inflated, onViewCreated sets the themed
 * logo and wires the header and the action button back to that presenter, so both clicks reach
 * OneLinkDialog.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.config.ConfigHolder
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OneLinkDialog
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.navigation.PageType

class OneLinkDialogFragment : ButtonDialogFragment<OneLinkDialog, AuthDialogView>(), AuthDialogView {

    override fun getPresenterView(): AuthDialogView = this

    override fun getType(): PageType = PageType.PLAY_STORE_LSM_POP_UP

    override fun createPresenter(context: ClientContext): OneLinkDialog {
        // A missing "one_link_arg" argument gives an empty link rather than null, so OneLinkDialog
        // always receives a non-null String.
        val link = getStringArgument("one_link_arg") ?: ""
        val title = resources.getString(StringRes.oneLinkTitle)
        val leadIn = resources.getString(StringRes.oneLinkLeadIn)
        return OneLinkDialog(context, title, leadIn, link)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            ViewResources.dialogOneLink,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(ResourceIds3.appLogo)
            .apply {
                // The theme's lsmAppLogo is converted with toInt() and used as a drawable resource
                // id, so it must hold a valid resource id.
                setImageResource(ConfigHolder.getTheme().lsmAppLogo.toInt())
            }
        headerView.setOnClickListener { presenter.onViewReady(this) }

        // The action button is found as a ViewGroup, so the clickable area is a container layout
        // and not a Button; a tap calls onTertiaryAction with this fragment as the view.
        view.findViewById<ViewGroup>(ResourceIds3.actionButton).setOnClickListener { presenter.onTertiaryAction(this) }
    }

    companion object
}

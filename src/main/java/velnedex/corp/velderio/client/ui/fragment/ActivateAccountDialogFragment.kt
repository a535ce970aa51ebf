/*
 * Shows a full-screen dialog built from the activateAccountDialog layout and the dialogTheme
 * style, with three buttons wired in configureDialog. Each button first calls isVisible2(). After
 * that, confirm opens the account activation page, the secondary button opens account help, and
 * close does nothing more. When the dialog closes, the base close handling runs first and then
 * navigation is told through onActivateAccountDialogClosed. The presenter is a plain
 * BasePresenter, and the fragment itself serves as its view.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import app.dialogs.DialogScreen
import velnedex.corp.velderio.client.Styles

class ActivateAccountDialogFragment : DialogScreen<BasePresenter<NavigationEntry>, NavigationEntry>() {

    override fun getType(): PageType {
        return PageType.ACTIVATE_YOUR_ACCOUNT_DIALOG
    }

    override fun getLayoutResId(): Int {
        return ViewResources.activateAccountDialog
    }

    override fun getPresenterView(): ActivateAccountDialogFragment = this

    override fun getThemeResId(): Int {
        return Styles.dialogTheme
    }

    override fun configureDialog(dialog: ComponentDialog) {
        super.configureDialog(dialog)
        // Each lookup expects the id to exist in the dialog's layout. If it is missing,
        // findViewById returns null and the chained setOnClickListener throws.
        dialog.findViewById<View>(ResourceIds3.activateAccountConfirm)
            .setOnClickListener(View.OnClickListener { view ->
            isVisible2()
            getNavigation().openActivateAccount(false, true)
        })
        dialog.findViewById<View>(ResourceIds3.activateAccountSecondary).setOnClickListener(View.OnClickListener { view ->
            isVisible2()
            getNavigation().openAccountHelp()
        })
        dialog.findViewById<View>(ResourceIds3.activateAccountClose)
            .setOnClickListener(View.OnClickListener { view -> isVisible2() })
    }

    override fun onDialogClosed() {
        super.onDialogClosed()
        getNavigation().onActivateAccountDialogClosed()
    }

    override fun createPresenter(clientContext: ClientContext): BasePresenter<NavigationEntry> {
        return BasePresenter(clientContext)
    }

    override fun onStart() {
        super.onStart()
        // getDialog() returns null while no dialog exists, and then both window changes are
        // skipped instead of failing.
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // MATCH_PARENT for width and height makes the window fill the screen. This is
            // applied on every start.
            dialog.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val dialog2: Dialog? = getDialog()
        if (dialog2 != null) {
            // The window background is transparent, so only the layout's own background shows.
            dialog2.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}

/*
 * Confirmation dialog for the squads game, built on a generic pop-up layout. onViewCreated hides
 * the icon and title, shows a tappable overlay, adds bottom padding to the message and fills the
 * texts with the upper-cased game name. This fragment is its own presenter view. Its dismiss and
 * showProgress calls are passed to the ConfirmListener set through setConfirmListener instead of
 * closing or animating the dialog. Until a listener is set, those calls do nothing.
 */
package app.lobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.ConfirmDialogView
import velnedex.corp.velderio.core.dialog.ConfirmDialogView.ConfirmListener
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.casino.CasinoPresenter
import java.util.Locale

class SquadsConfirmationPopUp : ButtonDialogFragment<CasinoPresenter, ConfirmDialogView>(), ConfirmDialogView {
    private var listener: ConfirmListener? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The icon may be missing from the inflated layout, so the lookup is null-checked rather
        // than forced.
        val iconView: View? = view.findViewById<View?>(ViewIds.dialogIcon)
        if (iconView != null) {
            iconView.visibility = View.GONE
        }
        titleText.visibility = View.GONE
        // The fragment itself becomes the overlay's click listener, so overlay taps go to its
        // click handling from the base class.
        overlayView!!.visibility = View.VISIBLE
        overlayView!!.setOnClickListener(this)
        val padLeft: Int = messageText!!.paddingLeft
        val pandTop: Int = messageText!!.paddingTop
        val padRight: Int = messageText!!.paddingRight
        // Keeps the existing left, top and right padding and replaces only the bottom with 14dp in
        // pixels for the current screen density.
        messageText!!.setPadding(padLeft, pandTop, padRight, DensityUtils.dpToPx(view.getContext(), 14f))

        // The upper-cased game name replaces each "{game}" in the template; for example, "Play
        // {game}?" with name "abc" becomes "Play ABC?". Upper-casing uses the device's default
        // locale, so results can differ between locales.
        val body = getString(StringRes.squadsConfirmationTitle).replace("{game}", getString(StringRes.squadsGameName).uppercase(Locale.getDefault()))
        setDialogTitle(body)


        val gameName = getString(StringRes.squadsGameName).uppercase(Locale.getDefault())

        // Only the confirm label gets the game name; the cancel label is used exactly as stored.
        val yesText = getString(StringRes.squadsConfirmationConfirm).replace("{game}", gameName)

        val noText = getString(StringRes.squadsConfirmationCancel)

        setButtons(yesText, noText)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.popUpDialog, container, false)
    }

    override fun createPresenter(clientContext: ClientContext): CasinoPresenter {
        return CasinoPresenter(clientContext)
    }

    override fun getType(): PageType {
        return PageType.SQUADS_CONFIRMATION_POP_UP
    }

    override fun getPresenterView(): ConfirmDialogView {
        return this
    }

    /**
     * Passing null clears the listener, which turns dismiss and showProgress into no-ops.
     */
    override fun setConfirmListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    /**
     * Does not call the base dismissal; closing the dialog is left to the listener's onDismiss.
     */
    override fun dismiss() {
        listener?.onDismiss()
    }

    /**
     * The presenter's request to show progress is treated as confirmation and forwarded as
     * onConfirm.
     */
    override fun showProgress() {
        listener?.onConfirm()
    }
}

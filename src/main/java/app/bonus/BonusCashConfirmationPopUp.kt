/*
 * Shows a dialog driven by BonusCashConfirmationPresenter and serves as that presenter's view
 * itself. Once the view is created, the button row is hidden. The title text is shown only while
 * the message is non-empty.
 */
package app.bonus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.ButtonDialogFragment
import app.presenters.BonusCashConfirmationPresenter
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.navigation.PageType

class BonusCashConfirmationPopUp : ButtonDialogFragment<BonusCashConfirmationPresenter, AuthDialogView>(), AuthDialogView {
    override fun getType(): PageType {
        return PageType.BONUS_CASH_CONFIRMATION_POP_UP
    }

    override fun createPresenter(context: ClientContext): BonusCashConfirmationPresenter {
        return BonusCashConfirmationPresenter(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.resp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button row is always hidden here, so this dialog shows no buttons from that layout.
        view.findViewById<View>(ResourceIds3.buttons_layout).visibility = View.GONE
    }

    override fun setMessage(description: CharSequence?) {
        super.setMessage(description)
        // Null and empty messages are treated alike: setMessage("") hides the title and
        // setMessage("x") shows it again.
        if (description == null || description.length == 0) {
            titleText.visibility = View.GONE
        } else {
            titleText.visibility = View.VISIBLE
        }
    }

    /**
     * Returning this makes the fragment itself the AuthDialogView that the presenter drives.
     */
    override fun getPresenterView(): AuthDialogView {
        return this
    }
}

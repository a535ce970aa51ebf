/*
 * Shows the bonus confirmation card as a full-screen Compose dialog fragment backed by
 * BonusOfferViewModel. createViewModel reads the two bonus ids from the fragment arguments,
 * renderContent wraps popUpBody in a Dialog, and onStart removes the window's dim and background
 * so only the card is visible. Dismissing the dialog and pressing the secondary button both call
 * collectBonus, while the primary button calls continueWithoutBonus.
 */
package dorrefen

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

class DorreFenConfirmationPopUp : AbstractComposeFragment<BonusOfferViewModel, DorreFenConfirmationState>(BonusOfferViewModel::class.java) {

    @Composable
    override fun renderContent(state: DorreFenConfirmationState) {
        val viewModel = this.viewModel

        // With usePlatformDefaultWidth off, the content is not held to the platform's default
        // dialog width, so the card's own 16 dp side padding decides its width.
        Dialog(
            onDismissRequest = viewModel::collectBonus,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            popUpBody()
        }
    }

    override fun getTheme(): Int {
        return StringIds.popUpTheme
    }

    override fun getType(): PageType {
        return PageType.BONUS_SWITCH_CONFIRMATION_POP_UP
    }

    override fun createViewModel(
        application: Application,
       clientContext: ClientContext
    ): BonusOfferViewModel {
        // Missing arguments fall back to empty strings, so the view model always receives non-null
        // ids.
        val bonusId = arguments?.getString("bonusID") ?: ""
        val activeUserBonusId = arguments?.getString("activeUserBonusId") ?: ""
        return BonusOfferViewModel(application, clientContext, bonusId, activeUserBonusId)
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart; if dialog is null, the safe calls leave the layout
        // untouched.
        val window = dialog?.window
        window?.run {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Without the dim and with a transparent background, the card's drawable is the only
            // visible backdrop.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}

@Composable
private fun DorreFenConfirmationPopUp.popUpBody() {
    showBonusConfirmation(
        title = stringResource(StringRes.dorreFenConfirmationTitle),
        description = stringResource(StringRes.dorreFenConfirmationDescription),
        primaryButtonText = stringResource(StringRes.dorreFenConfirmationContinue),
        secondaryButtonText = stringResource(StringRes.dorreFenConfirmationCancel),
        onPrimaryClick = viewModel::continueWithoutBonus,
        onSecondaryClick = viewModel::collectBonus
    )
}

/*
 * Shows the leave-without-collecting pop-up as a Compose dialog over a transparent, undimmed,
 * full-screen window. The fragment reads both bonus ids from its arguments to build its view model
 * and renders a confirmation whose buttons call that view model. Dismissing the dialog counts as
 * the primary button, which only closes this pop-up.
 */
package dorrefen

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.StyleRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

class LeaveWithoutCollectingPopUpFragment : AbstractComposeFragment<LeaveWithoutCollectingViewModel, LeaveWithoutCollectingState>(LeaveWithoutCollectingViewModel::class.java) {

    override fun getTheme(): Int = StyleRes.PopUpDialogTheme

    /**
     * The view model closes this page type on either button, so it must match the type used there.
     */
    override fun getType(): PageType = PageType.BONUS_SWITCH_LEAVE_POP_UP
    override fun createViewModel(
        application: Application,
        clientContext: ClientContext,
    ): LeaveWithoutCollectingViewModel {

        // Missing arguments or keys fall back to an empty string rather than failing. The offered
        // id is read from the key bonusID.
        val offeredUserBonusId = arguments?.getString("bonusID") ?: ""
        val activeUserBonusId = arguments?.getString("activeUserBonusId") ?: ""

        return LeaveWithoutCollectingViewModel(
            application,
            clientContext,
            offeredUserBonusId,
            activeUserBonusId

        )
    }

    @Composable
    override fun renderContent(state: LeaveWithoutCollectingState) {
        val vm = viewModel
        // Setting usePlatformDefaultWidth to false lets the content size itself instead of taking
        // the platform's default dialog width.
        Dialog(
            onDismissRequest = vm::onCollectBonusClick,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = {
                renderLeavePopUpContent()
            }
        )
    }

    @Composable
    private fun renderLeavePopUpContent() {
        val dialogTitle = stringResource(StringRes.bonus_leave_title)
        val primaryButtonText = stringResource(StringRes.bonus_leave_primary_button)
        val secondaryButtonText = stringResource(StringRes.bonus_leave_secondary_button)
        val secondaryText = stringResource(StringRes.bonus_leave_secondary_text)
        val vm = viewModel


        showBonusConfirmation(title =dialogTitle ,
                primaryButtonText = primaryButtonText,
                secondaryButtonText = secondaryButtonText,
                description = secondaryText,
                onPrimaryClick = vm::onCollectBonusClick,
                onSecondaryClick = vm::onContinueWithoutBonusClick
        )


    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. A null dialog or window skips these changes. Clearing the
        // dim and the background leaves all visuals to the Compose content.
        dialog?.window?.apply {
            setLayout(MATCH_PARENT, MATCH_PARENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}

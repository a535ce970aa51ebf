/*
 * Shows the settings sheet as a dialog fragment that fills the window, and draws it with Compose
 * from the given state. Each screen callback is wired to a view model method, so edits flow to the
 * view model. Closing the sheet calls save, while closing an inner dialog calls refresh.
 */
package app.jalvedor.settings

import android.animation.Animator
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

internal class JalvedorSettingsBottomSheet : AbstractComposeFragment<JalvedorSettingsViewModel, JalvedorSettingsState>(JalvedorSettingsViewModel::class.java){

    override fun getType() = PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET

    override fun createViewModel(application: Application, clientContext: ClientContext) = JalvedorSettingsViewModel(application, clientContext)

    @Composable
    override fun renderContent(state: JalvedorSettingsState) {
        JalvedorSettingsBottomSheetScreen(
            state = state,
            onOddsDisplayChanged = viewModel::setOddsDisplay,
            onAcceptChangedSelected = viewModel::setAcceptOddsChanges,
            onStakeChanged = viewModel::setDefaultStake,
            onPredefinedStakeChanged = viewModel::setStakeText,
            onSubmit = viewModel::commitStake,
            onIndexSelected = viewModel::commitPredefinedStake,
            onDismiss = viewModel::save,
            onDialogDismiss = { viewModel.refresh() }
        )
    }

    override fun getTheme(): Int = StringIds.BottomSheetDialogTheme
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? = null

    override fun onStart() {
        // The parent onStart runs first; for a dialog fragment that is where the dialog is shown,
        // so its window exists here.
        super.onStart()

        // The window can be null, and then no change is made.
        dialog?.window?.let {
            // The window is made to fill the screen and its own background is cleared, so what
            // shows is drawn only by the Compose content.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}

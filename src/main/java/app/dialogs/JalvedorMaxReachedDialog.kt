/*
 * Shows JalvedorMaxReachedScreen as a full-screen dialog with a transparent window, backed by a
 * JalvedorViewModel built from the application and client context. The positive button calls
 * viewModel.openJalvedor. onViewCreated then collects the view model's events, and on OpenJalvedor
 * it calls requestClose through sendResult and then navigates back. The close button calls
 * requestClose directly, without going through the event flow.
 */
package app.dialogs

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import app.config.ConfigHolder
import app.velderio.compose.AbstractComposeFragment
import app.platform.collectIn
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import velderio.jalvedor.alerts.JalvedorAction
import velderio.jalvedor.alerts.JalvedorMaxReachedScreen
import velderio.jalvedor.alerts.JalvedorViewModel

class JalvedorMaxReachedDialog : AbstractComposeFragment<JalvedorViewModel, Unit>(
    viewModelClass = JalvedorViewModel::class.java
) {

    @Composable
    override fun renderContent(state: Unit) {
        Surface {
            JalvedorMaxReachedScreen(
                onPositiveClick = viewModel::openJalvedor,
                onCloseClick = ::requestClose,
                logoId = ConfigHolder.getTheme().appLogo.toInt(),
            )
        }
    }

    override fun createViewModel(application: Application, clientContext: ClientContext): JalvedorViewModel {
        return JalvedorViewModel(application, clientContext)
    }

    override fun getType(): PageType = PageType.JALVEDOR_MAX_REACHED

    override fun getTheme(): Int {
        return StringIds.dialogTheme
    }

    /**
     * Runs after super.onStart so the dialog window already exists. If there is no dialog or
     * window, it returns and leaves sizing alone. MATCH_PARENT on both axes plus a transparent
     * background lets the Compose Surface fill the whole screen.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is scoped to viewLifecycleOwner, so events are handled only while the
        // fragment's view exists.
        viewModel.eventFlow.collectIn(viewLifecycleOwner) { action ->
            when (action) {
                // The dialog is closed first and only then does navigation go back, so both happen
                // on a single OpenJalvedor event.
                JalvedorAction.OpenJalvedor -> {
                    sendResult()
                    navigation.navigateBack(null)
                }
            }
        }
    }

    private fun sendResult() {
        requestClose()
    }
}

/*
 * Hosts a Compose screen for a sports-browser page: the base class supplies the view model built
 * here and the current state. renderContent draws MiriRaScreen from that state, reads pinned
 * events from the view model's refresh flow and sends user actions back to onAction.
 */
package app.valtaren

import android.app.Application
import androidx.compose.runtime.Composable
import app.valtaren.az.MiriRaScreen
import app.valtaren.az.MiriRaState
import app.valtaren.az.SportsBrowserViewModel
import velnedex.corp.velderio.core.ClientContext

class MiriRaComposeFragment :
    ValtaRenFragmentBase<SportsBrowserViewModel, MiriRaState>(SportsBrowserViewModel::class.java) {
    public override fun createViewModel(
        application: Application,
        clientContext: ClientContext
    ): SportsBrowserViewModel {

        // Reads description, which ValtaRenFragmentBase.onCreate assigns before calling
        // super.onCreate.
        return SportsBrowserViewModel(
            application,
            clientContext,
            description
        )
    }

    @Composable
    public override fun renderContent(state: MiriRaState) {
        MiriRaScreen(
            state = state,
            pinnedEvents = viewModel.getRefreshFlow(),
            onAction = viewModel::onAction,
        )
    }
}

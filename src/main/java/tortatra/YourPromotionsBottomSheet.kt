/*
 * Shows the promotions screen, drawn with Compose, inside a fragment that has a dialog window.
 * createViewModel builds a BetPromotionsViewModel from the fragment arguments. renderContent draws
 * each PromotionsUiState and sends every user action back to viewModel.handleAction. onStart then
 * makes the window full screen with a transparent background.
 */
package tortatra

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import app.velderio.compose.AbstractComposeFragment
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.core.AppHolder
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

class YourPromotionsBottomSheet :
    AbstractComposeFragment<BetPromotionsViewModel, PromotionsUiState>(BetPromotionsViewModel::class.java) {

    override fun getTheme(): Int = StringIds.promotionsBottomSheetTheme

    override fun getType(): PageType = PageType.YOUR_PROMOTIONS

    @Composable
    override fun renderContent(state: PromotionsUiState) {
        BetPromotionsBottomSheet(state, { action -> viewModel.handleAction(action) })
    }

    override fun createViewModel(
        application: Application,
        clientContext: ClientContext
    ): BetPromotionsViewModel {
        // The "source" argument has to match an AppHolder entry name exactly; a missing or unknown
        // value falls back to JALVEDOR.
        val source = arguments?.getString("source")
        val jalveDorType = AppHolder.entries.find { jalvedorType ->
            jalvedorType.name == source
        } ?: AppHolder.JALVEDOR
        return BetPromotionsViewModel(
            application = application,
            clientContext = clientContext,
            source = jalveDorType,
            jalvedorId = arguments?.getString("jalvedor_id")
        )
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart(). If there is no dialog or no window, nothing changes.
        dialog?.window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The transparent window background leaves all drawing to the Compose content.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object
}

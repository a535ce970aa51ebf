/*
 * Shows a promotions card in a RecyclerView row by hosting a Compose view inside a classic view
 * holder. The holder sets its Compose content once, at construction, and that content reads a
 * state flow, so each bind only pushes a new data value and click callback. Recycling clears the
 * value, so the row renders nothing until it is bound again. Binding also sets equal side margins,
 * which are non-zero only on the my-bets page. A click runs the data's own handler and then asks
 * the client's navigation to open the promotions page.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import tortatra.YourPromotionsView
import velnedex.corp.velderio.client.Dimens
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.data.ListItemBettingPromotions
import kotlinx.coroutines.flow.MutableStateFlow

class BetPromotionsItem(entry: ListItemBettingPromotions) :
    VelderioListItem<ListItemBettingPromotions, BetPromotionsItem.BetPromotionsHolder>(entry) {
    class BetPromotionsHolder(itemView: View, val composeView: ComposeView) :
        BaseViewHolder(itemView, ItemType.TORTATRA) {

        /**
         * Null means unbound; while it is null the composable draws nothing.
         */
        private val promotionsState = MutableStateFlow<ListItemBettingPromotions?>(null)
        /**
         * A no-op until bindState stores the real callback for the current item.
         */
        private var clickCallback: () -> Unit = { }

        init {
            // The composition is disposed when the view leaves the window or when the RecyclerView
            // releases the holder from its pool.
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            composeView.setContent {
                renderPromotions()
            }
        }

        override fun onRecycled() {
            composeView.disposeComposition()
            // Clearing the value stops a reused holder from showing its previous item's promotions
            // before bindState supplies the new data.
            promotionsState.value = null
        }

        fun bindState(
            state: ListItemBettingPromotions,
            clickCallback: () -> Unit
        ) {
            promotionsState.value = state
            this.clickCallback = clickCallback
        }

        @Composable
        private fun renderPromotions() {
            // collectAsState subscribes to the flow, so each value set in bindState recomposes
            // this function, and a null value renders nothing.
            promotionsState.collectAsState().value?.let { promotions ->
                YourPromotionsView(data = promotions, onCTAClick = clickCallback)
            }
        }

    }

    override fun getType(): ItemType = ItemType.TORTATRA

    override fun bindViewHolder(
        holder: BetPromotionsHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // On MY_BETS the margin is the sum of two dimensions, for example 16px + 8px = 24px on
        // each side; on any other page it is 0.
        val endMargin = if (item.pageType == PageType.MY_BETS) {
            holder.itemView.context.resources.getDimensionPixelSize(
                Dimens.betPromotionsEvtaVioMargin
            ) + holder.itemView.resources.getDimensionPixelSize(Dimens.betPromotionsCardMargin)
        } else {
            0
        }
        val layoutParams = holder.composeView.layoutParams as? ViewGroup.MarginLayoutParams
        // Margins are written, and layout requested, only when either side differs from the
        // target. Rebinding with the same margin skips the layout pass, and params that are not
        // MarginLayoutParams are left alone.
        if (layoutParams != null
            && (layoutParams.leftMargin != endMargin || layoutParams.rightMargin != endMargin)
        ) {
            layoutParams.leftMargin = endMargin
            layoutParams.rightMargin = endMargin
            holder.itemView.requestLayout()
        }

        holder.bindState(
            state = item,
            clickCallback = { onPromotionsClicked(this) }
        )
    }

    companion object {
        fun onPromotionsClicked(
            betPromotionsItem: BetPromotionsItem
        ) {
            // The item's onClick always runs first; if getNavigation() returns null, only the
            // promotions page is skipped.
            betPromotionsItem.item.onClick.invoke()
            VelderioClient.getInstance().getNavigation()?.openBetPromotions(
                betPromotionsItem.item.pageType,
                betPromotionsItem.item.promotionToOpen
            )
        }
    }
}

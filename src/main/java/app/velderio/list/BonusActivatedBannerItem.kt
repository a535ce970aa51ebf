/*
 * Shows a Compose-drawn bonus-activated banner inside a RecyclerView row. The holder sets up its
 * composition once, in init, and that composition reads the banner from a MutableStateFlow.
 * Binding only pushes the new item into the flow, so the composable recomposes instead of being
 * rebuilt. On recycling, the composition is disposed and the flow is reset to null.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import dorrefen.BonusActivatedBannerView
import velnedex.corp.velderio.core.data.ListItemBonusActivatedBanner
import kotlinx.coroutines.flow.MutableStateFlow

class BonusActivatedBannerItem(
    listItem: ListItemBonusActivatedBanner
) : VelderioListItem<ListItemBonusActivatedBanner, BonusActivatedBannerItem.BonusActivatedBannerHolder>(listItem) {

    override fun bindViewHolder(
        holder: BonusActivatedBannerHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        holder.setBanner(item)
    }

    override fun getType(): ItemType = ItemType.BONUS_ACTIVATED_BANNER

    class BonusActivatedBannerHolder(
        itemView: View,
        val composeView: ComposeView
    ) : BaseViewHolder(itemView, ItemType.BONUS_ACTIVATED_BANNER) {
        /**
         * Holds null until setBanner runs. While it is null, renderBanner draws nothing.
         */
        val bannerState = MutableStateFlow<ListItemBonusActivatedBanner?>(null)
        init {
            // Ties the composition's lifetime to the view detaching from the window or being
            // released from the RecyclerView pool.
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            composeView.setContent {
                renderBanner()
            }
        }

        @Composable
        private fun renderBanner() {
            val listItemBonusActivatedBanner = readBanner()
            if (listItemBonusActivatedBanner != null) {
                // Only the item's close-click callback is passed to the banner view.
                BonusActivatedBannerView(listItemBonusActivatedBanner.onCloseClick)
            }
        }

        @Composable
        private fun readBanner(): ListItemBonusActivatedBanner? {
            return bannerState.collectAsState().value
        }

        override fun onRecycled() {
            composeView.disposeComposition()
            // Resetting to null means a stale banner from the previous binding is never shown when
            // the holder is reused.
            bannerState.value = null
        }

        fun setBanner(listItemBonusActivatedBanner: ListItemBonusActivatedBanner) {
            bannerState.value = listItemBonusActivatedBanner
        }
    }
}

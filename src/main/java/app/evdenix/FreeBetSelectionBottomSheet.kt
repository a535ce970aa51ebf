/*
 * Shows the free bets a presenter offers in a Compose bottom sheet and sends the user's choices
 * back to it. The presenter pushes data through showSelections, which maps each BonusInfo to a
 * display row, keeps a lookup by bonus id and replaces the Compose state so the sheet redraws. Row
 * taps, dismiss and apply each call back into the presenter, which holds the pending and applied
 * choice; the sheet only mirrors what it is last told. The presenter is built from the BET_ID and
 * BONUS_TYPE fragment arguments.
 */
package app.evdenix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import bonus.BonusInfo
import app.dialogs.BottomSheetFragment
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.betting.FreeBetPresenter
import velnedex.corp.velderio.core.betting.view.BetSelectionView
import velnedex.corp.velderio.core.data.user.BetType
import velnedex.corp.velderio.core.navigation.PageType
import theme.AppTheme

/**
 * Bottom sheet dialog fragment for free bet selection, backed directly by a [FreeBetPresenter].
 */
class FreeBetSelectionBottomSheet : BottomSheetFragment<FreeBetPresenter, BetSelectionView>(), BetSelectionView {

    /**
     * Compose snapshot state, so assigning a new value redraws SelectionContent, which reads it.
     */
    private var uiState by mutableStateOf(FreeBetSelectionUiState())
    /**
     * Rebuilt on every showSelections so row taps can be turned back into the presenter's
     * BonusInfo; with duplicate ids, associateBy keeps the last one.
     */
    private var itemsById: Map<String, BonusInfo> = emptyMap()

    companion object

    @Composable
    private fun SheetContent() {
        AppTheme {
            SelectionContent()
        }
    }

    @Composable
    private fun SelectionContent() {
        val state = uiState
        FreeBetSelectionSheet(
            state = state,
            onItemClick = { item -> onItemClicked(item) },
            onDismissRequested = { onDismissRequested() },
            onApplyClick = { onApplyClicked() }
        )
    }

    private fun onItemClicked(item: FreeBetItemUi) {
        // A tap on a row whose id is not in the latest list does nothing.
        val bonus = itemsById[item.id] ?: return
        presenter?.togglePendingFreeBet(this, bonus)
    }

    private fun onDismissRequested() {
        // Passes the dismiss request to the presenter's onViewReady; the sheet does not close
        // itself here.
        presenter?.onViewReady(this)
    }

    private fun onApplyClicked() {
        presenter?.commitPendingFreeBet(this)
    }

    /**
     * Builds one row; selected comes from the caller, not from the bonus itself.
     */
    private fun BonusInfo.toUiItem(
        selected: Boolean
    ): FreeBetItemUi {
        val client = VelderioClient.getInstance()
        val template = getString(StringRes.free_bet_valid_to)
        val expiresDateString = OddsFormatter.formatEventStartTime(client, validDate().time, false)
        // The template carries separate date and time placeholders; only the date is shown
        val validTo = template
            .replace("{date}", expiresDateString)
            .replace("{time}", "")
        return FreeBetItemUi(
            id = bonusId(),
            amount = amountWithCurrency(),
            secondaryAmount = OddsFormatter.formatAmount(client, amount()),
            name = name(),
            validTo = validTo,
            selected = selected
        )
    }

    override fun getType(): PageType = PageType.FREE_BET_SELECTION

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is released when the view tree's lifecycle is destroyed, not when
            // the view detaches.
            setViewCompositionStrategy(androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SheetContent()
            }
        }
    }

    override fun createPresenter(context: ClientContext): FreeBetPresenter {
        return FreeBetPresenter(
            context,
            getStringArgument("BET_ID"),
            BetType.fromValue(getIntArgument("BONUS_TYPE", -1))
        )
    }

    override val viewInterface: BetSelectionView
        get() = this

    override fun showSelections(
        itemsData: Collection<BonusInfo>,
        selectedItemId: String?,
        appliedItemId: String?
    ) {
        // The map is replaced before the state update, so taps on the redrawn rows resolve against
        // this list.
        itemsById = itemsData.associateBy { it.bonusId() }
        val items = itemsData.map { info -> info.toUiItem(info.bonusId() == selectedItemId) }
        // For example, selected "A" with nothing applied gives true, and both null gives false,
        // which enables or disables apply.
        val hasChanges = selectedItemId != appliedItemId
        uiState = FreeBetSelectionUiState(items, hasChanges)
    }

    override fun hideSelections() {
        // Resets to no rows and no pending change.
        uiState = FreeBetSelectionUiState()
    }
}

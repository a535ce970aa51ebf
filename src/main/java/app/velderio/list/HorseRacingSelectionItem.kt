/*
 * Binds one horse-racing selection cell. A present selection shows the starting-price text, "W/O"
 * for a walkover, or odds in the user's chosen format. Except for a walkover, the cell is
 * activated when the item is not playable. The key and selected state come from whether the
 * betting manager holds the selection id. A null selection clears the key and deactivates the
 * cell.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.HorseRacingMarketResultSelectionView
import velnedex.corp.velderio.core.AppServices
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.ListItemEntry

class HorseRacingSelectionItem(
    data: ListItemEntry<ListItemMevSelection<*>>
) : MevSelectionItem<HorseRacingMarketResultSelectionView>(data) {

    override fun getType(): ItemType = ItemType.MEV_SELECTION_HORSE

    override fun bindSelection(
        selectionView: HorseRacingMarketResultSelectionView,
        selection: Selection?
    ) {
        val velderioClient: AppServices = VelderioClient.getInstance()
        if (selection != null) {
            selectionView.setDisabledNoLock(false)
            // Starting price is checked first, so a selection that is both starting price and
            // walkover shows the starting-price text.
            when {
                selection.isStartingPrice -> {
                    selectionView.setDisabledBettingWO(false)
                    selectionView.setValue(selectionView.getResources().getString(StringRes.horseStartingPrice))
                    selectionView.setActivated(!item.isSelectionPlayable)
                }
                selection.isWalkover() -> {
                    selectionView.setDisabledBettingWO(true)
                    // A walkover is disabled for betting and is never activated, whatever the
                    // item's playability.
                    selectionView.setValue("W/O")
                    selectionView.setActivated(false)
                }
                else -> {
                    selectionView.setDisabledBettingWO(false)
                    selectionView.setValue(selection.getOddsFor(velderioClient.userDataManager.settings.oddsFormat))
                    selectionView.setActivated(!item.isSelectionPlayable)
                }
            }
            selectionView.setKeyAndSelected(selection.id, velderioClient.bettingManager.containsSelection(selection.id))
        } else {
            selectionView.setKeyAndSelected(null, false)
            selectionView.setActivated(false)
        }
        // The click listener is set in every case, including for a null selection.
        selectionView.setOnClickListener(this)
    }
}

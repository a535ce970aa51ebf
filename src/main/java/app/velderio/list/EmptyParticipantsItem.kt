/*
 * Empty-state row for the single-event participants selector. It binds no data. Its holder only
 * sets a row-selection background, once at creation, styled as the last row of the grid.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.SimpleListItemData
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class EmptyParticipantsItem(
    data: ListItemEntry<SimpleListItemData>
) : VelderioListItem<SimpleListItemData, EmptyParticipantsItem.EmptyParticipantsHolder>(data) {

    override fun getType(): ItemType = ItemType.SINGLE_EVENT_PARTICIPANTS_SELECTOR_EMPTY

    /**
     * There is nothing to bind, because the content comes from the layout and the holder's fixed
     * background.
     */
    override fun bindViewHolder(holder: EmptyParticipantsHolder, position: Int, recyclerView: RecyclerView?) {}

    class EmptyParticipantsHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        init {
            itemView.background = RowSelectionDrawable(
                context,
                SevGridRowSelectionsData.RowPosition.LAST
            )
        }
    }

}

/*
 * Supplies the list row shown for an empty state while sports widgets are edited. The row shows
 * only its inflated layout, so binding sets nothing and the holder keeps no view references.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditEmptyItem

class EditEmptyWidgetItem(data: SportsWidgetEditEmptyItem) :
    VelderioListItem<SportsWidgetEditEmptyItem, EditEmptyWidgetItem.EditEmptyHolder>(data) {

    override fun getType(): ItemType = ItemType.SPORTS_WIDGET_EDIT_EMPTY

    override fun bindViewHolder(holder: EditEmptyHolder, position: Int, recyclerView: RecyclerView?) {

    }

    class EditEmptyHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type)

}

/*
 * Binds a banner row that has no content to fill in. Each bind only attaches a click listener that
 * fires the data's callback. The holder gives its view a row-selection background with the OTHER
 * row position once, when it is created.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.VarSevAdvertListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class VarSevAdvertItem(data: ListItemEntry<VarSevAdvertListItem>) : VelderioListItem<VarSevAdvertListItem, VarSevAdvertItem.VarSevAdvertHolder>(data) {

    class VarSevAdvertHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {

        init {
            // Set in init, so this happens once per holder rather than on every bind.
            view.background = RowSelectionDrawable(context, SevGridRowSelectionsData.RowPosition.OTHER)
        }
    }

    override fun getType(): ItemType = ItemType.VAR_SEV_BANNER

    override fun bindViewHolder(holder: VarSevAdvertHolder, position: Int, parent: RecyclerView?) {
        holder.itemView.setOnClickListener { onBannerClick() }
    }

    private fun onBannerClick() {
        data.triggerCallback()
    }
}

/*
 * A header row that shows up to three selection names above the market columns and can also serve
 * as a sticky header. Binding sets all three name cells to one width, using a wider dimension when
 * the sport has six selections. It then shows and fills the cells according to how many names
 * there are. bindWithData, used by the sticky path, rebinds through bindViewHolder with column 0
 * and no RecyclerView. Stickiness follows the data's canBeSticky flag, and the label id is the
 * item type's name.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem
import ui.sticky.StickyItem
import ui.sticky.StickyItemUtils

class MarketSelectionNamesItem : VelderioListItem<MarketSelectionNamesListItem, MarketSelectionNamesItem.NamesViewHolder>, StickyItem<MarketSelectionNamesItem.NamesViewHolder> {
    constructor(marketSelectionNames: MarketSelectionNamesListItem) : super(marketSelectionNames)

    override fun getType(): ItemType = ItemType.MARKET_SELECTION_NAMES

    override fun bindWithData(holder: NamesViewHolder, payload: Any?) {
        bindViewHolder(holder, 0, null)
    }

    override fun bindViewHolder(holder: NamesViewHolder, column: Int, recyclerView: RecyclerView?) {
        val names = getItem().getNames()
        val resources = holder.context.resources
        val sport = getItem().sport
        // A null sport falls back to the normal width.
        val cellWidth: Int = if (sport != null && sport.hasSixSelections()) {
            resources.getDimensionPixelSize(ResourceIdsPrimary.selectionNameWidthWide)
        } else {
            resources.getDimensionPixelSize(ResourceIdsPrimary.selectionNameWidth)
        }
        // Each width change needs requestLayout so the new size takes effect on a recycled row.
        holder.firstName.layoutParams.width = cellWidth
        holder.firstName.requestLayout()
        holder.secondName.layoutParams.width = cellWidth
        holder.secondName.requestLayout()
        holder.thirdName.layoutParams.width = cellWidth
        holder.thirdName.requestLayout()
        val size = names.size
        // The upper check always holds, so this branch takes three or more names and shows only
        // the first three.
        if (size >= 3 && size <= Int.MAX_VALUE) {
            holder.firstName.visibility = View.VISIBLE
            holder.secondName.visibility = View.VISIBLE
            holder.thirdName.visibility = View.VISIBLE
            // Word breaks are inserted only in this branch; the two-name and one-name cases set
            // the text unchanged.
            holder.firstName.text = BaseTextView.insertWordBreak(names[0], 0.6f)
            holder.secondName.text = BaseTextView.insertWordBreak(names[1], 0.6f)
            holder.thirdName.text = BaseTextView.insertWordBreak(names[2], 0.6f)
        } else if (size == 2) {
            holder.firstName.visibility = View.VISIBLE
            holder.secondName.visibility = View.GONE
            holder.thirdName.visibility = View.VISIBLE
            holder.firstName.text = names[0]
            holder.thirdName.text = names[1]
        } else if (size == 1) {
            holder.firstName.visibility = View.GONE
            holder.secondName.visibility = View.GONE
            holder.thirdName.visibility = View.VISIBLE
            holder.thirdName.text = names[0]
        } else {
            holder.secondName.visibility = View.GONE
            holder.firstName.visibility = View.GONE
            holder.thirdName.visibility = View.GONE
        }
    }

    override fun getLabelId(): String = getType().name

    override fun isSticky(): Boolean = getItem().canBeSticky

    /**
     * Sticky header binding is handed to StickyItemUtils with this item and the given holder.
     */
    override fun bind(vc: NamesViewHolder) {
        StickyItemUtils.bindItem(this, vc)
    }

    class NamesViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val firstName: TextView
        val secondName: TextView
        val thirdName: TextView

        init {
            firstName = itemView.findViewById(ResourceIds3.selectionNameFirst)
            secondName = itemView.findViewById(ResourceIds3.selectionNameSecond)
            thirdName = itemView.findViewById(ResourceIds3.selectionNameThird)
        }
    }
}

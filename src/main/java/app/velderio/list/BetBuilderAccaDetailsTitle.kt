/*
 * Shows a bet builder accumulator details title as a list row: the item reports
 * BET_BUILDER_ACCA_DETAILS_TITLE as its type, and each bind writes the item's title into the
 * holder's TextView and styles it. TitleHolder looks up that TextView once, when the holder is
 * created, so every bind reuses it.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.data.BetBuilderAccaDetailsTitleItemData

class BetBuilderAccaDetailsTitle(
        item: BetBuilderAccaDetailsTitleItemData
) : VelderioListItem<BetBuilderAccaDetailsTitleItemData, BetBuilderAccaDetailsTitle.TitleHolder>(item) {

    override fun getType(): ItemType {
        return ItemType.BET_BUILDER_ACCA_DETAILS_TITLE
    }

    override fun bindViewHolder(holder: TitleHolder, position: Int, recyclerView: RecyclerView) {
        holder.titleView.text = item.title
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // Passing the view's current typeface keeps its family and only makes it bold.
        holder.titleView.setTypeface(holder.titleView.typeface, Typeface.BOLD)
    }

    class TitleHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById(ViewIds.accaDetailsTitle)
        }
    }
}

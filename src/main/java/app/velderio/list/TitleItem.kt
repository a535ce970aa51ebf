/*
 * Binds a title row whose text, alpha, size, weight and vertical padding all come from the data.
 * The row can also act as a sticky header when the data's canBeSticky is set. The sticky path goes
 * through bindWithData, which reuses the normal bind with no parent and then replaces the list
 * background with the sticky one.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import ui.sticky.StickyItem
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.core.data.TitleItemData

class TitleItem(data: TitleItemData) : VelderioListItem<TitleItemData, TitleItem.TitleHolder>(data), StickyItem<TitleItem.TitleHolder> {

    /**
     * The holder's root view is the TextView itself. It gets the list-title background once, when
     * the holder is created.
     */
    class TitleHolder(val titleView: TextView, type: ItemType) : BaseViewHolder(titleView, type) {
        init {
            titleView.setBackgroundColor(ResourceUtils.getColor(titleView.context, ResourceIds2.listTitleBackground))
        }
    }

    override fun getType(): ItemType = ItemType.LIST_TITLE

    /**
     * Every title item returns the same label, "LIST_TITLE", the enum's name.
     */
    override fun getLabelId(): String = getType().name

    override fun isSticky(): Boolean = data.canBeSticky

    /**
     * The state argument is ignored. Position 0 and a null parent are passed because
     * bindViewHolder uses neither.
     */
    override fun bindWithData(holder: TitleHolder, state: Any?) {
        bindViewHolder(holder, 0, null)
        holder.itemView.setBackgroundColor(ResourceUtils.getColor(holder.context, ResourceIds2.stickyTitleBackground))
    }

    override fun bindViewHolder(holder: TitleHolder, position: Int, parent: RecyclerView?) {
        holder.titleView.alpha = data.alpha
        holder.titleView.text = data.text
        // The data value is applied in scaled-pixel (sp) units.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.textSizeDp)
        holder.titleView.typeface = if (data.isBold)
            ConfigHolder.getTypefaces().getBoldTypeface(holder.context)
        else
            ConfigHolder.getTypefaces().getRegularTypeface(holder.context)
        // Only the top and bottom padding come from the data, converted from dp to pixels; the
        // left and right padding are kept as they are.
        holder.titleView.setPadding(holder.titleView.paddingLeft,
                DensityUtils.dpToPx(holder.context, data.paddingTopDp),
                holder.titleView.paddingRight,
                DensityUtils.dpToPx(holder.context, data.paddingBottomDp))
    }
}

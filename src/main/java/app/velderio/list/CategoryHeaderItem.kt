package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import ui.sticky.StickyItem
import ui.sticky.StickyItemUtils

/**
 * Header row for a bet-browser category that also acts as a sticky item; all sticky state and
 * labels come from StickyItemUtils.
 */
class CategoryHeaderItem(itemData: CategoryHeaderListItemData) : VelderioListItem<CategoryHeaderListItemData, CategoryHeaderItem.CategoryHeaderViewHolder>(itemData), StickyItem<CategoryHeaderItem.CategoryHeaderViewHolder>, View.OnClickListener {
    /**
     * Apply previous state to the item.
     *
     * @param itemState - state that can be applied.
     */
    override fun bind(itemState: CategoryHeaderViewHolder) {
        StickyItemUtils.bindItem(this, itemState)
    }

    /**
     * Get item group name.
     */
    override fun getLabelId(): String? {
        return StickyItemUtils.getLabel(this)
    }

    /**
     * Whether the item is pinned.
     *
     * @return true - pinned, false - not pinned.
     */
    override fun isSticky(): Boolean {
        return StickyItemUtils.isSticky(this)
    }

    /**
     * Get item type.
     *
     * @return item type.
     */
    override fun getType(): ItemType {
        return ItemType.CATEGORY_HEADER
    }

    /**
     * bind view for item.
     */
    override fun bindWithData(holder: CategoryHeaderViewHolder, itemState: Any?) {
        // The holder must be a CategoryHeaderViewHolder; any other type throws ClassCastException
        // here.
        bindHolder(holder as CategoryHeaderViewHolder, itemState)
    }

    /**
     * itemState is ignored, and bindView uses neither position nor adapter, so fixed values are
     * passed.
     */
    fun bindHolder(holder: CategoryHeaderViewHolder, itemState: Any?) {
        bindViewHolder(holder, 0, null)
    }

    /**
     * Bind data to category header ui.
     *
     * @param holder   - the ViewHolder to fill.
     * @param position - the position at which the data has to appear.
     * @param adapter  - the RecyclerView the item is bound in.
     */
    public override fun bindViewHolder(holder: CategoryHeaderViewHolder, position: Int, adapter: RecyclerView?) {
        val titleView = holder.titleView
        val client = VelderioClient.getInstance()
        val textProvider = client.textProvider
        titleView.text = data.getTitle(textProvider)
        val subtitle = data.subtitle

        //configure subtitle
        if (StringUtils.isEmpty(subtitle)) {
            holder.subtitleView.visibility = View.GONE
        } else {
            holder.subtitleView.visibility = View.VISIBLE
            holder.subtitleView.text = subtitle
        }
        holder.badgeView.visibility = View.VISIBLE
        holder.badgeView.setText(if (data.isExpanded) StringRes.category_badge_expanded else StringRes.category_badge_collapsed)
        holder.actionView.tag = data.actionTag
        // The action shows only when the item allows it and the brand config enables category
        // actions; both must hold.
        holder.actionView.visibility = if (data.isActionAvailable && VelderioClient.getInstance().brandConfig.valtaRenConfig.isCategoryActionEnabled) View.VISIBLE else View.GONE
        holder.actionView.setText(if (data.isActionSelected) StringRes.category_action_selected else StringRes.category_action_unselected)
        holder.actionView.setTextColor(holder.actionView.resources.getColor(if (data.isActionSelected) ResourceIds2.category_action_selected_color else ResourceIds2.category_action_unselected_color))

        //click listeners
        holder.itemView.setOnClickListener(this)
        holder.actionView.setOnClickListener(this)
    }

    public override fun onClick(v: View) {
        // Only the action view triggers the action; every other click, including one on the row,
        // counts as a header click.
        if (v.id == ResourceIds3.category_action) {
            data.onActionClicked()
        } else {
            data.onHeaderClicked()
        }
    }
    /**
     * Create category header ui holder instance.
     *
     * @param itemView - view to wrap.
     *
     */
    class CategoryHeaderViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type) {
        //main title
        val titleView: TextView = itemView.findViewById(ResourceIds3.category_title)

        //subtitle
        val subtitleView: TextView

        //market badge
        val badgeView: TextView

        //category action view
        val actionView: TextView

        init {
            subtitleView = itemView.findViewById(ResourceIds3.category_subtitle)
            badgeView = itemView.findViewById(ResourceIds3.category_badge)
            actionView = itemView.findViewById(ResourceIds3.category_action)
        }
    }
}

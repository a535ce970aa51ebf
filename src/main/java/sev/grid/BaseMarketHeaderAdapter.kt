/*
 * Binds a collapsible market header row in a RecyclerView list from a SevMarketHeaderListItem. The
 * view holder looks up its child views once, and any of them may be absent from a given layout, so
 * every use is null-checked. bindViewHolder sets the title through the overridable bindTitle and
 * toggles the indicator views and badge from the item's flags. It then sets the action label and
 * click handling from the lock and expansion state. A click on an unlocked header flips the item's
 * expanded flag and reports the new value on the event bus for the matching event.
 */
package sev.grid

import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import app.ui.RowSelectionDrawable
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BadgeView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevMarketHeaderListItem

abstract class BaseMarketHeaderAdapter<H : BaseMarketHeaderAdapter.MarketHeaderViewHolder>(
    data: ListItemEntry<SevMarketHeaderListItem>,
) : VelderioListItem<SevMarketHeaderListItem, H>(data) {
    /**
     * Holds optional references to the header's child views; findViewById returns null for ids the
     * inflated layout lacks, so a layout can omit any of them.
     */
    open class MarketHeaderViewHolder constructor(
        itemView: View,
        itemType: ItemType?,
    ) : BaseViewHolder(itemView, itemType) {
        val titleView: TextView?

        val actionView: TextView?

        val dividerTop: View?

        val dividerBottom: View?

        val badgeView: BadgeView?

        val spacerView: View?

        val iconView: View?

        val footerView: View?

        init {
            titleView = itemView.findViewById(ResourceIds3.headerTitle)
            actionView = itemView.findViewById(ResourceIds3.headerAction)
            dividerTop = itemView.findViewById(ResourceIds3.headerDividerTop)
            dividerBottom = itemView.findViewById(ResourceIds3.headerDividerBottom)
            badgeView = itemView.findViewById(ResourceIds3.headerBadge)
            spacerView = itemView.findViewById(ResourceIds3.headerSpacer)
            iconView = itemView.findViewById(ResourceIds3.headerIcon)
            footerView = itemView.findViewById(ResourceIds3.headerFooter)
        }
    }

    /**
     * Subclasses override this to supply a title other than the item's own, as
     * SingleEventBbHeaderAdapter does.
     */
    open fun bindTitle(holder: MarketHeaderViewHolder) {
        if (holder.titleView != null) {
            holder.titleView.setText(item.title)
        }
    }

    override fun bindViewHolder(
        holder: H, position: Int,
        recyclerView: RecyclerView,
    ) {
        bindTitle(holder)
        // Each indicator view is shown while its flag is true and set to GONE otherwise, so a
        // recycled holder does not keep a previous row's visibility for these views.
        if (holder.dividerTop != null) {
            holder.dividerTop.setVisibility(if (item.shoudShowBBIndicator) View.VISIBLE else View.GONE)
        }
        if (holder.dividerBottom != null) {
            holder.dividerBottom.setVisibility(if (item.shouldShow2UPIndicator) View.VISIBLE else View.GONE)
        }
        if (item.shouldShowXUPIndicator) {
            if (holder.badgeView != null) {
                holder.badgeView.setVisibility(View.VISIBLE)
            }

            // The badge text replaces every {x} in the localized template with xUpText; for
            // example, an xUpText of "3" puts 3 where the placeholder was.
            val xText: String? = item.xUpText
            if (xText != null) {
                val badgeText: String =
                    holder.context.getString(StringRes.xUpBadgeText).replace("{x}", xText)
                if (holder.badgeView != null) {
                    holder.badgeView.setBadgeText(badgeText)
                }
            }
        } else {
            if (holder.badgeView != null) {
                holder.badgeView.setVisibility(View.GONE)
            }
        }

        if (holder.spacerView != null) {
            holder.spacerView.setVisibility(if (item.shouldShowVarIndicator) View.VISIBLE else View.GONE)
        }

        if (holder.iconView != null) {
            holder.iconView.setVisibility(if (item.shouldShowSubIndicator) View.VISIBLE else View.GONE)
        }

        if (holder.footerView != null) {
            holder.footerView.setVisibility(if (item.shouldShowBigFishIndicator) View.VISIBLE else View.GONE)
        }

        val actionView: TextView? = holder.actionView
        // A locked market shows a disabled action labelled as locked and drops the click listener,
        // so tapping the row cannot toggle expansion.
        if (item.isLocked) {
            if (actionView != null) {
                actionView.setEnabled(false)
            }
            if (actionView != null) {
                actionView.setText(recyclerView.getContext().getString(StringRes.marketLocked))
            }
            holder.itemView.setOnClickListener(null)
        } else {
            if (actionView != null) {
                actionView.setEnabled(true)
            }
            if (actionView != null) {
                // Unlocked rows label the action by the current expansion state, which
                // onHeaderClick flips.
                actionView.setText(if (item.isExpanded) StringRes.marketExpanded else StringRes.marketCollapsed)
            }
            holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                onHeaderClick(
                    this,
                    view
                )
            })
            holder.itemView.setId(ResourceIds3.marketHeader)
        }
        // The action view is made visible in both branches, after its text and enabled state have
        // been set.
        if (actionView != null) {
            actionView.setVisibility(View.VISIBLE)
        }

        // The background drawable is rebuilt on every bind from the item's row span type.
        holder.itemView.setBackground(
            RowSelectionDrawable(
                holder.itemView.getContext(),
                item.getRowSpanType()
            )
        )
    }

    companion object {
        /**
         * Flips the item's expanded flag and then looks up the event by the item's eventId. The
         * bus is notified with the new expanded value only when the client returns that event;
         * otherwise the toggle stays on the item alone.
         */
        private fun onHeaderClick(
            adapter: BaseMarketHeaderAdapter<*>,
            view: View?,
        ) {
            adapter.item.toggleExpanded()
            val event: Event? =
                VelderioClient.getInstance().getEvents().getEventById(adapter.item.eventId)
            if (event != null) {
                EventBus.IMPL.onEventFlagUpdated(adapter.item.isExpanded, event)
            }
        }
    }
}

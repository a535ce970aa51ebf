/*
 * Shows a placeholder row with a title and subtitle taken from a NoDataItem, plus optional top and
 * bottom padding. The padding setters only store values, and bindViewHolder applies them together
 * with the text. A negative value means "unset" and binds as 0.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.NoDataItem;

public class EmptyEventsItem extends VelderioListItem<NoDataItem, EmptyEventsItem.EmptyEventsViewHolder> {

    /**
     * Padding is in pixels and passed straight to setPadding. Any value of -1 or below counts as
     * unset: -5 binds as 0, while 12 binds as 12.
     */
    public int paddingTop = -1;
    public int paddingBottom = -1;

    public EmptyEventsItem(NoDataItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.EMPTY_EVENTS_ITEM;
    }

    @Override
    public void bindViewHolder(EmptyEventsViewHolder holder, int position, RecyclerView parent) {
        holder.titleView.setText(this.getItem().getTitle());
        holder.subtitleView.setText(this.getItem().getSubtitle());
        // Left and right padding are always 0. Every bind overwrites the recycled view's padding,
        // so a holder reused from a padded row does not keep the old values.
        holder.itemView.setPadding(0, paddingTop <= -1 ? 0 : paddingTop, 0, paddingBottom <= -1 ? 0 : paddingBottom);
    }

    /**
     * Only stores the value; the view changes at the next bindViewHolder.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public static class EmptyEventsViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public EmptyEventsViewHolder(View itemView, ItemType type) {
            super(itemView, type);
            // Both lookups run once per holder, so binding only has to set text.
            titleView = itemView.findViewById(ResourceIds3.empty_events_title);
            subtitleView = itemView.findViewById(ResourceIds3.empty_events_subtitle);
        }
    }
}

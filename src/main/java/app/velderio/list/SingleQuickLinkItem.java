/*
 * Shows a single quick link as a row with an icon and a title. It uses the SportsRibbonItem
 * link-data helper, created once from the widget's link. Binding asks the helper for the title
 * text and has it load the icon into the ImageView through setImageDrawable. A row tap then passes
 * the widget to the item's callback through onQuickLinkClick. QuickLinkImageSizer answers both
 * icon-size queries with the same quickLinkIconSize dimension.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.SingleQuickLinkWidgetItemData;

public class SingleQuickLinkItem extends VelderioListItem<SingleQuickLinkWidgetItemData, SingleQuickLinkItem.SingleQuickLinkViewHolder> {

    public final QuickLinkImageSizer linkData;

    public SingleQuickLinkItem(SingleQuickLinkWidgetItemData item) {
        super(item);
        // This runs in the constructor, so the widget must be non-null when the item is created.
        linkData = new QuickLinkImageSizer(getItem().getWidget().link);
    }

    @Override
    public ItemType getType() {
        return ItemType.SINGLE_QUICK_LINK_WIDGET;
    }

    @Override
    public void bindViewHolder(SingleQuickLinkViewHolder holder, int position, RecyclerView parent) {
        holder.title.setText(linkData.getTitleText(holder.itemView.getContext()));
        linkData.loadIcon(holder.itemView.getContext(), holder.icon::setImageDrawable);

        // The listener is set on every bind, so a recycled row always opens the widget of the item
        // bound last.
        holder.itemView.setOnClickListener(this::openLink);
    }

    private void openLink(View v) {
        getItem().getCallback().onQuickLinkClick(getItem().getWidget());
    }

    public static class SingleQuickLinkViewHolder extends BaseViewHolder {

        public final ImageView icon;
        public final TextView title;

        public SingleQuickLinkViewHolder(View itemView, ItemType viewType) {
            super(itemView, viewType);
            icon = itemView.findViewById(ResourceIds3.quickLinkIcon);
            title = itemView.findViewById(ResourceIds3.quickLinkTitle);
        }
    }

    /**
     * Only the two size queries change. Everything else the helper does comes from
     * SportsRibbonLinkData.
     */
    public static class QuickLinkImageSizer extends SportsRibbonItem.SportsRibbonLinkData {

        public QuickLinkImageSizer(SportsRibbonLink link) {
            super(link);
        }

        /**
         * The small and regular sizes return the same dimension, so the icon has one size
         * whichever size the helper asks for.
         */
        @Override
        public int getSmallIconSize(Context context) {
            return context.getResources().getDimensionPixelSize(ResourceIdsPrimary.quickLinkIconSize);
        }

        @Override
        public int getIconSize(Context context) {
            return context.getResources().getDimensionPixelSize(ResourceIdsPrimary.quickLinkIconSize);
        }
    }
}

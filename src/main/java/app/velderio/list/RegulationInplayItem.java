/*
 * In-play regulation notice: binding fills a title and a body whose link text is styled and
 * clickable, and any link click goes to the data's callback.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.SpannableTextView;
import velnedex.corp.velderio.core.data.RegulationInplayListItem;

public class RegulationInplayItem extends VelderioListItem<RegulationInplayListItem, RegulationInplayItem.RegulationInplayViewHolder> {

    public RegulationInplayItem(RegulationInplayListItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.REGULATORY_ITEM_LIVE;
    }

    /**
     * The tag is not inspected, so every link leads to the same callback.
     */
    public final void onLinkClicked(String tag) {
        getItem2().callback.onRegulationInplay();
    }

    @Override
    public void bindViewHolder(RegulationInplayViewHolder holder, int position, RecyclerView parent) {
        // All three strings are read from resources on each bind, so they follow the current
        // locale.
        String body = holder.itemView.getResources().getString(StringRes.regulationInplayMessage);
        String title = holder.itemView.getResources().getString(StringRes.regulationInplayTitle);
        String linkText = holder.itemView.getResources().getString(StringRes.regulationInplayLink);
        // A resource id, handed to setLinkText as is.
        int color = ResourceIds2.regulationLinkColor;

        holder.titleText.setText(title);
        // The listener is a method reference to this item, so link clicks reach the data's
        // callback through onLinkClicked.
        holder.bodyText.setLinkText(body, linkText, color).setOnLinkClickListener(this::onLinkClicked);
        // Alpha 0 makes the tap highlight fully transparent, so the link shows no colored flash
        // when pressed.
        holder.bodyText.setHighlightColor(0x00000000);
    }

    public static class RegulationInplayViewHolder extends BaseViewHolder {
        public final TextView titleText;
        public final SpannableTextView bodyText;

        public RegulationInplayViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            titleText = itemView.findViewById(ResourceIds3.regulationTitle);
            bodyText = itemView.findViewById(ResourceIds3.regulationBody);
        }
    }
}

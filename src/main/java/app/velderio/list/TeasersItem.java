/*
 * Shows a list of teasers in a TeaserViewPager inside a list row, passing it the callback and the
 * current teaser list on every bind. setNeedsReset sets a one-shot flag that makes the next bind
 * jump to the first page and then clears it. Otherwise the pager's current item is passed through
 * toRealPosition and set again.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.TeaserViewPager;
import velnedex.corp.velderio.core.data.TeasersWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;

import java.util.List;

public class TeasersItem implements ClickableListItem<TeasersItem.TeasersViewHolder> {

    private final String itemId;
    private final TeasersWidgetItemData.TeasersCallback listener;
    /**
     * Stays true until a bind consumes it, so setting it before a rebind moves the pager to page 0
     * exactly once.
     */
    private boolean needsReset;
    private List<Teaser> teasers;

    public TeasersItem(String itemId, List<Teaser> teasers, final TeasersWidgetItemData.TeasersCallback listener) {
        this.itemId = itemId;
        this.teasers = teasers;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(@NonNull TeasersViewHolder holder, int position, @NonNull RecyclerView parent) {
        holder.pager.setListener(listener);
        holder.pager.setTeasers(teasers);

        if (needsReset) {
            holder.pager.setCurrentItem(0);
            needsReset = false;
        } else {
            int realPosition = holder.pager.toRealPosition(holder.pager.getCurrentItem());
            holder.pager.setCurrentItem(realPosition);
        }
    }

    @Override
    public String getId() {
        return itemId;
    }

    @Override
    public ItemType getType() {
        return ItemType.TEASERS;
    }

    public void setNeedsReset(boolean needsReset) {
        this.needsReset = needsReset;
    }

    /**
     * The new list reaches the pager only on the next bindViewHolder.
     */
    public void setTeasers(List<Teaser> teasers) {
        this.teasers = teasers;
    }

    public static class TeasersViewHolder extends BaseViewHolder {
        public TeaserViewPager pager;

        public TeasersViewHolder(View convertView, ItemType type) {
            super(convertView, type);
            pager = convertView.findViewById(ResourceIds3.teaserPager);
        }
    }
}

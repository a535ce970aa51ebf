/*
 * Shows one casino game as a tappable image in a widget list. The image loads asynchronously by
 * URL. When it arrives, the row is either sized to a fixed square with margins or collapsed to
 * nothing if the image is unusable. The item is its own click listener and passes taps to the
 * widget callback with the game it holds.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.data.CasinoWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget;

public class CasinoWidgetIconItem implements ClickableListItem {
    public final CasinoWidget.Game item;
    public final CasinoWidgetItemData.CasinoWidgetCallback listener;

    public CasinoWidgetIconItem(CasinoWidget.Game item, CasinoWidgetItemData.CasinoWidgetCallback listener) {
        this.item = item;
        this.listener = listener;
    }

    public void bindIconHolder(final BaseViewHolder holder, int position, RecyclerView parent) {
        final String id = getId();
        // The tag is set before the load starts so the callback can tell whether this holder still
        // shows this game when the image arrives.
        holder.itemView.setTag(id);
        BitmapUtils.loadDrawable(holder.itemView.getResources(), item.url, null, drawable -> {
            // Ignore the result if the holder was rebound to another item meanwhile
            if (id.equals(holder.itemView.getTag())) {
                ImageView imageView = (ImageView) holder.itemView;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageView.getLayoutParams();
                // A missing image, or one with no positive intrinsic size, collapses the row.
                // Width, height and margins are set to zero and the view is made GONE. The click
                // listener is removed so the empty slot can't be tapped.
                if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = 0;
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    imageView.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    // Tapping the image reaches onClick below, which passes this item's game to
                    // the listener.
                    imageView.setOnClickListener(CasinoWidgetIconItem.this);
                    // The row is a square with both sides set to 115dp converted to pixels for the
                    // current screen density, and FIT_XY stretches the image to fill it.
                    layoutParams.width = layoutParams.height = DensityUtils.dpToPx(holder.itemView.getContext(), 115);
                    layoutParams.leftMargin = layoutParams.rightMargin = (int) holder.itemView.getResources().getDimension(ResourceIdsPrimary.casinoWidgetIconMargin);
                    imageView.setImageDrawable(drawable);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The layout params are changed in place rather than set again, so this
                    // requests a new layout pass to apply the new size.
                    imageView.requestLayout();
                }
            }
        });
    }

    @Override
    public String getId() {
        return item.id;
    }

    @Override
    public ItemType getType() {
        return ItemType.CASINO_WIDGET_ITEM_ICON;
    }

    @Override
    public void onClick(View v) {
        listener.onGameSelected(item);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The cast assumes the adapter created a BaseViewHolder for this item type.
        bindIconHolder((BaseViewHolder) holder, position, parent);
    }
}

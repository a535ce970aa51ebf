/*
 * Renders an empty spacer whose height comes from the item in dp and is converted to pixels on
 * each bind. The holder gives the view full-width, wrap-content params, and bind then replaces the
 * height with a fixed value.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.ListItemDataSpace;

public class SpaceItem extends VelderioListItem<ListItemDataSpace, SpaceItem.SpaceViewHolder> {

    public SpaceItem(ListItemDataSpace item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.SPACE;
    }

    @Override
    public void bindViewHolder(SpaceViewHolder holder, int position, RecyclerView parent) {
        // This mutates the existing params object, so the holder constructor must have set params
        // for getLayoutParams to return.
        holder.itemView.getLayoutParams().height = DensityUtils.dpToPx(holder.context, getItem().getHeightDP());
        // Changing a field on the params does not trigger layout by itself, so a relayout is
        // requested explicitly.
        holder.itemView.requestLayout();
    }

    public static class SpaceViewHolder extends BaseViewHolder {

        public SpaceViewHolder(ViewGroup itemView, ItemType itemType) {
            super(itemView, itemType);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

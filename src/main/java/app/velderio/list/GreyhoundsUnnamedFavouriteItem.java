/*
 * Greyhound variant of the unnamed-favourite row. The item reports its own list type, and its
 * holder reshapes the inherited odds view once at construction.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.view.ViewGroup;

import app.lobby.DensityUtils;

import velnedex.corp.velderio.core.data.ListItemUnnamedFavourite;

public class GreyhoundsUnnamedFavouriteItem extends UnnamedFavouriteItem {


    public GreyhoundsUnnamedFavouriteItem(ListItemUnnamedFavourite item, RacingSelectionItem.SelectionClickListener listener) {
        super(item, listener);
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_UNNAMED_FAVORITE_ITEM;
    }


    public static class GreyhoundsUnnamedFavouriteHolder extends UnnamedFavouriteViewHolder {

        public GreyhoundsUnnamedFavouriteHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            // Clears the inherited minimum height, then fixes the odds view at 36dp high with 7dp
            // above and below and 10dp on the right. requestLayout makes the changed params take
            // effect.
            itemView.setMinimumHeight(0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) oddsView.getLayoutParams();
            params.height = DensityUtils.dpToPx(itemView.getContext(), 36);
            params.topMargin = params.bottomMargin = DensityUtils.dpToPx(itemView.getContext(), 7);
            params.rightMargin = DensityUtils.dpToPx(itemView.getContext(), 10);
            oddsView.requestLayout();
        }
    }
}

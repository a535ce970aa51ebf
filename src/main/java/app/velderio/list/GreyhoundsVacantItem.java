/*
 * Shows a vacant trap in a greyhound race list. After the normal bind, the item rebinds the holder
 * with the vacant entry's own position. GreyhoundsVacantHolder reuses the greyhound holder but
 * shows vacant text as the name and hides the price. It is neither selectable nor unavailable, and
 * it draws its image grey and half transparent, chosen by position instead of by track.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.lobby.BitmapUtils;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.ListItemRacingSelectionVacant;

public class GreyhoundsVacantItem extends GreyhoundsSelectionItem {

    public GreyhoundsVacantItem(ListItemRacingSelectionVacant item, SelectionClickListener listener, OnSelectionClickListener callback) {
        super(item, listener, callback);
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_SELECTION_VACANT_ITEM;
    }

    @Override
    public void bindViewHolder(RacingSelectionWithDescriptionItem.DescriptionViewHolder holder, int position, RecyclerView parent) {
        super.bindViewHolder(holder, position, parent);
        // The constructor only accepts a ListItemRacingSelectionVacant, which this cast relies on.
        // bindSelection runs after super, so the item's stored position, not the adapter position,
        // is used last.
        ListItemRacingSelectionVacant item = (ListItemRacingSelectionVacant) getItem();
        holder.bindSelection(item.getPosition(), item);
    }

    public static class GreyhoundsVacantHolder extends GreyhoundsSelectionItem.GreyhoundsSelectionHolder {

        public final ColorMatrixColorFilter grayFilter;

        public GreyhoundsVacantHolder(View itemView) {
            super(itemView);

            // Saturation 0 turns colours grey. The 4x5 matrix has 20 entries, and index 18 is the
            // alpha row's alpha factor, so alpha becomes half its input; for example, 255 becomes
            // about 128.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);

            // halve the alpha channel
            final float[] mat = matrix.getArray();
            mat[mat.length - 2] = 0.5F;
            matrix.set(mat);

            grayFilter = new ColorMatrixColorFilter(matrix);
        }

        @Override
        public boolean shouldShowExtra(Participant.RaceRunnerData data) {
            return false;
        }

        @Override
        public boolean isSelectable(ListItemRacingSelection item) {
            return false;
        }

        @Override
        public boolean isUnavailable(ListItemRacingSelection item) {
            return false;
        }

        @Override
        public void bindName(ListItemRacingSelection item) {
            runnerName.setText(StringRes.vacantSelectionText);
        }

        @Override
        public void bindPrice(ListItemRacingSelection item) {
            // INVISIBLE rather than GONE keeps the price view's space in the layout.
            priceView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void clearTint(Drawable d) {
            if (d != null) {
                // The grey filter is set on every bind because the drawable may be the shared
                // cached instance.
                d.setColorFilter(grayFilter);
            }
        }

        @Override
        public void bindImage(int position, ListItemRacingSelection selection) {

            // The cache key is the position as text: position 3 looks up and stores under "3", in
            // the same static map the parent keys by track.
            String track = String.valueOf(position);
            Drawable icon = drawableCache.get(track);
            if (icon == null) {
                icon = loadIcon(itemView.getContext(), track);
                if (icon != null)
                    drawableCache.put(track, icon);
            }
            clearTint(icon);
            String url = null;
            if (selection.getParticipant() != null && selection.getParticipant().getRacingData() != null)
                url = selection.getParticipant().getRacingData().getSilkUrl();

            if (!StringUtils.isEmpty(url))
                BitmapUtils.loadImageWithDrawable(this.icon, url, icon);
            else
                this.icon.setImageDrawable(icon);
        }
    }
}

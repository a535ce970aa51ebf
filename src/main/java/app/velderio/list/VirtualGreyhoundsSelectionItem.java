/*
 * Binds a virtual greyhound runner row. It reuses the greyhound selection layout but turns off
 * price, description and handicap display, makes every row selectable, and loads the runner's silk
 * image. Each override returns a constant, except bindImage, which picks the image URL from the
 * participant's racing data.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.BitmapUtils;

import android.view.View;

import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

public class VirtualGreyhoundsSelectionItem extends GreyhoundsSelectionItem {

    public VirtualGreyhoundsSelectionItem(ListItemRacingSelection item, SelectionClickListener clickListener, OnSelectionClickListener selectionClickListener) {
        super(item, clickListener, selectionClickListener);
    }

    @Override
    public ItemType getType() {
        return ItemType.VIRTUAL_GREYHOUNDS_SELECTION_WITH_DESCRIPTION_ITEM;
    }

    public static class VirtualGreyhoundsSelectionViewHolder extends GreyhoundsSelectionItem.GreyhoundsSelectionHolder {

        public VirtualGreyhoundsSelectionViewHolder(View view) {
            super(view);
        }

        /**
         * Returns false for every runner, so the inherited binding never shows a price for these
         * rows.
         */
        @Override
        public boolean shouldShowPrice(Participant.RaceRunnerData racingData) {
            return false;
        }

        @Override
        public boolean hasDescription(ListItemRacingSelection item) {
            return false;
        }

        @Override
        public boolean shouldShowHandicap(Participant.RaceRunnerData racingData) {
            return false;
        }

        /**
         * Uses the silk URL when both the participant and its racing data exist, and null
         * otherwise. The silk placeholder resource is passed to the loader in both cases.
         */
        @Override
        public void bindImage(int position, ListItemRacingSelection item) {
            String silkUrl;
            if (item.getParticipant() != null && item.getParticipant().getRacingData() != null)
                silkUrl = item.getParticipant().getRacingData().getSilkUrl();
            else
                silkUrl = null;
            BitmapUtils.loadImage(icon, silkUrl, ResourceIdsSecondary.silk_placeholder);
        }

        /**
         * Every item counts as selectable, and setSelectable ignores its argument, so nothing can
         * change that.
         */
        @Override
        public boolean isSelectable(ListItemRacingSelection item) {
            return true;
        }

        @Override
        public void setSelectable(boolean value) {
        }
    }

}

/*
 * A virtual horse racing row with a description. DescriptionItemHolder narrows the inherited
 * description holder: price, handicap and bet button are not shown, rows are always selectable and
 * never unavailable, and recent race positions decide whether extras appear. Image height, width
 * and left margin each come from their own dimension resource.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.res.Resources;
import android.view.View;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

import java.lang.ref.WeakReference;

public class VirtualHorseSelectionItem extends RacingSelectionWithDescriptionItem {

    public VirtualHorseSelectionItem(ListItemRacingSelection selection, SelectionClickListener listener, OnSelectionClickListener callback) {
        super(selection, listener, callback);
    }

    @Override
    public ItemType getType() {
        return ItemType.VIRTUAL_HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM;
    }

    public static class DescriptionItemHolder extends DescriptionViewHolder {

        public DescriptionItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindExtra(ListItemRacingSelection selection, int itemCount) {
            super.bindExtra(selection, itemCount);
            // Called after super.bindExtra so the second divider stays hidden whatever the base
            // bind set.
            secondDivider.setVisibility(View.GONE);
        }

        @Override
        public boolean isUnavailable(ListItemRacingSelection item) {
            return false;
        }

        @Override
        public void bindBetButton(ListItemRacingSelection item, WeakReference<OnSelectionClickListener> selectionClickListenerWeakReference) {
            // The button is hidden and its click listener removed, so no bet is placed from it.
            betButton.setVisibility(View.GONE);
            betButton.setOnClickListener(null);
        }

        @Override
        public boolean shouldShowPrice(Participant.RaceRunnerData data) {
            return false;
        }

        @Override
        public boolean shouldShowExtra(Participant.RaceRunnerData data) {
            // Extras need non-empty recent positions; getLastRacePositionsJoined("") joins them
            // with no separator.
            return data != null && !StringUtils.isEmpty(data.getLastRacePositionsJoined(""));
        }

        @Override
        public boolean shouldShowHandicap(Participant.RaceRunnerData data) {
            return false;
        }

        @Override
        public void initViews(View itemView) {

        }

        @Override
        public int getImageHeight() {
            Resources resources = itemView.getResources();
            return resources.getDimensionPixelSize(ResourceIdsPrimary.imageHeight);
        }

        @Override
        public int getImageMarginLeft() {
            Resources resources = itemView.getResources();
            return resources.getDimensionPixelSize(ResourceIdsPrimary.imageMarginLeft);
        }

        @Override
        public int getImageWidth() {
            Resources resources = itemView.getResources();
            // Width uses its own imageWidth dimension, unlike the greyhound holder, where width
            // reuses the height.
            return resources.getDimensionPixelSize(ResourceIdsPrimary.imageWidth);
        }

        @Override
        public boolean isSelectable(ListItemRacingSelection selection) {
            return true;
        }

        /**
         * The body is empty, so calls to change selectability have no effect and isSelectable
         * keeps returning true.
         */
        @Override
        public void setSelectable(boolean selectable) {
        }
    }
}

/*
 * Adapts the racing selection row with description for horse racing participants. The item changes
 * only the view type. Its holder changes how the name, the status visibility, availability and the
 * detail and description checks are decided.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.data.ListItemRacingSelection;

public class HorseRacingParticipantItem extends RacingSelectionWithDescriptionItem {
    public HorseRacingParticipantItem(@NonNull ListItemRacingSelection item, @NonNull RacingSelectionItem.SelectionClickListener mixedPriceListener, @NonNull RacingSelectionWithDescriptionItem.OnSelectionClickListener drawListener) {
        super(item, mixedPriceListener, drawListener);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_SELECTION_PARTICIPANT_ITEM;
    }

    public static class HorseRacingSelectionHolder extends RacingSelectionWithDescriptionItem.DescriptionViewHolder {

        public HorseRacingSelectionHolder(@NonNull final View itemView) {
            super(itemView);
        }

        @Override
        public void bindName(@NonNull ListItemRacingSelection item) {
            // Falls back to an empty name when the selection has no participant.
            runnerName.setText(item.getParticipant() != null ? item.getParticipant().getName() : "");
        }

        @Override
        public void bindExtra(@NonNull final ListItemRacingSelection item, final int position) {
            super.bindExtra(item, position);
            final boolean isSilk = item.getRacingInfo().isSilk();
            final boolean isIthc = item.getRacingInfo().isIthc();

            // The status text shows when either racing flag is set. It is hidden otherwise, so
            // recycled rows don't keep it.
            boolean hasStatus = isSilk || isIthc;
            statusText.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean isUnavailable(@NonNull ListItemRacingSelection item) {
            // These rows are never reported as unavailable, whatever the selection data.
            return false;
        }

        @Override
        public boolean hasDetails(@NonNull Context context, @NonNull final ListItemRacingSelection item) {
            // Both checks narrow the parent's answer: details and description are offered only
            // when the parent allows them and the racing info also has a description.
            return super.hasDetails(context, item) && item.getRacingInfo().hasDescription();
        }

        @Override
        public boolean hasDescription(@NonNull ListItemRacingSelection listItem) {
            return super.hasDescription(listItem) && listItem.getRacingInfo().hasDescription();
        }
    }
}

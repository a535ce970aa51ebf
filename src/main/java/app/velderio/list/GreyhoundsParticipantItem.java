/*
 * Greyhound runner row built on the racing selection with description item; its holder overrides
 * how the name, price and extra fields are bound. The price slot only displays the runner's
 * starting price when one is present, and is never activated or selected. Details are always
 * reported absent, and the row is never treated as unavailable. The extra field shows a finishing
 * position only for non-runners or scratched runners.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import evtavio.MyBetParticipantItem;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;

public class GreyhoundsParticipantItem extends RacingSelectionWithDescriptionItem {

    public GreyhoundsParticipantItem(ListItemRacingSelection racingSelection, RacingSelectionItem.SelectionClickListener pickListener, RacingSelectionWithDescriptionItem.OnSelectionClickListener descriptionListener) {
        super(racingSelection, pickListener, descriptionListener);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_PARTICIPANT_ITEM;

    }

    public static class GreyhoundsParticipantHolder extends GreyhoundsSelectionItem.GreyhoundsSelectionHolder {

        public final View colorView;

        public GreyhoundsParticipantHolder(@NonNull View itemView) {
            super(itemView);

            colorView = itemView.findViewById(ResourceIds3.participantColor);
        }

        @Override
        public void bindName(@NonNull ListItemRacingSelection racingSelection) {
            // A selection without a participant gets an empty name, so a recycled row does not
            // keep the previous runner's text.
            runnerName.setText(racingSelection.getParticipant() != null ? racingSelection.getParticipant().getName() : "");
        }

        @Override
        public void bindPrice(@NonNull ListItemRacingSelection racingSelection) {
            // These three calls reset recycled state before any value is set, so an earlier bind
            // cannot leave the price looking selected or active.
            priceView.setDisabledNoLock(true);
            priceView.setActivated(false);
            priceView.setSelected(false);

            // This is null when either the participant or its racing data is missing, which sends
            // the row to the hidden branch below.
            Participant.RaceRunnerData runnerData = racingSelection.getParticipant() != null &&
                    racingSelection.getParticipant().getRacingData() != null ? racingSelection.getParticipant().getRacingData() : null;

            if (runnerData != null && !StringUtils.isEmpty(runnerData.getStartingPrice())) {
                priceView.setValue(runnerData.getStartingPrice());
                priceView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the price slot's space, so rows with and
                // without a starting price line up.
                priceView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean hasDetails(Context context, ListItemRacingSelection racingSelection) {
            return false;
        }

        @Override
        public boolean hasDescription(@NonNull ListItemRacingSelection racingSelection) {
            // Both the inherited check and the racing info's showing-description flag must hold.
            // With the flag false, no description shows even when the parent would allow one.
            return super.hasDescription(racingSelection) && racingSelection.getRacingInfo().isShowingDescription();
        }

        @Override
        public void bindExtra(ListItemRacingSelection racingSelection, int position) {
            super.bindExtra(racingSelection, position);

            boolean isNonRunner = racingSelection.getRacingInfo().isNonRunner();
            boolean isScratched = racingSelection.getRacingInfo().isScratched();

            // The position text and the colour marker share one rule: they are visible only for
            // non-runners or scratched runners.
            extraValue.setVisibility(isNonRunner || isScratched ? View.VISIBLE : View.GONE);
            colorView.setVisibility(isNonRunner || isScratched ? View.VISIBLE : View.GONE);

            if (racingSelection.getParticipant() != null) {
                Participant.RaceRunnerData runnerData = racingSelection.getParticipant().getRacingData();
                if (runnerData != null) {
                    // The text is set from the resulting position even when the field is hidden.
                    // Without a participant, the text is not touched at all.
                    extraValue.setText(MyBetParticipantItem.formatPosition(extraValue.getContext(), runnerData.getResultingPosition()));
                } else {
                    extraValue.setText("");
                }
            }
        }

        @Override
        public boolean isUnavailable(ListItemRacingSelection racingSelection) {
            return false;
        }
    }
}

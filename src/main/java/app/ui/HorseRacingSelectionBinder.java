/*
 * Binds one horse-racing runner cell to a HorseRacingMarketResultSelectionView. bindSelection
 * first checks whether the cell should be hidden. Next it fills in the displayed value and state,
 * from the selection when one exists or from the participant's race result when it does not. Last,
 * it marks the cell as selected when the betting manager already holds the selection or a related
 * bet. bindResult fills in only the result branch and can also be called by itself.
 */
package app.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.HorseRacingMarketResultSelectionView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;

import resources.ResourceUtils;

public class HorseRacingSelectionBinder {

    public void bindSelection(@NonNull HorseRacingMarketResultSelectionView view, ListItemRacingSelection item) {
        VelderioClient client = VelderioClient.getInstance();

        // When the in-play button is checked and the event's main market has odds, the cell is
        // made INVISIBLE and returns early. INVISIBLE keeps its layout space, so the columns stay
        // aligned. Nothing else about the cell is updated in that case.
        if (AnimalRacingSEVSummaryData.isShowInplayButtonChecked() && AnimalRacingSEVSummaryData.checkMainMarketWithOdds(client, item.getEvent())) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        UserSettings userSettings = client.getUserDataManager().getSettings();
        // A selection takes priority over a participant. When neither is present, the displayed
        // value is left as it was, and only the key and selected state are reset below.
        if (item.getSelection() != null) {
            view.setDisabledNoLock(false);
            // The branch order sets priority: non-runner first, then walkover, then starting
            // price, then plain odds. A non-runner that is also flagged as a walkover therefore
            // shows "N/R".
            if (item.getSelection().isNonRunner()) {
                view.setDisabledBettingWO(true);
                SpannableString valueString = new SpannableString("N/R");
                // Colours the whole "N/R" string with the non-runner colour.
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at
                // either end.
                valueString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(view.getContext(), ResourceIds2.nonRunnerText)), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setValue(valueString);
                view.setActivated(false);
            } else if (item.getSelection().isWalkover()) {
                view.setDisabledBettingWO(true);
                view.setValue("W/O");
                view.setActivated(false);
            } else if (item.getSelection().isStartingPrice()) {
                // This branch clears the disabled-betting flag.
                view.setDisabledBettingWO(false);
                view.setValue(view.getResources().getString(velnedex.corp.velderio.client.StringRes.startingPrice));
                // Activated is true only when the selection is neither playable nor suspended.
                view.setActivated(!item.isSelectionPlayable() && !item.isSuspended());
            } else {
                view.setDisabledBettingWO(false);
                // The odds string follows the user's chosen odds format from their settings.
                view.setValue(item.getSelection().getOddsFor(userSettings.getOddsFormat()));
                view.setActivated(!item.isSelectionPlayable() && !item.isSuspended());
            }
            // The arrow reflects the selection's odds change. The callback stores the current odds
            // value as the previous displayed value, so the next comparison is made against what
            // the user last saw.
            view.showArrow(item.getSelection().getOddsChange(), () -> item.getSelection().setPreviousDisplayedOddsValue(item.getSelection().getOdds().value));

        } else if (item.getParticipant() != null) {
            bindResult(view, item.getParticipant());
        }

        if (item.getSelection() == null) {
            view.setKeyAndSelected(null, false);
        } else {
            // The cell counts as selected when the selection id is in the betting manager. If not,
            // it checks for a bet of type 3 with that id, and then for a type-3 bet on the related
            // selection. Each check runs only if the one before it failed.
            boolean selectionWasClicked = client.getBettingManager().containsSelection(item.getSelection().getId());
            if (!selectionWasClicked) {
                selectionWasClicked = client.getBettingManager().containsBet(3, item.getSelection().getId());
                if (!selectionWasClicked) {
                    Selection relatedSelection = item.getRelatedSelection();
                    if (relatedSelection != null) {
                        selectionWasClicked = client.getBettingManager().containsBet(3, relatedSelection.getId());
                    }
                }
            }
            view.setKeyAndSelected(item.getSelection().getId(), selectionWasClicked);
        }
    }

    /**
     * Shows a settled or static result. The cell is always disabled and not activated. A
     * non-runner shows a coloured "N/R", a runner with a starting price shows that price, and
     * anything else, including a missing racing data record, hides the cell while keeping its
     * space.
     */
    public void bindResult(@NonNull HorseRacingMarketResultSelectionView view, Participant item) {
        view.setDisabledNoLock(true);
        view.setActivated(false);
        Participant.RaceRunnerData runnerData = item.getRacingData();
        if (runnerData != null) {
            if (item.isNonRunner()) {
                SpannableString valueString = new SpannableString("N/R");
                valueString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(view.getContext(), ResourceIds2.nonRunnerText)), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setValue(valueString);
                view.setDisabledBettingWO(true);
                view.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(runnerData.getStartingPrice())) {
                view.setValue(runnerData.getStartingPrice());
                view.setDisabledBettingWO(false);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

}

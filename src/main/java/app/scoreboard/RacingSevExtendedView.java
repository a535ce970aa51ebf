/*
 * Greyhound variant of the virtual racing view: it swaps in greyhound participant, selection,
 * forecast-row and summary row types, while the virtual parent keeps handling bet tagging, header
 * texts and the panel offset.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.NavigationScreenHost;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

import app.velderio.list.AnimalRacingSummaryItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.ForecastRowItem;
import app.velderio.list.GreyhoundsParticipantItem;
import app.velderio.list.GreyhoundsSummaryItem;
import app.velderio.list.VirtualGreyhoundsSelectionItem;

public class RacingSevExtendedView extends VirtualRacingSevView {

    public RacingSevExtendedView(NavigationScreenHost nvc, View view) {
        super(nvc, view);
    }

    @Override
    public GreyhoundsParticipantItem createParticipantItem(ListItemRacingSelection selection) {
        // buildBetContext(selection) resolves to the virtual parent's overload, so these rows
        // carry the MEV widget type on the sport-virtuals page, not the SEV home pair.
        selection.setBetSource(buildBetContext(selection));
        return new GreyhoundsParticipantItem(selection, this, this);
    }

    @Override
    public ClickableListItem createSelectionItem(ListItemRacingSelection selection) {
        selection.setBetSource(buildBetContext(selection));
        return new VirtualGreyhoundsSelectionItem(selection, this, this);
    }

    @Override
    public ClickableListItem createCastBetItem(ForecastSelectionData data) {
        return new ForecastRowItem(data);
    }

    @Override
    public AnimalRacingSummaryItem<?> createSummaryItem(AnimalRacingSEVSummaryData data) {
        // The return type requires a summary row type that the base view can store and later
        // update through setItem.
        return new GreyhoundsSummaryItem(data, this);
    }
}

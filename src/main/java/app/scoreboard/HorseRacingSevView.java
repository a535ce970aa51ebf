/*
 * Supplies the horse-racing row factories that the shared racing event view calls while turning
 * presenter data into list rows: participant rows, forecast cast-bet rows and the summary row.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.NavigationScreenHost;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.single_event.HorseRacingSingleEventPresenter;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

import app.velderio.list.AnimalRacingSummaryItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.ForecastCastBetItem;
import app.velderio.list.HorseRacingParticipantItem;

public class HorseRacingSevView extends RacingSingleEventView<HorseRacingSingleEventPresenter> {

    public HorseRacingSevView(NavigationScreenHost screenHost, View view) {
        super(screenHost, view);
    }

    @Override
    public ClickableListItem createParticipantItem(ListItemRacingSelection selection) {
        // Every participant is tagged with the single-event widget type on the SEV home page
        // before its row is built, the same pair the base view's buildBetContext returns.
        selection.setBetSource(new BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME));
        return new HorseRacingParticipantItem(selection, this, this);
    }

    @Override
    public ClickableListItem createCastBetItem(ForecastSelectionData data) {
        return new ForecastCastBetItem(data);
    }

    @Override
    public AnimalRacingSummaryItem<?> createSummaryItem(AnimalRacingSEVSummaryData data) {
        // The base view calls this at most once per view and afterwards only swaps the row's data
        // through setItem.
        return new AnimalRacingSummaryItem<>(data, this);
    }
}

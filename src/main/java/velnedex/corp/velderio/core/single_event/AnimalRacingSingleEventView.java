/*
 * Declares what a presenter can drive on an animal-racing event screen: progress, message and
 * empty states, odds updates for single outcomes, button enabling and a full summary built from
 * market groups and list items.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.MarketGroup;

import java.util.List;

public interface AnimalRacingSingleEventView extends ScreenHost {
    
    void showProgress();

    void showMessage(String message, boolean link);

    void showEmptyState();

    /**
     * Outcomes are addressed by number, so one odd can be updated without passing the whole
     * summary again.
     */
    void setOdds(int outcomeNumber, float odd);

    void refresh();

    void setButtonsEnabled(boolean areButtonsEnabled, boolean enableForecast);

    void showSummary(Event event, MarketGroup marketGroup, AnimalRacingSEVSummaryData summaryData, List<MarketGroup> marketGroups, List<BaseListItem> items, boolean isForecastAvailable, boolean shouldExpandSelectedForecast);
}

/*
 * Callback for a forecast pick, carrying the previous selection together with the index that was
 * clicked.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

public interface ForecastSelectionListener {
    void onForecastSelected(ForecastSelectionData oldSelection, int clickedIndex);
}

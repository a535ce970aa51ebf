/*
 * Contract for the navigation entry that hosts single-event screens. It hands out views for each
 * sport by backend sport name, controls loading and refresh indicators, adds events, and shows
 * selections and related events.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.util.Collection;
import java.util.List;

public interface SingleEventNavigationView extends NavigationEntry {

    /**
     * Looked up by the backend sport name, the same kind of string that addEvent takes.
     */
    AnimalRacingSingleEventView getSportView(String backendSportName);

    String getEventId();

    void showLoading();

    void hideLoading();

    void setRefreshing(boolean refreshing);

    VisibilityListener getSummaryData();

    SelectionsPresenter getSelectionsPresenter();

    void addEvent(String backendSportName, Event event);

    PageDescriptor getValtaRen();

    void showSelections(Collection<String> oddIds, String sportName);

    void showRelatedEvents(Event currentEvent, List<Event> relatedEvents, boolean show);

}

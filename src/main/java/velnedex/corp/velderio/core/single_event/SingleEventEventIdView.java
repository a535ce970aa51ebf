/*
 * Navigation view that can also be told which event id to show.
 */
package velnedex.corp.velderio.core.single_event;

public interface SingleEventEventIdView extends SingleEventNavigationView {
    void setEventId(String eventId);
}

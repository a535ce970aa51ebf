package app.tracking;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Reports the statistics panel of an event row (expanding, collapsing and paging through it) to
 * the trackers, as category, action and label events through the analytics hub.
 */
public enum StatsTracker {
    IMPL;

    public static final String CATEGORY = "Statistics";

    /**
     * The toggle itself, labelled with the event's sport: collapsed true means it is being closed.
     */
    public void trackStatsToggle(boolean collapsed, Event event) {
        AnalyticsEventHub.IMPL.trackEvent(CATEGORY, collapsed ? "Toggle Close" : "Toggle Open", String.valueOf(event.getSport()));
    }

    public void trackStatsCollapsed(PageType sourcePage, boolean fromEventPage, String eventId) {
        AnalyticsEventHub.IMPL.trackEvent(CATEGORY, "Collapse " + pageName(sourcePage, fromEventPage), eventId);
    }

    public void trackStatsExpanded(PageType sourcePage, boolean fromEventPage, String eventId) {
        AnalyticsEventHub.IMPL.trackEvent(CATEGORY, "Expand " + pageName(sourcePage, fromEventPage), eventId);
    }

    /**
     * The page of the statistics pager the user moved to, by its data index.
     */
    public void trackStatsPageSelected(Event event, int position) {
        AnalyticsEventHub.IMPL.trackEvent(CATEGORY, "Page " + position, event.getId());
    }

    /**
     * The event page when the panel sits there, else the list page it was opened from.
     */
    public static String pageName(PageType sourcePage, boolean fromEventPage) {
        if (fromEventPage) {
            return PageType.SINGLE_EVENT.name();
        }
        return sourcePage != null ? sourcePage.name() : "";
    }
}

/*
 * Declares the contract for a component that supplies the tabs shown on an event page. Tab data
 * comes back asynchronously through PageTabListener as a PageTabState, which ties an event's id
 * and sport to the TabSet that lists the tabs and builds their views. The state also holds the
 * chosen tab id, which callers set and read. The interface's methods cover accepting an event,
 * loading tabs, selecting a tab, reading settings and releasing the component.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import java.util.List;

public interface EventPageTabs {
    enum MediaLayout { LSM, OTHER }

    interface PageTabListener {
        void onTabsLoaded(PageTabState tabState);
    }

    interface TabSet {
        List<? extends PageTab> getTabs();
        Object createTabView(PageTab tab);
    }

    interface PageTab {
        String getId();
        String getTitle(ClientContext context);
    }

    /**
     * Snapshot of one event's tab data: the id and sport are copied from the event once, at
     * construction, while the selected tab id stays mutable.
     */
    class PageTabState {
        public final String eventId;
        public final SportType sport;
        public final TabSet mediaData;
        /**
         * Null after construction, because the constructor never sets it, until setTabId is
         * called.
         */
        private String selectedPageId;

        public PageTabState(Event event, TabSet mediaData) {
            this.eventId = event.getId();
            this.sport = event.getSport();
            this.mediaData = mediaData;
        }

        /**
         * Returns the same TabSet held in the public mediaData field.
         */
        public TabSet getTabsConfig() {
            return mediaData;
        }

        public String getTabId() {
            return selectedPageId;
        }

        public void setTabId(String selectedPageId) {
            this.selectedPageId = selectedPageId;
        }
    }

    boolean acceptsEvent(Event event);
    void loadTabs(Event event, PageTabListener listener);
    void fetchEventTabs(Event event, PageTabListener listener);
    void release();

    void selectTab(String pageId, boolean force);

    boolean isEnabled();
    boolean needsOffscreenLimit();
    EventPageTabs.MediaLayout getMediaLayout();
    EventPageTabs.PageTabState getTabState(String pageId);
    String resolveTabId(List<EventPageTabs.PageTab> pageTabs, SportType sport);
}

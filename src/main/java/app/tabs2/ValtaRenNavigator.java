package app.tabs2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import statistics.DefaultTab;
import statistics.StatisticWidget;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.single_event.EventPageTabs;

/**
 * The statistics tabs of an event page, built from the statistics widgets the event's feed lists
 * for the full page: one tab per statistics tab the widgets name, in the order first named. Each
 * tab shows its first widget in an ObraRiaFragment. The tab states are kept per event id until
 * release.
 */
public class ValtaRenNavigator implements EventPageTabs {

    private final ClientContext context;
    private final Map<String, PageTabState> states = new HashMap<>();

    public ValtaRenNavigator(ClientContext context) {
        this.context = context;
    }

    /**
     * An event is taken only when the statistics section shows widgets for its page.
     */
    @Override
    public boolean acceptsEvent(Event event) {
        return !event.getStatisticWidgets(context, Event.EventMarketType.FULL).isEmpty();
    }

    @Override
    public void loadTabs(Event event, PageTabListener listener) {
        PageTabState state = new PageTabState(event, new StatisticTabs(event.getStatisticWidgets(context, Event.EventMarketType.FULL)));
        PageTabState previous = states.put(event.getId(), state);
        // A reload of the same event keeps the tab the user was on.
        if (previous != null) {
            state.setTabId(previous.getTabId());
        }
        listener.onTabsLoaded(state);
    }

    /**
     * The tabs come with the event itself, so fetching them is loading them.
     */
    @Override
    public void fetchEventTabs(Event event, PageTabListener listener) {
        loadTabs(event, listener);
    }

    @Override
    public void release() {
        states.clear();
    }

    /**
     * Selects the default tab of the event's state when none is selected yet, or always when
     * force is set.
     */
    @Override
    public void selectTab(String pageId, boolean force) {
        PageTabState state = states.get(pageId);
        if (state != null && (force || state.getTabId() == null)) {
            List<PageTab> tabs = new ArrayList<>(state.getTabsConfig().getTabs());
            state.setTabId(resolveTabId(tabs, state.sport));
        }
    }

    @Override
    public boolean isEnabled() {
        return context.getAppConfigManager().getConfig() != null;
    }

    /**
     * Each tab holds a web widget, so every page is kept alive rather than loaded again.
     */
    @Override
    public boolean needsOffscreenLimit() {
        return true;
    }

    @Override
    public MediaLayout getMediaLayout() {
        return MediaLayout.OTHER;
    }

    @Override
    public PageTabState getTabState(String pageId) {
        return states.get(pageId);
    }

    /**
     * The first tab is the default one; null without tabs.
     */
    @Override
    public String resolveTabId(List<PageTab> pageTabs, SportType sport) {
        return pageTabs.isEmpty() ? null : pageTabs.get(0).getId();
    }

    /**
     * The tabs the widgets name, each opening the first widget named for it.
     */
    public static class StatisticTabs implements TabSet {
        private final Map<DefaultTab, StatisticWidget> widgets = new LinkedHashMap<>();

        public StatisticTabs(List<StatisticWidget> statisticWidgets) {
            for (StatisticWidget widget : statisticWidgets) {
                if (!widgets.containsKey(widget.getTab())) {
                    widgets.put(widget.getTab(), widget);
                }
            }
        }

        @Override
        public List<? extends PageTab> getTabs() {
            return new ArrayList<>(widgets.keySet());
        }

        @Override
        public Object createTabView(PageTab tab) {
            StatisticWidget widget = widgets.get((DefaultTab) tab);
            Bundle arguments = new Bundle();
            arguments.putString("widget_name", widget.getWidgetName());
            arguments.putString("sport_radar_id", widget.getObraRiaId());
            ObraRiaFragment fragment = new ObraRiaFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}

package statistics;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.single_event.EventPageTabs;

/**
 * The tabs of the statistics widget of an event that a page can ask to open first.
 */
public enum DefaultTab implements EventPageTabs.PageTab {
    COMMENTARY,
    STATS,
    LINEUP,
    H2H_FORM,
    H2H_FORM_N,
    LEAGUE_TABLE,
    ABIOS_DEFAULT_TAB;

    /**
     * The tab is known by its constant name, as pages ask for it.
     */
    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getTitle(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

package events;

import app.tabs.FilterView;
import velnedex.corp.velderio.core.ClientContext;

/**
 * Day filter of the race meetings. The name is what the page descriptor stores.
 */
public enum DayFilter implements FilterView.Filter {
    TODAY,
    TOMORROW,
    AFTER_TOMORROW;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getDisplayName(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

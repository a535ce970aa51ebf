package events;

import app.tabs.FilterView;
import velnedex.corp.velderio.core.ClientContext;

/**
 * Country filter of the racing pages. The name is what the page descriptor and the settings store.
 */
public enum AcaQuery implements FilterView.Filter {
    ALL_COUNTRIES,
    UK_AND_IRELAND,
    SOUTH_AFRICA;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getDisplayName(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

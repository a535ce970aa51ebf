/*
 * Defines the My Bets tabs, keyed by constant name and labelled through the text provider's enum
 * text.
 */
package velnedex.corp.velderio.core.my_bets;

import app.tabs.TabsView;

import velnedex.corp.velderio.core.ClientContext;

/**
 * The tabs of My Bets.
 */
public enum MyBetTab implements TabsView.Tab {
    OPEN,
    CASH_OUT,
    HISTORY,
    BONUSES;

    @Override
    public String getKey() {
        // Renaming a constant changes its key.
        return name();
    }

    @Override
    public String getDisplayName(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

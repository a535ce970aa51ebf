package velnedex.corp.velderio.core.my_bets;

import app.tabs.FilterView;

import velnedex.corp.velderio.core.ClientContext;

/**
 * Which open bets are listed: all, only those on events in play, or only those on events not yet
 * started.
 */
public enum BetFilter implements FilterView.Filter {
    ALL,
    IN_PLAY,
    PRE_MATCH;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getDisplayName(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

package velnedex.corp.velderio.core.my_bets;

import app.tabs.FilterView;

import velnedex.corp.velderio.core.ClientContext;

/**
 * The filters of the My Bets history tab: sports bets, virtual sports bets or casino play.
 */
public enum BetFilter2 implements FilterView.Filter {
    HISTORY_SPORTS,
    HISTORY_VIRTUALS,
    HISTORY_CASINO;

    @Override
    public String getId() {
        return name();
    }

    @Override
    public String getDisplayName(ClientContext context) {
        return context.getTextProvider().getEnumText(this);
    }
}

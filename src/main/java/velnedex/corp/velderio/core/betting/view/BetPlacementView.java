/*
 * Describes a navigation page for placing bets. It shows the limit status (driven by full
 * verification and odds acceptance), the boost state, the bet list, the place button state,
 * messages and a bet summary.
 */
package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.navigation.NavigationPage;

import java.util.List;

public interface BetPlacementView extends NavigationPage{
    void showLimitStatus(boolean fullyVerified, UserSettings.OddsAcceptance oddsAcceptance);
    void setBoostState(boolean visible, String text);
    /**
     * Takes a list of any BaseListItem subtype, so rows of different kinds can go into one call.
     */
    void showBets(List<? extends BaseListItem> items);
    void setPlaceButtonState(boolean enabled, String text);
    void showMessage(String message);
    /**
     * The Runnable is handed over together with the summary data; the implementing view decides
     * when, or whether, it runs.
     */
    void showSummary(BetPlacementSummaryData bet, Runnable runnable);
}

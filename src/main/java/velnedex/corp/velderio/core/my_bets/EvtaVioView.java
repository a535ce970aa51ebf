/*
 * Contract the bet list presenter drives. It exposes the scrollable list, settings storage for
 * saved state, navigation and summary hooks, and accepts list items, refresh and spinner state,
 * filter totals and the cash-out summary.
 */
package velnedex.corp.velderio.core.my_bets;

import app.tabs.FilterView;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bet_browser.ValtaRenView;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.betting.view.JalveDorLoadingView;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.TotalCashoutToReturnListItem;
import velnedex.corp.velderio.core.data.VisibilityListener;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

public interface EvtaVioView extends NavigableEntry, ValtaRenView, JalveDorLoadingView, ScreenHost {

    void setBetFilter(EvtaVioTotals data);

    void showProgress();

    /**
     * Holds the one-shot markers and the saved scroll and collapsed state, which the base
     * presenter reads and writes under string keys.
     */
    EvtaVioScreen getSettingsStorage();

    /**
     * The base presenter passes NONE on the initial load and DEFAULT on later re-renders.
     */
    void showBetList(List<BaseListItem> data, CascadeMode mode);

    boolean hasBets();

    VisibilityListener getSummary();

    @Override
    ScrollableItemList getScrollableItemList();

    FilterView<BetFilter> getFilters();

    void openBetDetail(String betId);

    void setSpinnerVisible(boolean isVisible);

    void setRefreshing(boolean isRefreshing);

    void showValtaRen(PageDescriptor spec);

    void showCashoutSummary(TotalCashoutToReturnListItem cashoutData);
}

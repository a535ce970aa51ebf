/*
 * Lists what the bet details presenter asks of its screen: a title, a header, selection rows,
 * messages and extra info rows, plus access to its header adapter and scrollable list.
 */
package velnedex.corp.velderio.core.my_bets;

import app.tabs.HeaderView;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.bet_browser.ValtaRenView;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDetailsAdditionalInfoListItem;
import velnedex.corp.velderio.core.my_bets.data.MyBetDetailsHeaderData;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.List;

/**
 * Bet details screen. Implementations must also meet the NavigableEntry and ValtaRenView
 * contracts.
 */
public interface MyBetDetailsView extends NavigableEntry, ValtaRenView {

    void showTitle(String text);

    /**
     * Selection rows are drawn using the given cascade mode.
     */
    void showSelections(List<BaseListItem> selections, CascadeMode cascadeModeCategory);

    void showMessage(String text);

    void showHeader(MyBetDetailsHeaderData betDetailsItem);

    /**
     * Adds one info row per call instead of replacing the existing ones.
     */
    void addAdditionalInfo(BetDetailsAdditionalInfoListItem betDetailsAdditionalInfoItem);

    HeaderView getAdapter();

    @Override
    ScrollableItemList getScrollableItemList();
}

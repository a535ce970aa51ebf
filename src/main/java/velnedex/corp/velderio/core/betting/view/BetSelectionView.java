package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.navigation.NavigationPage;

import bonus.BonusInfo;

import java.util.Collection;

public interface BetSelectionView extends NavigationPage{

    /**
     * Summary and max-win labels arrive preformatted alongside the bonus list.
     */
    void showSelections(Collection<BonusInfo> bonuses, String summaryText, String maxWinText);

    /**
     * No free bet can be used on the bet, so none is listed.
     */
    void hideSelections();
}

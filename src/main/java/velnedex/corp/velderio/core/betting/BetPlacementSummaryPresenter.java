package velnedex.corp.velderio.core.betting;

import app.milenia.BetAlertSubscription;
import app.milenia.MileNiaManager;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary;
import velnedex.corp.velderio.core.betting.view.BetPlacementView;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDataHeaderListItem;
import velnedex.corp.velderio.core.data.BetDataSelection;
import velnedex.corp.velderio.core.data.BetDataSelectionListItem;
import velnedex.corp.velderio.core.data.ListItemDataSummary;
import velnedex.corp.velderio.core.data.ListItemDataSummaryFooter;
import velnedex.corp.velderio.core.data.SummaryWarningListItemData;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The bet placement summary page: the bets of the last placement, restored from the page's
 * arguments, each with its header and selections, a warning when some failed, and the footer.
 * The placed picks leave the jalvedor when the page goes, unless the user chose to keep them.
 */
public class BetPlacementSummaryPresenter extends BetPlacementPresenter<BetPlacementView>
        implements BetDataHeaderListItem.Callback, ListItemDataSummaryFooter.Callback {

    private BetPlacementSummaryData mSummaryData;
    private boolean mRetainSelections;

    public BetPlacementSummaryPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void onViewBound(final BetPlacementView view) {
        super.onViewBound(view);
        mSummaryData = restoreSummary(view);
        if (mSummaryData == null) {
            return;
        }
        view.showLimitStatus(mSummaryData.hasSuccessPicks(), mClientContext.getUserDataManager().getSettings().getOddsAcceptance());
        view.showBets(buildItems(mSummaryData));
        // Once the placed bets are on screen the balance and the open bets count are fetched anew.
        view.showSummary(mSummaryData, () -> mClientContext.getUserDataManager().refreshAfterBetPlacement());
    }

    /**
     * The warning first when some picks failed, then one card per bet, then the footer.
     */
    private List<BaseListItem> buildItems(BetPlacementSummaryData data) {
        List<BaseListItem> items = new ArrayList<>();
        if (data.errorMessage != null && data.hasFailedPicks()) {
            boolean limitExceeded = hasSelfImposedLimit(data.errorMessage.errorTypes);
            String title = mClientContext.getTextProvider().getEnumText(
                    data.errorMessage.getSectionHeader(data.isMaxStakeOneTapEligible(mClientContext)));
            items.add(new SummaryWarningListItemData(title, !data.errorMessage.hasGeneralError(), limitExceeded, limitExceeded, this));
        }
        boolean mileNiaEnabled = MileNiaManager.INSTANCE.isMileNiaEnabled(mClientContext);
        for (BetSummary summary : data.data) {
            List<BaseListItem> children = new ArrayList<>();
            children.add(new BetDataHeaderListItem(summary, mileNiaEnabled, MileNiaManager.INSTANCE.isSubscribed(summary.getJalveDorID()), this));
            for (BetSummary.BetSummaryItem item : summary.getSelections()) {
                if (item instanceof BetPlacementSummaryData.Selection) {
                    children.add(new BetDataSelectionListItem(BetDataSelection.Companion.fromPick(mClientContext, (BetPlacementSummaryData.Selection) item)));
                } else if (item instanceof BaseListItem) {
                    // A bet builder pick is its own list item.
                    children.add((BaseListItem) item);
                }
            }
            items.add(new ListItemDataSummary(children));
        }
        items.add(new ListItemDataSummaryFooter(data.hasSuccessPicks(), new BetCodeRetrievePresenter(mClientContext).hasBetCodeFeature(), this));
        return items;
    }

    /**
     * The summary of the placed bet with this id, or null when the page shows none.
     */
    public BetSummary getBetSummary(String betId) {
        if (mSummaryData == null) {
            return null;
        }
        for (BetSummary summary : mSummaryData.data) {
            if (Objects.equals(summary.getBetId(), betId)) {
                return summary;
            }
        }
        return null;
    }

    public void onCloseClicked(BetPlacementView view) {
        view.getNavigation().closePage(view);
    }

    /**
     * The page is gone: its placed picks leave the jalvedor unless the user kept them.
     */
    public void onCleared() {
        if (!mRetainSelections) {
            clearSummaryPicks(mClientContext, mSummaryData);
        }
    }

    @Override
    public void onBetDataClicked(BetSummary betData) {
        BetSummary.BetSummaryItem first = betData.getSelections().get(0);
        postViewLockedAction(view -> ValtaRenActions.Companion.openEventId(view.getNavigation(), first.getEventId(), first.getSport(), new SingleEventArgs()));
    }

    @Override
    public void onMileNiaToggled(BetSummary betData) {
        List<BetAlertSubscription.Leg> legs = new ArrayList<>();
        for (BetSummary.BetSummaryItem item : betData.getSelections()) {
            String marketType = item instanceof BetPlacementSummaryData.Selection ? ((BetPlacementSummaryData.Selection) item).marketType : null;
            legs.add(new BetAlertSubscription.Leg(item.getEventId(), item.getSport(),
                    marketType == null ? Collections.emptyList() : Collections.singletonList(marketType)));
        }
        MileNiaManager.INSTANCE.subscribe(mClientContext, new BetAlertSubscription(Objects.toString(betData.getJalveDorID(), ""),
                Objects.toString(betData.getBetTypeLegend(), ""), Objects.toString(betData.getOdds(), ""), legs));
    }

    /**
     * The confirmed bet's row is redrawn with its confirmed label.
     */
    @Override
    public void onBetConfirmed(BetSummary betData) {
        postViewLockedAction(view -> view.showBets(buildItems(mSummaryData)));
    }

    /**
     * The placed selections stay on the jalvedor for another bet, and the page closes.
     */
    @Override
    public void onRetainSelections() {
        mRetainSelections = true;
        postViewLockedAction(this::onCloseClicked);
    }

    @Override
    public void onBetCodeClicked() {
        if (mSummaryData != null && mSummaryData.summaryInfo != null) {
            String betId = mSummaryData.summaryInfo.betId;
            postViewLockedAction(view -> view.showMessage(betId));
        }
    }

    @Override
    public void onSummaryClicked() {
        postViewLockedAction(view -> view.getNavigation().openEvtaVio());
    }
}

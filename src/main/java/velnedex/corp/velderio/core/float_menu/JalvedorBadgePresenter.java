/*
 * Keeps the jalvedor badge in sync with the bet collection in mJalvedor. Binding draws the first
 * state and registers for jalvedor and bet events; selection, summary and state callbacks post
 * view actions that redraw the badge and update mBadgeState. The summary and state from
 * onSummaryUpdated are kept for openBetPlacementSummary and showSummaryIfNeeded, which also reset
 * the badge to count or empty. Bet add, remove and empty events are passed on to BetPickActions.
 */
package velnedex.corp.velderio.core.float_menu;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetListenerRegistry;
import velnedex.corp.velderio.core.betting.BetPickActions;
import velnedex.corp.velderio.core.betting.BetPlacementPresenter;
import velnedex.corp.velderio.core.betting.BetSelectionCollection;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.JalvedorObservable;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Drives the jalvedor badge from jalvedor and bet events. mBadgeState records what the view shows,
 * so selection updates redraw the badge only while it is in COUNT.
 */
public class JalvedorBadgePresenter
        extends BetPlacementPresenter<JalvedorBadgeView>
        implements JalvedorObservable.JalvedorObserver,
        BetListenerRegistry.BetStateListener
{

    public enum BadgeState {
        EMPTY,     //empty badge
        COUNT,
        PROGRESS,
        BET_SUCCESS;

        /**
         * Returns a new array in declaration order.
         */
        public static BadgeState[] getAll()
        {
            return new BadgeState[]{EMPTY, COUNT, PROGRESS, BET_SUCCESS};
        }
    }

    /**
     * Field initializers run after the superclass constructor, so mClientContext is read after
     * super(clientContext).
     */
    private final JalveDor mJalvedor = mClientContext.getBettingManager();
    /**
     * Formatted total reused by every count draw; set on bind from size() and on each
     * onSelectionsUpdated from total.
     */
    private String mCount;
    /**
     * Last state from onSummaryUpdated, passed to openJalveDor together with the summary.
     */
    private JalvedorState2 mJalvedorState;
    /**
     * Null until onViewBound; only COUNT lets updateCountBadge draw.
     */
    private BadgeState mBadgeState;

    public JalvedorBadgePresenter(final ClientContext clientContext)
    {
        super(clientContext);
    }

    @Override
    public void onViewBound(final JalvedorBadgeView view)
    {
        mCount = OddsFormatter.formatCount(mJalvedor.size());

        // While bets are being placed the badge starts in PROGRESS, otherwise refreshBadge picks
        // COUNT or EMPTY; listeners are added after this first draw.
        if (mJalvedor.isPlacingBets()) {
            mBadgeState = BadgeState.PROGRESS;
            view.showProgress();
        } else {
            refreshBadge(view);
        }

        mJalvedor.registerObserver(this);
        mJalvedor.addListener(this);
    }

    private void refreshBadge(JalvedorBadgeView view)
    {
        // For example size 2 draws the cached count without diff, size 0 shows the empty badge.
        if (mJalvedor.size() > 0) {
            view.setBetCount(mCount, false);
            mBadgeState = BadgeState.COUNT;
        } else {
            view.showEmpty();
            mBadgeState = BadgeState.EMPTY;
        }
    }

    @Override
    public void onViewUnbound(final JalvedorBadgeView view)
    {
        mJalvedor.unregisterObserver(this);
        mJalvedor.removeListener(this);
    }

    @Override
    public void onModeChanged(final BetType newMode)
    {

    }

    @Override
    public void onModeChanged(final BetType oldType, final BetType newType, final int index)
    {

    }

    // Listens for JalveDor events

    @Override
    public void onBetsPlaced()
    {
        BetPickActions.markAsRead(this);
    }


    @Override
    public void onSelectionsUpdated(
            final BetSelectionCollection selectionCollection,
            final int total,
            final int selected)
    {
        // mCount is updated at once, but the redraw is posted and happens only in COUNT.
        mCount = OddsFormatter.formatCount(total);

        postViewLockedAction(view -> updateCountBadge(selected, total, view));
    }

    private void updateCountBadge(final int selected, final int total, final JalvedorBadgeView view)
    {
        // Other states ignore updates, so progress, success and empty displays are not
        // overwritten. In COUNT, 0 selected draws the count with diff, 2 of 5 shows a count
        // update, and 5 of 5 or more shows count only.
        switch (mBadgeState) {

            case COUNT:
                if(selected == 0){
                    view.setBetCount(mCount, true);
                } else if (selected < total) {
                    view.showCountUpdate(mCount);
                } else {
                    view.showCountOnly(mCount);
                }
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Shows progress without setting mBadgeState, so if the state was COUNT a later selection
        // update still redraws.
        postViewAction(JalvedorBadgeView::showProgress);
    }

    @Override
    public void onJalvedorRefreshed()
    {

    }

    @Override
    public void onJalvedorCleared()
    {
        //do nothing
    }

    @Override
    public void onJalvedorEmptied()
    {
        BetPickActions.clearPicks(this);
    }

    @Override
    public void onBetsRemoved(final Bet2... bets)
    {
        // Bet list changes are handed to BetPickActions along with this presenter.
        BetPickActions.addPicks(this, bets);
    }

    @Override
    public void onBetAdded(final Bet2 bet)
    {
        BetPickActions.removePickItem(this, bet);
    }

    @Override
    public void onBetRemoved(final Bet2 bet)
    {
        BetPickActions.addPick(this, bet);
    }

    @Override
    public void onSummaryUpdated(final BetPlacementSummaryData summary, final JalvedorState2 state,
            final int selectedIndex)
    {
        // mSummaryData is inherited; both values are stored before posting, so the open methods
        // see them even before the view action runs.
        mSummaryData = summary;
        mJalvedorState = state;
        postViewAction(view -> applySummary(summary, view));
    }

    private void applySummary(final BetPlacementSummaryData summary, final JalvedorBadgeView view)
    {
        if (summary == null) {
            mBadgeState = BadgeState.COUNT;
            view.setBetCount(mCount, false);
        } else if (summary.hasSuccessPicks()) {
            if (!view.getNavigation().isOverlayVisible() && !view.getNavigation().isPageOpened(
                    PageType.BETPLACEMENT_SUMMARY)) {
                mBadgeState = BadgeState.BET_SUCCESS;
                view.showBetSuccess();
            } else {
                mBadgeState = BadgeState.COUNT;
                view.setBetCount(mCount, false);
            }
        } else {
            mBadgeState = BadgeState.COUNT;
            view.setBetCount(mCount, false);
        }
    }

    @Override
    public void onStateChanged(final JalvedorState2 oldVal, final JalvedorState2 newVal)
    {
        // Reads the jalvedor's current state rather than newVal. REGULAR and QUICK only switch the
        // state and leave drawing to the next count update.
        switch (mJalvedor.state()) {
            case EMPTY:
                mBadgeState = BadgeState.EMPTY;
                postViewLockedAction(JalvedorBadgeView::showEmpty);
                break;
            case REGULAR:
            case QUICK:
                mBadgeState = BadgeState.COUNT;
                break;
            // Other states leave mBadgeState and the view unchanged.
            default:
                break;
        }
    }

    public void openJalvedor(JalvedorBadgeView view)
    {
        // Analytics is tracked before the maintenance check, so blocked opens count too; a null
        // app config lets the open through.
        AnalyticsEventHub.IMPL.trackJalvedorOpened(mJalvedor.getMode());
        if (mClientContext.getAppConfigManager().getAppConfig() != null
                && mClientContext.getAppConfigManager().getAppConfig().features.sbMaintenance.isEnabled(mClientContext)) {
            String item = mClientContext.getTextProvider().getEnumText(UiStringKey.ITEM_NOT_AVAILABLE);
            // Fills the {item} placeholder with the jalvedor menu label.
            item = item.replace("{item}",
                    mClientContext.getTextProvider().getEnumText(UiStringKey.BOTTOM_MENU_JALVEDOR));
            view.getNavigation().showMessage(item, true);
        } else {
            view.getNavigation().openJalveDor(null);
        }
    }

    /**
     * Redraws count or empty, then clears the summary picks unless the summary page is open,
     * checked through the client context's navigation.
     */
    public void showSummaryIfNeeded(JalvedorBadgeView view)
    {
        refreshBadge(view);

        if (!mClientContext.getNavigation().isPageOpened(PageType.BETPLACEMENT_SUMMARY)) {
            clearSummaryPicks(mClientContext, mSummaryData);
        }
    }

    public void openBetPlacementSummary(JalvedorBadgeView view)
    {
        refreshBadge(view);

        // Without a summary only the badge is refreshed; otherwise the summary is serialized with
        // GSON and opened with the stored state and its section count.
        if (mSummaryData != null) {
            final String json = GSON.toJson(mSummaryData);
            view.getNavigation().openJalveDor(json, mJalvedorState, mSummaryData.sectionDataList.size());
        }
    }
}

/*
 * Drives the jalvedor item view from three sources: jalvedor events, navigator page changes and
 * visibility stoppers. All three are subscribed in onViewBound and dropped in onViewUnbound. A
 * jalvedor refresh posts the shared update task to the task queue. That task reads the ACCA
 * summary and either hides the view for blocking errors or builds the count, combination text,
 * stake summary and promotion flag and shows them through a view-locked action. Navigation and
 * stopper callbacks only hide the view when the page, orientation or stopper rules out the item;
 * pick callbacks go to BetPickActions and most navigation callbacks to NavigationListenerCommands.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.UriNavigator;
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JalvedorPresenter extends AbstractBettingPresenter implements JalvedorObservable.JalvedorObserver, Navigator.NavigationListener, VisibilityStopperManager.StoppersListener {

    /**
     * Only the slider game screen stopper hides the jalvedor item. Other stoppers are ignored.
     */
    private final Collection<VisibilityStopperManager.Stopper> STOPPERS = Collections.singleton(VisibilityStopperManager.Stopper.SLIDER_GAME_SCREEN);
    /**
     * Rebuilds the jalvedor item from the ACCA summary. It runs on the task queue, and synchronized
     * keeps the two remembered combination lists consistent.
     */
    private final Runnable mOnJalvedorUpdateTask = new Runnable() {
        // Combination list from the last REGULAR-state run, used to detect a new set of
        // combinations.
        List<Set<Bet2>> lastCombination;
        // Combination list that was last animated; null means the current combinations still need
        // their animation.
        List<Set<Bet2>> lastShowedCombination;

        @Override
        public synchronized void run() {
            final JalveDor jalvedor = mClientContext.getJalvedor();

            // Leaving the REGULAR state forgets both lists, so the first REGULAR run afterwards
            // treats its combinations as new and animates them.
            if (mClientContext.getJalvedor().state() != JalvedorState2.REGULAR) {
                lastCombination = null;
                lastShowedCombination = null;
                return;
            }

            BetPlacementSummary accaSummary;
            // In ACCA mode the summary comes from getSummaryFor; in any other mode the stored ACCA
            // mode state is used, so the item always reflects ACCA.
            if (mClientContext.getJalvedor().getMode() == BetType.ACCA) {
                accaSummary = mClientContext.getJalvedor().getSummaryFor(BetType.ACCA);
            } else {
                accaSummary = mClientContext.getJalvedor().getModeState(BetType.ACCA);
            }
            BetType2.BetTypeData accaData = accaSummary.mBetTypesData.get(BetType2.ACCA);

            // A new combination set clears lastShowedCombination, so showJalvedorItem animates it
            // once.
            if (!accaData.combinations.equals(lastCombination)) {
                lastCombination = accaData.combinations;
                lastShowedCombination = null;
            }

            boolean suspended = false;
            // The first error from the blocking group posts ScreenHost::isVisible2 and ends the
            // run without showing anything. Suspension and expiry errors only set suspended and
            // the scan goes on, so a later blocking error still wins.
            for (BetError i : accaSummary.mErrors) {
                switch (i) {
                    case WRONG_PICKS_MIN_NUMBER:
                    case WRONG_PICKS_MAX_NUMBER:
                    case COMBO_PREVENTION:
                    case BET_PLACEMENT_DISABLED:
                    case BET_PLACEMENT_DISABLED_KYC:
                    case LOGICAL_RESTRICTION_WAGER_BLOCK:
                    case LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE:
                    case POSSIBLE_WINNINGS_EXCEEDS_EXTRA:
                    case LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK:
                        postViewLockedAction(ScreenHost::isVisible2);
                        return;
                    case EVENT_SUSPENDED:
                    case SELECTION_SUSPENDED:
                    case EVENT_EXPIRED:
                    case SELECTION_EXPIRED:
                    case MARKET_SUSPENDED:
                        suspended = true;
                        break;
                    default:
                        break;
                }
            }

            // Uses the jalvedor's selection count when it is non-zero; when it is zero, the count
            // is the size of BetType.ACCA.combinations over the current bets.
            final int nCombos = jalvedor.getSelectionCount() == 0 ? BetType.ACCA.combinations(jalvedor.getBets()).size() : jalvedor.getSelectionCount();
            // The stake summary is shown only when nothing is suspended, the jalvedor is
            // placeable, and the first combination contains no blocked bet.
            final boolean selected = !suspended && mClientContext.getJalvedor().isPlaceable2() && !mClientContext.getJalvedor().isAnyBlocked((Collection) accaData.combinations.iterator().next());
            // Unselected items show "-" instead of a formatted stake.
            final String summary = selected ? JalvedorPresenter4.formatStake(mClientContext, BetType.ACCA.getDisplayName(mClientContext.getJalvedor(), true)) : "-";
            final String combo = mClientContext.getTextProvider().getString(nCombos);
            // True when any filtered jalvedor promotion is active.
            final boolean promo = CollectionUtils.any(Promotion.Companion.getFilteredJalvedorPromotions(mClientContext.getJalvedor()), Promotion::isActive);
            // The view is touched only inside postViewLockedAction, using values computed here on
            // the task queue.
            postViewLockedAction(view -> showJalvedorItem(nCombos, combo, summary, promo, view));
        }

        // Animates only when the jalvedor is placeable and this combination set has not been shown
        // yet. Every other case shows immediately.
        public final void showJalvedorItem(int selected, String combo, String summary, boolean promo, JalveDorView2 jalveDorView2) {
            // The count travels as a string; for example, 3 becomes "3".
            JalveDorView2.JalveDorData data = new JalveDorView2.JalveDorData(String.valueOf(selected), combo, summary, promo, null);
            if (mClientContext.getJalvedor().isPlaceable2() && !Objects.equals(lastCombination, lastShowedCombination)) {
                // Recorded before the navigation check, so when navigation does not allow the
                // item, this combination set is treated as shown and is not animated later.
                lastShowedCombination = lastCombination;
                if (isJalvedorAllowed(jalveDorView2.getNavigation()))
                    jalveDorView2.showAnimated(data);
                return;
            }
            jalveDorView2.showImmediately(data);
        }
    };

    public JalvedorPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void onBetAdded(Bet2 bet) {
        BetPickActions.removePickItem(this, bet);
    }

    @Override
    public void onBetRemoved(Bet2 bet) {
        BetPickActions.onBetRemoved(this, bet);
    }

    @Override
    public void onStoppersChanged() {
        // Only the SLIDER_GAME_SCREEN stopper counts; removing a stopper triggers nothing here.
        if (mClientContext.getVisibilityStopper().hasAnyStopper(STOPPERS)) {
            postViewLockedAction(ScreenHost::isVisible2);
        }
    }

    @Override
    public void onSelectionsUpdated(BetSelectionCollection picks, int visible, int selected) {
    }

    @Override
    public void onBetsRemoved(Bet2... removed) {
        BetPickActions.addPicks(this, removed);
    }

    @Override
    public void onStateChanged(JalvedorState2 newState, JalvedorState2 oldState) {
        // do nothing
    }

    @Override
    public void onJalvedorRefreshed() {
        // Each refresh queues the same task instance, and its synchronized run keeps concurrent
        // runs from mixing the remembered lists.
        mClientContext.getTaskQueue().post(mOnJalvedorUpdateTask);
    }

    @Override
    public void onPageResumed(Navigator navi, NavigationEntry entry) {
        // Re-checks the resumed page and hides the view when that page rules out the item.
        postViewLockedAction(view -> applyScreenVisibility(entry, navi, view));
    }

    @Override
    public void onBetsPlaced() {
        BetPickActions.markAsRead(this);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        // Only a switch to landscape acts here; portrait leaves the view as it is.
        if (orientation == Navigator.Orientation.LANDSCAPE) {
            postViewLockedAction(ScreenHost::isVisible2);
        }
    }

    @Override
    public void onPageFocused(Navigator navi, PageType oldLayer) {
        NavigationListenerCommands.onPageFocused(this, navi, oldLayer);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldState, NavigationEntry newState) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldState, newState);
    }

    @Override
    public void onPagePushed(Navigator navi, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navi, entry);
    }

    @Override
    public void onPagePopped(Navigator navi, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navi, entry);
    }

    @Override
    public void onPageClosed(Navigator navi, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navi, entry);
    }

    @Override
    public void onVisibilityChanged(boolean blocked) {
        NavigationListenerCommands.onVisibilityChanged(this, blocked);
    }

    @Override
    public void onPagePaused(Navigator navi, NavigationEntry entry) {
        // do nothing
    }

    @Override
    public void setupView(JalveDorView2 view) {
        // The navigator is read now, while the view is at hand, and captured by the queued task.
        Navigator navi = view.getNavigation();

        mClientContext.getTaskQueue().post(() -> openJalvedor(navi));
    }

    @Override
    public void onViewBound(JalveDorView2 view) {
        super.onViewBound(view);
        // Each subscription here is undone in onViewUnbound, so a view receives no events once it
        // is unbound.
        view.getNavigation().addNavigationListener(this);
        mClientContext.getJalvedor().registerObserver(this);
        mClientContext.getVisibilityStopper().addListener(this);
    }

    @Override
    public void onViewUnbound(JalveDorView2 view) {
        super.onViewUnbound(view);
        view.getNavigation().removeNavigationListener(this);
        mClientContext.getJalvedor().unregisterObserver(this);
        mClientContext.getVisibilityStopper().removeListener(this);
    }

    @Override
    public void onModeChanged(BetType betType, BetType betType2, int code) {
        // do nothing
    }

    @Override
    public void onJalvedorCleared() {
        // do nothing
    }

    @Override
    public void onJalvedorEmptied() {
        BetPickActions.clearPicks(this);
    }

    /**
     * Requires no jalvedor layer (or a quick jalvedor entry in it) and neither the fullscreen nor
     * the browser-with-footer layer. It also requires navigation not to be blocked and no blocking
     * screen on the ignored layer.
     */
    public final boolean isJalvedorAllowed(final Navigator navi) {
        // For example, a quick jalvedor open on the jalvedor layer with nothing else blocking
        // allows the item, while any other jalvedor-layer page or an open fullscreen layer forbids
        // it.
        boolean shouldShow = (!navi.hasLayer(PageType.LayerType.JALVEDOR) || navi.findEntryInLayer(PageType.JALVEDOR_QUICK, PageType.LayerType.JALVEDOR) != null)
                && !navi.hasLayer(PageType.LayerType.FULLSCREEN)
                && !navi.hasLayer(PageType.LayerType.BROWSER_WITH_FOOTER)
                && !navi.isBlocked()
                && !isBlockingScreen(navi.findEntry(null, PageType.LayerType.IGNORED));

        return shouldShow;
    }

    public final boolean isBlockingScreen(NavigationEntry top) {
        // Null means there is no entry on the ignored layer, which never blocks.
        if (top == null)
            return false;
        // Any BlockingEntry blocks, whatever its page type.
        if (top instanceof ScreenEntries.BlockingEntry) {
            return true;
        }
        switch (top.getType()) {
            case JALVEDOR_EMPTY:
            case JALVEDOR:
            case BETPLACEMENT_SUMMARY:
            case BET_BUILDER:
            case SETTINGS:
            case MY_BET_DETAILS_INFO:
            case MORE:
            case USER_MENU:
            case LOGIN:
            case BROWSER:
            case TERMS_AND_CONDITIONS:
            case KYC_PORTAL:
            case CASINO_GAME:
            case VIRTUAL_GAMES:
            case FIVES:
            case MEGA_BOX:
            case PICK6:
            case PROFIT_LOSS_FILTER_POPUP:
            case WORKFLOW_EMAIL:
            case DOCUMENT_UPLOAD:
                return true;
        }

        // Page types outside the list above do not block.
        return false;
    }

    public final void applyScreenVisibility(NavigationEntry entry, Navigator navi, JalveDorView2 view) {
        // hide the jalvedor on full screens, regular betslips, blocked navigation and blocking screens
        if (entry.getType().layer != PageType.LayerType.FULLSCREEN
                && entry.getType().layer != PageType.LayerType.BROWSER_WITH_FOOTER
                && (entry.getType().layer != PageType.LayerType.JALVEDOR || entry.getType() == PageType.JALVEDOR_QUICK)
                && !navi.isBlocked()
                && !isBlockingScreen(entry)) {
            // The quick jalvedor is the one jalvedor-layer page that keeps the item visible.
            return;
        }
        // Reached when the entry's layer, blocked navigation or a blocking page rules out the
        // item.
        view.hide();
    }

    public final void openJalvedor(Navigator navi) {
        // ACCA mode is set before the URI opens, so the opened jalvedor starts in ACCA.
        mClientContext.getJalvedor().setMode(BetType.ACCA);
        // Opening the URI is posted as a view-locked action after the mode change.
        postViewLockedAction(view -> navi.openUri());
    }

}

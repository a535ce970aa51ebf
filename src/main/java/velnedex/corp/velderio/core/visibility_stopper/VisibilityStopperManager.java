/*
 * Keeps a set of active Stopper values and tells every registered StoppersListener whenever that
 * set actually changes. Navigation pushes and closes, betting refreshes, game player events and
 * the video container state add or remove stoppers through addStopper2 and removeStopper2. Those
 * two methods notify only on a real change. registerListeners must run before betting and game
 * events have any effect, and unregister with the same context detaches them again. Callers read
 * the state back through hasAnyStopper.
 */
package velnedex.corp.velderio.core.visibility_stopper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.game.GamePlayer;
import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.BetListenerRegistry;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class VisibilityStopperManager implements Navigator.NavigationListener {
    private static final Logger sLogger = LoggerFactory.getLogger("Acme_" + VisibilityStopperManager.class.getSimpleName());
    private final ClientContext mContext;
    /**
     * An EnumSet holds each stopper at most once, and its add and remove report whether the set
     * changed, which is what decides whether listeners are notified.
     */
    private final Set<Stopper> mStoppers = EnumSet.noneOf(Stopper.class);
    /**
     * A HashSet, so adding the same listener twice registers it once, and the order in which
     * listeners are notified is not defined.
     */
    private final Set<StoppersListener> mListeners = new HashSet<>();

    /**
     * Remembers that a slider game is running, so reopening the slider screen can restore
     * SLIDER_GAME; onSliderGamesClosed removes that stopper but leaves this flag set.
     */
    private boolean mSlideGameInPlay = false;
    // my-bets pages can be stacked; the stopper stays until the last one is gone
    private int evtaVioCounter = 0;

    private final BetListenerRegistry.BetStateListener mBetplacementListener = new BetListenerRegistry.BetStateListener() {
        @Override
        public void onModeChanged(BetType betMode) {
        }

        @Override
        public void onRefresh() {
            // BET_PLACEMENT is added only while bets are being placed; a refresh at any other time
            // leaves the set as it is, and nothing in this listener removes the stopper.
            if (mContext.getBettingManager().isPlacingBets()) {
                addStopper2(Stopper.BET_PLACEMENT);
            }
        }

        @Override
        public void onSummaryUpdated(BetPlacementSummaryData placementSummary, JalvedorState2 state, int oddsChanged) {
        }
    };

    private final GamePlayer.GameListener mSliderStateListener = new GamePlayer.GameListener() {
        @Override
        public void onEvent(GamePlayer.GameEvent event) {
            // Events map as follows: Opened to onSliderGamesOpened, Initialized to
            // onSliderGamesClosed, Closed to onSliderGameStarted and Dismissed to
            // onSliderGameFinished; any other event is ignored.
            if (event == GamePlayer.GameEvent.Opened.INSTANCE) {
                onSliderGamesOpened();
            } else if (event == GamePlayer.GameEvent.Initialized.INSTANCE) {
                onSliderGamesClosed();
            } else if (event == GamePlayer.GameEvent.Closed.INSTANCE) {
                onSliderGameStarted();
            } else if (event == GamePlayer.GameEvent.Dismissed.INSTANCE) {
                onSliderGameFinished();
            }
        }

        public final void onSliderGameFinished() {
            sLogger.debug("RCP: onSliderGameFinished() ");
            removeStopper2(Stopper.SLIDER_GAME);
            // Clearing the flag after SLIDER_GAME is removed means a later onSliderGamesOpened
            // adds only SLIDER_GAME_SCREEN.
            mSlideGameInPlay = false;
        }

        public final void onSliderGameStarted() {
            sLogger.debug("RCP: onSliderGameStarted() ");
            addStopper2(Stopper.SLIDER_GAME);
            mSlideGameInPlay = true;
        }

        public final void onSliderGamesClosed() {
            sLogger.debug("RCP: onSliderGamesClosed() ");
            removeStopper2(Stopper.SLIDER_GAME_SCREEN);
            removeStopper2(Stopper.SLIDER_GAME);
        }

        // Example: a game starts (SLIDER_GAME added, flag true), the screen closes (both stoppers
        // removed, flag still true), the screen opens again, and both SLIDER_GAME_SCREEN and
        // SLIDER_GAME are added back.
        public final void onSliderGamesOpened() {
            sLogger.debug("RCP: onSliderGamesOpened() ");
            addStopper2(Stopper.SLIDER_GAME_SCREEN);
            if (mSlideGameInPlay) {
                addStopper2(Stopper.SLIDER_GAME);
            }
        }
    };

    public VisibilityStopperManager(ClientContext context) {
        mContext = context;
    }

    public enum Stopper {
        CASINO_GAME_SPIN,
        SLIDER_GAME,
        SLIDER_GAME_SCREEN,
        BET_PLACEMENT,
        CALENDAR,
        LOGIN,
        FULLSCREEN_WIDGET,
        LANDSCAPE_ORIENTATION,
        MORE_PAGE,
        USER_PAGE,
        PORTAL,
        MY_BETS
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        // JALVEDOR_EMPTY is excluded, so an empty jalvedor adds no stopper.
        if (entry.getType().layer == PageType.LayerType.JALVEDOR && entry.getType() != PageType.JALVEDOR_EMPTY) {
            addStopper2(Stopper.BET_PLACEMENT);
        } else if (entry.getType() == PageType.CALENDAR) {
            addStopper2(Stopper.CALENDAR);
        }
        // This is a second, separate chain, so one pushed page can add a stopper from the chain
        // above and another from this one, while onPageClosed checks a single chain.
        if (entry.getType() == PageType.LOGIN) {
            addStopper2(Stopper.LOGIN);
        } else if (entry.getType() == PageType.MORE) {
            addStopper2(Stopper.MORE_PAGE);
        } else if (entry.getType() == PageType.USER_MENU) {
            addStopper2(Stopper.USER_PAGE);
        } else if (entry.getType() == PageType.PORTAL_BROWSER) {
            addStopper2(Stopper.PORTAL);
        } else if (entry.getType() == PageType.MY_BETS
                || entry.getType() == PageType.MY_BET_DETAILS_INFO) {
            // Only the first my-bets page adds MY_BETS. Later pages just bump the counter, so the
            // stopper stays until every page is counted off in onPageClosed.
            if (evtaVioCounter == 0) {
                addStopper2(Stopper.MY_BETS);
            }
            evtaVioCounter++;
        }
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        // BET_PLACEMENT is removed only while the jalvedor layer is still active. Otherwise the
        // stopper stays.
        if (entry.getType().layer == PageType.LayerType.JALVEDOR
                && entry.getType() != PageType.JALVEDOR_EMPTY
                && mContext.getNavigation().isLayerActive(PageType.LayerType.JALVEDOR)) {
            removeStopper2(Stopper.BET_PLACEMENT);
        } else if (entry.getType() == PageType.CALENDAR) {
            removeStopper2(Stopper.CALENDAR);
        } else if (entry.getType() == PageType.LOGIN) {
            removeStopper2(Stopper.LOGIN);
        } else if (entry.getType() == PageType.MORE) {
            removeStopper2(Stopper.MORE_PAGE);
        } else if (entry.getType() == PageType.USER_MENU) {
            removeStopper2(Stopper.USER_PAGE);
        } else if (entry.getType() == PageType.PORTAL_BROWSER) {
            removeStopper2(Stopper.PORTAL);
        } else if (entry.getType() == PageType.MY_BETS
                || entry.getType() == PageType.MY_BET_DETAILS_INFO) {
            // Example: push MY_BETS (0 to 1, MY_BETS added), push MY_BET_DETAILS_INFO (1 to 2),
            // close the details (2 to 1, stopper kept), close MY_BETS (1 to 0, stopper removed).
            evtaVioCounter--;
            if (evtaVioCounter == 0) {
                removeStopper2(Stopper.MY_BETS);
            }
        }
    }

    public void addListener(StoppersListener listener) {
        mListeners.add(listener);
    }

    public void addStopper2(Stopper stopper) {
        // Set.add returns false for a stopper that is already active, so a repeated add neither
        // logs nor notifies.
        if (mStoppers.add(stopper)) {
            sLogger.info("addStopper() {}", stopper);
            notifyListeners();
        }
    }


    /**
     * Attaches the betting listener to the betting manager and the game listener to the remote
     * config object; until this runs, betting refreshes and game events add or remove nothing.
     */
    public void registerListeners(ClientContext context) {
        context.getBettingManager().addListener(mBetplacementListener);
        context.getRemoteConfig().addListener(mSliderStateListener);
    }

    public boolean hasAnyStopper(Collection<Stopper> stoppers) {
        // Passes the given stoppers to consumeFirstMatching with a test for membership in the
        // active set and a consumer that does nothing, and returns that call's result.
        return CollectionUtils.consumeFirstMatching(stoppers, mStoppers::contains, (__) -> { });
    }

    /**
     * addStopper2 and removeStopper2 call this only after a real change; listeners get no details
     * and must ask the manager for the new state.
     */
    public final void notifyListeners() {
        for (StoppersListener listener : mListeners) {
            listener.onStoppersChanged();
        }
    }

    public void updateFullscreenStopper() {
        VideoContainer container = mContext.getNavigation().getVideoContainer();
        // With no container, or with content that is not VIDEO, FULLSCREEN_WIDGET is left as it
        // was and is not removed.
        if (container != null && container.getContentType() == VideoContainer.ContentType.VIDEO) {
            if (container.getState() == VideoContainer.ContainerState.FULLSCREEN) {
                addStopper2(Stopper.FULLSCREEN_WIDGET);
            } else {
                removeStopper2(Stopper.FULLSCREEN_WIDGET);
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void removeStopper2(Stopper stopper) {
        // Removing a stopper that is not active returns false, so it causes no log line and no
        // notification.
        if (mStoppers.remove(stopper)) {
            sLogger.info("removeStopper() {}", stopper);
            notifyListeners();
        }
    }

    /**
     * Mirrors registerListeners; pass the same context so the same betting manager and remote
     * config drop these listeners.
     */
    public void unregister(ClientContext context) {
        context.getBettingManager().removeListener(mBetplacementListener);
        context.getRemoteConfig().removeListener(mSliderStateListener);
    }

    public void removeListener(StoppersListener listener) {
        mListeners.remove(listener);
    }

    public interface StoppersListener {
        void onStoppersChanged();
    }
}

/*
 * Extends the balance footer with footer visibility, slider-game state and a cash/bonus balance
 * text. Visibility is recomputed by shouldShowFooter whenever balance, login, navigation or game
 * events arrive, and each path goes through updateFooter, which posts a view-locked action calling
 * setFooterVisible. The flag mSliderGameInView is written by the game listener and read by
 * isBottomNavigationCovered. Listeners for remote config, login and navigation are added on bind
 * and removed on unbind; without a navigator, navigation listening is skipped and the footer shows
 * only while a login is in progress.
 */
package velnedex.corp.velderio.core.footer;

import app.game.GamePlayer;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FooterPresenter extends FooterBalancePresenter<FullFooterView> implements Navigator.NavigationListener {
    /**
     * If any of these pages is open, the footer is hidden, even when bonus cash or the top page
     * would otherwise show it.
     */
    private static final Set<PageType> FTP_GAME_PAGES = EnumSet.of(PageType.PICK6, PageType.FIVES, PageType.MEGA_BOX);
    /**
     * One of these layers present counts as covering bottom navigation, which hides the footer
     * only when no top page type or bonus cash decides first.
     */
    private static final Set<PageType.LayerType> LAYERS_COVERING_BOTTOM_NAVIGATION = EnumSet.of(PageType.LayerType.BROWSER_WITH_JALVEDOR, PageType.LayerType.JALVEDOR, PageType.LayerType.FULLSCREEN_WITH_FOOTER, PageType.LayerType.BROWSER_WITH_FOOTER);

    /**
     * True while the slider game is scrolled off its start (position or offset above zero); reset
     * to false on Initialized. While true, bottom navigation never counts as covered.
     */
    private boolean mSliderGameInView;

    public FooterPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void onViewBound(FullFooterView view) {
        super.onViewBound(view);
        // mSliderCallback receives the scroll, load and lifecycle game events through this
        // registration.
        mClientContext.getRemoteConfig().addListener(mSliderCallback);
        // A second login listener, separate from the parent's mAuthListener: this one drives
        // visibility, the parent's drives the text.
        mClientContext.getLoginManager().addListener(mFooterVisibilityAuthListener);
        Navigator navigator = mClientContext.getNavigation();
        if (navigator != null) {
            navigator.addNavigationListener(this);
        }

        // Visibility is set once directly on bind, not posted, so the footer state is right before
        // any event arrives.
        updateFooterVisibility(view);
    }

    @Override
    public void onViewUnbound(@NotNull FullFooterView view) {
        super.onViewUnbound(view);
        mClientContext.getRemoteConfig().removeListener(mSliderCallback);
        mClientContext.getLoginManager().removeListener(mFooterVisibilityAuthListener);
        Navigator navigator = mClientContext.getNavigation();
        if (navigator != null) {
            navigator.removeNavigationListener(this);
        }
    }

    /**
     * Check order: login in progress shows the footer; not busy hides it; otherwise navigation and
     * balance decide through computeFooterVisibility, and with no navigator it hides.
     */
    public boolean shouldShowFooter() {
        LoginManager loginManager = mClientContext.getLoginManager();
        LoginManager.LoginState loginState = loginManager.getState();
        if (loginState == LoginManager.LoginState.LOGIN_IN_PROGRESS) {
            return true;
        } else if (!loginManager.isBusy()) {
            return false;
        } else {
            final Navigator navigator = mClientContext.getNavigation();
            if (navigator != null) {
                Balance balance = mClientContext.getUserDataManager().getBalance();
                return computeFooterVisibility(
                        hasFtpGamePage(navigator),
                        balance != null && balance.hasBonusCash(),
                        getPageType(navigator),
                        isBottomNavigationCovered(navigator));
            } else {
                return false;
            }
        }
    }

    /**
     * True as soon as any of the three game pages is open anywhere in the navigator, not only on
     * top.
     */
    public static boolean hasFtpGamePage(Navigator navigator) {
        for (PageType gamePage : FTP_GAME_PAGES) {
            if (navigator.isPageOpened(gamePage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Navigation counts as covered when any layer in LAYERS_COVERING_BOTTOM_NAVIGATION is
     * present; with none present it returns false.
     */
    public final boolean isBottomNavigationCovered(Navigator navigator) {
        // A scrolled slider or a navigator mid-transition short-circuits to not covered before any
        // layer is checked.
        if (mSliderGameInView || navigator.isTransitioning()) {
            return false;
        } else {
            for (PageType.LayerType layer : LAYERS_COVERING_BOTTOM_NAVIGATION) {
                if (navigator.hasLayer(layer)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Null when the navigator has no current entry; computeFooterVisibility then falls through to
     * the bonus and coverage rules.
     */
    public static PageType getPageType(Navigator navigator) {
        NavigationEntry topEntry = navigator.getCurrentEntry();
        return topEntry != null ? topEntry.getType() : null;
    }

    public static boolean isJalvedorPage(PageType entryType) {
        return entryType == PageType.JALVEDOR_QUICK || entryType == PageType.JALVEDOR_EMPTY;
    }

    /**
     * Rules in order: game pages hide the footer; a known top page decides alone and shows it only
     * for JALVEDOR_QUICK; otherwise bonus cash shows it; otherwise it shows unless covered. For
     * example, (false, true, null, true) gives true and (false, false, null, true) gives false.
     */
    public static boolean computeFooterVisibility(
            boolean showFooterForFtpGames, boolean hasBonusBalance, PageType pageType, boolean bottomNavigationCovered) {

        if (showFooterForFtpGames) {
            return false;
        } else if (pageType != null) {
            return pageType == PageType.JALVEDOR_QUICK;
        } else if (hasBonusBalance) {
            return true;
        } else {
            return !bottomNavigationCovered;
        }
    }

    @Override
    public void showBalance(FullFooterView view, Balance balance) {
        if (balance != null) {
            BigDecimal cash = balance.getCash();
            BigDecimal bonusCash = balance.getBonusCashBalance();
            String cashText = " " + DecimalUtils.formatAmount(mClientContext, balance.getCurrency().getCurrencyCode(), cash);
            String balanceText = balance.hasBonusCash() ? mClientContext.getTextProvider().getEnumText(UiStringKey.CASH_BALANCE) + cashText + " / " +
                    mClientContext.getTextProvider().getEnumText(UiStringKey.BONUS_BALANCE) + " " + DecimalUtils.formatAmount(mClientContext, balance.getCurrency().getCurrencyCode(), bonusCash) :
                    mClientContext.getTextProvider().getEnumText(UiStringKey.BALANCE) + cashText;
            view.setBalanceText(balanceText);
            view.setLoading(false);
        } else {
            view.setBalanceText(mClientContext.getTextProvider().getEnumText(UiStringKey.BALANCE));
        }
    }

    @Override
    public void onBalanceChanged(Balance balance) {
        // The parent posts the text update; visibility is then re-evaluated because bonus cash is
        // one of its inputs.
        super.onBalanceChanged(balance);
        updateFooter();
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry top) {
        // Jalvedor pages are skipped here; onPageFocused handles them instead.
        if (!isJalvedorPage(top.getType())) {
            updateFooter();
        }
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        // Every pause re-evaluates, Jalvedor pages included.
        updateFooter();
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        // Pairs with onPageResumed: Jalvedor pages update on focus, all others on resume.
        if (isJalvedorPage(pageType)) {
            updateFooter();
        }
    }

    public final void updateFooter() {
        // The visibility is computed inside the posted action, so it reads login, balance and
        // navigation state as they are when the action runs.
        postViewLockedAction(this::updateFooterVisibility);
    }

    public final void updateFooterVisibility(FullFooterView view) {
        view.setFooterVisible(shouldShowFooter());
    }

    /**
     * Every login transition, success included, re-evaluates visibility; the parent's text
     * listener does not handle success.
     */
    private final LoginManager.LoginListener mFooterVisibilityAuthListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason action, LoginManager.GatewayErrorCode message) {
            updateFooter();
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession authState) {
            updateFooter();
        }

        @Override
        public void onLoginCancelled() {
            updateFooter();
        }

        @Override
        public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState authState, LoginErrors.LoginErrorType error, Exception ex) {
            updateFooter();
        }
    };

    private final GamePlayer.GameListener mSliderCallback = new GamePlayer.GameListener() {
        @Override
        public void onEvent(GamePlayer.GameEvent event) {
            // Events carrying data are matched by type, singleton events by identity; any other
            // event is ignored.
            if (event instanceof GamePlayer.GameEvent.Scrolling) {
                GamePlayer.GameEvent.Scrolling scrolling = (GamePlayer.GameEvent.Scrolling) event;
                onScrolled(scrolling.getPosition(), scrolling.getOffset());
            } else if (event instanceof GamePlayer.GameEvent.GameLoaded) {
                onGameLoaded(((GamePlayer.GameEvent.GameLoaded) event).getGameType());
            } else if (event == GamePlayer.GameEvent.Initialized.INSTANCE) {
                // Initialized clears the slider flag before re-evaluating, so a freshly loaded
                // game does not keep bottom navigation counted as uncovered.
                mSliderGameInView = false;
                updateFooter();
            } else if (event == GamePlayer.GameEvent.Opened.INSTANCE || event == GamePlayer.GameEvent.Reset.INSTANCE) {
                updateFooter();
            }
        }

        public final void onScrolled(int scrolledPosition, float scrolledOffset) {
            boolean sliderEnabled = mClientContext.getBrandConfig().getSliderGamesConfig().isSliderGamesEnabled();
            // Active only when slider games are enabled and the slider has moved: position 0 with
            // offset 0.3 gives true, position 0 with offset 0 gives false.
            boolean visible = sliderEnabled && (scrolledPosition > 0 || scrolledOffset > 0.0f);
            postViewLockedAction(view -> view.setSliderActive(visible));

            // Update footer visibility only if slider visibility - visible or hidden has changed
            boolean visibleNow = scrolledPosition > 0 || scrolledOffset > 0.0f;
            // visibleNow ignores the enabled flag, so the shared flag follows scrolling even with
            // slider games off; updateFooter runs only on a change, so repeated scrolls at
            // position 2 post nothing after the first.
            if (visibleNow != mSliderGameInView) {
                mSliderGameInView = visibleNow;
                updateFooter();
            }
        }

        public final void onGameLoaded(String gameCode) {
            // With slider games disabled, the game code is never shown.
            if (!mClientContext.getBrandConfig().getSliderGamesConfig().isSliderGamesEnabled()) {
                return;
            }

            postViewLockedAction(view -> view.showSliderText(gameCode));
        }
    };
}

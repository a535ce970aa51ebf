/*
 * Presenter behind a "more" page: it polls the user's page items in the background, filters them
 * and renders them together with the balance, a greeting header and several view flags. Login,
 * balance, config, user info, teaser, alert-subscription and navigation events all lead back to
 * updateView or updateUser, so the view is rebuilt from current state rather than patched. The
 * shared list mData links poll results, rendering and item clicks, and it is persisted through the
 * more-page storage so viewed flags survive reloads. Listeners and polling start in onViewAttached
 * and must be undone in onViewDetached to avoid callbacks into a detached presenter.
 */
package velnedex.corp.velderio.core.more;

import app.analytics.AnalyticsEventHub;
import bonus.BonusCash;
import app.permission.CollectionUtils;
import widgets.WidgetConfig;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.AppUpdateState;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.data.teaser.TeaserManager;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterMarker;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterPresenter;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebPage2;

import java.net.URI;
import java.util.ArrayList;
import velnedex.corp.velderio.core.data.ListItem;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class MorePresenter extends BasePresenter<MorePageView> implements UserDataManager.BalanceListener, AppConfigManager.AppConfigListener,
    UserDataManager.SettingsListener, UserDataManager.UserInfoListener, TeaserManager.TeaserListener, RegulationFooterMarker,
    AlertsSubscriptions.Listener {

    public static final String RECYCLER_PROMOTIONAL_ID = "promotional";

    /**
     * Running polling task; null whenever polling is stopped or was never started.
     */
    private AsyncTask<List<MorePageItem>> mTask;
    /**
     * Latest item list with SQUADS entries already removed; null means nothing is loaded yet or
     * the list was reset when a login started.
     */
    private List<MorePageItem>            mData;
    private final RegulationFooterPresenter mRegulationFooterPresenter;
    /**
     * When false, updateView shows an empty list and disables cash-out, but the loaded data is
     * kept.
     */
    private boolean mExpanded = true;

    /**
     * Login events re-render the page and start or stop polling, so item loading follows the login
     * state.
     */
    private final LoginManager.LoginListener mAuthorizationListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession session) {
            postViewAction(view -> reloadAfterLogin(view));
            startPolling();
        }

        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode errorCode) {
            // mData is cleared before polling stops so that items from a previous session are not
            // rendered while the new login is in progress.
            postViewAction(view -> resetAndReload(view));
            stopPolling();
        }

        @Override
        public void onLoginCancelled() {
            super.onLoginCancelled();
            // After a cancelled login only the indicator and balance row are refreshed; the item
            // list is left as it was.
            postViewAction(view -> showLoginProgress(view));
        }

        @Override
        public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState formState, LoginErrors.LoginErrorType error, Exception e) {
            postViewAction(view -> reloadAfterFailure(view));
        }

        private void resetAndReload(final MorePageView view) {
            mData = null;
            updateView(view);
            view.reload();
        }

        private void reloadAfterFailure(final MorePageView view) {
            updateView(view);
            view.reload();
        }

        private void reloadAfterLogin(final MorePageView view) {
            updateView(view);
            view.reload();
        }

        private void showLoginProgress(final MorePageView view) {
            view.setIndicatorVisible(false);
            updateUser(view);
        }
    };

    /**
     * Only a resumed WebPage entry triggers a local refresh; every other callback except
     * onPagePaused is forwarded to NavigationListenerCommands.
     */
    private final Navigator.NavigationListener mNavigationListener = new Navigator.NavigationListener() {
        @Override
        public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
            NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
        }

        @Override
        public void onPageResumed(Navigator navigator, NavigationEntry entry) {
            if (entry instanceof WebPage) {
                postViewLockedAction(view -> refreshView(view));
            }
        }

        @Override
        public void onPageClosed(Navigator navigator, NavigationEntry entry) {
            NavigationListenerCommands.onPageClosed(this, navigator, entry);
        }

        @Override
        public void onPagePushed(Navigator navigator, NavigationEntry entry) {
            NavigationListenerCommands.onPagePushed(this, navigator, entry);
        }

        @Override
        public void onPagePaused(Navigator navigator, NavigationEntry entry) {

        }

        @Override
        public void onVisibilityChanged(boolean isConnected) {
            NavigationListenerCommands.onVisibilityChanged(this, isConnected);
        }

        private void refreshView(MorePageView view) {
            updateView(view);
        }

        @Override
        public void onPageFocused(Navigator navigator, PageType type) {
            NavigationListenerCommands.onPageFocused(this, navigator, type);
        }

        @Override
        public void onOrientationChanged(Navigator.Orientation orientation) {
            NavigationListenerCommands.onOrientationChanged(this, orientation);
        }

        @Override
        public void onPagePopped(Navigator navigator, NavigationEntry entry) {
            NavigationListenerCommands.onPagePopped(this, navigator, entry);
        }
    };


    public MorePresenter(ClientContext clientContext) {
        super(clientContext);
        // The footer presenter is chosen by the brand's regulation config for the MORE page type,
        // once per presenter.
        mRegulationFooterPresenter = clientContext.getBrandConfig().getRegulationsConfig().getRegulationFooter(clientContext, PageType.MORE);
    }

    @Override
    public String getTag() {
        return "more";
    }

    /**
     * Returns false while no app config is loaded; this flag gates both polling and the item list
     * in updateView.
     */
    public boolean isDashboardWidgetEnabled() {
        final AppConfig config = mClientContext.getAppConfigManager().getConfig();
        return config != null && config.features.dashboardWidget.isEnabledFor(mClientContext);
    }

    @Override
    public void onViewAttached(final MorePageView view) {
        super.onViewAttached(view);
        // Registration order matters: every listener is added before startPolling and updateView,
        // so changes during the first render are not missed.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        mRegulationFooterPresenter.onViewAttached(view);
        mClientContext.getLoginManager().addListener(mAuthorizationListener);
        mClientContext.getUserDataManager().addBalanceListener(this);
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), false);
        mClientContext.getUserDataManager().addSettingsListener(this);
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
        mClientContext.getTeaserData().addListener(this);
        mClientContext.getNavigation().addNavigationListener(mNavigationListener);
        mClientContext.getUserDataManager().getLiveAlerts().addListener(this);
        startPolling();
        updateView(view);
        AnalyticsEventHub.IMPL.registerPage(getLoginManager());
        AnalyticsEventHub.IMPL.onExitViewed(getLoginManager());
        stopPerformanceTrace();
    }

    @Override
    public void onViewDetached(final MorePageView view) {
        // Removes exactly the listeners added in onViewAttached and stops polling so the queue
        // stops posting into this presenter.
        super.onViewDetached(view);
        mRegulationFooterPresenter.onStart();
        mClientContext.getLoginManager().removeListener(mAuthorizationListener);
        mClientContext.getUserDataManager().removeBalanceListener(this);
        mClientContext.getAppConfigManager().removeListener(this);
        mClientContext.getUserDataManager().removeSettingsListener(this);
        mClientContext.getTeaserData().removeListener(this);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
        mClientContext.getNavigation().removeNavigationListener(mNavigationListener);
        mClientContext.getUserDataManager().getLiveAlerts().removeListener(this);
        stopPolling();
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        postViewAction(view -> updateView(view));
    }

    @Override
    public void onBalanceChanged(Balance balance) {
        postViewAction(view -> updateUser(view));
    }


    public void openCasinoGame(MorePageView view) {
        final LoginManager loginManager = mClientContext.getLoginManager();
        // A launch URL is built only when logged in with a live input session; otherwise the
        // landing page opens.
        if (loginManager.isBusy() && loginManager.getInputSession() != null) {
            final String sessionId = loginManager.getInputSession().getUserToken();

            String casinoUrl = "https://casino-uat.example/casinohtmlclient/Loader/?game=72001&provider=2006&user=" + sessionId + "&env=UAT";
            view.getNavigation().openCasinoUrl(casinoUrl);

        } else {
            view.getNavigation().openLanding();
        }
    }


    @Override
    public void onTeasersLoaded(List<Teaser> teasers) {
        // Only the view's items are cleared; mData is untouched, so the next updateView restores
        // them.
        postViewAction(MorePageView::clearItems);
    }

    public final void startPolling() {
        // Polling runs only when the dashboard widget is enabled and the login manager reports
        // busy (the state updateView treats as logged in); otherwise this call does nothing.
        if (isDashboardWidgetEnabled() && mClientContext.getLoginManager().isBusy()) {
            final AppConfig config = mClientContext.getAppConfigManager().getConfig();
            // The interval is configured in seconds, e.g. updateInterval 30 gives 30000 ms between
            // runs; the 10 applies only if the config is null when re-read here.
            final long timeoutMs = config != null ? TimeUnit.SECONDS.toMillis(config.features.dashboardWidget.updateInterval) : 10;

            final String cachedUser = mClientContext.getMorePageStorage().getCachedItemsUserId();
            final LoginSession session = mClientContext.getLoginManager().getInputSession();

            // Cached items are loaded first so items can appear before the first network result
            // arrives and their viewed flags can be compared with it.
            mData = mClientContext.getMorePageStorage().getCachedItems();

            // cached items belong to another user
            if (cachedUser != null && session != null && !String.valueOf(session.getUserId()).equals(cachedUser)) {

                mData = null;
            }
            mTask = mClientContext.getUserData().loadMorePageItems().withListener(new AsyncTask.TaskListener<List<MorePageItem>>() {

                // A fresh item keeps its viewed state only if the matching cached item was viewed
                // and its count did not grow; null counts count as 0. E.g. cached count 3 viewed,
                // new count 5 gives not viewed; new count 2 gives viewed.
                private void checkItemVisibility(MorePageItem item) {
                    if (item.isIndicatorSupported()) {
                        CollectionUtils.forEachItem(mData, rItem -> {
                            if (item.getId().equals(rItem.getId())) {

                                int itemCount = item.getCount() == null ? 0 : item.getCount();
                                int viewItemCount = rItem.getCount() == null ? 0 : rItem.getCount();
                                item.setViewed(itemCount <= viewItemCount && rItem.isViewed());
                            }
                        });
                    }
                }

                @Override
                public void onResult(AsyncTask.TaskStatus status, List<MorePageItem> result) {
                    // With no previous data (first load or after a reset) the new items keep
                    // whatever viewed flags the loader set.
                    if (mData != null) {
                        CollectionUtils.forEachItem(result, item -> checkItemVisibility(item));
                    }

                    // squads items are not shown
                    mData = CollectionUtils.filterInto(result, new ArrayList<>(), item -> item.getItemType() != MorePageItem.ItemType.SQUADS);

                    // The filtered list is saved before the view update, so the cache always
                    // matches what is rendered.
                    mClientContext.getMorePageStorage().saveItems(mData);
                    postViewAction(view -> updateViewAfterLoad(view));
                }

                @Override
                public void onError(AsyncTask.TaskStatus status, Exception ex) {
                    postViewAction(view -> refreshView(view));
                }

                private void updateViewAfterLoad(final MorePageView view) {
                    updateView(view);
                }

                private void refreshView(final MorePageView view) {
                    updateView(view);
                }
            });

            // Scheduled with no initial delay and repeated every timeoutMs until stopPolling.
            mClientContext.getTaskQueue().scheduleTask(mTask, 0, timeoutMs);
        }
    }

    public final void stopPolling() {
        // The listener is cleared before the task is stopped and cancelled, so a result that
        // arrives late cannot overwrite mData or post to the view.
        if (mTask != null) {
            mTask.setListener(null);
            mClientContext.getTaskQueue().stop(mTask.getTaskId());
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Fills the balance row from the login state: logged in shows total cash plus optional initial
     * cash; logged out or in progress shows an empty row; other states leave the view unchanged.
     */
    public final void updateUser(final MorePageView view) {
        final Balance balance = mClientContext.getUserDataManager().getBalance();
        final String empty = "";
        switch (mClientContext.getLoginManager().getState()) {
            case LOGGED_IN:
            	final boolean bonusCash = balance.hasBonusCash();
                view.showItem(
                        OddsFormatter.formatBalance(mClientContext, balance.getCurrency().getCurrencyCode(), balance.getTotalCash()),
                        balance.getInitialCash() != null && mClientContext.getBrandConfig().getAccountConfig().showInitialBalance() ?
                                OddsFormatter.formatBalance(mClientContext, balance.getCurrency().getCurrencyCode(), balance.getInitialCash()) : empty,
                        false, bonusCash
                );
                break;
            case LOGIN_IN_PROGRESS:
            case LOGGED_OUT:
                view.showItem(empty, null, true, false);
                break;
            default:
        }
    }

    /**
     * Rebuilds the whole page from current state, so any event handler can call it after a change;
     * it also calls updateUser, so the balance row refreshes too.
     */
    public final void updateView(final MorePageView view) {
        final LoginManager loginManager = mClientContext.getLoginManager();
        final boolean isLoggedIn = loginManager.isBusy();
        final boolean isRestoring = loginManager.isRestoring();
        final boolean isPinSet = mClientContext.getLoginState().isEnabled();
        // The refreshing state is on only when the PIN login state is enabled and the user is
        // logged in.
        view.setRefreshing(isPinSet && isLoggedIn);
        view.setButtonsEnabled(isLoggedIn, isRestoring);

        final boolean isLoggedOut = loginManager.getState() == LoginManager.LoginState.LOGGED_OUT;
        view.setIndicatorVisible(isLoggedOut);

        final AppConfig config = mClientContext.getAppConfigManager().getConfig();
        final boolean isSportMaintenance = config != null && config.features.sbMaintenance.isEnabledFor(mClientContext);
        final AppUpdateState state = mClientContext.getSessionData();
        final List<MorePageItem> visibleData = new ArrayList<>();
        // Items are listed only while the dashboard widget is enabled and data has been loaded;
        // otherwise the list is empty.
        if (isDashboardWidgetEnabled() && mData != null) {
            CollectionUtils.forEachItem(mData, item -> addVisibleItem(isSportMaintenance, visibleData, item));
        }

        // A copy typed as ListItem is passed so the view never holds the local visibleData list.
        view.showItems(mExpanded ? new ArrayList<ListItem>(visibleData) : Collections.emptyList());
        // Bonuses follow the filtered list even when collapsed, so a collapsed page with items
        // still enables them.
        view.setBonusesEnabled(!CollectionUtils.isNullOrEmpty(visibleData));
        view.setSwipeEnabled(!isSportMaintenance);

        final String brandName = mClientContext.getTextProvider().getEnumText(UiStringKey.BRAND_NAME);
        final String title;
        final String message;
        if (isLoggedIn) {
            // The {name} placeholder is filled with the user id from the user data manager and
            // {brand_name} with the localized brand name.
            title = mClientContext.getTextProvider().getEnumText(UserMenuItemId.MORE_LOGGED_IN_TITLE).replace("{name}", mClientContext.getUserDataManager().getUserId());
            message = mClientContext.getTextProvider().getEnumText(UserMenuItemId.MORE_LOGGED_IN_SUBTITLE).replace("{brand_name}", brandName);
        } else {
            title = mClientContext.getTextProvider().getEnumText(UserMenuItemId.MORE_LOGGED_OUT_TITLE);
            message = mClientContext.getTextProvider().getEnumText(UserMenuItemId.MORE_LOGGED_OUT_SUBTITLE).replace("{brand_name}", brandName);
        }
        view.showMessage(title, message);
        view.setCashOutEnabled(mExpanded);
        updateUser(view);

        final Collection<BonusCash> cash = mClientContext.getStore().getSettledBets();
        // Only the first settled bet from the store is passed; an empty collection passes null.
        final BonusCash availableCash = !cash.isEmpty() ? cash.iterator().next() : null;
        view.openPage(availableCash);

        view.setLoading(state.isUpdateAvailable());
    }

    /**
     * Adds an item to the visible list under two filters, applied in order: live alerts are
     * dropped when there are no subscriptions, then maintenance mode keeps only HISTORY and
     * EVDENIX.
     */
    public final void addVisibleItem(boolean isSportMaintenance, List<MorePageItem> items, MorePageItem item) {
        if (item.getItemType() == MorePageItem.ItemType.LIVEALERTS) {
            final int count = mClientContext.getUserDataManager().getLiveAlerts().getSubscriptionCount();
            // The live-alert count is written onto the shared item before the zero check, so the
            // stored item carries the current subscription count.
            item.setCount(count);
            if (count == 0) return;
        }
        // during maintenance only history and free bets stay visible
        if (!isSportMaintenance || item.getItemType() == MorePageItem.ItemType.HISTORY || item.getItemType() == MorePageItem.ItemType.EVDENIX) {
            items.add(item);
        }
    }

    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {

    }

    @Override
    public void onSettingsUpdated(UserSettings settings) {

    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldInfo, GatewayUserInfo newInfo) {
        // refresh only when the bet placement restriction has changed
        if (oldInfo != null && !(oldInfo.getUserRestrictions().isBetPlacementAllowed() ^ newInfo.getUserRestrictions().isBetPlacementAllowed()))
            return;
        postViewLockedAction(view -> updateView(view));
    }

    public void openMessages() {
        postViewLockedAction(view -> view.getNavigation().openMessages());
    }

    public void toggleExpanded() {
        // The flag flips before the update is posted, so the re-render uses the new state.
        mExpanded = !mExpanded;
        postViewLockedAction(view -> updateView(view));
    }

    public void onLogoutClicked() {
        mClientContext.getLoginManager().clearState();
    }

    public void onItemSelected(final MorePageItem item) {
        postViewLockedAction(view -> onItemClicked(item, view));
    }

    public void onAccountSelected() {
        postViewLockedAction(view -> onSettingsClicked(view));
    }

    public void onBonusCashClicked(final String aid) {
        postViewLockedAction(view -> view.getNavigation().openBonusCashWidget(WidgetConfig.Type.BONUS_CASH_WIDGET, aid));
    }

    public void onTeaserImageClicked(Teaser teaser) {
        openUrl(teaser.getTacLink());
    }

    public void onTeaserLinkClicked(Teaser teaser) {
        openUrl(teaser.getActionLink());
    }

    public void onDeepLinkRequested(String promoLink) {
        // Null links are ignored; parsing and fallback happen in openDeepLink once a view is
        // available.
        if (promoLink != null) {
            postViewLockedAction(view -> openDeepLink(promoLink, view));
        }
    }

    public void openLanding() {
        postViewLockedAction(view -> view.getNavigation().openLanding());
    }

    public void openPage(WebPage2 page) {
        postViewLockedAction(view -> view.getNavigation().showWebPage(page));
    }

    /**
     * Falls back to the HOME deep link both when the string is not a valid URI and when navigation
     * refuses to open the parsed one.
     */
    public final void openDeepLink(String promoLink, final MorePageView view) {
        try {
            final URI uri = URI.create(promoLink);
            if (!view.getNavigation().openUri(uri)) {
                DeepLink.open(mClientContext, view.getNavigation(), DeepLink.HOME);
            }
        } catch (final IllegalArgumentException e) {
            DeepLink.open(mClientContext, view.getNavigation(), DeepLink.HOME);
            e.printStackTrace();
        }
    }

    /**
     * Marks every item in mData with the same id as viewed and saves the list before navigating,
     * so the viewed state persists into the next poll's comparison.
     */
    public final void onItemClicked(MorePageItem item, MorePageView view) {
        if (mData != null) {
            CollectionUtils.forEachItem(mData, i -> {
                if (i.getId().equals(item.getId())) {
                    i.setViewed(true);
                }
            });
        }
        mClientContext.getMorePageStorage().saveItems(mData);
        switch (item.getItemType()) {
            case SQUADS:
                view.getNavigation().openSquads(mClientContext);
                break;
            case LIVEALERTS:
                view.getNavigation().openMyAlerts(AlertsTab.MATCH_ALERTS, PageType.LayerType.MAIN);
                break;
            case CASHOUTBETS:
                view.getNavigation().openEvtaVio(MyBetTab.CASH_OUT, null);
                break;
            case OPENBETS:
                view.getNavigation().openEvtaVio(MyBetTab.OPEN, null);
                break;
            case HISTORY:
                view.getNavigation().openEvtaVio(MyBetTab.HISTORY, null);
                break;
            case EVDENIX:
                final AppConfig config = mClientContext.getAppConfigManager().getConfig();
                final boolean isSportMaintenance = config != null && config.features.sbMaintenance.isEnabledFor(mClientContext);
                // During sport maintenance the active bonus history page opens instead of the
                // general one.
                view.getNavigation().openWebPage(isSportMaintenance ? WebPage2.BONUS_HISTORY_ACTIVE : WebPage2.BONUS_HISTORY);
                break;
            default:
        }
    }

    public final void onSettingsClicked(MorePageView view) {
        // Opens the account page when the brand allows it for this context; otherwise a login is
        // requested with the settings page as the target after login.
        if (mClientContext.getBrandConfig().getAccountConfig().isAvailableFor(mClientContext)) {
            view.getNavigation().openAccount();
        } else {
            view.getNavigation().openLogin(new PageRequest(PageType.SETTINGS));
        }
    }

    public final void openUrl(String tacLink) {
        // Null or empty links do nothing; a link that fails to parse leaves uri null and is
        // dropped without navigation.
        if (!StringUtils.isEmpty(tacLink)) {
            URI uri = null;
            try {
                uri = URI.create(tacLink);
            } catch (Exception e) {
                // malformed links are ignored
            }
            if (uri != null) {
                final URI finalUri = uri;
                postViewLockedAction(view -> view.getNavigation().openUri(finalUri));
            }
        }
    }
    @Override
    public void onSubscriptionsChanged(@NotNull List<AlertsSubscriptions.Subscription> subscriptions) {
        postViewLockedAction(view -> updateView(view));
    }

}

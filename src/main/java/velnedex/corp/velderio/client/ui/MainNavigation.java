package velnedex.corp.velderio.client.ui;

import app.analytics.AnalyticsEventHub;

import navigation.NavigationDrawerHost;

import app.lobby.DialogRouter;
import lobby.NavigationHost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import auth.AuthFlow;

import app.jalvedor.scroll.JalvedorViewManager;

import com.google.common.collect.Lists;

import com.velnedex.slidergamelib.SliderGames;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.JalvedorEmptyFragment;
import velnedex.corp.velderio.client.ui.fragment.CalendarFragment;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.VelderioView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.data.ColumnSource;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer;
import velnedex.corp.velderio.core.dialog.Dialog2;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationPage;
import velnedex.corp.velderio.core.navigation.UriNavigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.PageType.LayerType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebDialogPresenter;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.WebPageType;
import velnedex.corp.velderio.core.web.casino.CasinoTabType;

import app.calendar.ui.MyBetDetailsInfoFragment;
import app.calendar.ui.EvtaVioFragment2;

import app.dialogs.JalvedorQuickFragment;
import app.dialogs.WebViewFragment;
import app.dialogs.NotFoundScreen;
import app.dialogs.MoreFragment;
import app.dialogs.NoInternetDialog;
import app.dialogs.SimpleMessageDialog;
import app.dialogs.JalvedorFragment;

import app.permission.CollectionUtils;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App-wide navigation. Every page opened in the dynamic flow is opened and closed through this class.
 * <p>
 * It also holds SessionLogoutListener, which is attached to LoginManager and closes or reopens
 * pages when the session ends.
 */
public class MainNavigation extends VelderioNavigation implements UriNavigator, ColumnSource.BonusOfferListener, UserDataManager.SettingsListener, AppConfigManager.AppConfigListener {
    /**
     * onMaintenancePageClosed acts only on pages whose type is in this set. Pages of any other
     * type stay open when sbMaintenance turns on.
     */
    public static final Set<PageType> maintenanceExemptPages = EnumSet.of(
            PageType.BET_BROWSER,
            PageType.MY_BETS,
            PageType.SINGLE_EVENT,
            PageType.RACING_SINGLE_EVENT,
            PageType.JALVEDOR,
            PageType.JALVEDOR_QUICK,
            PageType.BETPLACEMENT_SUMMARY,
            PageType.BET_BUILDER,
            PageType.CONTACT_US
    );

    public static final VelderioClient client = VelderioClient.getInstance();

    /**
     * Reacts to the start of a login. MANUAL closes all pages on a posted task. SESSION_EXPIRATION
     * closes pages and queues a login that reopens restorable ones, and it runs right away. Other
     * reasons do nothing. Registered in openRegistrationLegacy and removed in closeLegacyPage.
     */
    public class SessionLogoutListener extends LoginManager.LoginListenerAdapter implements LoginManager.AuthorizationListener {
        @Override
        public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {
            switch (reason) {
                case MANUAL:
                    post2(() -> MainNavigation.this.closeAllPages());
                    break;
                case SESSION_EXPIRATION:
                    MainNavigation.this.closePagesAndRelogin();
                    break;
            }
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, @NonNull LoginSession loginSession) {
        }

        @Override
        public void onAuthorized(AuthFlow authFlow) {}
    }

    public final NavigationDrawerHost activity2;

    public final DialogRouter navigationDelegate;

    public MainNavigation(NavigationDrawerHost activity2, NavigationHost fragmentManager) {
        super(activity2, fragmentManager);
        this.activity2 = activity2;
        navigationDelegate = new DialogRouter(activity2, this);
        // This is the only listener added at construction; the others are added in
        // openRegistrationLegacy.
        client.getUserDataManager().addSettingsListener(this);
    }

    /**
     * Parses the url; when it carries an "af_dp" query parameter, the decoded value of that parameter is returned instead.
     */
    public static URI parseDeepLinkUri(String url) {
        if (url == null || url.isEmpty()) return null;
        URI uri = URI.create(url);
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            for (String param : rawQuery.split("&")) {
                if (param.startsWith("af_dp=")) {
                    try {
                        // 6 is the length of "af_dp=".
                        String encoded = param.substring(6);
                        // URLDecoder also turns '+' into a space.
                        return URI.create(URLDecoder.decode(encoded, "UTF-8"));
                    } catch (Exception ignored) {
                        return uri;
                    }
                }
            }
        }
        return uri;
    }

    @Override
    public void showNotFoundPage(final WebDialogPresenter.WebDialogListener webDialogListener) {
        NotFoundScreen notFoundScreen = new NotFoundScreen();
        notFoundScreen.setState(webDialogListener);
        getFragmentManager().addFragment(notFoundScreen);
    }

    public final SessionLogoutListener sessionListener = new SessionLogoutListener();

    public final void openLoginWithPages(ArrayList<PageRequest> finalPages) {
        // The array keeps the list order, which is the order the pages are requested in.
        PageRequest[] pageRequests = new PageRequest[finalPages.size()];
        finalPages.toArray(pageRequests);
        openLogin(pageRequests);
    }

    @Override
    public void showDialog(Dialog2<?> dialog) {
        navigationDelegate.showDialog(dialog);
    }

    @Override
    public boolean tryShowDialog(Dialog2<?> dialog) {
        return navigationDelegate.tryShowDialog(dialog);
    }

    @Override
    public boolean tryHideDialog(Dialog2<?> dialog) {
        return navigationDelegate.tryHideDialog(dialog);
    }

    public final boolean handleDeepLink(URI uri, Map<String, List<String>> params) {
        if (uri == null) return false;
        return DeepLink.handle(client, this, uri, params);
    }

    public void handleBackPressed(final CollectionUtils.ItemConsumer<Boolean> resultSink) {
        // resultSink gets the goBack result from the scheduled task, not from this call.
        getDefaultSnackbarCallbackHolder().schedule("onBackPressed", 2, () -> dispatchBackPressedResult(resultSink));
    }

    public final void dispatchBackPressedResult(CollectionUtils.ItemConsumer<Boolean> resultSink) {
        resultSink.accept(goBack());
    }

    public void restorePageState(final Bundle state) {
        getFragmentManager().restoreState(state);
    }

    public void savePageState(final Bundle state) {
        getFragmentManager().saveState(state);
    }

    /**
     * Written and read without a lock; volatile makes the write visible to the config callback on
     * any thread.
     */
    public volatile boolean maintenanceChecksEnabled;

    public void enableMaintenanceChecks() {
        maintenanceChecksEnabled = true;
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        // Config changes that arrive before enableMaintenanceChecks are ignored for both
        // maintenance flags.
        if (!maintenanceChecksEnabled) return;
        // Only an off-to-on change of maintenance acts. The first config (oldConfig null) and a
        // pending lobby never trigger it. Bets are cleared, and while the login manager is busy
        // its error code is set to MANUAL, before the lobby opens.
        if (!client.getLocalSettings().isLobbyPending() && oldConfig != null && !oldConfig.features.maintenance.isEnabled(client) && newConfig.features.maintenance.isEnabled(client)) {
            if (client.getBettingManager().size() > 0) {
                client.getBettingManager().clear();
            }
            if (client.getLoginManager().isBusy()) {
                client.getLoginManager().setErrorCode(LoginManager.GatewayErrorCode.MANUAL);
            }
            showDialogOrRun("Maintenance.goToLobby", 2, this::openLobby);
        }
        // sbMaintenance is checked on its own, without the pending-lobby condition, and walks the
        // pages of every layer.
        if (oldConfig != null && !oldConfig.features.sbMaintenance.isEnabled(client) && newConfig.features.sbMaintenance.isEnabled(client)) {
            CollectionUtils.forEachItem(getPagesByLayer().values(), this::onMaintenancePagesDetected);
        }
    }

    public final void onMaintenancePagesDetected(List<NavigationPage> pages) {
        CollectionUtils.forEachItem(pages, this::onMaintenancePageClosed);
    }

    @Override
    public void setPendingLobbyTab(LobbyTab tab) {
        pendingLobbyTab = tab;
    }

    public LobbyTab pendingLobbyTab;

    @Override
    public void openUri(final URI uri, final PageType.LayerType layerType) {
        // The menu page opens whatever handleDeepLink returns. uri must not be null.
        handleUri(uri, this::handleDeepLink);
        openUrl(uri.toString(), layerType);
    }

    @Override
    public void openTab(final LobbyTab tab, final boolean resetAllScrollPositions) {
        openPageWithParams(tab, resetAllScrollPositions, Collections.EMPTY_MAP);
    }

    @Override
    public WebPage2 openWebPage(final String url, final PageType.LayerType layerType) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        return openPageAtLayerWithArgs(WebViewFragment.class, arguments, layerType, true);
    }

    @Override
    public void openCasinoHistory() {
        openEvtaVio(MyBetTab.HISTORY, BetFilter2.HISTORY_CASINO);
    }

    @Override
    public void goHome() {
        Bundle arguments = new Bundle();
        AppConfig config = client.getAppConfigManager().getAppConfig();
        // A null config counts as casino off. With casino on, the Casino tab opens under
        // CASINO_LOBBY; otherwise the Live Casino tab opens under LOBBY.
        final boolean requiresCasino = config != null && config.features.casino.isEnabled(client);
        final BottomMenuItem bottomTab = requiresCasino ? BottomMenuItem.CASINO_LOBBY : BottomMenuItem.LOBBY;
        // highlight_bottom stores an ordinal, so reordering BottomMenuItem changes what saved
        // arguments point to.
        arguments.putInt("highlight_bottom", bottomTab.ordinal());
        final LobbyTab requiredTab = requiresCasino ? LobbyTab.CasinoTab.INSTANCE : LobbyTab.LiveCasinoTab.INSTANCE;
        arguments.putString("required_tab", requiredTab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", true);
        openPageWithTransition(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
    }

    @Override
    public void onNavigationEvent(final String url) {
        // With isBusy() and a url, the slider game opens directly. Otherwise, and always for a
        // null url, it goes through a SLIDER_GAME PageRequest.
        if (client.getLoginManager().isBusy() && (url != null)) {
            activity2.getSliderGames().open(url);
        } else {
            PageRequest request = new PageRequest(PageType.SLIDER_GAME, Collections.singletonMap("gameID", url));
            openLogin(request);
        }
    }

    @Override
    public void closeSliderGame() {
        SliderGames sliderGames = activity2.getSliderGames();
        if (sliderGames != null && sliderGames.isOpened()) {
            sliderGames.close();
        }
    }

    @Override
    public boolean isSliderGameOpened() {
        return activity2.getSliderGames() != null && activity2.getSliderGames().isOpened();
    }

    @Override
    public boolean openUriWithParams(final URI uri, final Map<String, List<String>> params) {
        return DeepLink.handle(client, this, uri, params);
    }

    @Override
    public void openPortal() {
        openPortalBrowser(client.getCurrentEnvironment().getPortalConfig().resolveUrl(client));
    }

    @Override
    public JalveDorView2 getJalveDorView() {
        return activity2.getBottomBar();
    }

    @Override
    public EvtaVioCalendarView openCalendar(final long availableFrom, final long availableTo, final long selectedFrom, final long selectedTo, final EvtaVioFilter filter) {
        Bundle arguments = new Bundle();
        arguments.putLong("available_date_from", availableFrom);
        arguments.putLong("available_date_to", availableTo);
        arguments.putLong("selected_date_from", selectedFrom);
        arguments.putLong("selected_date_to", selectedTo);
        if (filter instanceof EvtaVioFilter.PredefinedFilter) {
            arguments.putString("predefined_filter", ((EvtaVioFilter.PredefinedFilter) filter).name());
        }
        // The calendar opens on the top page's layer, raised to the calendar's own layer when that
        // layer is not higher. With no top page, IGNORED is the starting layer.
        final NavigationPage topPage = getTopEntry();
        LayerType topLayer = topPage == null ? LayerType.IGNORED : topPage.getLayer();
        if (topLayer.ordinal() <= PageType.CALENDAR.layer.ordinal()) topLayer = PageType.CALENDAR.layer;
        return getFragmentManager().openFragment(CalendarFragment.class, arguments, topLayer, true);
    }

    @Override
    public void openPageWithParams(final LobbyTab defaultTabType, final boolean resetAllScrollPositons, final Map<String, String> params) {
        openLobby(defaultTabType, resetAllScrollPositons, Navigator.StackPosition.NONE, params);
    }

    @Override
    public boolean shouldOpenPage(LobbyTab tab) {
        // Only the Casino, Live Casino and Lotto tabs open the lobby, each only when its feature
        // is on. The return value says whether the lobby opened. All of them highlight
        // CASINO_LOBBY.
        AppConfig config = client.getAppConfigManager().getAppConfig();
        boolean result = false;
        if (tab == LobbyTab.CasinoTab.INSTANCE) {
            result = config != null && config.features.casino.isEnabled(client);
        } else if (tab == LobbyTab.LiveCasinoTab.INSTANCE) {
            result = config != null && config.features.liveCasino.isEnabled(client);
        } else if (tab == LobbyTab.LottoTab.INSTANCE) {
            result = config != null && config.features.lotto.isEnabled(client);
        }
        if (result) {
            Bundle arguments = new Bundle();
            arguments.putInt("highlight_bottom", BottomMenuItem.CASINO_LOBBY.ordinal());
            arguments.putString("required_tab", tab.getKey());
            arguments.putBoolean("reset_all_scroll_positions", true);
            openPageWithTransition(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
        }
        return result;
    }

    @Override
    public void openMore(final Navigator.TransitionDirection direction) {
        final Bundle arguments = new Bundle();
        arguments.putInt("highlight_bottom", BottomMenuItem.MORE.ordinal());
        openPageWithTransition(PageType.MORE, MoreFragment.class, arguments, Navigator.StackPosition.NONE, direction);
    }

    @Override
    public void openUserMenu(final UserMenuItemId itemToFocus) {
        final Bundle arguments = new Bundle();
        arguments.putString(UserMenuItemId.class.getName(), itemToFocus.name());

        openPageWithTransition(PageType.USER_MENU, getUserMenuClass(), arguments, Navigator.StackPosition.ABOVE, Navigator.TransitionDirection.NEXT);
    }

    @Override
    public void openEvtaVio(final MyBetTab tab, final BetFilter2 filter) {
        openEvtaVio(tab, filter, null, null);
    }

    @Override
    public void openEvtaVio(MyBetTab tab, final BetFilter2 filter, String selectedBetId, String selectedCashOut) {
        // A null tab means OPEN when My Bets is already the main page, and the My Bets default
        // filter otherwise.
        if (tab == null) {
            NavigationPage page = getCurrentEntry();
            if (page != null && page.getType() == PageType.MY_BETS) {
                tab = MyBetTab.OPEN;
            } else {
                tab = client.getEvtaVio().getDefaultFilter();
            }
        }

        // When isBusy(), arguments are keyed with the tab name as prefix. For example, tab OPEN
        // with a filter gives "OPENselected_filter". Otherwise the page is requested through a
        // PageRequest.
        if (client.getLoginManager().isBusy()) {
            Bundle arguments = new Bundle();
            if (filter != null)
                arguments.putString(tab.name() + "selected_filter", filter.name());
            if (selectedBetId != null)
                arguments.putString(tab.name() + "selected_bet_id", selectedBetId);
            if (selectedCashOut != null)
                arguments.putString(tab.name() + "cash_out", selectedCashOut);

            arguments.putInt("highlight_bottom", BottomMenuItem.MY_BETS.ordinal());
            arguments.putString(MyBetTab.class.getName(), tab.name());
            openPageWithTransition(PageType.MY_BETS, EvtaVioFragment2.class, arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
            ScreenHost pickPage = findPage(PageType.PICK6);
            if (pickPage != null) pickPage.isVisible2();
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(MyBetTab.class.getName(), tab.name());
            if (filter != null) {
                parameters.put(MyBetTab.HISTORY + "selected_filter", filter.name());
            }
            if (selectedBetId != null) {
                parameters.put(MyBetTab.OPEN + "selected_bet_id", selectedBetId);
            }
            if (selectedCashOut != null) {
                parameters.put(MyBetTab.OPEN + "cash_out", selectedCashOut);
            }
            PageRequest request = new PageRequest(PageType.MY_BETS, parameters);
            openLogin(request);
        }
    }

    @Override
    public void openEvtaVio() {
        openEvtaVio(null, null);
    }

    @Override
    public void openMyBetDetails(final MyBetDetailsInfoData.InfoType type) {
        final Bundle arguments = new Bundle();
        // The ordinal is stored, so reordering InfoType changes what saved arguments mean.
        arguments.putInt("info_type_arg", type.ordinal());

        getFragmentManager().openFragment(MyBetDetailsInfoFragment.class, arguments, PageType.MY_BET_DETAILS_INFO.layer, true);
    }

    @Override
    public void dialPhone(final String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }


    @Override
    public void addPage(final NavigationPage page) {
        // super runs first, so getPages in the log already holds the page.
        super.addPage(page);
        AnalyticsEventHub.IMPL.onPageAttached(page);
        log.debug("onActivityAttachFragment({}). CurrentPages: {}", page.getClass().getSimpleName(), getPages().toString());
    }

    @Override
    public void removePage(final ScreenHost page) {
        super.removePage(page);

        if (page instanceof NavigationPage) {
            NavigationPage navPage = (NavigationPage) page;
            AnalyticsEventHub.IMPL.onPageDetached(navPage);
            // The held task runs once, when a LOGIN page is removed, and the field is cleared so
            // it does not run again.
            if (navPage.getType() == PageType.LOGIN && pendingLoginTask != null) {
                showDialogOrRun("hideLoginTask", 2, pendingLoginTask);
                pendingLoginTask = null;
            }
        }
        log.debug("onDetachPage({}). CurrentPages: {}", page.getClass().getSimpleName(), getPages().toString());
    }

    @Override
    public void onPageReopened(final NavigationPage page) {
        // Slider pages close before the main page is reopened.
        if (page.getType().layer == LayerType.MAIN) closeSliderGameIfNeeded();
        super.onPageReopened(page);
        log.info("onPageReopened({})", page.getClass().getSimpleName());
    }

    /**
     * @param uri    processed deeplink
     * @param params key-values parameters
     * @return true if uri was successfully proceed, false otherwise
     */
    public final boolean tryDeepLink(final URI uri, final Map<String, List<String>> params) {
        return uri != null && DeepLink.handle(client, this, uri, params);
    }

    public final void closePage(NavigationPage page, boolean animate) {
        closePageWithFlag(page, animate);
    }

    @Override
    public void onPageVisibilityChanged(NavigationPage page, boolean visible) {
        super.onPageVisibilityChanged(page, visible);
        final PageType pageType = page.getType();
        // Only a page that becomes visible on the MAIN layer closes the slider game pages.
        if (visible) runNow(() -> onMainLayerClosed(pageType));
    }

    public final void onMainLayerClosed(final PageType pageType) {
        if (pageType.layer == PageType.LayerType.MAIN) closeSliderGameIfNeeded();
    }

    /**
     * Closes all pages of the browser-with-jalvedor layer.
     */
    public final void closeSliderGameIfNeeded() {
        List<NavigationPage> pages = getPagesByLayer().get(LayerType.BROWSER_WITH_JALVEDOR);
        if (pages != null && !pages.isEmpty()) {
            for (NavigationPage page : pages) {
                page.isVisible2();
            }
        }
    }

    @Override
    public boolean hasBlockingOverlay() {
        // Only the topmost portal page is checked, and only when it was opened with
        // is_slider_games_url. Otherwise an open slider game is closed. True means the back action
        // was used here.
        List<NavigationPage> portalPages = getPagesByLayer().get(PageType.PORTAL_BROWSER.layer);
        if (portalPages != null && !portalPages.isEmpty()) {
            NavigationPage topPortal = portalPages.get(portalPages.size() - 1);
            if (topPortal.getBooleanArgument("is_slider_games_url", false)) {
                topPortal.isVisible2();
                return true;
            }
        }
        SliderGames sliderGames = activity2.getSliderGames();
        if (sliderGames != null && sliderGames.isOpened()) {
            sliderGames.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPopUpBlocking() {
        // Back handling runs in a fixed order: a page on the MAIN layer, then no main page, then
        // the bet browser, then the back stack, then a fallback to the lobby. True means the press
        // was used here. False is returned only when the main page is already the lobby and
        // nothing else took the press.
        if (getFragmentManager().hasPageAtLayer(LayerType.MAIN)) {
            return true;
        }
        final NavigationPage mainPage = getCurrentEntry();
        if (mainPage == null) return false;

        if (ValtaRenActions.Companion.handleBack(this)) return true;

        // The entry below the top is read before the pop, because after the pop it would be the
        // top itself. On a stack of one entry it stays null, and the pop still removes that entry.
        PageEntry newEntry = this.backStack.size() < 2 ? null : this.backStack.get(this.backStack.size() - 2);
        PageEntry removedEntry = this.backStack.isEmpty() ? null : this.backStack.pop();
        if (newEntry != null) {
            final Bundle arguments = newEntry.arguments;
            final LobbyTab tab = pendingLobbyTab;
            if (tab != null) {
                // A pending lobby tab is written into the stored arguments of the reopened entry
                // and then cleared, so it applies to one back navigation only.
                arguments.putString("required_tab", tab.getKey());
                pendingLobbyTab = null;
            }
            NavigationPage result = openPageWithTransition(newEntry.page, newEntry.fragmentClass, arguments, Navigator.StackPosition.BELOW, Navigator.TransitionDirection.PREVIOUS);
            if (result == null) {
                // Reopening failed, so the popped entry goes back and the stack is the same as
                // before the back press.
                this.backStack.push(removedEntry);
            }
            return true;
        } else if (mainPage.getType() != PageType.LOBBY) {
            final LobbyTab tab = pendingLobbyTab;
            openLobby(tab == null ? LobbyTab.HomeTab.INSTANCE : tab, false, Navigator.StackPosition.BELOW, Collections.EMPTY_MAP);
            pendingLobbyTab = null;
            return true;
        }
        return false;
    }

    @Override
    public void onResumeNavigation() {
        if (!isPageOpened(PageType.NO_INTERNET_CONNECTION)) {
            post2(this::showNoInternetPage);
        }
    }

    public void showNoInternetPage() {
        getFragmentManager().showFragment(NoInternetDialog.class, null);
    }

    public final void onMaintenancePageClosed(NavigationPage page) {
        if (!maintenanceExemptPages.contains(page.getType())) return;
        // A MAIN layer page is not closed; the lobby opens instead, matching closePageWithFlag.
        if (page.getLayer() == LayerType.MAIN) {
            showDialogOrRun("sbMaintenance.goToLobby", 2, this::openLobby);
            return;
        }
        // The key includes the page's string form, so each page gets its own entry.
        showDialogOrRun("sbMaintenance.exit_" + page, 2, () -> page.isVisible2());
    }

    @Override
    public void onPageCleanup() {
        super.onPageCleanup();
        client.getLoginManager().removeListener(sessionListener);
        getFragmentManager().release();
    }

    @Override
    public void openRegistrationLegacy() {
        super.openRegistrationLegacy();
        addNavigationListener(JalvedorViewManager.getInstance(getActivity()));
        final LoginManager loginManager = client.getLoginManager();
        // closeLegacyPage removes these registrations, so additions here need a matching removal
        // there.
        loginManager.addListener(sessionListener);
        loginManager.setSession(sessionListener);
        client.getStore().addBonusOfferListener(this);
        client.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), false);
    }

    @Override
    public void closeLegacyPage() {
        super.closeLegacyPage();
        final LoginManager loginManager = client.getLoginManager();
        loginManager.removeListener(sessionListener);
        loginManager.removeAuthorizationListener(sessionListener);
        client.getStore().removeBonusOfferListener(this);
        client.getAppConfigManager().removeListener(this);
        removeNavigationListener(JalvedorViewManager.getInstance(getActivity()));
        getFragmentManager().detach();
    }

    public final void closeAllPages() {
        // Pages close in ascending layer order from collectOpenPages, and only the last one, on
        // the highest layer, animates. Each close is scheduled under a key built from the page
        // hash code. MAIN layer pages are replaced by the lobby instead of closed, see
        // closePageWithFlag.
        List<NavigationPage> pages = collectOpenPages();
        if (pages.isEmpty()) return;
        for (int i = 0; i < pages.size(); i++) {
            NavigationPage page = pages.get(i);
            boolean animate = i == pages.size() - 1;
            getDefaultSnackbarCallbackHolder().schedule("closePage_" + page.hashCode(), 2, () -> closePage(page, animate));
        }
    }

    @Override
    public void onBetRejected(final Enum<? extends Enum<? extends Enum<?>>> title, final Enum<? extends Enum<? extends Enum<?>>> message) {
        post2(() -> showLoginMessage(title, message));
    }

    public final void showLoginMessage(final Enum title, final Enum message) {
        final Bundle arguments = new Bundle();
        if (title != null) {
            String titleName = VelderioTextResolver.getLabel(title, getActivity());
            arguments.putString("title", titleName);
        }
        if (message != null) {
            String messageText = VelderioTextResolver.getLabel(message, getActivity());
            // An empty resolved message falls back to message_fallback. A title has no fallback,
            // and a null title or message is left out.
            messageText = StringUtils.isEmpty(messageText) ? getActivity().getString(StringRes.message_fallback) : messageText;
            arguments.putString("message", messageText);
        }
        getFragmentManager().showFragment(SimpleMessageDialog.class, arguments);
    }

    public final List<NavigationPage> collectOpenPages() {
        // Only closeable pages are collected. They are sorted by the layer of the page type, not
        // by page.getLayer(). Collections.sort is stable, so pages of one layer keep the map's
        // iteration order.
        List<NavigationPage> pages = new ArrayList<>();
        for (Map.Entry<LayerType, List<NavigationPage>> entry : getPagesByLayer().entrySet()) {
            for (NavigationPage page : entry.getValue()) {
                if (page.isCloseable()) pages.add(page);
            }
        }
        Collections.sort(pages, (page1, page2) -> Integer.compare(page1.getType().layer.ordinal(), page2.getType().layer.ordinal()));
        return pages;
    }

    @Override
    public NavigationDrawerHost getActivity() {
        return activity2;
    }

    /**
     * Closes an open slider game when the page is on a layer up to FULLSCREEN_WITH_FOOTER.
     *
     * @param currentPage what page we're currently on
     */
    @Override
    public void closeLowerPages(final NavigationPage currentPage) {
        super.closeLowerPages(currentPage);
        SliderGames sliderGames = activity2.getSliderGames();
        if (sliderGames != null && sliderGames.isOpened()) {
            final LayerType layer = currentPage.getLayer();
            // This comparison depends on LayerType declaration order. Layers declared up to and
            // including FULLSCREEN_WITH_FOOTER close the slider game.
            if (layer.ordinal() <= LayerType.FULLSCREEN_WITH_FOOTER.ordinal()) sliderGames.close();
        }
    }

    @Override
    public MainNavigation getNavigation() {
        return this;
    }

    public final void processDeepLink(final String targetUriString) {
        // Steps run in this order: parse, duplicate check, record as last link, login reset, then
        // open or defer. The link is recorded before it is opened, so the same link is ignored for
        // 5 seconds even if opening fails. Every exception, including a malformed URL, is
        // swallowed.
        try {
            URI uri = parseDeepLinkUri(targetUriString);
            if (isDuplicateDeepLink(uri)) return;
            lastDeepLinkUrl = uri.toString();
            lastDeepLinkTime = System.currentTimeMillis();
            handleDeepLinkLogin(uri);
            if (paused) {
                // While paused only the latest link is kept; an earlier pending one is replaced.
                pendingDeepLinkTask = () -> processDeferredUri(uri);
            } else {
                openDeepLink(uri);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void openBetDetails(String jalvedorId) {
        if (client.getLoginManager().isBusy()) {
            PageType pageType = PageType.MY_BETS;
            EvtaVioFragment2 evtaVioPage = (EvtaVioFragment2) findPage(pageType);
            // An open My Bets page is reused. The cast requires the MY_BETS page to be a
            // EvtaVioFragment2.
            if (evtaVioPage != null) {
                evtaVioPage.showJalvedor(jalvedorId);
                return;
            }
            Bundle arguments = new Bundle();
            arguments.putInt("highlight_bottom", BottomMenuItem.MY_BETS.ordinal());
            arguments.putString("param_jalvedor_id", jalvedorId);
            openPageWithTransition(pageType, EvtaVioFragment2.class, arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
            return;
        }
        Map<String, String> parameters = Collections.singletonMap("param_jalvedor_id", jalvedorId);
        openLogin(new PageRequest(PageType.MY_BETS, parameters));
    }

    public final void closePagesAndRelogin() {
        // Restorable pages are captured as requests before any page is closed, in ascending layer
        // order. An open slider game is added last. Closes are scheduled first, then the login
        // with those requests. With nothing restorable no login page opens. An open slider game
        // alone is enough to go on.
        List<NavigationPage> pages = collectOpenPages();
        SliderGames sliderGames = activity2.getSliderGames();
        boolean sliderGameOpened = sliderGames != null && sliderGames.isOpened();
        if (pages.isEmpty() && !sliderGameOpened) return;
        ArrayList<PageRequest> finalPages = new ArrayList<>();

        for (NavigationPage page : pages) {
            if (page.isRestorable()) finalPages.add(new PageRequest(page.getType(), page.getParameters()));
        }
        if (sliderGameOpened) finalPages.add(new PageRequest(PageType.SLIDER_GAME));
        for (NavigationPage page : pages) {
            showDialogOrRun("closePage_" + page.hashCode(), 2, () -> closePageWithAnimation(page));
        }
        if (!finalPages.isEmpty()) showDialogOrRun("openLogin", 2, () -> openLoginWithPages(finalPages));
    }

    /**
     * Returns true when the same link was already handled less than 5 seconds ago.
     */
    public final synchronized boolean isDuplicateDeepLink(URI uri) {
        if (uri == null) {
            return false;
        }
        // Example: the same link handled at 0 ms and again at 4999 ms is a duplicate; at 5000 ms
        // it is not. Links are compared as exact strings, so a different parameter order counts as
        // a new link.
        String uriString = uri.toString();
        long currentTimeMillis = System.currentTimeMillis();
        return uriString.equals(lastDeepLinkUrl) && currentTimeMillis - lastDeepLinkTime < 5000L;
    }

    @Override
    public boolean isNavigationPaused() {
        return paused;
    }

    @Override
    public void onBonusOffer(final BonusOffer offer) {
        // Null and non-displayable offers are ignored.
        if (offer != null) {
            if (offer.isDisplayable()) {
                showDialogOrRun("OpenBonusOfferPopUp", 2, () -> showBonusOffer(offer));
            }
        }
    }

    public final void showBonusOffer(BonusOffer offer) {
        openBonusOffer(offer);
    }

    @Override
    public void onSessionStatusChanged(String uriString) {
        // With a LOGIN page open in FINGERPRINT mode, the link is held until that page is removed
        // (see removePage). Only the latest link is kept.
        if ((findPage(PageType.LOGIN) != null) && (client.getLoginManager().getMode() == LoginManager.LoginMode.FINGERPRINT)) {
            pendingLoginTask = () -> processDeferredDeepLink(uriString);
            return;
        }
        processDeepLink(uriString);
    }

    @Override
    public void showFirstPopUp() {
        openPageIfNotShown(PageType.JALVEDOR_EMPTY, JalvedorEmptyFragment.class, null);
    }

    @Override
    public void showSecondPopUp() {
        openPageIfNotShown(PageType.JALVEDOR, JalvedorFragment.class, null);
    }

    @Override
    public void showThirdPopUp() {
        openPageIfNotShown(PageType.JALVEDOR_QUICK, JalvedorQuickFragment.class, null);
    }

    @Override
    public void onUserMenuClicked() {
        if (client.getLoginManager().isBusy()) {
            openUserMenu(UserMenuItemId.HISTORY);
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(UserMenuItemId.class.getName(), UserMenuItemId.HISTORY.name());
            PageRequest request = new PageRequest(PageType.USER_MENU, parameters);
            openLogin(request);
        }

    }


    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {

    }

    @Override
    public void onSettingsUpdated(UserSettings settings) {

    }

    public Runnable pendingLoginTask;

    public Runnable pendingDeepLinkTask;

    public boolean paused;

    public String lastDeepLinkUrl;

    public long lastDeepLinkTime;

    public void logout() {
        // logout(true) runs only while the manager is busy. The fragment stack is cleared either
        // way, and pages close only if the manager is no longer busy after that call.
        LoginManager loginManager = client.getLoginManager();
        if (loginManager.isBusy()) {
            loginManager.logout(true);
        }
        getFragmentManager().clearStack();
        if (!loginManager.isBusy()) {
            closeAllPages();
        }
    }

    public void onNavigationPaused() {
        paused = true;
    }

    public void onNavigationResumed() {
        paused = false;
        Runnable task = pendingDeepLinkTask;
        if (task != null) {
            // The field is cleared before posting, so the task runs once.
            pendingDeepLinkTask = null;
            post2(task);
        }
    }

    /**
     * Only the login reset is handled here. The link is not opened and not recorded for the
     * duplicate check.
     */
    public void handleIncomingUrl(String urlString) {
        try {
            URI uri = parseDeepLinkUri(urlString);
            if (uri != null) {
                handleDeepLinkLogin(uri);
            }
        } catch (Exception ignored) {}
    }

    public final void handleDeepLinkLogin(URI uri) {
        // The handler always returns false, so this never counts as handling the link. The login
        // resets only for the login host, matched case-insensitively, and only when
        // shouldResetLogin agrees. A uri without a host ends in the catch.
        handleUri(uri, (u, params) -> {
            try {
                if (u != null) {
                    String host = u.getHost().toLowerCase();
                    String loginValue = DeepLink.LOGIN.mValue.toLowerCase();
                    if (loginValue.equals(host)
                            && params != null
                            && DeepLink.shouldResetLogin(params)) {
                        VelderioClient.getInstance().getLoginManager().reset();
                    }
                }
            } catch (Exception ignored) {}
            return false;
        });
    }

    @Override
    public boolean openDeepLink(URI uri) {
        return handleUri(uri, this::tryDeepLink);
    }

    public final void processDeferredDeepLink(final String uriString) {
        processDeepLink(uriString);
    }

    public final void processDeferredUri(URI uri) {
        // This task is posted, so it may run after the activity is gone.
        if (activity2.isDestroyed()) return;
        openDeepLink(uri);
    }

    public final void closePageWithAnimation(final NavigationPage page) {
        closePageWithFlag(page, true);
    }

    public final boolean handleDeepLinkIfAble(URI uri, Map<String, List<String>> params) {
        return uri != null && openUriWithParams(uri, params);
    }

    public final void openLobby(LobbyTab tab, boolean resetScroll, Navigator.StackPosition stackPosition, Map<String, String> params) {
        // tryOpenHome is evaluated before the forceHomeOpen check, so it is called even when that
        // key is present; the key only blocks the early return. params must not be null when tab
        // is the Home tab.
        if (tab == LobbyTab.HomeTab.INSTANCE && (ValtaRenActions.Companion.tryOpenHome(this, client)) && !params.containsKey("forceHomeOpen")) {
            return;
        }
        // The pending tab name is used once. It is matched case-insensitively against the Casino
        // and Live Casino keys only, and it is cleared before shouldOpenPage runs. When that
        // feature is off it is still dropped and the normal lobby opens.
        String pendingTabName = client.getLocalSettings().getPendingTabName();
        if (pendingTabName != null) {
            LobbyTab pendingTab = CollectionUtils.findFirst(Lists.newArrayList(LobbyTab.CasinoTab.INSTANCE, LobbyTab.LiveCasinoTab.INSTANCE), tab1 -> tab1.getKey().equalsIgnoreCase(pendingTabName));
            if (pendingTab != null) {
                client.getLocalSettings().setPendingTabName(null);
                if (shouldOpenPage(pendingTab)) return;
            }
        }
        Bundle arguments = new Bundle();
        arguments.putString("required_tab", tab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", resetScroll);
        if (params != null && params.containsKey("couponID") && !StringUtils.isEmpty(params.get("couponID"))) {
            String couponId = params.get("couponID");
            arguments.putString("couponID", couponId);
        }
        // The bottom highlight stays LOBBY unless categoryType is given; then it comes from the
        // casino tab of that category.
        BottomMenuItem tabIndex = BottomMenuItem.LOBBY;
        if (params != null && params.containsKey("categoryType") && !StringUtils.isEmpty(params.get("categoryType"))) {
            String catType = params.get("categoryType");
            arguments.putString("categoryType", catType);
            tabIndex = BottomMenuItem.fromCasinoTab(CasinoTabType.Companion.fromCategoryType(catType));
        }
        arguments.putInt("highlight_bottom", tabIndex.ordinal());
        if (params != null && params.containsKey("casino_widget_id") && !StringUtils.isEmpty(params.get("casino_widget_id"))) {
            String widgetId = params.get("casino_widget_id");
            arguments.putString("casino_widget_id", widgetId);
        }
        openPageInternal(PageType.LOBBY, getWelcomeClass(), arguments, stackPosition, Navigator.TransitionDirection.DEFAULT, savedFragmentState);
    }

    @Override
    public void openFloatMenu(final LobbyTab tab, final BottomMenuItem index, final Map<String, String> params) {
        final Bundle arguments = new Bundle();
        arguments.putInt("highlight_bottom", index.ordinal());
        arguments.putString("required_tab", tab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", true);
        if (params != null && params.containsKey("categoryType") && !StringUtils.isEmpty(params.get("categoryType")))
            arguments.putString("categoryType", params.get("categoryType"));
        openPageInternal(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT, savedFragmentState);
    }

    @Override
    public void openPromotions(final String promotionId, final String type) {
        // Order: a promotion id opens that promotion. Otherwise a global navigation config opens
        // the promotions web page with type. Otherwise the Promotions lobby tab opens without
        // resetting scroll.
        if (!StringUtils.isEmpty(promotionId)) {
            openWebContent(WebPageType.PROMOTION, Collections.singletonMap("promotionID", promotionId));
            return;
        }
        if (GlobalNavigationConfig.find(client) != null) {
            openWebContent(WebPageType.PROMOTIONS, Collections.singletonMap("type", type));
            return;
        }
        final Bundle arguments = new Bundle();
        arguments.putInt("highlight_bottom", BottomMenuItem.LOBBY.ordinal());
        arguments.putString("required_tab", LobbyTab.PromotionsTab.INSTANCE.getKey());
        if (!StringUtils.isEmpty(type)) {
            arguments.putString("type", type);
        }
        arguments.putBoolean("reset_all_scroll_positions", false);
        openPageWithTransition(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
    }

    @Override
    public void openDeepLinkOrHome(final VelderioView fragment, final URI uri) {
        // uri must not be null. An empty uri, or one that nothing handles, opens HOME.
        if (!uri.toString().isEmpty()) {
            if (!handleUri(uri, this::handleDeepLinkIfAble)) {
                DeepLink.open(fragment, MainNavigation.this, DeepLink.HOME);
            }
        } else {
            DeepLink.open(fragment, this, DeepLink.HOME);
        }
    }

    @Override
    public void closePageWithFlag(final NavigationPage page, final boolean animated) {
        // A MAIN layer page is never closed here; the lobby opens in its place.
        if (page.getType().layer == LayerType.MAIN) {
            openLobby();
            return;
        }
        super.closePageWithFlag(page, animated);
    }

    @Override
    public void openLobby() {
        openTab(LobbyTab.HomeTab.INSTANCE, false);
    }

}

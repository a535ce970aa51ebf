/*
 * Routes every page request of the app to a fragment class and a layer: most open methods build a
 * Bundle of string, int or serialized arguments and end in openPage, openPageWithTransition,
 * openPageInternal or openPageAtLayerWithArgs, and getPageClass maps each PageType to its fragment
 * class. Main-layer pages are tracked on backStack, which isPopUpBlocking, popToRoot, refresh and
 * closePageWithFlag pop, push or reopen; when the last main page closes, the lobby opens. Deep
 * links pass through parseDeepLinkUri, a five-second duplicate check and the paused flag, which
 * holds at most one pending link until onNavigationResumed posts it. Listeners on the login
 * manager, app config, bonus offers and connectivity turn session ends, maintenance switches and
 * offers into page closes, login requests and pop-ups. openRegistrationLegacy registers most of
 * these listeners and closeLegacyPage removes them, so the two are called as a pair.
 */
package velnedex.corp.velderio.client.ui;

import app.analytics.AnalyticsEventHub;

import navigation.NavigationDrawerHost;

import app.lobby.DialogRouter;
import lobby.NavigationHost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import auth.AuthResult;

import app.jalvedor.scroll.JalvedorViewManager;

import com.google.common.collect.Lists;

import com.velnedex.slidergamelib.SliderGames;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.JalvedorEmptyFragment;
import velnedex.corp.velderio.client.ui.fragment.CalendarFragment;
import velnedex.corp.velderio.core.ScreenHost;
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
import velnedex.corp.velderio.core.AppHolder;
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

import android.content.ActivityNotFoundException;
import android.provider.Settings;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import velnedex.corp.velderio.client.IdResources;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;

import app.analytics.events.AlertsListener;
import app.ui.CustomSnackbar;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import app.bonus.BonusCashConfirmationPopUp;
import app.dialogs.AppUsePreventionFragment;
import app.dialogs.BetBuilderAdvertTutorialFragment;
import app.dialogs.BetPlacementSummaryFragment;
import app.dialogs.BigFishBottomSheetDialog;
import app.dialogs.BonusListFragment;
import app.dialogs.BonusOfferDialog;
import app.dialogs.CasinoGameFragment;
import app.dialogs.ContactUsFragment;
import app.dialogs.DepositLimitRegistrationFragment;
import app.dialogs.EmailLoginFragment;
import app.dialogs.EmailWorkflowFragment;
import app.dialogs.EnvironmentsFragment;
import app.dialogs.ErrorDialogFragment;
import app.dialogs.FivesGameFragment;
import app.dialogs.FreeSpinsPopUpFragment;
import app.dialogs.GameWebFragment;
import app.dialogs.GreyhoundsSingleEventFragment;
import app.dialogs.HighDepositLimitFragment;
import app.dialogs.HistoryWebScreen;
import app.dialogs.InPlayFragment;
import app.dialogs.InPlayLeagueFilterFragment;
import app.dialogs.InboxFragment;
import app.dialogs.JalvedorMaxReachedDialog;
import app.dialogs.LoginFragment;
import app.dialogs.LoginWarningDialog;
import app.dialogs.LogoutDialog;
import app.dialogs.MegaBoxFragment;
import app.dialogs.MessageScreen;
import app.dialogs.MileNiaEditFragment;
import app.dialogs.NotificationOptionsDialog;
import app.dialogs.PayoutSheetFragment;
import app.dialogs.RealityCheckScreen;
import app.dialogs.SettingsFragment;
import app.dialogs.SettingsFragment2;
import app.dialogs.SettingsFragment3;
import app.dialogs.SettingsScreen;
import app.dialogs.SingleEventHorseRacingFragment;
import app.dialogs.SportsWidgetEditFragment;
import app.dialogs.TacConfirmationFragment;
import app.dialogs.TaldeNixDialog;
import app.dialogs.TermsScreen;
import app.dialogs.TooltipFragment;
import app.dialogs.TwoUpBottomSheetDialog;
import app.dialogs.UpdateAppDialog;
import app.dialogs.VarBottomSheetDialog;
import app.dialogs.VirtualGamesScreen;
import app.dialogs.WebCasinoFragment;
import app.dialogs.WebScreen;
import app.evdenix.FreeBetSelectionBottomSheet;
import app.jalvedor.settings.JalvedorSettingsBottomSheet;
import app.live.alerts.TutorialStep;
import app.live.alerts.TutorialTargetFinder;
import app.lobby.SquadsConfirmationPopUp;
import app.questionnaire.ui.PortalFragment;
import app.questionnaire.ui.QuestionnaireConfirmationFragment;
import app.questionnaire.ui.QuestionnaireFragment;
import app.tutorial.TutorialItem;
import app.tutorial.TutorialController;
import app.valtaren.SearchFragment;
import app.valtaren.ValtaRenFragment;
import app.valtaren.VirtualRacesFragment;
import app.bet.virtuals.VirtualSportsFragment;
import app.streaming.EventVideoFragment;
import casino.confirmation.ConfirmationPopUpFragment;
import com.app.document.upload.DocumentUploadFragment;
import connection.ConnectionManager;
import dorrefen.DorreFenConfirmationPopUp;
import dorrefen.LeaveWithoutCollectingPopUpFragment;
import payment.PaymentReason;
import tortatra.PromotionPopUpDialog;
import tortatra.YourPromotionsBottomSheet;
import velnedex.corp.velderio.client.sev.SingleEventFragment;
import velnedex.corp.velderio.client.ui.fragment.ActivateAccountDialogFragment;
import velnedex.corp.velderio.client.ui.fragment.AltWebViewFragment;
import velnedex.corp.velderio.client.ui.fragment.BalanceBottomSheetFragment;
import velnedex.corp.velderio.client.ui.fragment.BetCodeShareFragment;
import app.dialogs.CommonErrorFragment;
import velnedex.corp.velderio.client.ui.fragment.CalendarFilterFragment;
import velnedex.corp.velderio.client.ui.fragment.BetRequestsFragment;
import velnedex.corp.velderio.client.ui.fragment.BogInfoMessageDialogFragment;
import velnedex.corp.velderio.client.ui.fragment.EditPasswordFragment;
import velnedex.corp.velderio.client.ui.fragment.EpInfoMessageDialogFragment;
import velnedex.corp.velderio.client.ui.fragment.InAppAlertPopUpFragment;
import velnedex.corp.velderio.client.ui.fragment.LiveAlertsSaveSettingsFragment;
import velnedex.corp.velderio.client.ui.fragment.LiveMatchAlertsFragment;
import velnedex.corp.velderio.client.ui.fragment.MegaBoxPopUpFragment;
import velnedex.corp.velderio.client.ui.fragment.MyAlertsFragment;
import velnedex.corp.velderio.client.ui.fragment.BetFilterPopupFragment;
import velnedex.corp.velderio.client.ui.fragment.OneLinkDialogFragment;
import velnedex.corp.velderio.client.ui.fragment.OtpChannelsFragment;
import velnedex.corp.velderio.client.ui.fragment.OtpFragment;
import velnedex.corp.velderio.client.ui.fragment.PriceBoostFragment;
import velnedex.corp.velderio.client.ui.fragment.SquadsBetBuilderFragment;
import velnedex.corp.velderio.client.ui.fragment.TaxScratchFragment;
import velnedex.corp.velderio.client.ui.fragment.WebPageFragment;
import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.betting.BetPlacementPresenter;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.user.MegaBoxData;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.data.user.UserData;
import velnedex.corp.velderio.core.dialog.ConfirmDialogView;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;
import velnedex.corp.velderio.core.in_play.LeagueFilterPresenter;
import velnedex.corp.velderio.core.in_play.LeagueFilterView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsPresenter2;
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser;
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsView;
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.LoginPresenter;
import velnedex.corp.velderio.core.login.workflow.DepositLimitPresenter;
import velnedex.corp.velderio.core.login.workflow.OtpLoginPresenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireFlowPresenter;
import velnedex.corp.velderio.core.questionnaire.QuestionnairePageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireScreen;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireType;
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.video.StreamProvider;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.PageLinks;
import velnedex.corp.velderio.core.web.RegistrationPresenter;
import velnedex.corp.velderio.core.web.WebLoader;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebView2;
import widgets.WidgetConfig;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
     * onMaintenancePageClosed acts only on page types in this set when sbMaintenance switches on.
     * A listed page on the main layer gives way to the lobby, and any other listed page has
     * isVisible2 called on it. Pages of types not listed here are left as they are.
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

    /**
     * The shared client singleton. Every login check, config read, listener registration and
     * settings lookup in this class goes through it.
     */
    public static final VelderioClient client = VelderioClient.getInstance();

    /**
     * Turns login starts into page changes. A MANUAL start posts closeAllPages. A
     * SESSION_EXPIRATION start runs closePagesAndRelogin, so the open pages are remembered for the
     * next login. Every other reason falls through the switch and nothing happens. The success and
     * authorization callbacks are empty.
     */
    public class SessionLogoutListener extends LoginManager.LoginListenerAdapter implements LoginManager.AuthorizationListener {
        @Override
        public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCode) {
            switch (reason) {
                case MANUAL:
                    post2(() -> MainNavigation.this.closeAllPages());
                    break;
                case SESSION_EXPIRATION:
                    // This runs inside the callback, unlike the MANUAL case. closePagesAndRelogin
                    // reads the open pages now, then hands their closes and a login that restores
                    // the restorable ones to showDialogOrRun.
                    MainNavigation.this.closePagesAndRelogin();
                    break;
            }
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, @NonNull LoginSession loginSession) {
        }

        @Override
        public void onAuthorized(AuthResult authResult) {}
    }

    /**
     * The activity that hosts the pages. It also supplies the slider games, the bottom bar, the
     * window, the intent and the views used below.
     */
    public final NavigationDrawerHost drawerHost;

    /**
     * Receives showDialog, tryShowDialog and tryHideDialog. It is built in the constructor from
     * the host and this navigation.
     */
    public final DialogRouter navigationDelegate;

    /**
     * The settings listener is registered here, unlike the other listeners, which
     * openRegistrationLegacy adds. closeLegacyPage removes this one together with them.
     */
    public MainNavigation(NavigationDrawerHost drawerHost, NavigationHost fragmentManager) {
        super(drawerHost, fragmentManager);
        this.drawerHost = drawerHost;
        navigationDelegate = new DialogRouter(drawerHost, this);
        client.getUserDataManager().addSettingsListener(this);
    }

    /**
     * Parses the url; when it carries an "af_dp" query parameter, the decoded value of that parameter is returned instead.
     */
    public static URI parseDeepLinkUri(String url) {
        // Null or empty input yields null. Malformed input makes URI.create throw
        // IllegalArgumentException, which this method does not catch; processDeepLink and
        // openDeepLinkUrl catch it.
        if (url == null || url.isEmpty()) return null;
        URI uri = URI.create(url);
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            // Only the raw query is split on '&', so separators that are percent-encoded inside a
            // value stay intact. The first parameter that begins with af_dp= is used and any later
            // one is ignored.
            for (String param : rawQuery.split("&")) {
                if (param.startsWith("af_dp=")) {
                    try {
                        // 6 is the length of the prefix af_dp=. For the query a=1&af_dp=X, the
                        // value X is URL-decoded as UTF-8 and parsed as the link to open.
                        String encoded = param.substring(6);
                        return URI.create(URLDecoder.decode(encoded, "UTF-8"));
                    } catch (Exception ignored) {
                        // A value that fails to decode or to parse as a URI falls back to the
                        // outer URI, so the link is not dropped.
                        return uri;
                    }
                }
            }
        }
        // A URI without a query, or without an af_dp parameter, is returned unchanged.
        return uri;
    }

    @Override
    public void showNotFoundPage(final WebDialogPresenter.WebDialogListener webDialogListener) {
        // The screen gets the listener and is added directly through the fragment manager, not
        // through the layer-based open methods.
        NotFoundScreen notFoundScreen = new NotFoundScreen();
        notFoundScreen.setState(webDialogListener);
        getFragmentManager().addFragment(notFoundScreen);
    }

    /**
     * One object serves as both login listener and authorization listener. The same instance has
     * to reach each add and remove call, so it is kept in this final field.
     */
    public final SessionLogoutListener sessionListener = new SessionLogoutListener();

    public final void openLoginWithPages(ArrayList<PageRequest> finalPages) {
        // An array sized to the list lets toArray fill it in place. The requests keep their list
        // order, which closePagesAndRelogin builds layer by layer.
        PageRequest[] pageRequests = new PageRequest[finalPages.size()];
        finalPages.toArray(pageRequests);
        openLogin(pageRequests);
    }

    @Override
    public void showDialog(Dialog2<?> dialog) {
        // The three dialog methods go through the DialogRouter, not through the page layers. The
        // try variants return the router's result unchanged.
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

    /**
     * Opens a dialog fragment as a navigation page of the given type.
     */
    public NavigationPage openFragmentWithBundle(Class<?> fragmentClass, Bundle arguments, PageType pageType) {
        // arguments must not be null, because its dialog_animation_enabled flag is read here; a
        // missing flag means animate. Only the page type's layer is used, not the type itself.
        return openPageAtLayerWithArgs(fragmentClass, arguments, pageType.layer, arguments.getBoolean("dialog_animation_enabled", true));
    }

    /**
     * The shown dialog of the class, or a new one shown with the arguments.
     */
    public DialogFragment findOrShowDialog(Class<? extends DialogFragment> dialogClass, Bundle arguments) {
        // Only the exact class matches, so an instance of a subclass is not reused. A fragment
        // that is being removed is skipped, so a dialog that is closing is not returned.
        for (Fragment fragment : getFragmentManager().fragmentManager.getFragments()) {
            if (fragment.getClass() == dialogClass && fragment.isAdded() && !fragment.isRemoving()) {
                return (DialogFragment) fragment;
            }
        }
        // With no live match, a new dialog opens on the DIALOG layer. arguments must not be null
        // here either.
        return openPageAtLayerWithArgs(dialogClass, arguments, LayerType.DIALOG, arguments.getBoolean("dialog_animation_enabled", true));
    }

    public final boolean handleDeepLink(URI uri, Map<String, List<String>> params) {
        // A null URI is turned away before DeepLink.handle sees it.
        if (uri == null) return false;
        return DeepLink.handle(client, this, uri, params);
    }

    public void handleBackPressed(final CollectionUtils.ItemConsumer<Boolean> resultSink) {
        // resultSink gets the goBack result from the scheduled task, not from this call.
        getDefaultSnackbarCallbackHolder().schedule("onBackPressed", 2, () -> dispatchBackPressedResult(resultSink));
    }

    public final void dispatchBackPressedResult(CollectionUtils.ItemConsumer<Boolean> resultSink) {
        // goBack runs only when the scheduled task fires, so the sink gets the navigation state of
        // that moment, not of the key press.
        resultSink.accept(goBack());
    }

    public void restorePageState(final Bundle state) {
        // Both state methods delegate to the fragment manager. Restore with the Bundle that
        // savePageState filled.
        getFragmentManager().restoreState(state);
    }

    public void savePageState(final Bundle state) {
        getFragmentManager().saveState(state);
    }

    /**
     * Gate for onAppConfigChanged: until enableMaintenanceChecks sets it, config changes are
     * ignored entirely. It is volatile, so a write from any thread is seen by the next config
     * callback.
     */
    public volatile boolean maintenanceChecksEnabled;

    public void enableMaintenanceChecks() {
        maintenanceChecksEnabled = true;
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        if (!maintenanceChecksEnabled) return;
        // Only an off-to-on change of maintenance acts. The first config (oldConfig null) and
        // maintenance ignored in local settings never trigger it. Bets are cleared, and while the login manager is busy
        // its error code is set to MANUAL, before the lobby opens.
        if (!client.getLocalSettings().isMaintenanceIgnored() && oldConfig != null && !oldConfig.features.maintenance.isEnabled(client) && newConfig.features.maintenance.isEnabled(client)) {
            // The size check skips clear() when no bets are held.
            if (client.getBettingManager().size() > 0) {
                client.getBettingManager().clear();
            }
            if (client.getLoginManager().isBusy()) {
                client.getLoginManager().setErrorCode(LoginManager.GatewayErrorCode.MANUAL);
            }
            showDialogOrRun("Maintenance.goToLobby", 2, this::openLobby);
        }
        // This second switch is checked separately and does not look at the local ignore flag.
        // When sbMaintenance goes from off to on, the pages of every layer are passed to
        // onMaintenancePageClosed, which decides by page type.
        if (oldConfig != null && !oldConfig.features.sbMaintenance.isEnabled(client) && newConfig.features.sbMaintenance.isEnabled(client)) {
            CollectionUtils.forEachItem(getPagesByLayer().values(), this::onMaintenancePagesDetected);
        }
    }

    public final void onMaintenancePagesDetected(List<NavigationPage> pages) {
        // Per-layer step of the sbMaintenance sweep; each page is judged on its own.
        CollectionUtils.forEachItem(pages, this::onMaintenancePageClosed);
    }

    @Override
    public void setPendingLobbyTab(LobbyTab tab) {
        pendingLobbyTab = tab;
    }

    /**
     * The tab to show when isPopUpBlocking next opens or reopens a lower main page. It is consumed
     * and cleared there, and it stays set otherwise.
     */
    public LobbyTab pendingLobbyTab;

    @Override
    public void openUri(final URI uri, final PageType.LayerType layerType) {
        // A link that handleUri reports as handled stops here. Otherwise the URI's string form
        // opens as a plain url on the requested layer.
        if (handleUri(uri, this::handleDeepLink)) return;
        openUrl(uri.toString(), layerType);
    }

    @Override
    public void openTab(final LobbyTab tab, final boolean resetAllScrollPositions) {
        // With the raw EMPTY_MAP, no coupon, category or widget argument is passed, and the key
        // lookups in openLobby find nothing.
        openPageWithParams(tab, resetAllScrollPositions, Collections.EMPTY_MAP);
    }

    @Override
    public WebView2 openWebPage(final String url, final PageType.LayerType layerType) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        // Only the url argument is set, with animation on. openPageByUrl also adds a title, and
        // openWithReferrer adds a referrer.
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
        // A missing config counts as casino off.
        final boolean requiresCasino = config != null && config.features.casino.isEnabled(client);
        // With casino on, CASINO_LOBBY is highlighted and the casino tab is required. With casino
        // off, LOBBY is highlighted and the live casino tab is required.
        final BottomMenuItem bottomTab = requiresCasino ? BottomMenuItem.CASINO_LOBBY : BottomMenuItem.LOBBY;
        arguments.putInt("highlight_bottom", bottomTab.ordinal());
        final LobbyTab requiredTab = requiresCasino ? LobbyTab.CasinoTab.INSTANCE : LobbyTab.LiveCasinoTab.INSTANCE;
        arguments.putString("required_tab", requiredTab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", true);
        // StackPosition NONE, with scroll positions reset.
        openPageWithTransition(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
    }

    @Override
    public void onNavigationEvent(final String url) {
        // A game opens directly only while the login manager reports busy and a url is given.
        // Otherwise a login opens with a SLIDER_GAME request whose gameID may be null, and
        // openPage later hands that id back to this method.
        if (client.getLoginManager().isBusy() && (url != null)) {
            drawerHost.getSliderGames().open(url);
        } else {
            PageRequest request = new PageRequest(PageType.SLIDER_GAME, Collections.singletonMap("gameID", url));
            openLogin(request);
        }
    }

    @Override
    public void closeSliderGame() {
        SliderGames sliderGames = drawerHost.getSliderGames();
        // Null-safe: a host without slider games, or a closed game, does nothing.
        if (sliderGames != null && sliderGames.isOpened()) {
            sliderGames.close();
        }
    }

    @Override
    public boolean isSliderGameOpened() {
        return drawerHost.getSliderGames() != null && drawerHost.getSliderGames().isOpened();
    }

    @Override
    public boolean openUriWithParams(final URI uri, final Map<String, List<String>> params) {
        return DeepLink.handle(client, this, uri, params);
    }

    @Override
    public void openPortal() {
        // The base url is resolved for this client against the current environment's portal.
        openPortalBrowser(client.getCurrentEnvironment().getWebPortal().resolveBaseUrl(client));
    }

    @Override
    public JalveDorView2 getJalveDorView() {
        return drawerHost.getBottomBar();
    }

    @Override
    public EvtaVioCalendarView openCalendar(final long availableFrom, final long availableTo, final long selectedFrom, final long selectedTo, final EvtaVioFilter filter) {
        Bundle arguments = new Bundle();
        arguments.putLong("available_date_from", availableFrom);
        arguments.putLong("available_date_to", availableTo);
        arguments.putLong("selected_date_from", selectedFrom);
        arguments.putLong("selected_date_to", selectedTo);
        // Only a TimeFilter is passed on, by its enum name. Other filter kinds leave
        // predefined_filter unset.
        if (filter instanceof EvtaVioFilter.TimeFilter) {
            arguments.putString("predefined_filter", ((EvtaVioFilter.TimeFilter) filter).name());
        }
        final NavigationPage topPage = getTopEntry();
        // The calendar opens on the top page's layer when that layer is ordered after the
        // calendar's own. Otherwise it opens on the calendar's layer. With no top page, IGNORED is
        // used and then raised the same way. So a calendar opened over a higher layer stays on
        // top.
        LayerType topLayer = topPage == null ? LayerType.IGNORED : topPage.getLayer();
        if (topLayer.ordinal() <= PageType.CALENDAR.layer.ordinal()) topLayer = PageType.CALENDAR.layer;
        return getFragmentManager().openFragment(CalendarFragment.class, arguments, topLayer, true);
    }

    @Override
    public void openPageWithParams(final LobbyTab defaultTabType, final boolean resetAllScrollPositons, final Map<String, String> params) {
        // The lobby opens with StackPosition NONE. The home-tab and pending-tab rules of openLobby
        // apply.
        openLobby(defaultTabType, resetAllScrollPositons, Navigator.StackPosition.NONE, params);
    }

    @Override
    public boolean shouldOpenPage(LobbyTab tab) {
        // Only the casino, live casino and lotto tabs can pass, each behind its own feature flag,
        // and a missing config fails all three. A true result means the lobby has already been
        // opened on that tab with CASINO_LOBBY highlighted, so callers such as openCasino and
        // openLobby treat true as done.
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
        // MORE is highlighted. The direction comes from the caller, whereas the lobby opens above
        // use DEFAULT.
        arguments.putInt("highlight_bottom", BottomMenuItem.MORE.ordinal());
        openPageWithTransition(PageType.MORE, MoreFragment.class, arguments, Navigator.StackPosition.NONE, direction);
    }

    @Override
    public void openUserMenu(final UserMenuItemId itemToFocus) {
        final Bundle arguments = new Bundle();
        // The item to focus travels by its enum name under the UserMenuItemId class name, so a
        // null item throws here.
        arguments.putString(UserMenuItemId.class.getName(), itemToFocus.name());

        // ABOVE with NEXT pushes the menu over the current main page.
        openPageWithTransition(PageType.USER_MENU, getUserMenuClass(), arguments, Navigator.StackPosition.ABOVE, Navigator.TransitionDirection.NEXT);
    }

    @Override
    public void openEvtaVio(final MyBetTab tab, final BetFilter2 filter) {
        openEvtaVio(tab, filter, null, null);
    }

    @Override
    public void openEvtaVio(MyBetTab tab, final BetFilter2 filter, String selectedBetId, String selectedCashOut) {
        // With no tab given, OPEN is used when My Bets is already the current page; otherwise it
        // is the tab the user last chose.
        if (tab == null) {
            NavigationPage page = getCurrentEntry();
            if (page != null && page.getType() == PageType.MY_BETS) {
                tab = MyBetTab.OPEN;
            } else {
                tab = client.getEvtaVio().getLastUserTab();
            }
        }

        // The login manager's busy flag decides the path, as in openBetDetails and
        // onUserMenuClicked. Busy opens the page at once; otherwise a login opens with a MY_BETS
        // request.
        if (client.getLoginManager().isBusy()) {
            Bundle arguments = new Bundle();
            // Keys are prefixed with the chosen tab's name. For tab OPEN with a filter, the key is
            // OPENselected_filter.
            if (filter != null)
                arguments.putString(tab.name() + "selected_filter", filter.name());
            if (selectedBetId != null)
                arguments.putString(tab.name() + "selected_bet_id", selectedBetId);
            if (selectedCashOut != null)
                arguments.putString(tab.name() + "cash_out", selectedCashOut);

            arguments.putInt("highlight_bottom", BottomMenuItem.MY_BETS.ordinal());
            arguments.putString(MyBetTab.class.getName(), tab.name());
            openPageWithTransition(PageType.MY_BETS, EvtaVioFragment2.class, arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
            // After My Bets opens, an open PICK6 page has isVisible2 called on it.
            ScreenHost pickPage = findPage(PageType.PICK6);
            if (pickPage != null) pickPage.isVisible2();
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(MyBetTab.class.getName(), tab.name());
            // On the login path the prefixes are fixed. The filter goes under the HISTORY prefix
            // and the bet id and cash-out go under the OPEN prefix, whatever tab was chosen; only
            // the tab itself is stored under its own key.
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
        // The info type is passed by ordinal, so reordering InfoType changes what a saved or
        // pending argument means.
        arguments.putInt("info_type_arg", type.ordinal());

        // Opened directly through the fragment manager on the info page's layer, with animation.
        getFragmentManager().openFragment(MyBetDetailsInfoFragment.class, arguments, PageType.MY_BET_DETAILS_INFO.layer, true);
    }

    @Override
    public void dialPhone(final String phone) {
        // ACTION_DIAL fills the number into a dialer, and no call is placed without the user. When
        // no app can handle it, startActivity throws ActivityNotFoundException, which is not
        // caught here.
        getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }


    @Override
    public void addPage(final NavigationPage page) {
        // Each page gets its own id, by which the tutorials find the page that shows their target.
        Bundle arguments = page instanceof Fragment ? ((Fragment) page).getArguments() : null;
        // Only a page that has arguments and no id yet gets one, so a page reopened with its
        // earlier arguments keeps its id.
        if (arguments != null && !arguments.containsKey(TutorialController.SHOWING_PAGE_ID_KEY)) {
            arguments.putInt(TutorialController.SHOWING_PAGE_ID_KEY, View.generateViewId());
        }
        // The id is written before super.addPage, so the page already carries it when it is
        // registered and reported to analytics.
        super.addPage(page);
        AnalyticsEventHub.IMPL.onEventOpened(page);
        log.debug("onActivityAttachFragment({}). CurrentPages: {}", page.getClass().getSimpleName(), getPages().toString());
    }

    @Override
    public void removePage(final ScreenHost page) {
        // super runs first, so the page has already left its layer when a pending login task is
        // handed on.
        super.removePage(page);

        if (page instanceof NavigationPage) {
            NavigationPage navPage = (NavigationPage) page;
            AnalyticsEventHub.IMPL.onEventClosed(navPage);
            // A pending login task, which onSessionStatusChanged stores during a fingerprint
            // login, is handed to showDialogOrRun when the login page leaves. It is then cleared,
            // so it runs once.
            if (navPage.getType() == PageType.LOGIN && pendingLoginTask != null) {
                showDialogOrRun("hideLoginTask", 2, pendingLoginTask);
                pendingLoginTask = null;
            }
        }
        log.debug("onDetachPage({}). CurrentPages: {}", page.getClass().getSimpleName(), getPages().toString());
    }

    @Override
    public void onPageReopened(final NavigationPage page) {
        // A reopened main-layer page runs closeSliderGameIfNeeded before the base class handles
        // the reopen.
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
        // Null-safe wrapper that openDeepLink passes to handleUri.
        return uri != null && DeepLink.handle(client, this, uri, params);
    }

    public final void closePage(NavigationPage page, boolean animate) {
        closePageWithFlag(page, animate);
    }

    @Override
    public void onPageVisibilityChanged(NavigationPage page, boolean visible) {
        super.onPageVisibilityChanged(page, visible);
        final PageType pageType = page.getType();
        // Only a page becoming visible triggers the check. It runs through runNow, with the type
        // read beforehand.
        if (visible) runNow(() -> onMainLayerClosed(pageType));
    }

    public final void onMainLayerClosed(final PageType pageType) {
        // Acts only for page types whose layer is MAIN.
        if (pageType.layer == PageType.LayerType.MAIN) closeSliderGameIfNeeded();
    }

    /**
     * Closes all pages of the browser-with-jalvedor layer.
     */
    public final void closeSliderGameIfNeeded() {
        // Each page on the BROWSER_WITH_JALVEDOR layer has isVisible2 called on it. A missing or
        // empty layer does nothing.
        List<NavigationPage> pages = getPagesByLayer().get(LayerType.BROWSER_WITH_JALVEDOR);
        if (pages != null && !pages.isEmpty()) {
            for (NavigationPage page : pages) {
                page.isVisible2();
            }
        }
    }

    @Override
    public boolean hasBlockingOverlay() {
        // The top portal page, the last one in its layer's list, is checked first. When it was
        // opened for a slider games url, isVisible2 is called on it and the overlay counts as
        // handled.
        List<NavigationPage> portalPages = getPagesByLayer().get(PageType.PORTAL_BROWSER.layer);
        if (portalPages != null && !portalPages.isEmpty()) {
            NavigationPage topPortal = portalPages.get(portalPages.size() - 1);
            if (topPortal.getBooleanArgument("is_slider_games_url", false)) {
                topPortal.isVisible2();
                return true;
            }
        }
        // Next, an open slider game is closed and reported as handled. false means nothing above
        // the pages took the event.
        SliderGames sliderGames = drawerHost.getSliderGames();
        if (sliderGames != null && sliderGames.isOpened()) {
            sliderGames.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPopUpBlocking() {
        // Any page on the MAIN layer held by the fragment manager makes this return true at once,
        // before the back stack is consulted.
        if (getFragmentManager().hasPageAtLayer(LayerType.MAIN)) {
            return true;
        }
        final NavigationPage mainPage = getCurrentEntry();
        if (mainPage == null) return false;

        // The bet browser may pop its own page first. When it does, the back stack is left
        // untouched.
        if (ValtaRenActions.Companion.popPage(this)) return true;

        // newEntry is the entry below the top and stays on the stack; only the top entry is
        // popped. For a stack of LOBBY then MY_BETS, MY_BETS is popped, and LOBBY, now on top, is
        // reopened below the current page with the PREVIOUS transition.
        PageEntry newEntry = this.backStack.size() < 2 ? null : this.backStack.get(this.backStack.size() - 2);
        PageEntry removedEntry = this.backStack.isEmpty() ? null : this.backStack.pop();
        if (newEntry != null) {
            final Bundle arguments = newEntry.arguments;
            // A pending lobby tab is written into the reopened entry's arguments, so the page that
            // comes back shows it, and is then cleared.
            final LobbyTab tab = pendingLobbyTab;
            if (tab != null) {
                arguments.putString("required_tab", tab.getKey());
                pendingLobbyTab = null;
            }
            NavigationPage result = openPageWithTransition(newEntry.page, newEntry.fragmentClass, arguments, Navigator.StackPosition.BELOW, Navigator.TransitionDirection.PREVIOUS);
            // When the reopen yields no page, the popped entry is pushed back and the stack is as
            // it was.
            if (result == null) {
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
        // The open check runs before the dialog is posted, so an open no-internet page blocks a
        // second one.
        if (!isPageOpened(PageType.NO_INTERNET_CONNECTION)) {
            post2(this::showNoInternetPage);
        }
    }

    public void showNoInternetPage() {
        // Shown with null arguments through the fragment manager.
        getFragmentManager().showFragment(NoInternetDialog.class, null);
    }

    public final void onMaintenancePageClosed(NavigationPage page) {
        // Any type outside maintenanceExemptPages returns at once.
        if (!maintenanceExemptPages.contains(page.getType())) return;
        // A main-layer page gives way to the lobby, under one key shared by every main page.
        if (page.getLayer() == LayerType.MAIN) {
            showDialogOrRun("sbMaintenance.goToLobby", 2, this::openLobby);
            return;
        }
        // On other layers the key includes the page's string form, so each page gets its own
        // entry.
        showDialogOrRun("sbMaintenance.exit_" + page, 2, () -> page.isVisible2());
    }

    @Override
    public void onPageCleanup() {
        // After the base cleanup, the session listener leaves the login manager and the fragment
        // manager is released.
        super.onPageCleanup();
        client.getLoginManager().removeListener(sessionListener);
        getFragmentManager().release();
    }

    @Override
    public void openRegistrationLegacy() {
        super.openRegistrationLegacy();
        // After the base class, the JalvedorViewManager joins the navigation listeners, and the
        // session listener is added to the login manager and also set as its session. Then bonus
        // offers are observed, and the config listener is added with the always filter.
        // closeLegacyPage undoes each of these.
        addNavigationListener(JalvedorViewManager.getInstance(getActivity()));
        final LoginManager loginManager = client.getLoginManager();
        loginManager.addListener(sessionListener);
        loginManager.setSession(sessionListener);
        client.getStore().addBonusOfferListener(this);
        client.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), false);
    }

    @Override
    public void closeLegacyPage() {
        super.closeLegacyPage();
        final LoginManager loginManager = client.getLoginManager();
        // Removes the session listener both as login listener and as authorization listener. It
        // also drops the settings listener that the constructor added, and detaches the fragment
        // manager last.
        loginManager.removeListener(sessionListener);
        loginManager.removeAuthorizationListener(sessionListener);
        client.getStore().removeBonusOfferListener(this);
        client.getAppConfigManager().removeListener(this);
        client.getUserDataManager().removeSettingsListener(this);
        removeNavigationListener(JalvedorViewManager.getInstance(getActivity()));
        getFragmentManager().detach();
    }

    public final void closeAllPages() {
        // collectOpenPages returns only closeable pages, ordered by layer with the lowest first,
        // so the last one is on the highest layer.
        List<NavigationPage> pages = collectOpenPages();
        if (pages.isEmpty()) return;
        for (int i = 0; i < pages.size(); i++) {
            NavigationPage page = pages.get(i);
            // Only the last, topmost page animates. With three pages, indices 0 and 1 close
            // without animation and index 2 closes with it.
            boolean animate = i == pages.size() - 1;
            // Each close is handed to the snackbar callback holder under a key built from the
            // page's hash code, instead of running here.
            getDefaultSnackbarCallbackHolder().schedule("closePage_" + page.hashCode(), 2, () -> closePage(page, animate));
        }
    }

    @Override
    public void onBetRejected(final Enum<? extends Enum<? extends Enum<?>>> title, final Enum<? extends Enum<? extends Enum<?>>> message) {
        post2(() -> showLoginMessage(title, message));
    }

    public final void showLoginMessage(final Enum title, final Enum message) {
        final Bundle arguments = new Bundle();
        // A null title or message leaves its key out of the dialog's arguments.
        if (title != null) {
            String titleName = VelderioTextResolver.getLabel(title, getActivity());
            arguments.putString("title", titleName);
        }
        if (message != null) {
            String messageText = VelderioTextResolver.getLabel(message, getActivity());
            // A given message whose label resolves empty is replaced by the fallback string, so
            // the dialog does not show a blank body.
            messageText = StringUtils.isEmpty(messageText) ? getActivity().getString(StringRes.message_fallback) : messageText;
            arguments.putString("message", messageText);
        }
        getFragmentManager().showFragment(SimpleMessageDialog.class, arguments);
    }

    public final List<NavigationPage> collectOpenPages() {
        // Only closeable pages are kept. The sort uses the page type's layer, not getLayer(), and
        // Collections.sort is stable, so pages of one layer keep the map's iteration order.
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
        return drawerHost;
    }

    /**
     * Closes an open slider game when the page is on a layer up to FULLSCREEN_WITH_FOOTER.
     *
     * @param currentPage what page we're currently on
     */
    @Override
    public void closeLowerPages(final NavigationPage currentPage) {
        super.closeLowerPages(currentPage);
        // Runs after the base class has handled the lower pages. Layers ordered after
        // FULLSCREEN_WITH_FOOTER leave the game open.
        SliderGames sliderGames = drawerHost.getSliderGames();
        if (sliderGames != null && sliderGames.isOpened()) {
            final LayerType layer = currentPage.getLayer();
            if (layer.ordinal() <= LayerType.FULLSCREEN_WITH_FOOTER.ordinal()) sliderGames.close();
        }
    }

    @Override
    public MainNavigation getNavigation() {
        return this;
    }

    public final void processDeepLink(final String targetUriString) {
        try {
            // Null or empty input gives a null URI. Its toString then throws, and the catch below
            // drops the link without a trace, as it does a malformed one.
            URI uri = parseDeepLinkUri(targetUriString);
            // A repeat of the same link within five seconds is dropped before anything else. The
            // url and time are recorded before any handling.
            if (isDuplicateDeepLink(uri)) return;
            lastDeepLinkUrl = uri.toString();
            lastDeepLinkTime = System.currentTimeMillis();
            // The login-reset part runs even while navigation is paused, so a login link resets
            // the login manager before the page it names opens.
            handleDeepLinkLogin(uri);
            // While paused, only the latest link is kept: a second link replaces the first pending
            // task.
            if (paused) {
                pendingDeepLinkTask = () -> processDeferredUri(uri);
            } else {
                openDeepLink(uri);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void openBetDetails(String jalvedorId) {
        // While the login manager is busy, an open My Bets page is reused for the bet.
        if (client.getLoginManager().isBusy()) {
            PageType pageType = PageType.MY_BETS;
            EvtaVioFragment2 evtaVioPage = (EvtaVioFragment2) findPage(pageType);
            // An open My Bets page is reused. The cast requires the MY_BETS page to be a
            // EvtaVioFragment2.
            if (evtaVioPage != null) {
                evtaVioPage.showBetDetails(jalvedorId);
                return;
            }
            // With no My Bets page yet, a new one opens with the bet id and MY_BETS highlighted.
            Bundle arguments = new Bundle();
            arguments.putInt("highlight_bottom", BottomMenuItem.MY_BETS.ordinal());
            arguments.putString("param_jalvedor_id", jalvedorId);
            openPageWithTransition(pageType, EvtaVioFragment2.class, arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
            return;
        }
        // Otherwise the id is carried by a MY_BETS login request.
        Map<String, String> parameters = Collections.singletonMap("param_jalvedor_id", jalvedorId);
        openLogin(new PageRequest(PageType.MY_BETS, parameters));
    }

    public final void closePagesAndRelogin() {
        List<NavigationPage> pages = collectOpenPages();
        SliderGames sliderGames = drawerHost.getSliderGames();
        boolean sliderGameOpened = sliderGames != null && sliderGames.isOpened();
        // With nothing to close and no slider game, no login opens either.
        if (pages.isEmpty() && !sliderGameOpened) return;
        ArrayList<PageRequest> finalPages = new ArrayList<>();

        for (NavigationPage page : pages) {
            // Only restorable pages are remembered, by type and string arguments. An open slider
            // game is appended last as a SLIDER_GAME request.
            if (page.isRestorable()) finalPages.add(new PageRequest(page.getType(), page.getStringArguments()));
        }
        if (sliderGameOpened) finalPages.add(new PageRequest(PageType.SLIDER_GAME));
        for (NavigationPage page : pages) {
            // Every collected page closes with animation, restorable or not.
            showDialogOrRun("closePage_" + page.hashCode(), 2, () -> closePageWithAnimation(page));
        }
        // The login opens only when there is something to restore, and it carries the requests in
        // layer order.
        if (!finalPages.isEmpty()) showDialogOrRun("openLogin", 2, () -> openLoginWithPages(finalPages));
    }

    /**
     * Returns true when the same link was already handled less than 5 seconds ago.
     */
    public final synchronized boolean isDuplicateDeepLink(URI uri) {
        // A null URI is never a duplicate.
        if (uri == null) {
            return false;
        }
        String uriString = uri.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // For a link handled at t=1000 ms, the same string at t=5999 is dropped (4999 < 5000), and
        // at t=6000 it passes. The string must match exactly, so a different query makes a new
        // link.
        return uriString.equals(lastDeepLinkUrl) && currentTimeMillis - lastDeepLinkTime < 5000L;
    }

    @Override
    public boolean isNavigationPaused() {
        // Set by onNavigationPaused and cleared by onNavigationResumed.
        return paused;
    }

    // The navigator's declarations under their first-commit names: each does what the declaration of
    // the same parameters in its place does.

    @Override
    public void openWebDialog(WebDialogPresenter.WebDialogListener listener) {
        showNotFoundPage(listener);
    }

    @Override
    public void openTabIfPossible(LobbyTab tab, boolean closeOverlay) {
        openTab(tab, closeOverlay);
    }

    @Override
    public WebView2 openWebView(String url, LayerType layerType) {
        return openWebPage(url, layerType);
    }

    @Override
    public void openTabWithParams(LobbyTab tab, boolean clear, Map<String, String> extras) {
        openPageWithParams(tab, clear, extras);
    }

    @Override
    public void move(Navigator.TransitionDirection direction) {
        openMore(direction);
    }

    @Override
    public boolean canHandle(URI url, Map<String, List<String>> responseHeaders) {
        // Handling and opening happen in one call: true means the deep link was opened, with the
        // response headers passed as its parameters.
        return openUriWithParams(url, responseHeaders);
    }

    @Override
    public void openEvtaVioWithArgs(MyBetTab tab, BetFilter2 filter, String eventId, String focus) {
        openEvtaVio(tab, filter, eventId, focus);
    }

    @Override
    public void openTab(LobbyTab tab, BottomMenuItem menuItem, Map<String, String> params) {
        openFloatMenu(tab, menuItem, params);
    }

    @Override
    public void openPromotion(String id) {
        openPromotions(id, null);
    }

    @Override
    public boolean canSelectTab(LobbyTab tab) {
        // Not free of side effects: a true result means the lobby has already opened on the tab.
        return shouldOpenPage(tab);
    }

    /**
     * The page the promotions sheet is opened from, as last set.
     */
    public AppHolder appHolder;

    @Override
    public void setAppHolder(AppHolder holder) {
        appHolder = holder;
    }

    @Override
    public boolean isPaused() {
        return isNavigationPaused();
    }

    @Override
    public void onStateChanged(Enum<? extends Enum<? extends Enum<?>>> oldState, Enum<? extends Enum<? extends Enum<?>>> newState) {
        // The old and new states are shown as the title and message of the login message dialog,
        // posted like a rejected bet.
        onBetRejected(oldState, newState);
    }

    @Override
    public void openBrowser(String url) {
        openPortalBrowser(url);
    }

    @Override
    public void selectUserMenuItem(UserMenuItemId userMenuItemId) {
        openUserMenu(userMenuItemId);
    }

    @Override
    public void onBonusOffer(final BonusOffer offer) {
        // Only a non-null offer marked displayable is handed on, always under the same key.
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
        // During a fingerprint login with the login page open, the link waits in pendingLoginTask,
        // replacing any earlier one, and runs when removePage sees the login page leave. Otherwise
        // it is processed now.
        if ((findPage(PageType.LOGIN) != null) && (client.getLoginManager().getMode() == LoginManager.LoginMode.FINGERPRINT)) {
            pendingLoginTask = () -> processDeferredDeepLink(uriString);
            return;
        }
        processDeepLink(uriString);
    }

    @Override
    public void showFirstPopUp() {
        // Each of the three slip pop-ups opens only when a page of its type is not already shown.
        // openJalveDor chooses among them.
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
        // While the login manager is busy, the menu opens focused on HISTORY. Otherwise the same
        // focus is carried by a USER_MENU login request.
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

    /**
     * Stored by onSessionStatusChanged and run once by removePage when the login page leaves.
     */
    public Runnable pendingLoginTask;

    /**
     * At most one deep link is held while paused. onNavigationResumed posts it and clears the
     * field.
     */
    public Runnable pendingDeepLinkTask;

    /**
     * Written by onNavigationPaused and onNavigationResumed, and read by processDeepLink to decide
     * between opening and deferring.
     */
    public boolean paused;

    /**
     * The last accepted deep link and the time it was taken, in epoch milliseconds, for the
     * five-second duplicate check.
     */
    public String lastDeepLinkUrl;

    public long lastDeepLinkTime;

    public void logout() {
        // The manual logout runs only while the manager is busy. The fragment stack is cleared either
        // way, and pages close only if the manager is no longer busy after that call.
        LoginManager loginManager = client.getLoginManager();
        if (loginManager.isBusy()) {
            loginManager.setErrorCode(LoginManager.GatewayErrorCode.MANUAL);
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
        // The flag is cleared before the task is posted, so the deferred link runs with navigation
        // unpaused. The field is emptied first, so the task is posted once.
        paused = false;
        Runnable task = pendingDeepLinkTask;
        if (task != null) {
            pendingDeepLinkTask = null;
            post2(task);
        }
    }

    public void handleIncomingUrl(String urlString) {
        // Only the login-reset part of the link is applied. No page opens, there is no duplicate
        // check or pause handling, and any failure is swallowed.
        try {
            URI uri = parseDeepLinkUri(urlString);
            if (uri != null) {
                handleDeepLinkLogin(uri);
            }
        } catch (Exception ignored) {}
    }

    public final void handleDeepLinkLogin(URI uri) {
        // The callback returns false in every case. A URI without a host makes getHost() null, and
        // the catch absorbs the resulting exception.
        handleUri(uri, (u, params) -> {
            try {
                if (u != null) {
                    // The host is compared with the LOGIN deep link value, both lowercased. The
                    // login manager is reset only when parameters are present and
                    // DeepLink.shouldResetLogin accepts them.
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
        // A link deferred until resume is dropped if the activity was destroyed meanwhile.
        if (drawerHost.isDestroyed()) return;
        openDeepLink(uri);
    }

    public final void closePageWithAnimation(final NavigationPage page) {
        closePageWithFlag(page, true);
    }

    public final boolean handleDeepLinkIfAble(URI uri, Map<String, List<String>> params) {
        return uri != null && openUriWithParams(uri, params);
    }

    public final void openLobby(LobbyTab tab, boolean resetScroll, Navigator.StackPosition stackPosition, Map<String, String> params) {
        // returnToLobby is evaluated before the forceHomeOpen check, so it is called even when that
        // key is present; the key only blocks the early return. params must not be null when tab
        // is the Home tab.
        if (tab == LobbyTab.HomeTab.INSTANCE && (ValtaRenActions.Companion.returnToLobby(this, client)) && !params.containsKey("forceHomeOpen")) {
            return;
        }
        // A pending tab name left in local settings is matched, ignoring case, against the casino
        // and live casino keys only. A name that matches neither stays stored.
        String pendingTabName = client.getLocalSettings().getPendingTabName();
        if (pendingTabName != null) {
            LobbyTab pendingTab = CollectionUtils.findFirst(Lists.newArrayList(LobbyTab.CasinoTab.INSTANCE, LobbyTab.LiveCasinoTab.INSTANCE), tab1 -> tab1.getKey().equalsIgnoreCase(pendingTabName));
            if (pendingTab != null) {
                // A matched name is cleared before the feature check, so it is used once. If that
                // feature is off, the requested tab opens instead.
                client.getLocalSettings().setPendingTabName(null);
                if (shouldOpenPage(pendingTab)) return;
            }
        }
        Bundle arguments = new Bundle();
        arguments.putString("required_tab", tab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", resetScroll);
        // Each optional key is copied only when present and non-empty.
        if (params != null && params.containsKey("couponID") && !StringUtils.isEmpty(params.get("couponID"))) {
            String couponId = params.get("couponID");
            arguments.putString("couponID", couponId);
        }
        BottomMenuItem tabIndex = BottomMenuItem.LOBBY;
        // A category type is passed as an argument and also picks the highlighted bottom item
        // through its casino tab. Without one, LOBBY stays highlighted.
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
        // savedFragmentState is passed along here, unlike the openPageWithTransition calls.
        openPageInternal(PageType.LOBBY, getWelcomeClass(), arguments, stackPosition, Navigator.TransitionDirection.DEFAULT, savedFragmentState);
    }

    @Override
    public void openFloatMenu(final LobbyTab tab, final BottomMenuItem index, final Map<String, String> params) {
        final Bundle arguments = new Bundle();
        // The caller's bottom item is highlighted as given, and only categoryType is copied from
        // params.
        arguments.putInt("highlight_bottom", index.ordinal());
        arguments.putString("required_tab", tab.getKey());
        arguments.putBoolean("reset_all_scroll_positions", true);
        if (params != null && params.containsKey("categoryType") && !StringUtils.isEmpty(params.get("categoryType")))
            arguments.putString("categoryType", params.get("categoryType"));
        openPageInternal(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT, savedFragmentState);
    }

    @Override
    public void openPromotions(final String promotionId, final String type) {
        // Three cases in order. An id opens the portal page of that one promotion. Otherwise, with
        // a global navigation config, the promotions portal page opens with the type, which may be
        // null. Otherwise the lobby's promotions tab opens, with the type only when non-empty and
        // with scroll positions kept.
        if (!StringUtils.isEmpty(promotionId)) {
            openWebPageWithParams(WebPage2.PROMOTION, Collections.singletonMap("promotionID", promotionId));
            return;
        }
        if (GlobalNavigationConfig.getNavigation(client) != null) {
            openWebPageWithParams(WebPage2.PROMOTIONS, Collections.singletonMap("type", type));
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
    public void openDeepLinkOrHome(final ScreenHost fragment, final URI uri) {
        // uri must not be null. An empty URI goes straight home; otherwise home opens only when
        // the link is not handled.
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
        super.closePageWithFlag(page, animated);
        // A closed MAIN layer page leaves the back stack; the main layer holds one page once a
        // transition is over, so with none left the lobby opens in its place.
        if (page.getLayer() == LayerType.MAIN) {
            // The top entry is popped only when its type matches the closed page's type. A MAIN
            // page closed while another type is on top leaves the stack as it is.
            if (!backStack.isEmpty() && backStack.peek().page == page.getType()) {
                backStack.pop();
            }
            if (!hasLayer(LayerType.MAIN)) {
                openLobby();
            }
        }
    }

    @Override
    public void openLobby() {
        // The Home tab without resetting scroll positions, so openLobby's home and pending-tab
        // rules apply.
        openTab(LobbyTab.HomeTab.INSTANCE, false);
    }

    // The rest of Navigator and UriNavigator: pages are opened through the page machinery above.

    /**
     * The fragment class that shows pages of the type, or null for types no fragment shows (they
     * are handled elsewhere, like the slider game, or only tracked, like NONE).
     */
    public Class<?> getPageClass(PageType pageType) {
        // A null type throws in the switch. A type not listed below, such as SLIDER_GAME, yields
        // null, and supportsPageType reports it unsupported.
        switch (pageType) {
            // LOBBY and USER_MENU are resolved through getWelcomeClass and getUserMenuClass rather
            // than fixed classes.
            case LOBBY: return getWelcomeClass();
            case BET_BROWSER: return ValtaRenFragment.class;
            case IN_PLAY: return InPlayFragment.class;
            case MY_BETS: return EvtaVioFragment2.class;
            case MORE: return MoreFragment.class;
            case USER_MENU: return getUserMenuClass();
            case SINGLE_EVENT: return SingleEventFragment.class;
            case RACING_SINGLE_EVENT: return SingleEventHorseRacingFragment.class;
            case PRICE_BOOSTS: return PriceBoostFragment.class;
            case VIRTUAL_GAMES: return VirtualGamesScreen.class;
            case MY_ALERTS: return MyAlertsFragment.class;
            case LIVE_MATCH_ALERTS: return LiveMatchAlertsFragment.class;
            case EVENT_WIDGETS: return EventVideoFragment.class;
            case PORTAL_BROWSER: return WebScreen.class;
            case CONTACT_US: return ContactUsFragment.class;
            case BET_REQUESTS: return BetRequestsFragment.class;
            case KYC_PORTAL: return AltWebViewFragment.class;
            case CALENDAR: return CalendarFragment.class;
            case MY_BET_DETAILS_INFO: return MyBetDetailsInfoFragment.class;
            case SETTINGS: return SettingsFragment.class;
            case INBOX_MESSAGES: return InboxFragment.class;
            case IN_PLAY_LEAGUE_FILTER: return InPlayLeagueFilterFragment.class;
            case SPORTS_WIDGET_EDIT: return SportsWidgetEditFragment.class;
            case PICK6: return WebCasinoFragment.class;
            case FIVES: return FivesGameFragment.class;
            case MEGA_BOX: return MegaBoxFragment.class;
            case JALVEDOR: return JalvedorFragment.class;
            case JALVEDOR_QUICK: return JalvedorQuickFragment.class;
            case JALVEDOR_EMPTY: return JalvedorEmptyFragment.class;
            case BETPLACEMENT_SUMMARY: return BetPlacementSummaryFragment.class;
            case LOGIN: return LoginFragment.class;
            case LSM_ACCOUNT_LOGIN: return EmailLoginFragment.class;
            case BROWSER: return WebViewFragment.class;
            case CASINO_GAME: return CasinoGameFragment.class;
            case DOCUMENT_UPLOAD: return DocumentUploadFragment.class;
            case QUESTIONNAIRE: return QuestionnaireFragment.class;
            case INTERVENTION_MESSAGE: return MessageScreen.class;
            case TERMS_AND_CONDITIONS: return TermsScreen.class;
            case WORKFLOW_OTP: return OtpFragment.class;
            case WORKFLOW_OTP_CHANNELS: return OtpChannelsFragment.class;
            case WORKFLOW_EMAIL: return EmailWorkflowFragment.class;
            case WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION: return DepositLimitRegistrationFragment.class;
            case APP_USE_PREVENTION: return AppUsePreventionFragment.DefaultAppUsePreventionFragment.class;
            case WEB_PAGE_NOT_FOUND: return NotFoundScreen.class;
            case TRUSTLY: return WebPageFragment.class;
            case NO_INTERNET_CONNECTION: return NoInternetDialog.class;
            case UPDATE_APP: return UpdateAppDialog.class;
            case RATE_MY_APP: return TaldeNixDialog.class;
            case NOTIFICATION_OPTIONS: return NotificationOptionsDialog.class;
            case SIMPLE_MESSAGE: return SimpleMessageDialog.class;
            case ACTIVATE_YOUR_ACCOUNT_DIALOG: return ActivateAccountDialogFragment.class;
            case EP_AND_BOG_INFO_MESSAGE_DIALOG: return BogInfoMessageDialogFragment.class;
            case JALVEDOR_SETTINGS_BOTTOM_SHEET: return JalvedorSettingsBottomSheet.class;
            case VAR_BOTTOM_SHEET_DIALOG: return VarBottomSheetDialog.class;
            case TWO_UP_BOTTOM_SHEET_DIALOG: return TwoUpBottomSheetDialog.class;
            case SUB_PAYOUT_BOTTOM_SHEET_DIALOG: return PayoutSheetFragment.class;
            case BIG_FISH_BOTTOM_SHEET_DIALOG: return BigFishBottomSheetDialog.class;
            case BALANCE_BOTTOM_SHEET_DIALOG: return BalanceBottomSheetFragment.class;
            case BET_ALERTS_EDIT: return MileNiaEditFragment.class;
            case YOUR_PROMOTIONS: return YourPromotionsBottomSheet.class;
            case FREE_BET_SELECTION: return FreeBetSelectionBottomSheet.class;
            case COMMON_POPUP_ERROR: return ErrorDialogFragment.class;
            case REALITY_CHECK: return RealityCheckScreen.class;
            case BONUS_LIST: return BonusListFragment.class;
            case JALVEDOR_MAX_REACHED: return JalvedorMaxReachedDialog.class;
            case MEGA_BOX_POP_UP: return MegaBoxPopUpFragment.class;
            case BONUS_OFFER_POP_UP: return BonusOfferDialog.class;
            case BONUS_SWITCH_LEAVE_POP_UP: return LeaveWithoutCollectingPopUpFragment.class;
            case BONUS_SWITCH_CONFIRMATION_POP_UP: return DorreFenConfirmationPopUp.class;
            case LOG_OUT_POP_UP: return LogoutDialog.class;
            case LIVE_ALERTS_SAVE_SETTINGS_POP_UP: return LiveAlertsSaveSettingsFragment.class;
            case LIVE_ALERTS_IN_APP_POP_UP: return InAppAlertPopUpFragment.class;
            case FREE_SPINS_POP_UP: return FreeSpinsPopUpFragment.class;
            case TAX_SCRATCH_POP_UP: return TaxScratchFragment.class;
            case TAC_CONFIRMATION_POP_UP: return TacConfirmationFragment.class;
            case SQUADS_CONFIRMATION_POP_UP: return SquadsConfirmationPopUp.class;
            case SQUADS_BB_WIDGET_POP_UP: return SquadsBetBuilderFragment.class;
            case QUESTIONNAIRE_CONFIRMATION_POP_UP: return QuestionnaireConfirmationFragment.class;
            case PROMOTION_POP_UP: return PromotionPopUpDialog.class;
            case PLAY_STORE_LSM_POP_UP: return OneLinkDialogFragment.class;
            case LOGIN_WARNING_POP_UP: return LoginWarningDialog.class;
            case JALVEDOR_SHARE_BET_CODE_POP_UP: return BetCodeShareFragment.class;
            case CASINO_GAME_CONFIRMATION_POP_UP: return ConfirmationPopUpFragment.class;
            case BONUS_CASH_CONFIRMATION_POP_UP: return BonusCashConfirmationPopUp.class;
            case TUTORIAL: return TooltipFragment.class;
            case BET_BUILDER_ADVERT_TUTORIAL: return BetBuilderAdvertTutorialFragment.class;
            default: return null;
        }
    }

    @Override
    public boolean supportsPageType(PageType pageType) {
        // openScreen uses this to accept only page types that a fragment can show.
        return getPageClass(pageType) != null;
    }

    /**
     * Opens a page of the type with the arguments: main layer pages go on the back stack, the
     * others open on their layer. The slider game opens through the slider games.
     */
    public NavigationEntry openPage(PageType pageType, Bundle arguments) {
        if (pageType == PageType.SLIDER_GAME) {
            // The slider game has no fragment. Its gameID goes to onNavigationEvent, which opens
            // the game or a login, and null is returned. arguments must not be null on this path.
            onNavigationEvent(arguments.getString("gameID"));
            return null;
        }
        Class<?> fragmentClass = getPageClass(pageType);
        // An unmapped type opens nothing and returns null.
        if (fragmentClass == null) {
            return null;
        }
        if (pageType.layer == LayerType.MAIN) {
            // Main pages go ABOVE with NEXT, so they are pushed on the back stack. Other pages
            // open on their type's layer with animation.
            return openPageWithTransition(pageType, fragmentClass, arguments, Navigator.StackPosition.ABOVE, Navigator.TransitionDirection.NEXT);
        }
        return openPageAtLayerWithArgs(fragmentClass, arguments, pageType.layer, true);
    }

    @Override
    public NavigationEntry openPage(PageType pageType) {
        return openPage(pageType, new Bundle());
    }

    /**
     * The request's parameters become the page's string arguments.
     */
    @Override
    public void openPage(PageRequest request) {
        openPage(request.getPageType(), toArguments(request.getPageParameters()));
    }

    public static Bundle toArguments(Map<String, String> parameters) {
        // A null map gives an empty Bundle. Every value is stored as a string, null values
        // included.
        Bundle arguments = new Bundle();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                arguments.putString(entry.getKey(), entry.getValue());
            }
        }
        return arguments;
    }

    @Override
    public void openPageWithArgs(PageType pageType, String id, String title, String source) {
        Bundle arguments = new Bundle();
        // A null title or source is stored as a null string, so the page sees all three keys
        // either way.
        arguments.putString("id", id);
        arguments.putString("title", title);
        arguments.putString("source", source);
        openPage(pageType, arguments);
    }

    @Override
    public void openPageWithTitle(PageType pageType, String id, String title) {
        openPageWithArgs(pageType, id, title, null);
    }

    @Override
    public void openPageById(String id, PageType pageType) {
        openPageWithArgs(pageType, id, null, null);
    }

    @Override
    public void openPageForId(String id, PageType pageType, boolean replace) {
        if (replace) {
            // With replace, pages of the type close before the new one opens.
            closePageType(pageType);
        }
        openPageById(id, pageType);
    }

    @Override
    public void openSection(String id, PageType pageType) {
        // In-play goes through openInPlay, which builds a bet browser descriptor, instead of a
        // plain id argument.
        if (pageType == PageType.IN_PLAY) {
            openInPlay(id, null);
        } else {
            openPageById(id, pageType);
        }
    }

    /**
     * A screen link names a page type or a portal page; anything else opens as a url.
     */
    @Override
    public void openScreen(String id, String title, String url) {
        for (PageType pageType : PageType.values()) {
            // Names are matched ignoring case, so the id settings opens the SETTINGS page, with
            // the id also passed as its id argument.
            if (pageType.name().equalsIgnoreCase(id) && supportsPageType(pageType)) {
                openPageWithTitle(pageType, id, title);
                return;
            }
        }
        // Next comes a portal page of that name. Only when neither matches does a non-null url
        // open in the browser; otherwise nothing happens.
        WebPage2 webPage = WebPage2.fromName(id);
        if (webPage != null) {
            openWebPage(webPage);
        } else if (url != null) {
            openPageByUrl(url, title);
        }
    }

    @Override
    public void openContext(ClientContext context, String id) {
        openScreen(id, null, null);
    }

    @Override
    public void openWithParams(Map<String, String> params) {
        // The params are stored first, then passed as string arguments to a LOBBY request.
        setParams(params);
        openPage(new PageRequest(PageType.LOBBY, params));
    }

    @Override
    public void openMenu() {
        openUserMenu(UserMenuItemId.HISTORY);
    }

    @Override
    public void openMenu(BottomMenuItem bottomMenuItem, LobbyTab tab) {
        // Every registered menu presenter is told first, then the lobby opens with that item
        // highlighted.
        for (MenuPresenter menuPresenter : menuPresenters) {
            menuPresenter.openMenu(bottomMenuItem, tab);
        }
        openFloatMenu(tab, bottomMenuItem, Collections.emptyMap());
    }

    @Override
    public void openAccountMenu(Navigator.TransitionDirection direction) {
        openMore(direction);
    }

    @Override
    public void openWithTransition(Navigator.TransitionDirection direction) {
        openMore(direction);
    }

    @Override
    public void selectTab(LobbyTab tab) {
        openTab(tab, false);
    }

    @Override
    public void openHome() {
        goHome();
    }

    @Override
    public void openHome(ClientContext context) {
        goHome();
    }

    @Override
    public void navigateHome() {
        goHome();
    }

    /**
     * The lobby as the only page, entered in the given direction.
     */
    @Override
    public void navigateHome(Navigator.TransitionDirection direction) {
        // Unlike goHome, the Home tab and the LOBBY highlight are fixed, whatever the casino
        // feature says.
        Bundle arguments = new Bundle();
        arguments.putInt("highlight_bottom", BottomMenuItem.LOBBY.ordinal());
        arguments.putString("required_tab", LobbyTab.HomeTab.INSTANCE.getKey());
        arguments.putBoolean("reset_all_scroll_positions", true);
        openPageWithTransition(PageType.LOBBY, getWelcomeClass(), arguments, Navigator.StackPosition.NONE, direction);
    }

    @Override
    public void openLanding() {
        openLobby();
    }

    /**
     * Reopens the first page of the back stack and drops the ones above it.
     */
    @Override
    public void popToRoot() {
        // With an empty stack, the lobby opens instead.
        if (backStack.isEmpty()) {
            openLobby();
            return;
        }
        // firstElement is the bottom of the stack. For LOBBY, BET_BROWSER, SINGLE_EVENT, only
        // LOBBY stays, and it is reopened with the PREVIOUS transition.
        PageEntry root = backStack.firstElement();
        backStack.clear();
        backStack.push(root);
        openPageWithTransition(root.page, root.fragmentClass, root.arguments, Navigator.StackPosition.BELOW, Navigator.TransitionDirection.PREVIOUS);
    }

    @Override
    public void resetToMain() {
        // closeAll runs before the lobby opens. resetNavigation instead clears only the back stack
        // and leaves open pages alone.
        closeAll();
        openLobby();
    }

    @Override
    public void resetNavigation() {
        // Pages stay open; only the history is dropped before the lobby opens.
        backStack.clear();
        openLobby();
    }

    @Override
    public void reset() {
        resetToMain();
    }

    @Override
    public void clearAll() {
        closeAllPages();
    }

    @Override
    public void resetOnLogout() {
        closeAllPages();
    }

    @Override
    public void restart() {
        drawerHost.recreate();
    }

    /**
     * Reopens the current main page with the arguments it was opened with.
     */
    @Override
    public void refresh() {
        // With an empty stack there is nothing to reopen.
        if (backStack.isEmpty()) {
            return;
        }
        PageEntry current = backStack.peek();
        // The top entry stays on the stack and is reopened with its stored arguments, below the
        // current page with the DEFAULT transition.
        openPageWithTransition(current.page, current.fragmentClass, current.arguments, Navigator.StackPosition.BELOW, Navigator.TransitionDirection.DEFAULT);
    }

    @Override
    public void invalidate() {
        refresh();
    }

    @Override
    public void reload() {
        refresh();
    }

    @Override
    public void notifyAppConfigChanged() {
        refresh();
    }

    @Override
    public void resetTime() {
        // With the time at 0, the next link is not treated as a duplicate, since the current time
        // minus 0 far exceeds 5000 ms.
        lastDeepLinkTime = 0L;
    }

    @Override
    public void finishFlow() {
        // Closes the whole LOGIN layer, not just the login page.
        closeLayer(PageType.LOGIN.layer);
    }

    @Override
    public void pauseAll() {
        onNavigationPaused();
    }

    @Override
    public void resumeAll() {
        onNavigationResumed();
    }

    @Override
    public void resumeNavigation() {
        onNavigationResumed();
    }

    @Override
    public void setEnabled(boolean enabled) {
        setNavigationEnabled(enabled);
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        // The field is set first, then the host is told through its static helper.
        this.enabled = enabled;
        NavigationDrawerHost.setNavigationEnabled(drawerHost, enabled);
    }

    @Override
    public void lockNavigation() {
        super.lockNavigation();
        // The base lock comes first, then the drawer is locked. unlockNavigation mirrors this.
        NavigationDrawerHost.setDrawerLocked(drawerHost, true);
    }

    @Override
    public void unlockNavigation() {
        super.unlockNavigation();
        NavigationDrawerHost.setDrawerLocked(drawerHost, false);
    }

    /**
     * The system message bar's layer over the pages; the bottom menu follows the app config.
     */
    @Override
    public void setNavigationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar frees its space in the layout.
        drawerHost.findViewById(ResourceIds3.resourceIdUpperLayer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabsVisible(boolean visible) {
        setNavigationVisible(visible);
    }

    /**
     * Insets stored by setOffsets. offsetBottom places the live alerts banner above the bottom of
     * the screen.
     */
    public int offsetTop;
    public int offsetBottom;

    @Override
    public void setOffsets(int top, int bottom) {
        offsetTop = top;
        offsetBottom = bottom;
    }

    /**
     * Whether pages show side by side, as they do in landscape.
     */
    @Override
    public boolean isPanelMode() {
        return getOrientation() == Navigator.Orientation.LANDSCAPE;
    }

    @Override
    public boolean isStatusBarTranslucent() {
        // Tests the FLAG_TRANSLUCENT_STATUS bit of the window's current attributes.
        return (drawerHost.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * Offline: the no-connection page opens unless it is already open.
     */
    public final ConnectionManager.LifecycleListener networkListener = new ConnectionManager.LifecycleListener() {
        @Override
        public void onOffline() {
            // Reuses onResumeNavigation, which posts the no-internet dialog unless that page is
            // already open.
            onResumeNavigation();
        }
    };

    @Override
    public ConnectionManager.LifecycleListener getNetworkListener() {
        return networkListener;
    }

    @Override
    public UserData getUserData() {
        return client.getUserDataManager().getUserData();
    }

    @Override
    public SettingsView getSettingsView() {
        NavigationPage page = findPage(PageType.SETTINGS);
        // Null when no settings page is open or when it does not implement SettingsView.
        return page instanceof SettingsView ? (SettingsView) page : null;
    }

    /**
     * Opens the switch page of a settings row (the sound of videos).
     */
    @Override
    public void addCallback(SettingsView.PageId pageId) {
        Bundle arguments = new Bundle();
        arguments.putString("SETTINGS_PAGE_TYPE_ID", pageId.name());
        openPageAtLayerWithArgs(SettingsFragment2.class, arguments, PageType.SETTINGS.layer, true);
    }

    /**
     * Opens the page where the user picks the value of a settings row (odds format, in-play time
     * filter, slip tab, odds acceptance, cash-out value change).
     */
    @Override
    public void removeCallback(SettingsView.PageId pageId) {
        Bundle arguments = new Bundle();
        arguments.putString("SETTINGS_PAGE_TYPE_ID", pageId.name());
        openPageAtLayerWithArgs(SettingsFragment3.class, arguments, PageType.SETTINGS.layer, true);
    }

    // Messages

    @Override
    public void showAlert(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        // The title may be null; showMessage passes null for a dialog with only a message.
        getFragmentManager().showFragment(SimpleMessageDialog.class, arguments);
    }

    @Override
    public void showMessage(String message) {
        showAlert(null, message);
    }

    @Override
    public void showMessageDialog(String title, String message, String button) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putString("button", button);
        getFragmentManager().showFragment(SimpleMessageDialog.class, arguments);
    }

    @Override
    public void showPrompt(String title, String message) {
        showAlert(title, message);
    }

    @Override
    public void setTitleAndText(String title, String text) {
        showAlert(title, text);
    }

    @Override
    public void showNotification(String title, String message, String type) {
        showAlert(title, message);
    }

    @Override
    public void showMessage(String message, boolean isShort) {
        // A Toast instead of a dialog: short or long display according to the flag.
        Toast.makeText(drawerHost, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNotification(String message, boolean isShort) {
        showMessage(message, isShort);
    }

    @Override
    public void showToast(String message) {
        showMessage(message, true);
    }

    @Override
    public void showDialog(String message) {
        showMessage(message);
    }

    @Override
    public void warnIssues() {
        // The generic fallback message, without a title.
        showAlert(null, drawerHost.getString(StringRes.message_fallback));
    }

    @Override
    public void showErrorDialog(ErrorDialogPresenter.ErrorType type) {
        Bundle arguments = new Bundle();
        // The error type is passed by ordinal, so the order of ErrorType must stay in step with
        // the dialog that reads it.
        arguments.putInt("error_type_arg", type.ordinal());
        openPage(PageType.COMMON_POPUP_ERROR, arguments);
    }

    @Override
    public void showConfirmDialog(ConfirmDialogView.ConfirmListener listener) {
        // The listener is set only when the pop-up actually opened; a null page leaves it unset.
        ConfirmDialogView dialog = openPageAtLayerWithArgs(SquadsConfirmationPopUp.class, null, PageType.SQUADS_CONFIRMATION_POP_UP.layer, true);
        if (dialog != null) {
            dialog.setConfirmListener(listener);
        }
    }

    @Override
    public void showNotificationsDisabled() {
        showErrorDialog(ErrorDialogPresenter.ErrorType.BET_ALERTS_NOTIFICATIONS_DISABLED);
    }

    @Override
    public void openCameraPermissionsDialog() {
        openPage(PageType.CAMERA_PERMISSIONS_DIALOG);
    }

    // Web pages

    @Override
    public void openUrl(String url) {
        openUrl(url, PageType.BROWSER.layer);
    }

    @Override
    public void openPageByUrl(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        // The title is passed beside the url. openPageByUrl is also the fallback for deep links
        // that do not open.
        openPageAtLayerWithArgs(WebViewFragment.class, arguments, PageType.BROWSER.layer, true);
    }

    @Override
    public void openUrlWithTitle(String url, String title) {
        openPageByUrl(url, title);
    }

    @Override
    public WebView2 createPage(String url, LayerType layerType) {
        return openWebPage(url, layerType);
    }

    @Override
    public WebView2 openExternalWebView(String url, LayerType layerType) {
        return openWebPage(url, layerType);
    }

    @Override
    public WebView2 openContextPage(ClientContext context, String url) {
        return openWebPage(url, PageType.BROWSER.layer);
    }

    @Override
    public WebView2 openContextView(ClientContext context) {
        return createContextView(context);
    }

    /**
     * A browser page for the portal of the context's environment.
     */
    @Override
    public WebView2 createContextView(ClientContext context) {
        // The url is the current environment's portal base url, resolved for the given context. It
        // opens on the portal browser layer, not the plain browser layer.
        return openWebPage(context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context), PageType.PORTAL_BROWSER.layer);
    }

    @Override
    public void openContextUri(ClientContext context, URI uri) {
        // Goes through openUri on the browser layer, so a deep link is tried before the url opens
        // as a page.
        openUri(uri, PageType.BROWSER.layer);
    }

    @Override
    public void openWithReferrer(String url, String referrer) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("referrer", referrer);
        openPageAtLayerWithArgs(WebViewFragment.class, arguments, PageType.BROWSER.layer, true);
    }

    @Override
    public void openInfo() {
        openWebPage(WebPage2.OFFER_INFORMATION);
    }

    @Override
    public void openInfoPage() {
        openWebPage(WebPage2.OFFER_INFORMATION);
    }

    @Override
    public void openFaq() {
        openContactUs();
    }

    @Override
    public void openBanner() {
        openPromotions(null, null);
    }

    @Override
    public boolean canOpenUrl(String url) {
        // A null url never counts as own-domain. Otherwise PageLinks.isOwnDomain decides for this
        // client.
        return url != null && PageLinks.isOwnDomain(client, url);
    }

    @Override
    public boolean canOpen(URI uri) {
        return uri != null && canOpenUrl(uri.toString());
    }

    /**
     * An own-domain url opens in the app's browser, any other one outside the app.
     */
    @Override
    public void openExternalUrl(String url, boolean external) {
        // An own-domain url stays in the app unless external asks for an outside app. Any other
        // url goes outside.
        if (external || !canOpenUrl(url)) {
            openExternally(url);
        } else {
            openUrl(url);
        }
    }

    /**
     * @return whether an app took the url
     */
    @Override
    public boolean openExternally(String url) {
        try {
            // ACTION_VIEW lets the system pick any handler, browsers included. No handler at all
            // is reported as false instead of an exception.
            drawerHost.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the url to an installed app other than a browser.
     *
     * @return whether such an app took it
     */
    @Override
    public boolean openInApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the start fail with ActivityNotFoundException
        // when only a browser would take the url, and that failure becomes false.
        intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        try {
            drawerHost.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void openTrustlyPage(String url, String title) {
        Bundle arguments = new Bundle();
        // This page reads link and web_view_title, not the url and title keys that the browser
        // pages use.
        arguments.putString("link", url);
        arguments.putString("web_view_title", title);
        openPage(PageType.TRUSTLY, arguments);
    }

    @Override
    public void openBluemPage(String url, String title) {
        openTrustlyPage(url, title);
    }

    @Override
    public void openIdinPage(String url) {
        openTrustlyPage(url, null);
    }

    /**
     * A portal page; an account page for a logged-out user opens after login.
     */
    @Override
    public void openWebPageWithParams(WebPage2 webPage, Map<String, String> extras) {
        // extras are copied, then path is set to the page's name, overriding any path in extras.
        Map<String, String> parameters = new HashMap<>();
        if (extras != null) {
            parameters.putAll(extras);
        }
        parameters.put("path", webPage.name());
        // When logged out, a page that needs auth waits for login as a PORTAL_BROWSER request.
        if (webPage.needAuth && !client.getLoginManager().isLoggedIn()) {
            openLogin(new PageRequest(PageType.PORTAL_BROWSER, parameters));
            return;
        }
        // Registration and transaction history get their own classes; every other portal page uses
        // WebScreen.
        Class<?> fragmentClass = webPage == WebPage2.REGISTRATION ? HistoryWebScreen.class
                : webPage == WebPage2.TRANSACTION_HISTORY ? CalendarFilterFragment.class : WebScreen.class;
        openPageAtLayerWithArgs(fragmentClass, toArguments(parameters), PageType.PORTAL_BROWSER.layer, true);
    }

    @Override
    public void openWebPage(WebPage2 page) {
        openWebPageWithParams(page, Collections.emptyMap());
    }

    @Override
    public void showWebPage(WebPage2 page) {
        openWebPage(page);
    }

    @Override
    public void navigateIfAllowed(WebPage2 page) {
        // Opens only when no portal page of that kind is open.
        if (!hasWebPage(page)) {
            showWebPage(page);
        }
    }

    /**
     * The open portal page showing the page, or null.
     */
    @Override
    public WebPage getWebPage(WebPage2 page) {
        // Scans every layer in map order and returns the first match.
        for (List<NavigationPage> layerPages : getPagesByLayer().values()) {
            for (NavigationPage open : layerPages) {
                if (open instanceof WebPage && ((WebPage) open).getPageType() == page) {
                    return (WebPage) open;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isPageOpen(WebPage2 page) {
        return getWebPage(page) != null;
    }

    @Override
    public boolean hasWebPage(WebPage2 page) {
        return isPageOpen(page);
    }

    /**
     * Whether a portal page of the name is open.
     */
    @Override
    public boolean isPageOpen(String id) {
        WebPage2 page = WebPage2.fromName(id);
        return page != null && isPageOpen(page);
    }

    /**
     * The open browser page that shows the url, or null.
     */
    @Override
    public WebView2 findWebView(String url) {
        for (List<NavigationPage> layerPages : getPagesByLayer().values()) {
            for (NavigationPage open : layerPages) {
                // A null url matches nothing, so the result is null.
                if (open instanceof WebView2 && url != null && url.equals(((WebView2) open).getUrl())) {
                    return (WebView2) open;
                }
            }
        }
        return null;
    }

    /**
     * The loader of the top browser page, or null.
     */
    @Override
    public WebLoader getWebLoader() {
        NavigationPage page = findEntryIn(null, LayerType.BROWSER_WITH_JALVEDOR, LayerType.BROWSER_WITH_FOOTER, LayerType.FULLSCREEN);
        return page instanceof WebLoader ? (WebLoader) page : null;
    }

    public WebLoader.LoadListener webLoaderListener;

    @Override
    public void setWebLoaderListener(WebLoader.LoadListener listener) {
        webLoaderListener = listener;
    }

    /**
     * Closes the top browser page and tells the listener.
     */
    @Override
    public void navigateBack(WebLoader.LoadListener listener) {
        NavigationPage page = findEntryIn(null, LayerType.BROWSER_WITH_JALVEDOR, LayerType.BROWSER_WITH_FOOTER, LayerType.FULLSCREEN);
        if (page != null) {
            // The found page closes with animation; with none found, only the listener is handled.
            closePageWithFlag(page, true);
        }
        // A null listener keeps the one set before.
        if (listener != null) {
            setWebLoaderListener(listener);
        }
    }

    @Override
    public void navigateToDeposit() {
        openWebPage(WebPage2.DEPOSIT_FUNDS);
    }

    @Override
    public void navigateToWithdraw() {
        openWebPage(WebPage2.WITHDRAWAL);
    }

    @Override
    public void navigateToWagerBlock() {
        openWebPage(WebPage2.STAY_IN_CONTROL);
    }

    @Override
    public void openPayment(PaymentReason reason) {
        navigateToDeposit();
    }

    @Override
    public void openDepositLimit(String id, DepositLimitBean bean) {
        openWorkflowSession(id, bean);
    }

    @Override
    public void showDepositLimit(DepositLimitBean bean) {
        openHighDepositLimitExisting(bean);
    }

    @Override
    public void navigateToSupport() {
        openContactUs();
    }

    @Override
    public void openContactUs() {
        openPage(PageType.CONTACT_US);
    }

    /**
     * The system notification settings of the app.
     */
    @Override
    public void navigateToAlertSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE names this app, so the settings screen shows its notifications.
        // Without a handler, startActivity throws, and that is not caught here.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, drawerHost.getPackageName());
        drawerHost.startActivity(intent);
    }

    /**
     * The system picture-in-picture settings of the app.
     */
    @Override
    public void navigateToPipSettings() {
        // A raw action string with a package: uri that names this app.
        drawerHost.startActivity(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", drawerHost.getPackageName(), null)));
    }

    // Deep links and uris

    @Override
    public boolean openUri(URI uri) {
        return openDeepLink(uri);
    }

    /**
     * Opens the deep link the activity was started with, if any.
     */
    @Override
    public void openUri() {
        // A missing intent or missing data does nothing. Otherwise the link goes through
        // processDeepLink, so the duplicate and pause rules apply.
        Uri data = drawerHost.getIntent() == null ? null : drawerHost.getIntent().getData();
        if (data != null) {
            processDeepLink(data.toString());
        }
    }

    @Override
    public void openDeepLink(String path, String title) {
        // An empty path does nothing. A path that does not open as a deep link opens in the
        // browser with the title.
        if (!StringUtils.isEmpty(path) && !openDeepLinkUrl(path)) {
            openPageByUrl(path, title);
        }
    }

    @Override
    public void openPath(String path) {
        openDeepLink(path, null);
    }

    @Override
    public void navigate(String path) {
        openPath(path);
    }

    /**
     * A portal page when the type names one, else the url.
     */
    @Override
    public void openFullPath(String url, String type, String title) {
        // A type that names a portal page wins, and the url is ignored.
        WebPage2 page = WebPage2.fromName(type);
        if (page != null) {
            openWebPage(page);
        } else {
            openPageByUrl(url, title);
        }
    }

    /**
     * No url opens the bet slip; a deep link opens its page; anything else opens as a url.
     */
    @Override
    public void navigateTo(String url) {
        // No url opens the bet slip, not a browser.
        if (StringUtils.isEmpty(url)) {
            openJalvedor();
            return;
        }
        if (!openDeepLinkUrl(url)) {
            openUrl(url);
        }
    }

    private boolean openDeepLinkUrl(String url) {
        URI uri;
        try {
            // Only the IllegalArgumentException from URI.create is turned into false.
            // parseDeepLinkUri gives null for empty input, and that null is passed on to
            // openDeepLink.
            uri = parseDeepLinkUri(url);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return openDeepLink(uri);
    }

    @Override
    public void openLiveAlert(String url, String title, String body) {
        // When the url does not open as a deep link, the alert's title and body are shown as a
        // dialog.
        if (!openDeepLinkUrl(url)) {
            showAlert(title, body);
        }
    }

    // Bet browser and events

    /**
     * A bet browser descriptor for the current page type.
     */
    public final PageDescriptor createPageDescriptor(String id, ValtaRenPageType pageType, String title, String tabId) {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        json.put(PageDescriptor.KEY_ID, id);
        json.put(PageDescriptor.KEY_PAGE_TYPE, pageType.name());
        // A null title or tab id is stored as an empty string. The initial page type is the bet
        // browser's current page type at the time of the call.
        json.put(PageDescriptor.KEY_TITLE, title == null ? "" : title);
        json.put(PageDescriptor.KEY_TAB_ID, tabId == null ? "" : tabId);
        json.put(PageDescriptor.KEY_INIT_PAGE_TYPE, ValtaRenActions.Companion.getCurrentPageType(this).name());
        return new PageDescriptor(json);
    }

    /**
     * Opens the bet browser page the descriptor describes: single events on their own pages, the
     * rest in the bet browser. data is the page's saved state, when it is reopened.
     */
    @Override
    public NavigationPage navigateTo(PageDescriptor config, Navigator.TransitionDirection direction, Navigator.StackPosition position, Object data) {
        PageType pageType;
        Class<?> fragmentClass;
        // Single events get their own page types and classes, with horse and dog racing kept
        // apart. Searches, the racing overview and the virtual sports overview stay bet browser
        // pages with their own fragments. Anything else is the plain bet browser.
        switch (config.getPageType()) {
            case SEV:
                pageType = PageType.SINGLE_EVENT;
                fragmentClass = SingleEventFragment.class;
                break;
            case SEV_RACING_HORSES:
                pageType = PageType.RACING_SINGLE_EVENT;
                fragmentClass = SingleEventHorseRacingFragment.class;
                break;
            case SEV_RACING_DOGS:
                pageType = PageType.RACING_SINGLE_EVENT;
                fragmentClass = GreyhoundsSingleEventFragment.class;
                break;
            case SPORT_HOME_SEARCH:
            case SPORT_SEARCH:
            case RACING_AZ_SEARCH:
                pageType = PageType.BET_BROWSER;
                fragmentClass = SearchFragment.class;
                break;
            case PRICE_BOOSTS:
                pageType = PageType.PRICE_BOOSTS;
                fragmentClass = PriceBoostFragment.class;
                break;
            case RACING_OVERVIEW:
                pageType = PageType.BET_BROWSER;
                fragmentClass = VirtualRacesFragment.class;
                break;
            case VIRTUAL_SPORTS_OVERIVEW:
                pageType = PageType.BET_BROWSER;
                fragmentClass = VirtualSportsFragment.class;
                break;
            default:
                pageType = PageType.BET_BROWSER;
                fragmentClass = ValtaRenFragment.class;
                break;
        }
        Bundle arguments = new Bundle();
        // The whole descriptor is passed as its JSON string.
        arguments.putString("description", config.getJson().toString());
        // data is used as saved state only when it is a Bundle.
        return openPageInternal(pageType, fragmentClass, arguments, position, direction, data instanceof Bundle ? (Bundle) data : null);
    }

    @Override
    public void openNewValtaRen(PageDescriptor config) {
        // NEXT with ABOVE pushes the new bet browser page, with no saved state.
        navigateTo(config, Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null);
    }

    @Override
    public void openValtaRen() {
        ValtaRenActions.Companion.openValtaRen(this, client);
    }

    @Override
    public void exitValtaRen() {
        // The lobby opens only when the bet browser did not return to it.
        if (!ValtaRenActions.Companion.returnToLobby(this, client)) {
            openLobby();
        }
    }

    @Override
    public void openCompetition(String id) {
        openNewValtaRen(createPageDescriptor(id, ValtaRenPageType.LEAGUE_OVERVIEW, null, null));
    }

    @Override
    public void openLeagueOverview() {
        NavigationPage page = getCurrentEntry();
        // Takes the current main page's id argument, or an empty id when there is no page or no
        // id.
        String id = page == null ? null : page.getStringArgument("id");
        openNewValtaRen(createPageDescriptor(id == null ? "" : id, ValtaRenPageType.LEAGUE_OVERVIEW, null, null));
    }

    @Override
    public void openNextRacesPage() {
        // The horse racing category key with the ALL_RACES page type.
        openNewValtaRen(createPageDescriptor(SportType.HORSE_RACING.getCategoryKey(), ValtaRenPageType.ALL_RACES, null, null));
    }

    @Override
    public void openSports(String categoryKey, String eventId, boolean expanded) {
        // The category is built from the key and the sport type found for it, together with the
        // current bet browser page type.
        ValtaRenActions.CategoryData category = new ValtaRenActions.CategoryData.Builder(categoryKey, "", SportType.fromCategoryId(categoryKey), null, null, ValtaRenActions.Companion.getCurrentPageType(this), null).build();
        ValtaRenActions.Companion.openMiriRa(client, this, category);
    }

    @Override
    public void openSport(SportType sportType, ArrayList<String> list) {
        openSports(sportType.getCategoryKey(), null, false);
    }

    @Override
    public void openSportList(SportListWidget widget) {
        // the page edits the widget it is handed, before its presenter is made (when it is placed)
        SportsWidgetEditFragment page = openPageAtLayerWithArgs(SportsWidgetEditFragment.class, new Bundle(), PageType.SPORTS_WIDGET_EDIT.layer, true);
        if (page != null) {
            page.setWidgetData(widget);
        }
    }

    @Override
    public void openSearch(String query) {
        PageDescriptor descriptor = createPageDescriptor("", ValtaRenPageType.SPORT_SEARCH, null, null);
        // The query is stored in the descriptor, not as a page argument.
        descriptor.putString(PageDescriptor.KEY_SPORT_SEARCH_INPUT, query);
        openNewValtaRen(descriptor);
    }

    @Override
    public void openInPlay(String id, String filter) {
        Bundle arguments = new Bundle();
        // filter goes into the descriptor's tab id slot, and a null id becomes empty.
        arguments.putString("description", createPageDescriptor(id == null ? "" : id, ValtaRenPageType.SPORT_OVERVIEW, null, filter).getJson().toString());
        arguments.putInt("highlight_bottom", BottomMenuItem.IN_PLAY.ordinal());
        // StackPosition NONE with IN_PLAY highlighted, like the other bottom-menu pages.
        openPageWithTransition(PageType.IN_PLAY, InPlayFragment.class, arguments, Navigator.StackPosition.NONE, Navigator.TransitionDirection.DEFAULT);
    }

    @Override
    public void navigateToInPlay() {
        openInPlay("", null);
    }

    @Override
    public LeagueFilterView openLeagueFilter(List<LeagueFilterPresenter.LeagueFilter> filters) {
        Bundle arguments = new Bundle();
        // Copied into an ArrayList so the list can be stored as Serializable.
        arguments.putSerializable("league_filters", new ArrayList<>(filters));
        return openPageAtLayerWithArgs(InPlayLeagueFilterFragment.class, arguments, PageType.IN_PLAY_LEAGUE_FILTER.layer, true);
    }

    @Override
    public void openEvent(String eventId) {
        ValtaRenActions.Companion.openEventId(this, eventId, SportType.UNKNOWN, new SingleEventArgs());
    }

    @Override
    public void openEventDetails(String eventId, String eventName) {
        openBetRequests(eventId, eventName);
    }

    @Override
    public void openEventDetails(String eventId, String betId, velnedex.corp.velderio.core.data.user.BetMode mode) {
        openEvent(eventId);
    }

    /**
     * The free bet sheet of the pick, or of the whole slip for COMBO free bets.
     */
    @Override
    public void openFreeBet(String freeBetId, String pickId, velnedex.corp.velderio.core.data.user.FreeBetContext context) {
        Bundle arguments = new Bundle();
        arguments.putString("BET_ID", pickId);
        // A COMBO context gives the combo bet type's value and anything else the regular one. The
        // pick id is passed as BET_ID.
        arguments.putInt("BONUS_TYPE", (context == velnedex.corp.velderio.core.data.user.FreeBetContext.COMBO ? velnedex.corp.velderio.core.data.user.BetType.COMBO : velnedex.corp.velderio.core.data.user.BetType.REGULAR).getValue());
        openPageAtLayerWithArgs(FreeBetSelectionBottomSheet.class, arguments, PageType.FREE_BET_SELECTION.layer, true);
    }

    @Override
    public void openEventById(String eventId, String marketId) {
        ValtaRenActions.Companion.openEventId(this, eventId, SportType.UNKNOWN, SingleEventArgs.Companion.createForMarket(marketId));
    }

    @Override
    public void openEventPage(Event event) {
        ValtaRenActions.Companion.openEvent(this, event, new SingleEventArgs());
    }

    /**
     * Shows the market on the open single event page.
     */
    @Override
    public void openMarket(String marketId) {
        NavigationPage page = findPage(PageType.SINGLE_EVENT);
        // Without an open single event page nothing happens. Otherwise the market filter is
        // written into the page's arguments and the page is told they changed.
        if (page != null) {
            page.putStringArgument(PageDescriptor.KEY_MARKET_FILTER, marketId);
            onArgumentsUpdated(page);
        }
    }

    @Override
    public void openFeature(BetFeature feature) {
        // TWO_UP and X_UP share the two-up sheet. EXTRA_PLACES opens its own fragment on the
        // EP_AND_BOG_INFO_MESSAGE_DIALOG layer, while BOG opens that page type.
        switch (feature) {
            case VAR:
                openPage(PageType.VAR_BOTTOM_SHEET_DIALOG);
                break;
            case BIG_FISH:
                openPage(PageType.BIG_FISH_BOTTOM_SHEET_DIALOG);
                break;
            case SUB_PAYOUT:
                openPage(PageType.SUB_PAYOUT_BOTTOM_SHEET_DIALOG);
                break;
            case TWO_UP:
            case X_UP:
                openPage(PageType.TWO_UP_BOTTOM_SHEET_DIALOG);
                break;
            case BOG:
                openPage(PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG);
                break;
            case EXTRA_PLACES:
                openPageAtLayerWithArgs(EpInfoMessageDialogFragment.class, null, PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG.layer, true);
                break;
            default:
                // Features without an explanation sheet open nothing.
                break;
        }
    }

    /**
     * The two-up sheet, explaining the up item's score lead.
     */
    @Override
    public void openItem(AppConfig.Features2.Markets.MarketItem upItem) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(TwoUpBottomSheetDialog.EXTRA_UP_ITEM, upItem);
        openPage(PageType.TWO_UP_BOTTOM_SHEET_DIALOG, arguments);
    }

    @Override
    public void addFeature(BetFeature feature, String id) {
        openFeature(feature);
    }

    @Override
    public void openBetBuilder(BetBuilderPresenter.Listener listener) {
        openPage(PageType.BET_BUILDER_ADVERT_TUTORIAL);
    }

    @Override
    public void openBetBuilderInfo() {
        openPage(PageType.BET_BUILDER_ADVERT_TUTORIAL);
    }

    @Override
    public void showBetBuilderOverview() {
        openPage(PageType.BET_BUILDER_ADVERT_TUTORIAL);
    }

    /**
     * Shows the bet builder accas panel on the open single event page.
     */
    @Override
    public void openBetBuilderPage(BetBuilderPresenter.BetBuilderArgs args) {
        NavigationPage page = findPage(PageType.SINGLE_EVENT);
        // Only a SingleEventFragment receives the args; any other page is left alone.
        if (page instanceof SingleEventFragment) {
            ((SingleEventFragment) page).showBetBuilderAccaDetails(args);
        }
    }

    @Override
    public void openBettingTips(PageType pageType) {
        // The page type's name is passed as the source argument of a bet browser request.
        openPage(new PageRequest(PageType.BET_BROWSER, Collections.singletonMap("source", pageType.name())));
    }

    @Override
    public void openBettingTipsOnboarding() {
        openPage(PageType.BET_BUILDER_ADVERT_TUTORIAL);
    }

    // Video

    @Override
    public VideoContainer getVideoContainer() {
        NavigationPage page = findPage(PageType.EVENT_WIDGETS);
        // The event widget page, when it is open and is a VideoContainer.
        return page instanceof VideoContainer ? (VideoContainer) page : null;
    }

    @Override
    public String getVideoEventId() {
        VideoContainer container = getVideoContainer();
        return container == null ? null : container.getEventId();
    }

    @Override
    public boolean hasContentType(String tag, VideoContainer.ContentType type) {
        VideoContainer container = getVideoContainer();
        // True only when the open container shows the tag's event with the given content type. A
        // null tag never matches.
        return container != null && tag != null && tag.equals(container.getEventId()) && container.getContentType() == type;
    }

    @Override
    public void openVideo(String url, VideoContainer.ContentType type, StreamProvider provider, VideoContainer.UiElement ui, boolean floating, PageType pageType) {
        openVideoWithAutoplay(url, type, provider, ui, floating, pageType, false);
    }

    /**
     * Opens the event widget of the event (url is the event id); an open widget is replaced.
     */
    @Override
    public void openVideoWithAutoplay(String url, VideoContainer.ContentType type, StreamProvider provider, VideoContainer.UiElement ui, boolean floating, PageType pageType, boolean forcePlay) {
        Bundle arguments = new Bundle();
        // The url parameter is stored as the event id.
        arguments.putString("eventId", url);
        arguments.putInt("EventVideoStreamType", type.ordinal());
        // A missing provider is encoded as -1; the other enums are passed by ordinal.
        arguments.putInt("EventStreamProvider", provider == null ? -1 : provider.ordinal());
        arguments.putInt("EventWidgetStreamUIElement", ui.ordinal());
        arguments.putInt("EventWidgetOpeningPage", pageType.ordinal());
        // Any open event widget closes first, so the new one does not open beside it.
        closePageType(PageType.EVENT_WIDGETS);
        openPageAtLayerWithArgs(EventVideoFragment.class, arguments, PageType.EVENT_WIDGETS.layer, true);
    }

    // Tutorials

    /**
     * The tooltip of the item, pointing at the page of the widget id.
     */
    public final void openTooltip(TutorialItem item, CharSequence message, int widgetId) {
        Bundle arguments = new Bundle();
        arguments.putString(PageType.TUTORIAL.name(), item.getId());
        arguments.putInt("tutorial_target_page_id", widgetId);
        // String.valueOf turns a null message into the text null. showTutorial passes an empty
        // string and -1 as the widget id.
        arguments.putString("message", String.valueOf(message));
        openPageAtLayerWithArgs(TooltipFragment.class, arguments, PageType.TUTORIAL.layer, true);
    }

    /**
     * The step's tooltip pointing at its target on the page of the widget id: the step's finder,
     * where the target stands now, the step's title and its subtitle as the message. Nothing opens
     * while the target is not on screen.
     */
    @Override
    public void showTutorialAt(TutorialStep<?> step, int widgetId) {
        TutorialTargetFinder finder = step.getExtras();
        View anchor = finder.findVisibleTarget(drawerHost, widgetId);
        // With no visible target, no tooltip opens.
        if (anchor == null) {
            return;
        }
        Rect anchorRect = new Rect();
        // The anchor's visible area, in the root view's coordinates, is passed so the tooltip can
        // point at it.
        anchor.getGlobalVisibleRect(anchorRect);
        Bundle arguments = new Bundle();
        arguments.putString(PageType.TUTORIAL.name(), step.getData().getId());
        arguments.putInt("tutorial_target_page_id", widgetId);
        arguments.putSerializable(TutorialTargetFinder.class.getSimpleName(), finder);
        arguments.putParcelable("tooltip_anchor_rect", anchorRect);
        arguments.putString("title", String.valueOf(step.getTitle()));
        arguments.putString("message", String.valueOf(step.getSubtitle()));
        openPageAtLayerWithArgs(TooltipFragment.class, arguments, PageType.TUTORIAL.layer, true);
    }

    /**
     * A step shown hears the navigation (its pages opening, resuming, closing) and, just enabled,
     * shows on the page on top, when that page is one of the step's.
     */
    @Override
    public void showStep(TutorialStep<?> step) {
        // Listening starts before showPendingStep, so the step hears the page changes that follow.
        addNavigationListener(step);
        step.showPendingStep(this);
    }

    @Override
    public void hideStep(TutorialStep<?> step) {
        removeNavigationListener(step);
        // Listening stops first, then the step's tooltips close.
        hideTutorial(step.getData());
    }

    @Override
    public void showTutorial(TutorialItem item) {
        openTooltip(item, "", -1);
    }

    /**
     * Closes the tooltips of the item.
     */
    @Override
    public void hideTutorial(TutorialItem item) {
        List<NavigationPage> tooltips = getPagesByLayer().get(PageType.TUTORIAL.layer);
        if (tooltips == null) {
            return;
        }
        // A copy is iterated, so closing pages cannot disturb the loop if the layer's list
        // changes. Only TUTORIAL pages carrying this item's id close.
        for (NavigationPage page : new ArrayList<>(tooltips)) {
            if (page.getType() == PageType.TUTORIAL && item.getId().equals(page.getStringArgument(PageType.TUTORIAL.name()))) {
                closePageWithFlag(page, true);
            }
        }
    }

    // Login and account workflows

    public final void openLoginPage(Bundle arguments) {
        openPageAtLayerWithArgs(LoginFragment.class, arguments, PageType.LOGIN.layer, true);
    }

    @Override
    public void openLogin(LoginPresenter.Mode mode) {
        // Only the fingerprint startup mode gets its own page; every other mode opens the plain
        // login.
        if (mode == LoginPresenter.Mode.FINGERPRINT_STARTUP) {
            openStartupFingerprintLogin();
        } else {
            openLogin();
        }
    }

    @Override
    public void startLogin(LoginPresenter.Mode mode) {
        openLogin(mode);
    }

    @Override
    public void showLoginPage() {
        openLogin();
    }

    /**
     * The logout of a user who keeps a login option (auto-login, fingerprint): the manual logout, the
     * option kept for the next login.
     */
    @Override
    public void openLoginForMode(LoginManager.LoginMode mode) {
        logout();
    }

    @Override
    public void openStartupFingerprintLogin() {
        Bundle arguments = new Bundle();
        arguments.putBoolean(LoginPresenter.FINGERPRINT_STARTUP, true);
        openLoginPage(arguments);
    }

    @Override
    public void addPostLoginSteps(PageRequest... steps) {
        // The steps are passed to openLogin as its page requests.
        openLogin(steps);
    }

    /**
     * The warning shown before a login option is switched off.
     */
    @Override
    public void showLoginMode(LoginManager.LoginMode mode) {
        Bundle arguments = new Bundle();
        // The login mode is passed by ordinal.
        arguments.putInt("LOG_IN_OPTION", mode.ordinal());
        openPage(PageType.LOGIN_WARNING_POP_UP, arguments);
    }

    @Override
    public void openLoginOption(LoginManager.LoginMode mode) {
        openSettings();
    }

    /**
     * The login page showing the failure of the attempt.
     */
    @Override
    public void openFailedLogin(LoginManager.LoginMode mode, LoginFormState inputData, LoginErrors.LoginErrorType type, Exception exception) {
        Bundle arguments = new Bundle();
        // The error type and mode are passed by ordinal, and the form state and exception as
        // Serializable. The exception has to serialize for the Bundle to be saved.
        arguments.putInt(LoginPresenter.FAILED_AUTHORIZATION_ERROR_TYPE, type.ordinal());
        arguments.putInt(LoginPresenter.FAILED_AUTHORIZATION_MODE, mode.ordinal());
        arguments.putSerializable(LoginPresenter.FAILED_AUTHORIZATION_INPUT_DATA, inputData);
        arguments.putSerializable(LoginPresenter.FAILED_AUTHORIZATION_ERROR, exception);
        openLoginPage(arguments);
    }

    @Override
    public void openLoginWorkflow(LoginManager.LoginMode mode, LoginFormState inputData, LoginErrors.LoginErrorType type, LoginErrors.LoginCancelledException exception) {
        openFailedLogin(mode, inputData, type, exception);
    }

    @Override
    public void openEmailWorkflow() {
        openPage(PageType.WORKFLOW_EMAIL);
    }

    @Override
    public void openTacWorkflow() {
        Bundle arguments = new Bundle();
        arguments.putString("path", WebPage2.TERMS_CONDITIONS.name());
        openPage(PageType.TERMS_AND_CONDITIONS, arguments);
    }

    @Override
    public void openOtpChannels(Map<String, String> channels) {
        Bundle arguments = new Bundle();
        // A LinkedHashMap copy keeps the channels' order and is Serializable.
        arguments.putSerializable("workflow_otp_channels", new LinkedHashMap<>(channels));
        openPage(PageType.WORKFLOW_OTP_CHANNELS, arguments);
    }

    @Override
    public void openOtpWorkflow(String channel) {
        Bundle arguments = new Bundle();
        arguments.putString(OtpLoginPresenter.WORKFLOW_CHANNEL_TYPE_KEY, channel);
        openPage(PageType.WORKFLOW_OTP, arguments);
    }

    /**
     * A workflow portal page of the session.
     */
    public final void openWorkflowPage(Class<?> fragmentClass, WebPage2 page, String sessionId, String platformToken) {
        Bundle arguments = new Bundle();
        arguments.putString("path", page.name());
        arguments.putString("session_id", sessionId);
        arguments.putString("platform_token", platformToken);
        // Always the FULLSCREEN layer, with the portal path and the session's id and token.
        openPageAtLayerWithArgs(fragmentClass, arguments, LayerType.FULLSCREEN, true);
    }

    @Override
    public void openPasswordExpired(String sessionId, String platformToken) {
        openWorkflowPage(EditPasswordFragment.class, WebPage2.EDIT_PASSWORD, sessionId, platformToken);
    }

    @Override
    public void openKycVerificationExpired(String sessionId, String platformToken) {
        openWorkflowPage(AltWebViewFragment.class, WebPage2.UPDATE_ADDRESS, sessionId, platformToken);
    }

    @Override
    public void openUpgradeMarketingPreferences(String sessionId, String platformToken) {
        // This is the client.ui.fragment WebViewFragment, a different class from the imported
        // app.dialogs WebViewFragment.
        openWorkflowPage(velnedex.corp.velderio.client.ui.fragment.WebViewFragment.class, WebPage2.MARKETING_PREF, sessionId, platformToken);
    }

    @Override
    public void openUpgradeAccount(LoginErrors.LoginPlayerDetails details) {
        Bundle arguments = new Bundle();
        arguments.putString("path", WebPage2.REGISTRATION.name());
        arguments.putSerializable(RegistrationPresenter.KEY_PLAYER_DATA, details);
        openPageAtLayerWithArgs(HistoryWebScreen.class, arguments, PageType.PORTAL_BROWSER.layer, true);
    }

    @Override
    public void openWorkflowSession(String sessionId, DepositLimitBean bean) {
        Bundle arguments = new Bundle();
        arguments.putString("session_id", sessionId);
        // The bean is passed as Gson JSON next to the session id.
        arguments.putString(DepositLimitPresenter.WORKFLOW_DATA, new Gson().toJson(bean));
        openPage(PageType.WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION, arguments);
    }

    @Override
    public void openHighDepositLimitExisting(DepositLimitBean bean) {
        Bundle arguments = new Bundle();
        arguments.putString(DepositLimitPresenter.WORKFLOW_DATA, new Gson().toJson(bean));
        // HighDepositLimitFragment, not the registration workflow page, opened on that page's
        // layer.
        openPageAtLayerWithArgs(HighDepositLimitFragment.class, arguments, PageType.WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION.layer, true);
    }

    @Override
    public void openRegistration() {
        openWebPage(WebPage2.REGISTRATION);
    }

    @Override
    public void openAccount() {
        openWebPage(WebPage2.PERSONAL_DETAILS);
    }

    @Override
    public void openAccountEmail(String email) {
        // the account the registration found by its e-mail address: its login asks for the password
        Bundle arguments = new Bundle();
        arguments.putString("email", email);
        openPage(PageType.LSM_ACCOUNT_LOGIN, arguments);
    }

    @Override
    public void openAccountVerification() {
        openDocumentUpload();
    }

    @Override
    public void openActivateAccount(boolean biometricRequired, boolean startOnFido) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("document_upload_biometric_required_key", biometricRequired);
        arguments.putBoolean("document_upload_start_on_fido_key", startOnFido);
        openPage(PageType.DOCUMENT_UPLOAD, arguments);
    }

    /**
     * The help page of the current environment, as the OTP screen opens it.
     */
    @Override
    public void openAccountHelp() {
        openUrl(client.getCurrentEnvironment().getHelp().resolveUrl(client), LayerType.FULLSCREEN);
    }

    /**
     * The dialog queue moves on to the next dialog once the activation prompt is gone.
     */
    @Override
    public void onActivateAccountDialogClosed() {
        client.getDialogs().showNext();
    }

    @Override
    public void openKycVerification() {
        openDocumentUpload();
    }

    @Override
    public void openDocumentUpload() {
        openPage(PageType.DOCUMENT_UPLOAD);
    }

    @Override
    public void openBiometricCapture(boolean retry) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("document_upload_biometric_required_key", true);
        // retry true starts without FIDO and retry false starts on it; biometric capture is
        // required either way.
        arguments.putBoolean("document_upload_start_on_fido_key", !retry);
        openPage(PageType.DOCUMENT_UPLOAD, arguments);
    }

    @Override
    public void openBiometricFailed() {
        openBiometricCapture(true);
    }

    @Override
    public void openSettings() {
        openPage(PageType.SETTINGS);
    }

    @Override
    public void openEnvironmentSettings() {
        openPageAtLayerWithArgs(EnvironmentsFragment.class, null, LayerType.FULLSCREEN, true);
    }

    @Override
    public void openDebugMenu() {
        openEnvironmentSettings();
    }

    @Override
    public void openBettingHistory() {
        openWebPage(WebPage2.BETTING_HISTORY);
    }

    @Override
    public void openMessages() {
        openInboxMessages(null);
    }

    /**
     * Shows the inbox page; an inbox page already open stays the one shown.
     */
    @Override
    public void showInbox() {
        // An inbox that is already open is kept, not reopened. showPendingMessages does the same.
        if (!isPageOpened(PageType.INBOX_MESSAGES)) {
            openInboxMessages(null);
        }
    }

    @Override
    public void openInboxMessages(String campaignId) {
        Bundle arguments = new Bundle();
        arguments.putString("campaignIdArg", campaignId);
        openPage(PageType.INBOX_MESSAGES, arguments);
    }

    @Override
    public void showPendingMessages() {
        if (!isPageOpened(PageType.INBOX_MESSAGES)) {
            openInboxMessages(null);
        }
    }

    @Override
    public void showInterventionMessage(ClientContext context, String messageId) {
        Bundle arguments = new Bundle();
        arguments.putString("id", messageId);
        openPage(PageType.INTERVENTION_MESSAGE, arguments);
    }

    @Override
    public void openQuestionnaire(BonusList.QuestionnaireParams params) {
        // the questionnaire itself: the portal's questionnaire page
        Map<String, String> parameters = new HashMap<>();
        parameters.put("questionnaire_id", params.getQuestionnaireId());
        parameters.put("user_questionnaire_id", params.getUserQuestionnaireId());
        parameters.put("label", params.getLabel());
        parameters.put("trigger_type", params.getTriggerType());
        parameters.put("path", WebPage2.QUESTIONNAIRE.name());
        // PortalFragment on the portal browser layer with the QUESTIONNAIRE path. Null values stay
        // null strings.
        openPageAtLayerWithArgs(PortalFragment.class, toArguments(parameters), PageType.PORTAL_BROWSER.layer, true);
    }

    /**
     * Opens the questionnaire on the given page, e.g. THANK_YOU for a post questionnaire.
     */
    @Override
    public void openQuestionnaire(BonusList.QuestionnaireParams params, QuestionnairePageType pageType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("questionnaire_id", params.getQuestionnaireId());
        parameters.put("user_questionnaire_id", params.getUserQuestionnaireId());
        parameters.put("label", params.getLabel());
        parameters.put("trigger_type", params.getTriggerType());
        // The page type's name selects the questionnaire page. This goes through openPage, so
        // QuestionnaireFragment opens.
        parameters.put(QuestionnaireFlowPresenter.QUESTIONNAIRE_PAGE_TYPE_KEY, pageType.name());
        openPage(new PageRequest(PageType.QUESTIONNAIRE, parameters));
    }

    @Override
    public void showQuestionnaireConfirmation(QuestionnaireScreen.QuestionnaireCallback callback, QuestionnaireRegulation regulation, QuestionnaireType type) {
        Bundle arguments = new Bundle();
        arguments.putString("source", type.name());
        arguments.putString("label", regulation.getLabel());
        // The callback is attached only when the pop-up opened.
        QuestionnaireConfirmationFragment dialog = openPageAtLayerWithArgs(QuestionnaireConfirmationFragment.class, arguments, PageType.QUESTIONNAIRE_CONFIRMATION_POP_UP.layer, true);
        if (dialog != null) {
            dialog.setCallback(callback);
        }
    }

    // Casino and games

    @Override
    public void openCasino() {
        // shouldOpenPage opens the casino lobby tab when the feature is on; only when it is off
        // does the casino portal page open.
        if (!shouldOpenPage(LobbyTab.CasinoTab.INSTANCE)) {
            openWebPage(WebPage2.CASINO);
        }
    }

    @Override
    public void showCasinoLobby() {
        openCasino();
    }

    @Override
    public void navigateToCasino() {
        openCasino();
    }

    @Override
    public void openCasinoUrl(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        openPage(PageType.CASINO_GAME, arguments);
    }

    @Override
    public void openCasinoGame(String gameId, String category, String lobby) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("gameId", gameId);
        parameters.put("category", category);
        parameters.put("lobby", lobby);
        PageRequest request = new PageRequest(PageType.CASINO_GAME, parameters);
        // When logged in, the game opens now; otherwise it opens after login through the same
        // request.
        if (client.getLoginManager().isLoggedIn()) {
            openPage(request);
        } else {
            openLogin(request);
        }
    }

    @Override
    public void openCasinoBonus(String bonusOfferId, String activeUserBonusId) {
        openCasino();
    }

    public final Bundle bonusArguments(String bonusOfferId, String activeUserBonusId) {
        // Shared by openDorreFen and openBonusOffer.
        Bundle arguments = new Bundle();
        arguments.putString("bonusID", bonusOfferId);
        arguments.putString("activeUserBonusId", activeUserBonusId);
        return arguments;
    }

    @Override
    public void openDorreFen(String bonusOfferId, String activeUserBonusId) {
        openPage(PageType.BONUS_SWITCH_CONFIRMATION_POP_UP, bonusArguments(bonusOfferId, activeUserBonusId));
    }

    @Override
    public void openBonusOffer(String bonusOfferId, String activeUserBonusId) {
        openPage(PageType.BONUS_SWITCH_LEAVE_POP_UP, bonusArguments(bonusOfferId, activeUserBonusId));
    }

    @Override
    public void openBonusOffer(BonusOffer offer) {
        Bundle arguments = new Bundle();
        arguments.putString("TITLE", offer.getHeader());
        arguments.putString("DESCRIPTION", offer.getDescription());
        arguments.putString("CUSTOMER_BONUS_OFFER_ID", offer.getBonusOfferId());
        arguments.putBoolean("CASINO_BONUS_WAGERING_COMPLETE", offer.isCasinoBonusWageringComplete());
        arguments.putString("BONUS_OFFER_TYPE", offer.getType().name());
        // The active user bonus id is passed only when the offer has a DorreFen part.
        if (offer.getDorreFen() != null) {
            arguments.putString("ACTIVE_USER_BONUS_ID", offer.getDorreFen().getActiveUserBonusId());
        }
        openPage(PageType.BONUS_OFFER_POP_UP, arguments);
    }

    @Override
    public void showBonusOfferDetails(String bonusOfferId) {
        // an accepted offer with games: its free spins, ready to play
        Bundle arguments = new Bundle();
        arguments.putString("CUSTOMER_BONUS_OFFER_ID", bonusOfferId);
        openPage(PageType.FREE_SPINS_POP_UP, arguments);
    }

    @Override
    public void openBonusCashWidget(WidgetConfig.Type type, String aid) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type.name());
        arguments.putString("aid", aid);
        openPage(PageType.BONUS_CASH_CONFIRMATION_POP_UP, arguments);
    }

    @Override
    public void showMegaBox(MegaBoxData megaBoxData) {
        Bundle arguments = new Bundle();
        arguments.putString("MESSAGE_KEY", megaBoxData.getMessageId());
        arguments.putString("TITLE", megaBoxData.getHeader());
        arguments.putString("DESCRIPTION", megaBoxData.getDescription());
        arguments.putString("USER_BONUS_ID", megaBoxData.getUserBonusId());
        openPage(PageType.MEGA_BOX_POP_UP, arguments);
    }

    /**
     * A game page for a logged-in user, else a login that opens it after.
     *
     * @return the opened page, or null when none opened now
     */
    public final NavigationEntry resolveGame(PageType pageType, Map<String, String> parameters) {
        PageRequest request = new PageRequest(pageType, parameters);
        // When logged out, a login opens with the request and null is returned, since no page
        // opened now.
        if (!client.getLoginManager().isLoggedIn()) {
            openLogin(request);
            return null;
        }
        return openPage(pageType, toArguments(parameters));
    }

    @Override
    public NavigationEntry resolvePick6(ClientContext context) {
        return resolveGame(PageType.PICK6, Collections.emptyMap());
    }

    @Override
    public NavigationEntry resolveFives(ClientContext context) {
        return resolveGame(PageType.FIVES, Collections.emptyMap());
    }

    @Override
    public NavigationEntry resolveMegaBox(ClientContext context, String userBonusId) {
        return resolveGame(PageType.MEGA_BOX, Collections.singletonMap("userBonusId", userBonusId));
    }

    @Override
    public void openPick6(ClientContext context) {
        resolvePick6(context);
    }

    @Override
    public void openFives(ClientContext context) {
        resolveFives(context);
    }

    @Override
    public void openMegaBox(ClientContext context, String bonusId) {
        resolveMegaBox(context, bonusId);
    }

    @Override
    public void openSquads(ClientContext context) {
        if (client.getLoginManager().isLoggedIn()) {
            // When logged in, GameWebFragment opens on the FIVES layer with no arguments. When
            // logged out, a FIVES login request is used.
            openPageAtLayerWithArgs(GameWebFragment.class, null, PageType.FIVES.layer, true);
        } else {
            openLogin(new PageRequest(PageType.FIVES));
        }
    }

    /**
     * The pop-up shows the bet builder widget's data, loaded as the squads game loads it; it opens
     * when the data has an acca to show.
     */
    @Override
    public void openSquadsBetBuilder(ClientContext context) {
        // The widget data loads asynchronously. Only a non-null result that is available for this
        // context opens the pop-up, which is posted from the task callback; errors open nothing.
        context.getUserData().loadBetBuilderWidget(null).withListener(new AsyncTask.TaskListener<velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData>() {
            @Override
            public void onResult(AsyncTask.TaskStatus status, velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData data) {
                if (data != null && data.isAvailable(context)) {
                    post2(() -> openBetBuilderWidget(data));
                }
            }

            @Override
            public void onError(AsyncTask.TaskStatus status, Exception exception) {
            }
        }).start();
    }

    @Override
    public void openBetBuilderWidget(velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData data) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(velnedex.corp.velderio.core.dialog.BetBuilderAccaPresenter.SQUADS_WIDGET_DATA_KEY, data);
        openPage(PageType.SQUADS_BB_WIDGET_POP_UP, arguments);
    }

    @Override
    public void openVirtualGames() {
        openPage(PageType.VIRTUAL_GAMES);
    }

    /**
     * The slider covers the app: the app's pop-ups and dialogs close. The slider's own messages
     * stay: they are placed in its game area.
     */
    @Override
    public void onSliderGamesOpened() {
        // Only the POP_UP and DIALOG layers are swept, and each list is copied before pages close.
        for (LayerType layer : new LayerType[]{LayerType.POP_UP, LayerType.DIALOG}) {
            List<NavigationPage> layerPages = getPagesByLayer().get(layer);
            for (NavigationPage page : layerPages == null ? Collections.<NavigationPage>emptyList() : new ArrayList<>(layerPages)) {
                // A page that is a Fragment with the slider's game container id is kept.
                // getSliderGames() must not be null here.
                if (!(page instanceof Fragment && ((Fragment) page).getId() == drawerHost.getSliderGames().getGameContainer())) {
                    closePage(page);
                }
            }
        }
    }

    // Alerts

    @Override
    public void subscribeEvent(AlertsSubscriptions.EventAlertRequest request, AlertsListener.AlertTab type, boolean isShowNotification) {
        Map<String, String> parameters = new HashMap<>();
        // The request is passed as Gson JSON together with the source tab's name.
        parameters.put("live_alert_event", new Gson().toJson(request));
        parameters.put("source", type.name());
        PageRequest pageRequest = new PageRequest(PageType.LIVE_MATCH_ALERTS, parameters);
        if (client.getLoginManager().isLoggedIn()) {
            // the sheet's main switch starts as the caller says (on for a match already subscribed)
            Bundle arguments = toArguments(parameters);
            arguments.putBoolean(LiveAlertsPresenter2.ENABLED_BY_DEFAULT_KEY, isShowNotification);
            openPage(PageType.LIVE_MATCH_ALERTS, arguments);
        } else {
            // The login request carries the parameters without the enabled-by-default flag, which
            // is set only on the direct path.
            openLogin(pageRequest);
        }
    }

    @Override
    public void subscribeMarket(AlertsSubscriptions.EventAlertRequest request, AlertsListener.AlertTab type, String id) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("live_alert_market", new Gson().toJson(request));
        parameters.put("source", type.name());
        parameters.put("id", id);
        PageRequest pageRequest = new PageRequest(PageType.BET_ALERTS_EDIT, parameters);
        // When logged in, the edit sheet opens now; otherwise it opens after login.
        if (client.getLoginManager().isLoggedIn()) {
            openPage(pageRequest);
        } else {
            openLogin(pageRequest);
        }
    }

    @Override
    public void addDialogListener(AlertsListener.AlertTab type) {
        openPage(new PageRequest(PageType.MY_ALERTS, Collections.singletonMap("source", type.name())));
    }

    /**
     * The banner telling that an event's alerts were saved, above the navigation's bottom offset;
     * a tap on it opens the event's alerts sheet for the same source tab.
     */
    @Override
    public void showLiveAlertsSubscribed(AlertsSubscriptions.Subscription subscription, AlertsListener.AlertTab source, String customText) {
        ViewGroup parent = drawerHost.findViewById(android.R.id.content);
        // The banner sits above offsetBottom. A tap subscribes the same event for the same source
        // with notifications on.
        CustomSnackbar.Factory.createLiveAlert(parent, new BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {}, subscription, offsetBottom,
                v -> subscribeEvent(subscription.getEventInfo(), source, true), customText).show();
    }

    @Override
    public void openLiveAlerts(LiveAlertsView view, LayerType layerType) {
        // Opens on the caller's layer without a default tab.
        openPageAtLayerWithArgs(MyAlertsFragment.class, null, layerType, true);
    }

    @Override
    public void openMyAlerts(AlertsTab tab, LayerType layerType) {
        Bundle arguments = new Bundle();
        // The default tab is passed by enum name.
        arguments.putString("default_tab", tab.name());
        openPageAtLayerWithArgs(MyAlertsFragment.class, arguments, layerType, true);
    }

    /**
     * Shown when the live alerts channel is off; the dialog leads to the notification settings.
     */
    @Override
    public void openNotificationSettings(AlertsListener.AlertTab source) {
        showErrorDialog(ErrorDialogPresenter.ErrorType.LIVE_ALERTS_NOTIFICATIONS_DISABLED);
    }

    /**
     * Asks whether the changed happenings become the sport's saved alert settings.
     */
    @Override
    public void openLiveAlertsSaveSettings(SportType sport, ArrayList<String> happenings) {
        Bundle arguments = new Bundle();
        arguments.putString("sport", sport.name());
        arguments.putStringArrayList("live_alerts_happenings", happenings);
        openPage(PageType.LIVE_ALERTS_SAVE_SETTINGS_POP_UP, arguments);
    }

    @Override
    public ValtaRenSelector showSelector(List<ValtaRenSelector.SelectableItem> items, String selectedId, Object anchorView, String initiator, boolean highlightAnchor, BetSelectionBrowser.Listener listener) {
        Bundle arguments = new Bundle();
        // The items are passed as a Gson JSON array.
        arguments.putString("all_filter", new Gson().toJson(items));
        arguments.putString("selected_filter", selectedId);
        arguments.putString(ValtaRenSelector.ARG_INITIATOR, initiator);
        arguments.putBoolean("arg_highlight_anchor", highlightAnchor);
        BetFilterPopupFragment popup = openPageAtLayerWithArgs(BetFilterPopupFragment.class, arguments, PageType.POPUP.layer, true);
        if (popup != null) {
            // anchorView must be a View, or the cast throws. The anchors and listener are set only
            // when the pop-up opened; otherwise null is returned.
            popup.setAnchorViews((View) anchorView, drawerHost.findViewById(IdResources.contentRoot));
            popup.setOnSelectionListener(listener);
        }
        return popup;
    }

    @Override
    public void showEnhancedOddsInfo(int originalOdds, int enhancedOdds) {
        Bundle arguments = new Bundle();
        // Both odds are passed as plain ints.
        arguments.putInt("argument_1", originalOdds);
        arguments.putInt("argument_2", enhancedOdds);
        openPage(PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG, arguments);
    }

    @Override
    public void openBetPromotions(PageType pageType, String jalvedorId) {
        Bundle arguments = new Bundle();
        arguments.putString("source", pageType.name());
        arguments.putString("jalvedor_id", jalvedorId);
        openPage(PageType.YOUR_PROMOTIONS, arguments);
    }

    @Override
    public void refreshMileNia() {
        NavigationPage page = findPage(PageType.MY_ALERTS);
        // With no open alerts page, there is nothing to refresh.
        if (page != null) {
            onArgumentsUpdated(page);
        }
    }

    @Override
    public void openMileNia(app.milenia.BetAlertSubscription subscription) {
        // Opened with an empty Bundle and then handed the subscription; updateMileNia does the
        // same.
        MileNiaEditFragment page = openPageAtLayerWithArgs(MileNiaEditFragment.class, new Bundle(), PageType.BET_ALERTS_EDIT.layer, true);
        if (page != null) {
            page.updateSubscription(subscription);
        }
    }

    /**
     * The sheet is opened again with the subscription's stored choices.
     */
    @Override
    public void updateMileNia(app.milenia.BetAlertSubscription subscription) {
        openMileNia(subscription);
    }

    // Bet slip

    /**
     * Opens the page of the bet slip's state unless it is open: the empty slip without picks, the
     * quick slip for a single pick while the user keeps the quick slip on, else the full slip; id
     * is the bet to show in it.
     */
    @Override
    public void openJalveDor(String id) {
        // on the main thread: a loaded bet code opens the slip from its task's thread
        runNow(() -> {
            JalveDor slip = client.getJalvedor();
            // An EMPTY slip opens the empty pop-up.
            if (slip.state() == JalvedorState2.EMPTY) {
                showFirstPopUp();
            } else if (client.getUserDataManager().getSettings().isJalveDorOpen() && slip.setState(JalvedorState2.QUICK)
                    || slip.state() == JalvedorState2.QUICK) {
                showThirdPopUp();
            } else {
                Bundle arguments = new Bundle();
                // Only the full slip receives the bet id.
                if (id != null) {
                    arguments.putString("jalvedor_id", id);
                }
                openPageIfNotShown(PageType.JALVEDOR, JalvedorFragment.class, arguments);
            }
        });
    }

    @Override
    public void openJalvedor() {
        openJalveDor(null);
    }

    @Override
    public void openJalvedorFromButton() {
        openJalveDor(null);
    }

    @Override
    public void openJalveDorById(String betId) {
        openBetDetails(betId);
    }

    /**
     * The placement summary: id carries the summary as JSON and position its number of bets.
     */
    @Override
    public void openJalveDor(String id, JalvedorState2 state, int position) {
        Bundle arguments = new Bundle();
        arguments.putString(BetPlacementPresenter.SUMMARY_DATA_KEY, id);
        arguments.putInt(BetPlacementPresenter.SUMMARY_NUMBER_OF_BETS_KEY, position);
        // The state is passed by name under the JalvedorState2 class name.
        arguments.putString(JalvedorState2.class.getName(), state.name());
        openPage(PageType.BETPLACEMENT_SUMMARY, arguments);
    }

    @Override
    public void closeJalvedor() {
        // Closes the whole JALVEDOR layer, whereas hideJalveDor hides only pages of the JALVEDOR
        // type.
        closeLayer(LayerType.JALVEDOR);
    }

    @Override
    public void hideJalveDor() {
        hidePageType(PageType.JALVEDOR);
    }

    @Override
    public void openJalvedorSettings() {
        openPage(PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET);
    }

    @Override
    public void openJalvedorSettingsScreen() {
        openPageAtLayerWithArgs(SettingsScreen.class, null, PageType.SETTINGS.layer, true);
    }

    @Override
    public void openJalvedorInfo() {
        openPage(PageType.EP_AND_BOG_INFO_MESSAGE_DIALOG);
    }

    @Override
    public void openJalvedorDetails() {
        openEvtaVio();
    }

    @Override
    public void openBetErrorInfo() {
        showErrorDialog(ErrorDialogPresenter.ErrorType.GENERAL);
    }

    @Override
    public void openWagerBlockInfo() {
        showErrorDialog(ErrorDialogPresenter.ErrorType.LOGICAL_RESTRICTION_WAGER_BLOCK);
    }

    /**
     * The bet code pop-up of the request's bets (the slip's, or a placed bet's): it asks for their code and
     * shares it.
     */
    @Override
    public void openSelections(JalvedorRequest request) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(JalvedorRequest.class.getName(), request);
        openPage(PageType.JALVEDOR_SHARE_BET_CODE_POP_UP, arguments);
    }

    @Override
    public void openBetCodeEntry() {
        // Opens CommonErrorFragment on the common error pop-up layer without arguments.
        openPageAtLayerWithArgs(CommonErrorFragment.class, null, PageType.COMMON_POPUP_ERROR.layer, true);
    }

    @Override
    public void openBetRequests(String eventId, String eventName) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("eventID", eventId);
        parameters.put("eventName", eventName);
        openPage(new PageRequest(PageType.BET_REQUESTS, parameters));
    }

    @Override
    public void showHorseTaxInfo(String amount) {
        Bundle arguments = new Bundle();
        // argument_1 is the amount as a string and argument_2 is set to true. submitTaxScratch
        // fills the same keys with a bet id and its flag.
        arguments.putString("argument_1", amount);
        arguments.putBoolean("argument_2", true);
        openPage(PageType.TAX_SCRATCH_POP_UP, arguments);
    }

    @Override
    public void submitTaxScratch(String betId, boolean isHqCountry) {
        // the My Bets banner hands on the bet's tax amount, which the pop-up shows
        Bundle arguments = new Bundle();
        arguments.putString("argument_1", betId);
        arguments.putBoolean("argument_2", isHqCountry);
        openPage(PageType.TAX_SCRATCH_POP_UP, arguments);
    }

}

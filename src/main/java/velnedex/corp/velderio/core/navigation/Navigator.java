/*
 * Declares everything the app asks of its navigator: opening, finding, reordering and closing
 * pages, each held as a NavigationEntry and listed per PageType.LayerType by getEntriesByLayer,
 * plus dialogs, toasts, login and account flows, betting, casino and alert screens. Observers
 * register a NavigationListener and hear about pushes, pops, replacements, focus, pause and
 * resume, orientation and visibility. Entries are found by type, layer or id (findEntry, findPage,
 * getTopEntry, findEntryInLayer) and changed through addEntry, replaceEntry, removeEntry,
 * bringToFront and closeEntry. Many calls come in overloads or share one parameter shape, so the
 * argument types and order decide which method runs.
 */
package velnedex.corp.velderio.core.navigation;

import app.analytics.events.AlertsListener;
import payment.PaymentReason;
import app.tutorial.TutorialItem;
import app.milenia.BetAlertSubscription;
import velnedex.corp.velderio.core.data.user.BetMode;
import velnedex.corp.velderio.core.data.user.FreeBetContext;

import app.live.alerts.TutorialStep;
import connection.ConnectionManager;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.in_play.LeagueFilterPresenter;
import velnedex.corp.velderio.core.in_play.LeagueFilterView;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.questionnaire.QuestionnairePageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireScreen;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireType;
import widgets.WidgetConfig;
import velnedex.corp.velderio.core.AppHolder;
import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser;
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.user.MegaBoxData;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.data.user.UserData;
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer;
import velnedex.corp.velderio.core.dialog.ConfirmDialogView;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsView;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget;
import velnedex.corp.velderio.core.login.base.LoginPresenter;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView;
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.StreamProvider;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebDialogPresenter;
import velnedex.corp.velderio.core.web.WebLoader;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.WebView2;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Extends ScreenHost, and UriNavigator extends this in turn, so a UriNavigator can be passed
 * wherever a Navigator is expected.
 */
public interface Navigator extends ScreenHost
{

    /**
     * Placement argument taken by navigateTo. Code may switch on these constants, so check
     * every switch when adding one.
     */
    enum StackPosition
    {
        BELOW,
        ABOVE,
        NONE
    }

    /**
     * Reported to listeners through NavigationListener.onOrientationChanged and read back with
     * getOrientation.
     */
    enum Orientation
    {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Direction argument taken by both openMore and navigateTo.
     */
    enum TransitionDirection
    {
        /**
         * Besides openMore and navigateTo, move, setTransitionDirection, openWithTransition,
         * navigateHome, openAccountMenu and NavigationCommands.move take this type too, so a new
         * constant reaches all of them.
         */
        DEFAULT,
        NEXT,
        PREVIOUS
    }

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs
     * and adding a callback here breaks no existing listener. Register one with
     * addNavigationListener or addListener.
     */
    interface NavigationListener
    {
        default void onPageReplaced( Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry )
        {
        }

        default void onPageFocused( Navigator navigator, PageType type )
        {
        }

        default void onPagePushed( Navigator navigator, NavigationEntry entry )
        {
        }

        default void onPagePopped( Navigator navigator, NavigationEntry entry )
        {
        }

        default void onPageClosed( Navigator navigator, NavigationEntry entry )
        {
        }

        /**
         * This and onVisibilityChanged get no Navigator, unlike the page callbacks, so a listener
         * registered on several navigators can't tell from the arguments which one fired.
         */
        default void onOrientationChanged( Orientation orientation )
        {
        }

        default void onVisibilityChanged( boolean state )
        {
        }

        default void onPageResumed( Navigator navigator, NavigationEntry entry )
        {
        }

        default void onPagePaused( Navigator navigator, NavigationEntry entry )
        {
        }
    }

    /**
     * Registered through addMenuPresenter; its one abstract method takes the same (BottomMenuItem,
     * LobbyTab) pair as Navigator.openMenu, so a lambda or method reference fits.
     */
    interface MenuPresenter
    {
        void openMenu(BottomMenuItem item, LobbyTab tab);
    }

    void notifyAppConfigChanged();

    /**
     * Besides the id, takes the same DepositLimitBean type that showDepositLimit,
     * openWorkflowSession and openHighDepositLimitExisting take.
     */
    void openDepositLimit( String id, DepositLimitBean bean );

    void openWebDialog( WebDialogPresenter.WebDialogListener listener );

    void showNotFoundPage( WebDialogPresenter.WebDialogListener listener );

    /**
     * Overloaded with openLogin(PageRequest...): openLogin() with no arguments picks the varargs
     * form with an empty array, and a bare openLogin(null) does not compile because neither
     * parameter type is more specific than the other; cast the null to pick one.
     */
    void openLogin( LoginPresenter.Mode mode );

    void resetTime();

    void hideAll();

    void selectTab( LobbyTab tab );

    void showMegaBox( MegaBoxData megaBoxData );

    /**
     * One of three openUri overloads: this one takes a layer and returns nothing, openUri(URI)
     * returns a boolean, and openUri() takes no URI.
     */
    void openUri( URI uri, PageType.LayerType layerType );

    void openTabIfPossible( LobbyTab tab, boolean closeOverlay );

    void openTab( LobbyTab tab, boolean closeOverlay );

    JalveDorView2 getJalveDorView();

    /**
     * Names no layer; openUrl(String, PageType.LayerType) below is the form that does.
     */
    void openUrl( String url );

    void openUrl( String url, PageType.LayerType layerType );

    void showAll();

    void openUrlWithTitle( String url, String title );

    void resetNavigation();

    void setEnabled( boolean enabled );

    /**
     * openWebPage(String, LayerType), openExternalWebView and createPage share this (String,
     * PageType.LayerType) shape and WebView2 result, so calling the wrong one still compiles; only
     * the name tells them apart at a call site.
     */
    WebView2 openWebView( String url, PageType.LayerType layerType );

    WebView2 openWebPage( String url, PageType.LayerType layerType );

    void showMessage( String message );

    /**
     * Returns a NavigationEntry, the type that closePage, closeEntry and bringToFront take; the
     * openPage(PageRequest) overload returns nothing.
     */
    NavigationEntry openPage( PageType pageType );

    void closePage( NavigationEntry entry );

    void showAlert( String title, String message );

    /**
     * Two booleans in a row: setLoading(true, false) and setLoading(false, true) both compile, so
     * check the order at each call.
     */
    void setLoading( boolean loading, boolean complete );

    void showConfirmDialog( ConfirmDialogView.ConfirmListener listener );

    void dismissAll();

    void openBetBuilder( BetBuilderPresenter.Listener listener );

    void resetToMain();

    /**
     * NavigationCommands.openBetCalendar passes its dates in this same order, so a reorder here
     * must be made there as well.
     */
    EvtaVioCalendarView openCalendar( long startDate, long endDate, long minDate, long maxDate, EvtaVioFilter filter );

    void closeAll();

    /**
     * Two ints in a row, top then bottom; a swapped call compiles.
     */
    void setOffsets( int top, int bottom );

    boolean isBusy();

    /**
     * An explicit PageRequest[] can be passed as it stands; see openLogin(LoginPresenter.Mode) for
     * how a call with no argument or with a bare null resolves.
     */
    void openLogin( PageRequest... steps );

    WebView2 openExternalWebView( String url, PageType.LayerType layerType );

    void openContext( ClientContext context, String id );

    void setTabsVisible( boolean visible );

    /**
     * NavigationCommands.navigateIfAllowed does not call this method; it gets its effect from
     * hasWebPage and showWebPage.
     */
    void navigateIfAllowed( WebPage2 page );

    /**
     * id, title and source are three Strings in a row, so a mix-up in their order compiles;
     * openPageWithTitle takes the first two in the same order.
     */
    void openPageWithArgs( PageType pageType, String id, String title, String source );

    void addNavigationListener( NavigationListener listener );

    void openPath( String path );

    void removeNavigationListener( NavigationListener listener );

    /**
     * layerTypes is varargs, so a call that names no layers passes a zero-length array; findEntry
     * has the same shape.
     */
    NavigationEntry findFirstEntry( Collection<PageType> pageTypes, PageType.LayerType... layerTypes );

    void restart();

    /**
     * openVideoWithAutoplay takes these six arguments in the same order plus a trailing forcePlay
     * flag.
     */
    void openVideo( String url, VideoContainer.ContentType type, StreamProvider provider, VideoContainer.UiElement ui, boolean floating, PageType pageType );

    /**
     * subscribeEvent takes the same request and tab but a boolean where this takes a String id.
     */
    void subscribeMarket( AlertsSubscriptions.EventAlertRequest request, AlertsListener.AlertTab type, String id );

    boolean isVisible();

    void openMyBetDetails( MyBetDetailsInfoData.InfoType type );

    /**
     * Takes a bet id String; the MyBetDetailsInfoData.InfoType form is openMyBetDetails.
     */
    void openBetDetails( String jalvedorId );

    NavigationEntry findEntryInLayer( PageType pageType, PageType.LayerType layerType );

    void closeMenu();

    SettingsView getSettingsView();

    void openEvent( String eventId );

    /**
     * The bet request page of an event named by the caller (the event page's bet request row).
     */
    void openEventDetails( String eventId, String eventName );

    /**
     * The event page of a bet on the slip.
     */
    void openEventDetails( String eventId, String betId, BetMode mode );

    /**
     * The free bets that can be used on a pick of the slip.
     */
    void openFreeBet( String freeBetId, String pickId, FreeBetContext context );

    NavigationEntry getCurrentEntry();

    void openEventPage( Event event );

    void hideJalveDor();

    /**
     * Looks up by id String; isPageOpen(WebPage2) looks up by page, and the PageType lookup is the
     * separate isPageOpened.
     */
    boolean isPageOpen( String id );

    void openNewValtaRen( PageDescriptor config );

    void openPageWithTitle( PageType pageType, String id, String title );

    void openLiveAlerts( LiveAlertsView view, PageType.LayerType layerType );

    void openMyAlerts( AlertsTab tab, PageType.LayerType layerType );

    void openNotificationSettings( AlertsListener.AlertTab source );

    void openLiveAlertsSaveSettings( SportType sport, ArrayList<String> happenings );

    /**
     * anchorView is typed Object, so the compiler accepts any value in that position.
     */
    ValtaRenSelector showSelector( List<ValtaRenSelector.SelectableItem> items, String selectedId, Object anchorView, String initiator, boolean highlightAnchor, BetSelectionBrowser.Listener listener );

    /**
     * Two ints in a row, original then enhanced; a swapped call compiles.
     */
    void showEnhancedOddsInfo( int originalOdds, int enhancedOdds );

    void openBetPromotions( PageType pageType, String jalvedorId );

    NavigationEntry getTopEntry();

    void dismissDialog();

    void openVideoWithAutoplay( String url, VideoContainer.ContentType type, StreamProvider provider, VideoContainer.UiElement ui, boolean floating, PageType pageType, boolean forcePlay );

    void showLoading();

    /**
     * UriNavigator.UriInterceptor is a functional interface, so a lambda (uri, headers) -> boolean
     * can be passed; the forms that take a headers map instead are canHandle and
     * openUriWithParams.
     */
    boolean handleUri( URI uri, UriNavigator.UriInterceptor interceptor );

    void openTabWithParams( LobbyTab tab, boolean clear, Map<String, String> extras );

    /**
     * Same parameters as openTabWithParams, so calling one in place of the other still compiles.
     */
    void openPageWithParams( LobbyTab tab, boolean clear, Map<String, String> extras );

    void openExternalUrl( String url, boolean external );

    void openSportList( SportListWidget widget );

    void openCompetition( String id );

    void addMenuPresenter( MenuPresenter menuPresenter );

    void showTutorial( TutorialItem item );

    WebView2 openContextPage( ClientContext context, String url );

    void setTitleAndText( String title, String text );

    void move( TransitionDirection direction );

    void openMore( TransitionDirection direction );

    boolean isReady();

    void clearAll();

    void warnIssues();

    void closeAllDialogs();

    void openDeepLink( String path, String title );

    WebPage getWebPage( WebPage2 page );

    void resetTransition();

    void removeEntry( NavigationEntry entry );

    boolean canHandle( URI url, Map<String, List<String>> responseHeaders );

    boolean openUriWithParams( URI url, Map<String, List<String>> responseHeaders );

    void addFeature( BetFeature feature, String id );

    void reset();

    void resetOnLogout();

    boolean goBack();

    /**
     * The int position follows the state; openJalveDor(String) is the one-argument overload.
     */
    void openJalveDor( String id, JalvedorState2 state, int position );

    void goHome();

    /**
     * url, type and title are three Strings in a row; a swapped call compiles.
     */
    void openFullPath( String url, String type, String title );

    void setFlag( String key, boolean value );

    void refresh();

    void openEvtaVioWithArgs( MyBetTab tab, BetFilter2 filter, String eventId, String focus );

    /**
     * Same four parameters as openEvtaVioWithArgs; openEvtaVio also has a two-argument form and a
     * form with none.
     */
    void openEvtaVio( MyBetTab tab, BetFilter2 filter, String eventId, String focus );

    void clearStack();

    void hideLoading();

    void resumeAll();

    void setWebLoaderListener( WebLoader.LoadListener listener );

    void pauseAll();

    void openTab( LobbyTab tab, BottomMenuItem menuItem, Map<String, String> params );

    /**
     * Same parameters as openTab(LobbyTab, BottomMenuItem, Map) above, so a mix-up compiles.
     */
    void openFloatMenu( LobbyTab tab, BottomMenuItem menuItem, Map<String, String> params );

    void addDialogListener( AlertsListener.AlertTab type );

    void showLiveAlertsSubscribed( AlertsSubscriptions.Subscription subscription, AlertsListener.AlertTab source, String customText );

    void showDepositLimit( DepositLimitBean bean );

    void openSearch( String query );

    WebLoader getWebLoader();

    void openPromotion( String id );

    void openPromotions( String id, String type );

    boolean isLocked();

    boolean canSelectTab( LobbyTab tab );

    boolean shouldOpenPage( LobbyTab tab );

    void openPayment( PaymentReason reason );

    void closeTop();

    UserData getUserData();

    void hideOverlays();

    void showWebPage( WebPage2 page );

    WebView2 openContextView( ClientContext context );

    boolean hasPending();

    boolean canOpenUrl( String url );

    /**
     * getLayers and getPages return this same map type.
     */
    Map<PageType.LayerType, List<NavigationEntry>> getEntriesByLayer();

    void addEntry( NavigationEntry entry );

    WebView2 findWebView( String url );

    void openContextUri( ClientContext context, URI uri );

    void openWithReferrer( String url, String referrer );

    /**
     * Returns nothing, while the four-argument navigateTo returns a NavigationPage; UriNavigator
     * redeclares this String form.
     */
    void navigateTo( String url );

    void openBonusOffer( BonusOffer offer );

    void showBonusOffer( BonusOffer offer );

    /**
     * openSection takes the same (String, PageType) pair, and openPageForId adds a replace flag
     * after them.
     */
    void openPageById( String id, PageType pageType );

    void bringToFront( NavigationEntry entry );

    /**
     * position is a StackPosition, and data is typed Object, so any payload compiles.
     */
    NavigationPage navigateTo( PageDescriptor config, TransitionDirection direction, StackPosition position, Object data );

    void closePageType( PageType pageType );

    void showOverlays();

    void restoreState();

    void setParams( Map<String, String> params );

    void openMenu( BottomMenuItem bottomMenuItem, LobbyTab tab );

    Orientation getOrientation();

    void setAppHolder( AppHolder holder );

    boolean isPaused();

    boolean isNavigationPaused();

    /**
     * Also varargs, like openLogin(PageRequest...). An empty call passes a zero-length array.
     */
    void addPostLoginSteps( PageRequest... steps );

    WebView2 createContextView( ClientContext context );

    void saveState();

    void hidePageType( PageType pageType );

    void showPageType( PageType pageType );

    boolean hasWebPage( WebPage2 page );

    /**
     * The wildcard bound accepts a constant of any enum type, since every enum E extends Enum<E>;
     * oldState and newState need not come from the same enum, so code that compares them has to
     * allow for that. onBetRejected takes the same pair.
     */
    void onStateChanged( Enum<? extends Enum<? extends Enum<?>>> oldState, Enum<? extends Enum<? extends Enum<?>>> newState );

    void onBetRejected( Enum<? extends Enum<? extends Enum<?>>> oldState, Enum<? extends Enum<? extends Enum<?>>> newState );

    void lockNavigation();

    boolean isPageVisible( PageType pageType );

    /**
     * eventId then marketId, two Strings in a row; openEvent(String) takes the event id alone.
     */
    void openEventById( String eventId, String marketId );

    NavigationEntry getRootEntry();

    void showErrorDialog( ErrorDialogPresenter.ErrorType type );

    void replaceEntry( NavigationEntry entry );

    void openSport( SportType sportType, ArrayList<String> list );

    void hideTutorial( TutorialItem item );

    void startLogin( LoginPresenter.Mode mode );

    void unlockNavigation();

    VideoContainer getVideoContainer();

    boolean hasContentType( String tag, VideoContainer.ContentType type );

    void invalidate();

    void openEvtaVio( MyBetTab tab, BetFilter2 filter );

    void openBrowser( String url );

    void openEvtaVio();

    void openCasinoHistory();

    void openLobby();

    void openPortalBrowser( String url );

    void showToast( String message );

    void openWebPageWithParams( WebPage2 webPage, Map<String, String> extras );

    void showNotification( String title, String message, String type );

    void subscribeEvent( AlertsSubscriptions.EventAlertRequest request, AlertsListener.AlertTab type, boolean isShowNotification );

    boolean isResumed();

    void selectUserMenuItem( UserMenuItemId userMenuItemId );

    /**
     * Takes the same UserMenuItemId type as selectUserMenuItem above.
     */
    void openUserMenu( UserMenuItemId userMenuItemId );

    void detach();

    void setNavigationEnabled( boolean enabled );

    void openPageByUrl( String url, String title );

    void openWithParams( Map<String, String> params );

    boolean closeLayer( PageType.LayerType layerType );

    boolean closeEntry( NavigationEntry entry, boolean animate );

    void closeOverlay();

    void attach();

    void openPageForId( String id, PageType pageType, boolean replace );

    /**
     * Varargs: a call naming no types passes a zero-length array.
     */
    void removePages( PageType... pageTypes );

    void openMarket( String marketId );

    void showMessageDialog( String title, String message, String button );

    void showPrompt( String title, String message );

    // Calls the rest of the app makes on the navigator.

    void addListener( NavigationListener listener );

    void removeListener( NavigationListener listener );

    /**
     * Runs the action on the navigator's (main) thread.
     */
    void post( Runnable action );

    void openWebPage( WebPage2 page );

    boolean isPageOpen( WebPage2 page );

    void openHome();

    boolean openExternally( String url );

    void closeCurrentPage();

    /**
     * The open entries by layer, the same map as getEntriesByLayer.
     */
    Map<PageType.LayerType, List<NavigationEntry>> getLayers();

    Map<PageType.LayerType, List<NavigationEntry>> getPages();

    /**
     * The topmost entry of none of the types and in none of the layers; null types or no layers
     * skip none.
     */
    NavigationEntry findEntry( Collection<PageType> skippedTypes, PageType.LayerType... skippedLayers );

    /**
     * The open entry of the type, or null.
     */
    NavigationEntry findPage( PageType pageType );

    boolean isPageOpened( PageType pageType );

    boolean hasLayer( PageType.LayerType layerType );

    boolean isLayerEmpty( PageType.LayerType layerType );

    boolean isLayerActive( PageType.LayerType layerType );

    boolean isLayerVisible( PageType.LayerType layerType );

    // Further calls the rest of the app makes on the navigator.

    /**
     * The open page of the type, as the type the caller holds it by; null when none is open.
     */
    <T> T getPage( PageType pageType );

    String getCurrentScreen();

    String getVideoEventId();

    /**
     * The listener the connection manager tells when the app goes offline or is denied access.
     */
    ConnectionManager.LifecycleListener getNetworkListener();

    boolean isBlocked();

    boolean isEmpty();

    boolean isStackEmpty();

    boolean isTransitioning();

    boolean isPanelMode();

    boolean isPageOnTop( PageType pageType );

    boolean supportsPageType( PageType pageType );

    boolean openUri( URI uri );

    void openUri();

    /**
     * Returns a boolean, where openDeepLink(String, String) returns nothing; a URI argument and a
     * path String pick different overloads.
     */
    boolean openDeepLink( URI uri );

    void openPage( PageRequest request );

    void onResumed( NavigationEntry entry );

    void onArgumentsUpdated( NavigationEntry entry );

    WebView2 createPage( String url, PageType.LayerType layerType );

    void navigate( String path );

    void navigateBack( WebLoader.LoadListener listener );

    /**
     * animate then all, two booleans in a row; navigateBack(WebLoader.LoadListener) is the other
     * overload.
     */
    void navigateBack( boolean animate, boolean all );

    void popPage();

    void finishFlow();

    void resumeNavigation();

    void setNavigationVisible( boolean visible );

    void setTransitionDirection( TransitionDirection direction );

    void openWithTransition( TransitionDirection direction );

    void showMessage( String message, boolean isShort );

    /**
     * Unlike showNotification(String, String, String), the second argument here is a boolean; no
     * overload takes exactly two Strings, so a call with two Strings does not compile.
     */
    void showNotification( String message, boolean isShort );

    NavigationEntry getTopEntry( PageType pageType );

    void openHome( ClientContext context );

    void openMenu();

    void openInfo();

    void openValtaRen();

    void openJalveDor( String id );

    void openInPlay( String id, String filter );

    /**
     * openQuestionnaire(params, pageType) is the overload that also names a QuestionnairePageType.
     */
    void openQuestionnaire( BonusList.QuestionnaireParams params );

    void openQuestionnaire( BonusList.QuestionnaireParams params, QuestionnairePageType pageType );

    void openSection( String id, PageType pageType );

    void openSports( String categoryKey, String eventId, boolean expanded );

    void openScreen( String id, String title, String url );

    void showStep( TutorialStep<?> step );

    void hideStep( TutorialStep<?> step );

    /**
     * showStep and hideStep take the same TutorialStep<?>; this one adds an int widget id.
     */
    void showTutorialAt( TutorialStep<?> step, int widgetId );

    LeagueFilterView openLeagueFilter( List<LeagueFilterPresenter.LeagueFilter> filters );

    /**
     * Returns an entry, where openPick6(ClientContext) returns nothing; resolveFives with
     * openFives and resolveMegaBox with openMegaBox(ClientContext, String) pair the same way.
     */
    NavigationEntry resolvePick6( ClientContext context );

    NavigationEntry resolveFives( ClientContext context );

    NavigationEntry resolveMegaBox( ClientContext context, String userBonusId );

    void addCallback( SettingsView.PageId pageId );

    void removeCallback( SettingsView.PageId pageId );

    void showLoginMode( LoginManager.LoginMode mode );

    void openLoginForMode( LoginManager.LoginMode mode );

    void openLoginOption( LoginManager.LoginMode mode );

    void openFailedLogin( LoginManager.LoginMode mode, LoginFormState inputData, LoginErrors.LoginErrorType type, Exception exception );

    /**
     * Same shape as openFailedLogin except the last parameter, which here must be a
     * LoginErrors.LoginCancelledException rather than any Exception.
     */
    void openLoginWorkflow( LoginManager.LoginMode mode, LoginFormState inputData, LoginErrors.LoginErrorType type, LoginErrors.LoginCancelledException exception );

    void openStartupFingerprintLogin();

    void openEmailWorkflow();

    void openTacWorkflow();

    void openOtpChannels( Map<String, String> channels );

    void openOtpWorkflow( String channel );

    /**
     * sessionId then platformToken; openKycVerificationExpired and openUpgradeMarketingPreferences
     * take the same two Strings in this order, so a swapped pair compiles.
     */
    void openPasswordExpired( String sessionId, String platformToken );

    void openKycVerificationExpired( String sessionId, String platformToken );

    void openUpgradeMarketingPreferences( String sessionId, String platformToken );

    void openUpgradeAccount( LoginErrors.LoginPlayerDetails details );

    void openWorkflowSession( String sessionId, DepositLimitBean bean );

    void openHighDepositLimitExisting( DepositLimitBean bean );

    void openRegistration();

    void openAccount();

    void openAccountEmail( String email );

    void openAccountVerification();

    void openKycVerification();

    /**
     * The account activation prompt's confirm: the document upload, with its biometric and FIDO
     * start flags.
     */
    void openActivateAccount( boolean biometricRequired, boolean startOnFido );

    void openAccountHelp();

    void onActivateAccountDialogClosed();

    void openDocumentUpload();

    void openCameraPermissionsDialog();

    void openBiometricCapture( boolean retry );

    void openBiometricFailed();

    void openSettings();

    void openEnvironmentSettings();

    void openContactUs();

    void openFaq();

    void openInfoPage();

    void openLanding();

    void openBettingHistory();

    void openMessages();

    void openInboxMessages( String campaignId );

    void showPendingMessages();

    void showInterventionMessage( ClientContext context, String messageId );

    void showQuestionnaireConfirmation( QuestionnaireScreen.QuestionnaireCallback callback, QuestionnaireRegulation regulation, QuestionnaireType type );

    void navigateToDeposit();

    void navigateToWithdraw();

    void navigateToWagerBlock();

    void navigateToAlertSettings();

    void navigateToPipSettings();

    void navigateToCasino();

    void navigateToSupport();

    void navigateToInPlay();

    void openTrustlyPage( String url, String title );

    /**
     * Same (url, title) order as the method above; the method below takes only a url.
     */
    void openBluemPage( String url, String title );

    void openIdinPage( String url );

    /**
     * Returns a boolean, as openExternally and canOpenUrl do, while openUrl returns nothing.
     */
    boolean openInApp( String url );

    void openCasino();

    void showCasinoLobby();

    void openCasinoUrl( String url );

    /**
     * gameId, category and lobby are three Strings in a row; a swapped call compiles.
     */
    void openCasinoGame( String gameId, String category, String lobby );

    /**
     * openDorreFen and openBonusOffer(String, String) take the same two String ids in this order;
     * a swapped pair compiles.
     */
    void openCasinoBonus( String bonusOfferId, String activeUserBonusId );

    void openDorreFen( String bonusOfferId, String activeUserBonusId );

    void openBonusOffer( String bonusOfferId, String activeUserBonusId );

    void showBonusOfferDetails( String bonusOfferId );

    void openBonusCashWidget( WidgetConfig.Type type, String aid );

    void openMegaBox( ClientContext context, String bonusId );

    void openFives( ClientContext context );

    void openSquads( ClientContext context );

    void openVirtualGames();

    void openBanner();

    /**
     * url, title and body are three Strings in a row.
     */
    void openLiveAlert( String url, String title, String body );

    /**
     * Same (eventId, eventName) parameters as openEventDetails(String, String).
     */
    void openBetRequests( String eventId, String eventName );

    void openSelections( JalvedorRequest request );

    /**
     * The bet code entry, which loads the bets of a typed code into the slip.
     */
    void openBetCodeEntry();

    void openJalveDorById( String betId );

    void openJalvedorFromButton();

    void openJalvedorSettings();

    void openJalvedorSettingsScreen();

    void openJalvedorInfo();

    void openJalvedorDetails();

    void openBetErrorInfo();

    void openWagerBlockInfo();

    void closeJalvedor();

    void showHorseTaxInfo( String amount );

    void submitTaxScratch( String betId, boolean isHqCountry );

    /**
     * UriNavigator adds a no-argument navigateHome beside this one.
     */
    void navigateHome( TransitionDirection direction );

    void openAccountMenu( TransitionDirection direction );

    NavigationEntry previousPage();

    boolean isAnimating();

    boolean isStatusBarTranslucent();

    void popToRoot();

    void dismissPopups();

    void exitValtaRen();

    /**
     * Spelled with a lower-case d, unlike openJalveDor(String) and openJalveDor(String,
     * JalvedorState2, int); the two spellings are separate methods.
     */
    void openJalvedor();

    void openPick6( ClientContext context );

    void openSquadsBetBuilder( ClientContext context );

    void openBetBuilderWidget( velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData data );

    void openFeature( BetFeature feature );

    void openItem( velnedex.corp.velderio.core.bean.AppConfig.Features2.Markets.MarketItem upItem );

    void openBetBuilderInfo();

    void showBetBuilderOverview();

    void openBetBuilderPage( BetBuilderPresenter.BetBuilderArgs args );

    void openLeagueOverview();

    void openNextRacesPage();

    void showLoginPage();

    void showInbox();

    void openDebugMenu();

    void refreshMileNia();

    /**
     * Opens the bet alerts sheet for a newly subscribed bet.
     */
    void openMileNia( BetAlertSubscription subscription );

    /**
     * Shows the stored alerts of a subscribed bet in the bet alerts sheet.
     */
    void updateMileNia( BetAlertSubscription subscription );

    void showNotificationsDisabled();

    void onSliderGamesOpened();

    void openBettingTips( PageType pageType );

    void openBettingTipsOnboarding();

    /**
     * Whether an overlay page covers the screen.
     */
    boolean isOverlayVisible();
}

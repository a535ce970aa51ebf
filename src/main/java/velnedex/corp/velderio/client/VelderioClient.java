/*
 * Holds the single client context through which every manager, store and network component is
 * reached. BaseApplication2 calls init once its config is stored. init builds the HTTP stack and
 * dataLayer, creates the managers and attaches the configured market modules; wireDependencies
 * then links the managers to one another as listeners before queued ready listeners fire.
 * enterForeground and enterBackground attach and detach per-session listeners and start or stop
 * periodic work in matching pairs. Most getters simply expose fields, many of which stay null
 * until init has run.
 */
package velnedex.corp.velderio.client;

import app.analytics.AnalyticsEventHub;

import app.milenia.MileNiaManager;

import app.config.ConfigHolder;

import app.consent2.ConsentManager;

import app.game.GamePlayer;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.SessionTracker;
import velnedex.corp.velderio.core.PreferencesStore;
import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.LanguageProvider;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.Jalvedor;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.brand.BrandCoreConfig;
import velnedex.corp.velderio.core.data.AppUpdateProvider;
import velnedex.corp.velderio.core.data.AppUpdateState;
import velnedex.corp.velderio.core.data.BetDataManager;
import velnedex.corp.velderio.core.data.ColumnSource;
import velnedex.corp.velderio.core.data.CoreServices;
import velnedex.corp.velderio.core.data.FlowNameResolver;
import velnedex.corp.velderio.core.data.GatewayImpl;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.data.PersistentData;
import velnedex.corp.velderio.core.data.BetDataStore;
import velnedex.corp.velderio.core.data.VelderioApi;
import velnedex.corp.velderio.core.data.Signer;
import velnedex.corp.velderio.core.data.system_message.SystemMessageController;
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager;
import velnedex.corp.velderio.core.data.teaser.TeaserManager;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.view_config.ViewConfig2;
import velnedex.corp.velderio.core.data.view_config.ViewConfigManager;
import velnedex.corp.velderio.core.dialog.DialogManager;
import velnedex.corp.velderio.core.events.EventSubscriptionManager;
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.AuthorizationImpl;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.my_bets.EvtaVioPresenter2;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.SslPinning;
import velnedex.corp.velderio.core.network.http.TimedHttpClient;
import velnedex.corp.velderio.core.network.ws.WebSocketManager;
import velnedex.corp.velderio.core.network.ws.WebSocketManagerImpl;
import velnedex.corp.velderio.core.reality_check.RealityCheckManager;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;
import velnedex.corp.velderio.core.tasks.TaskScheduler;
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager;
import velnedex.corp.velderio.core.web.KeyValueStore;

import app.questionnaire.ListenerRegistry;
import app.questionnaire.QuestionnaireTrigger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import media.MediaCache;

import app.live.alerts.TutorialManager;

import app.taldenix.TaldeNix;
import app.taldenix.TaldeNixManager;

import app.slider.SliderGamesController;

import app.tracking.AnalyticsTracker;
import app.tracking.ClientTracker;
import app.tracking.Interceptor2;
import app.tracking.Listener;
import app.tracking.UserIdentity;
import identity.QuickIdentity;

import app.tutorial.TutorialController;

import webview.WebViewHost;

import connection.ConnectionManager;
import connection.KeyValueCookieStore;

public class VelderioClient implements ClientContext, AppConfigManager.AppConfigListener
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to other threads.
     */
    public static volatile VelderioClient instance;

    public LanguageProvider environment;
    public AppPreferences persistentData;
    /**
     * Final fields like this one are built during construction with this passed in, before init
     * has assigned anything, so whatever they read from the client at that point is still unset.
     */
    public final Jalvedor jalvedor = new Jalvedor(this);
    /**
     * Only enterForeground sets it and only enterBackground clears it; isLoggedIn returns it.
     */
    public boolean active;

    public MediaCache mediaCache;

    public AuthorizationImpl authorization;

    public final EventSubscriptionManager events = new EventSubscriptionManager(this);

    public final SessionTracker sessionTracker = new SessionTracker();

    public ConsentManager eventBus;

    public CoreServices dataLayer;

    public Signer signer;

    public SslPinning sslPinning;

    public BuildInfo platformInfo;

    public VelderioApi gateway;
    public final BetDataManager dataStore = new ColumnSource(this);
    public final EvtaVioPresenter2 evtaVio = new EvtaVioPresenter2(this);

    public TeaserManager teaser;

    public BrandCoreConfig brand;
    public GeoLocaleManager geoLocale;
    public final DialogManager dialogs = new DialogManager(this);
    public FlowNameResolver keyProvider;
    public UserDataManager userData;

    public AppConfigManager appConfig;
    public TutorialController<?> sessionManager;

    public final WebSocketManager webSocket = WebSocketManagerImpl.getInstance(this);
    public final TaskScheduler taskRunner = new TaskScheduler();

    public RealityCheckService realityCheck;

    public VisibilityStopperManager visibilityStopper;

    public final SystemMessageManager systemMessages = new SystemMessageController(this);

    public Navigator navigation;

    public final ViewConfig2 viewConfig = new ViewConfigManager(this);

    public final TaldeNix scheduler = new TaldeNixManager(this);

    public final AppUpdateState subscriptions = new AppUpdateProvider(this);

    public final ListenerRegistry lifecycleHook = new QuestionnaireTrigger(this);

    public WebViewHost<WebView, AppCompatActivity> webViewHost;

    public SliderGamesController slider;
    public EnvironmentSelection config;
    public InboxScreen notificationsInbox;

    public ExperimentConfigManager experimentConfig;

    /**
     * Guarded by its own monitor, which both addClientReadyListener and the end of init lock; a
     * listener is either called at once or queued until init calls it and clears the list.
     */
    public final List<ClientContextListener> readyListeners = new ArrayList<ClientContextListener>();

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock keeps two threads that both saw null from creating two clients.
     */
    public static VelderioClient getInstance()
    {
        if (instance == null)
        {
            synchronized (VelderioClient.class)
            {
                if (instance == null)
                {
                    instance = new VelderioClient();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until init has set persistentData, platformInfo and signer. After that, only a
     * platform of exactly "gms" gets a signed value, and every other platform gets null.
     */
    @Override
    public String localize(String key)
    {
        if (persistentData == null || platformInfo == null || signer == null)
        {
            return null;
        }

        if ("gms".equals(platformInfo.platform))
        {
            return signer.sign(this, key);
        }

        return null;
    }

    /**
     * eventBus is assigned near the end of init, so this needs init to have run; the listener is
     * wrapped in a ForwardingLoginCallback before registration.
     */
    @Override
    public void addListener(Listener listener)
    {
        eventBus.addCallback(new ForwardingLoginCallback(listener));
    }

    /**
     * Registered in wireDependencies with the always filter, so on every config change each module
     * in modules receives onContextDetached with this client.
     */
    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig)
    {
        for (final ClientTracker<ClientContext> module : modules)
        {
            module.onContextDetached(this);
        }

    }

    @Override
    public LanguageProvider getLanguageProvider()
    {
        return environment;
    }

    @Override
    public VelderioApi getUserData()
    {
        return gateway;
    }

    @Override
    public UserDataManager getUserDataManager()
    {
        return userData;
    }

    @Override
    public boolean isLoggedIn()
    {
        return active;
    }

    @Override
    public SystemMessageManager getSystemMessages()
    {
        return systemMessages;
    }

    @Override
    public RealityCheckService getRealityCheck()
    {
        return realityCheck;
    }

    /**
     * Getters that read dataLayer, like this one, need init to have built it; before that they
     * throw NullPointerException.
     */
    @Override
    public TextProvider getTextProvider()
    {
        return dataLayer.mResourcesProvider;
    }

    @Override
    public WebSocketManager getWebSocketClient()
    {
        return webSocket;
    }

    @Override
    public AppUpdateState getSessionData()
    {
        return subscriptions;
    }

    @Override
    public BrandCoreConfig getBrandConfig()
    {
        return brand;
    }

    @Override
    public List<config.AppConfig> getEnvironments()
    {
        return config.getAllEnvironments();
    }

    @Override
    public config.AppConfig getCurrentEnvironment()
    {
        return config.getCurrentEnvironment();
    }

    @Override
    public HttpClient getHttpClient()
    {
        return dataLayer.mHTTPClient;
    }

    @Override
    public SslPinning getSslPinning()
    {
        return sslPinning;
    }

    @Override
    public Date getCurrentTime()
    {
        return dataLayer.mNetworkTime.get();
    }

    /**
     * If dataLayer already exists, the listener runs at once on the caller's thread while the
     * readyListeners lock is still held; otherwise it waits for the end of init.
     */
    @Override
    public void addClientReadyListener(ClientContextListener listener)
    {
        synchronized (readyListeners)
        {
            if (isNetworkAvailable())
            {
                listener.onClientReady(this);
            }
            else
            {
                readyListeners.add(listener);
            }
        }
    }

    @Override
    public GamePlayer getRemoteConfig()
    {
        return slider;
    }

    @Override
    public ViewConfig2 getViewConfig()
    {
        return viewConfig;
    }

    @Override
    public VisibilityStopperManager getVisibilityStopper()
    {
        return visibilityStopper;
    }

    @Override
    public GeoLocaleManager getGeoLocaleManager()
    {
        return geoLocale;
    }

    @Override
    public BuildInfo getBuildInfo()
    {
        return platformInfo;
    }

    @Override
    public EventSubscriptionManager getEvents()
    {
        return events;
    }

    @Override
    public SessionTracker getSessionTracker()
    {
        return sessionTracker;
    }

    /**
     * True from the moment init assigns dataLayer, and it stays true across later init calls; init
     * also uses it to detect wiring left behind by an earlier init.
     */
    @Override
    public boolean isNetworkAvailable()
    {
        return dataLayer != null;
    }

    @Override
    public velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager getExperimentConfigManager()
    {
        return experimentConfig;
    }

    public ClientTracker<ClientContext>[] modules;

    /**
     * Returns the first module in array order that is an instance of clazz, or null if none is;
     * modules must already be set by init. For example, if two modules implement UserIdentity,
     * getImageLoader always gets the earlier one.
     */
    public final <T> T findModule(Class<T> clazz)
    {
        for (ClientTracker<ClientContext> module : modules)
        {
            if (clazz.isInstance(module))
            {
                return clazz.cast(module);
            }
        }

        return null;
    }

    @Override
    public velnedex.corp.velderio.core.app_config.AppConfigManager getAppConfigManager()
    {
        return appConfig;
    }

    @Override
    public velnedex.corp.velderio.core.login.LoginManager getLoginManager()
    {
        return authorization;
    }

    public WebViewHost<WebView, AppCompatActivity> getWebViewHost()
    {
        return webViewHost;
    }

    /**
     * keyProvider is the last FlowNameResolver found in init's module loop; with none, every key
     * resolves to null.
     */
    @Override
    public String resolveString(String key)
    {
        if (keyProvider != null)
        {
            return keyProvider.resolve(key);
        }
        return null;
    }

    public void init(final BaseApplication2 app, PreferencesStore prefs)
    {
        final BrandCoreConfig brand = this.brand = app.getBrand();

        this.platformInfo = app.getConfig().getAuthConfig();

        this.environment = app.getConfig().session;
        // persistentData wraps this package's PreferencesStore, not the prefs argument, which goes
        // to dataLayer as client utils.
        persistentData = new PersistentData(new velnedex.corp.velderio.client.PreferencesStore(this, app.application));
        signer = app.createSigner();
        // Built from persistentData and platformInfo, so it must follow both assignments.
        this.config = new EnvironmentSelection.EnvironmentSelectionBuilder()
                .setLocalData(persistentData)
                .setEnvironmentType(platformInfo.environmentType)
                .setProd(platformInfo.isProd)
                .setBeta(platformInfo.isBeta)
                .setEnvironmentConfig(brand.getEnvironmentConfig())
                .build();

        app.initDebugTools();

        // Detach the wiring left over from a previous initialization
        if (isNetworkAvailable())
        {
            dataLayer.mHTTPClient.removeListener(authorization);
            authorization.removeListener(dataLayer.mRamCache);
            slider.register();
            appConfig.removeListener(userData);
            visibilityStopper.unregister(this);
        }

        final KeyValueStore store = app.createWebManager(this);
        // One KeyValueStore backs both this client's cookie store and dataLayer's cookie manager;
        // the brand's gateway config supplies the request interceptor.
        final TimedHttpClient httpClient = new TimedHttpClient(30L, new KeyValueCookieStore(store), app.getBrand().getGatewayConfig().getInterceptor(this));
        // sslPinning shares the HTTP client's certificate pinner and is later registered as an
        // HTTP listener in wireDependencies.
        sslPinning = new SslPinning(httpClient.getCertificatePinner());

        dataLayer = new CoreServices.Builder()
                .setRamCache(new ClientStore())
                .setConnectionManager(new ConnectionMonitor(this, app.application))
                .setCookieManager(store)
                .setResourcesProvider(ConfigHolder.getTheme().getFooterView(app.application))
                .setFingerprintIdentifier(new FingerprintAuthenticator(app.application, this))
                .setNetworkTime(TimeUtils::now)
                .setClientUtils(prefs)
                .setHttpClient(httpClient)
                .build();

        appConfig = new AppConfigManager(this);

        geoLocale = new GeoLocaleManager(this, app.getBrand().getGeoLocaleProvider());

        authorization = new AuthorizationImpl(this,
                new LoginCredentialStore(app.application, this),
                brand.getAuthConfig().getLoginConfig(this));

        userData = new UserDataManager(this);

        realityCheck = new RealityCheckManager(this);

        visibilityStopper = new VisibilityStopperManager(this);

        experimentConfig = new ExperimentConfigManager(this);

        modules = app.getConfig().markets;
        // Each module is attached to this client and then handed every configured interceptor
        // through setDispatcher, in list order. A module that implements FlowNameResolver also
        // becomes keyProvider, and a later one replaces an earlier one.
        for (ClientTracker<ClientContext> module : modules)
        {
            if (module instanceof FlowNameResolver)
            {
                this.keyProvider = (FlowNameResolver) module;
            }

            module.onContextAttached(this);
            for (Interceptor2 dispatcher : app.getConfig().interceptors)
            {
                module.setDispatcher(dispatcher);
            }
        }

        gateway = new GatewayImpl(this, dataLayer.mHTTPClient);

        teaser = new TeaserManager(this);

        slider = new SliderGamesController(this, platformInfo.sliderBrandName);

        mediaCache = app.createMediaCache();

        notificationsInbox = app.createNotificationsInbox();

        webViewHost = app.createWebViewHost();

        // This is the consent manager BaseApplication2 created; addListener, removeListener and
        // isFirstLaunch all go through it.
        eventBus = app.getDispatcher();

        sessionManager = new TutorialManager(app.application, this, app.getConfig().interceptors);

        // Linking happens only after every manager above exists, because wireDependencies
        // registers them with one another.
        wireDependencies();

        // Ready listeners queued before dataLayer existed are called here in the order they were
        // added, and the list is cleared under the same lock that addClientReadyListener uses.
        synchronized (readyListeners)
        {
            for (ClientContextListener listener : readyListeners)
            {
                listener.onClientReady(this);
            }

            readyListeners.clear();
        }
    }

    @Override
    public boolean isFirstLaunch()
    {
        return eventBus.isShown();
    }

    @Override
    public BetDataManager getStore()
    {
        return dataStore;
    }

    /**
     * Connects the DEFAULT connection type with a null second argument; enterForeground schedules
     * it on taskRunner instead of calling it directly.
     */
    public final void connectSocket()
    {
        webSocket.connect(WebSocketManager.ConnectionType.DEFAULT, null);
    }

    public final void disconnectSocket()
    {
        webSocket.disconnect(WebSocketManager.ConnectionType.DEFAULT, null);
    }

    @Override
    public Navigator getNavigation()
    {
        return navigation;
    }

    /**
     * Only the first navigator is kept: navigation is set here only while it is still null, as in
     * enterForeground and enterBackground. When persistentData reports casino not allowed,
     * cross-sell is marked closed and the analytics hub is refreshed; onLoginCancelled runs either
     * way.
     */
    public void onStart(Navigator navigator)
    {
        if (navigation == null)
        {
            setNavigation(navigator);
        }

        if (!persistentData.isCasinoAllowed())
        {
            persistentData.setCrossSellClosed(true);
            AnalyticsEventHub.IMPL.onRefreshed();
        }

        authorization.onLoginCancelled();
    }

    public void resumeRealityCheck()
    {
        realityCheck.resume();
    }

    @Override
    public ConnectionManager getAnalyticsTracker()
    {
        return dataLayer.mConnectionManager;
    }

    /**
     * Each listener added here is removed in enterBackground. Updates, teaser, data store, view
     * config, scheduler, reality check, inbox, socket and session page are started here and
     * stopped there. A registration added here without its counterpart in enterBackground stays
     * attached across sessions.
     */
    public void enterForeground(Navigator navigator)
    {
        active = true;

        if (this.navigation == null)
        {
            setNavigation(navigator);
        }

        this.appConfig.scheduleUpdates();
        this.teaser.start();

        // These four listeners use notEqualFilter and live only while the app is in the
        // foreground; the permanent registrations are made in wireDependencies.
        appConfig.addListener(jalvedor, AppConfigChangeFilter.notEqualFilter(), true);
        appConfig.addListener(systemMessages, AppConfigChangeFilter.notEqualFilter(), false);
        appConfig.addListener(viewConfig, AppConfigChangeFilter.notEqualFilter(), false);
        appConfig.addListener(experimentConfig, AppConfigChangeFilter.notEqualFilter(), false);

        geoLocale.addListener(systemMessages);
        geoLocale.addListener(viewConfig);

        // HTTP responses reach the ConnectionMonitor, which relays offline and 403 events to the
        // navigator's network listener; this chain exists only while the app is in the foreground.
        dataLayer.mConnectionManager.addListener(navigator.getNetworkListener());
        dataLayer.mHTTPClient.addListener(dataLayer.mConnectionManager);

        visibilityStopper.onPause();
        systemMessages.onStart();
        lifecycleHook.registerListeners();
        dataStore.load();
        viewConfig.start();
        scheduler.onStart();
        realityCheck.register();
        notificationsInbox.onResume();

        // The jalvedor is cleared on every foreground entry unless it is already EMPTY.
        if (jalvedor.state() != JalvedorState2.EMPTY)
        {
            jalvedor.clearJalvedor();
        }

        this.userData.attachNavigation(navigator);
        geoLocale.addListener(webSocket);
        taskRunner.scheduleNow(this::connectSocket);

        sessionManager.showPage(navigator);
        navigator.addNavigationListener(dialogs);
        navigator.addNavigationListener(slider);
        navigator.addNavigationListener(visibilityStopper);
    }

    /**
     * Besides undoing enterForeground, it stops experiment config updates, cancels the
     * authorization prolong task and stops the MileNiaManager uploader.
     */
    public void enterBackground(Navigator navigator)
    {
        active = false;

        if (this.navigation == null)
        {
            setNavigation(navigator);
        }

        appConfig.removeListener(jalvedor);
        appConfig.removeListener(systemMessages);
        appConfig.removeListener(viewConfig);
        appConfig.removeListener(experimentConfig);

        geoLocale.removeListener(systemMessages);
        geoLocale.removeListener(viewConfig);

        appConfig.cancelUpdates();
        experimentConfig.stopUpdates();
        teaser.stop();

        jalvedor.refreshView();
        this.userData.detachNavigation(navigator);
        systemMessages.onStop();
        lifecycleHook.unregisterListeners();
        dataStore.save();
        viewConfig.stop();
        scheduler.onStop();
        authorization.cancelProlongTask();
        visibilityStopper.onResume();
        realityCheck.unregister();
        notificationsInbox.onPause();
        MileNiaManager.INSTANCE.stopUploader();

        // Detached in the reverse order of enterForeground: the HTTP client stops feeding the
        // connection manager before the navigator's listener is removed.
        dataLayer.mHTTPClient.removeListener(dataLayer.mConnectionManager);
        dataLayer.mConnectionManager.removeListener(navigator.getNetworkListener());
        geoLocale.removeListener(webSocket);
        taskRunner.scheduleNow(this::disconnectSocket);
        sessionManager.hidePage(navigator);
        navigator.removeNavigationListener(dialogs);
        navigator.removeNavigationListener(slider);
        navigator.removeNavigationListener(visibilityStopper);
    }

    @Override
    public TaskScheduler getTaskQueue()
    {
        return taskRunner;
    }

    public void setNavigation(Navigator navigation)
    {
        this.navigation = navigation;
    }

    @Override
    public AppPreferences getLocalSettings()
    {
        return persistentData;
    }

    /**
     * Looked up through findModule on every call, so it returns null when no module implements
     * UserIdentity.
     */
    @Override
    public UserIdentity getImageLoader()
    {
        return findModule(UserIdentity.class);
    }

    @Override
    public QuickIdentity getQuickIdentity()
    {
        return findModule(QuickIdentity.class);
    }

    @Override
    public MediaCache getWallet()
    {
        return mediaCache;
    }

    /**
     * Called from init once every manager exists. dataStore is cast to both
     * LoginManager.AuthorizationListener and LoginManager.LoginListener, so ColumnSource must implement
     * both or this throws ClassCastException.
     */
    private void wireDependencies()
    {
        // Authorization events fan out to most managers built in init, and userData and dataStore
        // are also installed as sessions.
        authorization.addListener(userData);

        authorization.addListener(sessionManager);
        authorization.addListener(realityCheck);
        authorization.setSession(userData);
        authorization.setSession((LoginManager.AuthorizationListener) dataStore);
        authorization.addListener(jalvedor);
        authorization.addListener((LoginManager.LoginListener) dataStore);
        authorization.addListener(evtaVio);
        authorization.addListener(geoLocale);
        authorization.addListener(notificationsInbox);
        authorization.addListener(scheduler);
        authorization.addListener(experimentConfig);

        geoLocale.addListener(userData);
        geoLocale.addListener(teaser);

        userData.addSettingsListener(evtaVio);
        userData.addSettingsListener(jalvedor);
        userData.addBalanceListener(jalvedor);
        userData.addUserInfoChangedListener(jalvedor);
        userData.addUserInfoChangedListener(dataStore);
        // jalvedor and userData listen to each other, so a change on either side can notify the
        // other.
        jalvedor.addListener(userData);

        dataStore.addListener(jalvedor);
        // Applied after the userData listeners are registered, so the jalvedor starts from the
        // settings current at init.
        jalvedor.applySettings(userData.getSettings());

        // The HTTP client notifies authorization and sslPinning about requests; unlike the
        // connection manager, these stay registered across foreground changes.
        dataLayer.mHTTPClient.addListener(authorization);
        dataLayer.mHTTPClient.addListener(sslPinning);
        authorization.addListener(dataLayer.mRamCache);
        authorization.addListener(persistentData);
        slider.unregister();

        visibilityStopper.registerListeners(this);

        // This client listens with the always filter, so onAppConfigChanged runs on every update;
        // geoLocale, sessionManager and notificationsInbox use notEqualFilter instead.
        appConfig.addListener(this, AppConfigChangeFilter.alwaysFilter(), true);
        appConfig.addListener(userData, AppConfigChangeFilter.alwaysFilter(), false);

        appConfig.addListener(geoLocale, AppConfigChangeFilter.notEqualFilter(), true);
        appConfig.addListener(sessionManager, AppConfigChangeFilter.notEqualFilter(), true);
        appConfig.addListener(notificationsInbox, AppConfigChangeFilter.notEqualFilter(), true);
        appConfig.addListener(evtaVio, AppConfigChangeFilter.alwaysFilter(), false);
    }

    @Override
    public void removeListener(Listener listener)
    {
        eventBus.removeCallback(new ForwardingLoginCallback(listener));
    }

    @Override
    public EvtaVioPresenter2 getEvtaVio()
    {
        return evtaVio;
    }

    @Override
    public BetDataStore getUserPrefs()
    {
        return dataLayer.mRamCache;
    }

    /**
     * Pauses the reality check and clears the session manager; resumeRealityCheck restarts only
     * the reality check.
     */
    public void pause()
    {
        realityCheck.pause();
        sessionManager.clearAll();
    }

    @Override
    public TeaserManager getTeaserData()
    {
        return teaser;
    }

    @Override
    public PreferencesStore getPreferences()
    {
        return dataLayer.mClientUtils;
    }

    @Override
    public TutorialController<?> getObservableBus()
    {
        return sessionManager;
    }

    @Override
    public velnedex.corp.velderio.core.login.base.FingerprintAuthenticator getLoginState()
    {
        return dataLayer.mFingerprintIdentifier;
    }

    @Override
    public JalveDor getBettingManager()
    {
        return jalvedor;
    }

    @Override
    public TaldeNix getStorage()
    {
        return scheduler;
    }

    @Override
    public DialogManager getDialogs()
    {
        return dialogs;
    }

    @Override
    public InboxScreen getSchedule()
    {
        return notificationsInbox;
    }

    /**
     * Like the other findModule getters, it returns null when no module implements
     * AnalyticsTracker.
     */
    @Override
    public AnalyticsTracker getLifecycle()
    {
        return findModule(AnalyticsTracker.class);
    }
}

/*
 * Declares the application-wide services that screens and presenters reach through one context
 * object, plus two nested value types. BuildInfo is an immutable snapshot of app, device and
 * platform details. It is filled only through its builder, whose static getters expose the
 * builder's private fields to the BuildInfo constructor. EnvironmentSelection works out the
 * selectable environments and the current one from stored preferences and brand HTTP settings. The
 * default methods either forward to another getter or build a new helper object on each call.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.login.base.FingerprintAuthenticator;
import config.AppConfig;
import identity.QuickIdentity;
import app.game.GamePlayer;
import app.tutorial.TutorialController;
import app.tracking.AnalyticsTracker;
import connection.ConnectionManager;
import app.tracking.Listener;
import app.tracking.UserIdentity;
import media.MediaCache;
import app.taldenix.TaldeNix;
import velnedex.corp.velderio.core.betting.JalveDor;

import velnedex.corp.velderio.core.brand.BrandCoreConfig;
import velnedex.corp.velderio.core.brand.BrandHttpSettings;
import velnedex.corp.velderio.core.data.AppUpdateState;
import velnedex.corp.velderio.core.data.BetDataManager;
import velnedex.corp.velderio.core.data.VelderioApi;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.data.BetDataStore;
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager;
import velnedex.corp.velderio.core.data.teaser.TeaserManager;
import velnedex.corp.velderio.core.data.view_config.ViewConfig2;
import velnedex.corp.velderio.core.dialog.DialogManager;
import velnedex.corp.velderio.core.events.EventSubscriptionManager;
import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.SslPinning;
import velnedex.corp.velderio.core.network.ws.WebSocketManager;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;
import velnedex.corp.velderio.core.tasks.TaskScheduler;
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Interface for accessing global services.
 */
public interface ClientContext extends CoreContext, TrackingContext {
    /**
     * Each value is copied from the builder once, in the constructor, into a public final field,
     * so it cannot change after build. Builder fields that were never set keep Java defaults: null
     * for strings and the environment type, 0 for numbers, false for flags.
     */
    final class BuildInfo {
        /**
         * Two platform codes a caller can pass to setPlatform; nothing in this class checks that
         * platform is one of them.
         */
        public static final String PLATFORM_HMS = "hms";
        public static final String PLATFORM_GMS = "gms";


        public final String applicationId;
        public final String applicationVersion;
        public final int applicationVersionCode;
        public final String osVersion;
        public final String platform;
        public final String platformID;
        public final String cpuInfo;
        public final EnvironmentType environmentType;
        public final boolean isProd;
        public final boolean isBeta;
        public final String sliderBrandName;
        public final String device;
        /**
         * A boxed Boolean filled from a primitive, so it is never null once built.
         */
        public final Boolean loggingEnabled;
        public final double screenDiagonalSize;

        /**
         * Every setter returns the builder so calls can be chained. build may be called more than
         * once, and each call gives a separate BuildInfo holding the builder's values at that
         * moment.
         */
        public static class BuildInfoBuilder {
            private String applicationId;
            private String applicationVersion;
            private int applicationVersionCode;
            private String CPUInfo;
            private String osVersion;
            private String platformID;
            private String platform;
            private EnvironmentType environmentType;
            private boolean isBeta;
            private String sliderBrandName;
            private String portalPathPrefix;
            private String device;
            private boolean isLoggingEnabled;
            private boolean isProd;
            private double screenDiagonalSize;

            /**
             * These static getters take the builder as an argument; the BuildInfo constructor
             * reads the builder's private fields through them.
             */
            public static String getCpuInfo(final BuildInfoBuilder builder) {
                return builder.CPUInfo;
            }

            public static String getApplicationId(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.applicationId;
            }

            public static String getApplicationVersion(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.applicationVersion;
            }

            public static int getApplicationVersionCode(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.applicationVersionCode;
            }

            public static String getDevice(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.device;
            }

            public static EnvironmentType getEnvironmentType(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.environmentType;
            }

            public static boolean isBeta(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.isBeta;
            }

            public static boolean isLoggingEnabled(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.isLoggingEnabled;
            }

            public static boolean isProd(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.isProd;
            }

            public static String getOsVersion(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.osVersion;
            }

            public static String getPlatform(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.platform;
            }

            public static String getPlatformId(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.platformID;
            }

            public static double getScreenDiagonalSize(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.screenDiagonalSize;
            }

            public static String getSliderBrandName(final BuildInfoBuilder buildInfoBuilder) {
                return buildInfoBuilder.sliderBrandName;
            }

            public BuildInfoBuilder setApplicationId(final String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public BuildInfoBuilder setApplicationVersion(final String applicationVersion) {
                this.applicationVersion = applicationVersion;
                return this;
            }

            public BuildInfoBuilder setApplicationVersionCode(final int applicationVersionCode) {
                this.applicationVersionCode = applicationVersionCode;
                return this;
            }

            public BuildInfoBuilder setCpuInfo(final String cpuInfo) {
                this.CPUInfo = cpuInfo;
                return this;
            }

            public BuildInfoBuilder setDevice(final String device) {
                this.device = device;
                return this;
            }

            public BuildInfoBuilder setEnvironmentType(final EnvironmentType environmentType) {
                this.environmentType = environmentType;
                return this;
            }

            /**
             * setBeta and setProd are independent of each other, and nothing here stops both from
             * being true.
             */
            public BuildInfoBuilder setBeta(boolean beta) {
                this.isBeta = beta;
                return this;
            }

            public BuildInfoBuilder setProd(boolean prod) {
                this.isProd = prod;
                return this;
            }

            public BuildInfoBuilder setLoggingEnabled(boolean loggingEnabled) {
                this.isLoggingEnabled = loggingEnabled;
                return this;
            }

            public BuildInfoBuilder setOsVersion(final String osVersion) {
                this.osVersion = osVersion;
                return this;
            }

            public BuildInfoBuilder setPlatform(final String platform) {
                this.platform = platform;
                return this;
            }

            public BuildInfoBuilder setPlatformId(final String platformID) {
                this.platformID = platformID;
                return this;
            }

            public BuildInfoBuilder setScreenDiagonalSize(final double screenDiagonalSize) {
                this.screenDiagonalSize = screenDiagonalSize;
                return this;
            }

            public BuildInfoBuilder setSliderBrandName(final String brandName) {
                this.sliderBrandName = brandName;
                return this;
            }

            public BuildInfo build() {
                return new BuildInfo(this);
            }
        }

        public BuildInfo(final BuildInfoBuilder builder) {
            applicationId = BuildInfoBuilder.getApplicationId(builder);
            applicationVersion = BuildInfoBuilder.getApplicationVersion(builder);
            applicationVersionCode = BuildInfoBuilder.getApplicationVersionCode(builder);
            osVersion = BuildInfoBuilder.getOsVersion(builder);
            platformID = BuildInfoBuilder.getPlatformId(builder);
            platform = BuildInfoBuilder.getPlatform(builder);
            cpuInfo = BuildInfoBuilder.getCpuInfo(builder);
            environmentType = BuildInfoBuilder.getEnvironmentType(builder);
            isProd = BuildInfoBuilder.isProd(builder);
            isBeta = BuildInfoBuilder.isBeta(builder);
            sliderBrandName = BuildInfoBuilder.getSliderBrandName(builder);
            device = BuildInfoBuilder.getDevice(builder);
            loggingEnabled = BuildInfoBuilder.isLoggingEnabled(builder);
            screenDiagonalSize = BuildInfoBuilder.getScreenDiagonalSize(builder);
        }

        @Override
        public String toString() {
            // Renders the fields as name=value pairs, with string values in single quotes.
            return "BuildInfo{" +
                    "applicationId ='" + applicationId + '\'' +
                    " applicationVersion='" + applicationVersion + '\'' +
                    ", applicationVersionCode=" + applicationVersionCode +
                    ", osVersion='" + osVersion + '\'' +
                    ", platformID='" + platformID + '\'' +
                    ", cpuInfo='" + cpuInfo + '\'' +
                    ", environmentType=" + environmentType +
                    ", isProd=" + isProd +
                    ", isBeta=" + isBeta +
                    ", sliderBrandName='" + sliderBrandName + '\'' +
                    ", device='" + device + '\'' +
                    ", loggingEnabled=" + loggingEnabled +
                    ", screenDiagonalSize=" + screenDiagonalSize +
                    '}';
        }
    }

    RealityCheckService getRealityCheck();

    QuickIdentity getQuickIdentity();

    FingerprintAuthenticator getLoginState();

    VelderioApi getUserData();

    boolean isLoggedIn();

    SystemMessageManager getSystemMessages();


    InboxScreen getSchedule();

    WebSocketManager getWebSocketClient();

    BetDataStore getUserPrefs();

    AppPreferences getLocalSettings();

    BetDataManager getStore();

    TeaserManager getTeaserData();

    Navigator getNavigation();

    GamePlayer getRemoteConfig();

    ViewConfig2 getViewConfig();
    UserIdentity getImageLoader();

    TaskScheduler getTaskQueue();

    DialogManager getDialogs();

    boolean isFirstLaunch();

    List<AppConfig> getEnvironments();
    AppConfig getCurrentEnvironment();

    BrandCoreConfig getBrandConfig();

    AnalyticsTracker getLifecycle();
    ConnectionManager getAnalyticsTracker();

    HttpClient getHttpClient();

    SslPinning getSslPinning();

    AppUpdateState getSessionData();

    Date getCurrentTime();

    LanguageProvider getLanguageProvider();

    String localize(String key);

    String resolveString(String key);

    void addClientReadyListener(final ClientContextListener listener);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    boolean isNetworkAvailable();

    MediaCache getWallet();

    PreferencesStore getPreferences();

    TutorialController<?> getObservableBus();
    TaldeNix getStorage();
    VisibilityStopperManager getVisibilityStopper();
    BuildInfo getBuildInfo();

    /**
     * The bet slip under the name most callers use; the same object as getBettingManager.
     */
    default JalveDor getJalvedor() {
        return getBettingManager();
    }

    EventSubscriptionManager getEvents();

    default velnedex.corp.velderio.core.more.MorePageStorage getMorePageStorage() {
        // Builds a new MorePageStorage around this context on every call, so two calls give two
        // distinct objects.
        return new velnedex.corp.velderio.core.more.MorePageStorage(this);
    }

    SessionTracker getSessionTracker();

    default velnedex.corp.velderio.core.betting.BetValidator getBetValidator() {
        // Also creates a fresh validator over this context on each call.
        return new velnedex.corp.velderio.core.betting.BetValidator(this);
    }

    interface ClientContextListener {
        /**
         * The listener type taken by addClientReadyListener; it receives the context itself.
         */
        void onClientReady(final ClientContext context);
    }

    /**
     * Holds the resolved environment list and the current entry. The current entry is null when
     * neither the stored selection nor a name match yields one.
     */
    final class EnvironmentSelection {
        private final List<AppConfig> mAllEnvironments;
        private final AppConfig mCurrentEnvironment;

        public List<AppConfig> getAllEnvironments() {
            return mAllEnvironments;
        }

        public AppConfig getCurrentEnvironment() {
            return mCurrentEnvironment;
        }

        public static class EnvironmentSelectionBuilder {
            private AppPreferences localData;
            private BrandHttpSettings environmentConfig;
            private EnvironmentType environmentType;
            private boolean isBeta;
            private boolean isProd;

            /**
             * isProd and isBeta default to false. localData and environmentConfig have no default,
             * so both must be set before build.
             */
            public EnvironmentSelectionBuilder() {
                this.isProd = false;
                this.isBeta = false;
            }

            public EnvironmentSelection build() {
                // The base list is the one stored for the port offset that matches isProd.
                List<AppConfig> allEnvironments = localData.getSurveysByType(environmentConfig.getPortOffset(isProd));

                // Outside prod, the list for the prod offset is appended. The base list is first
                // copied into a new ArrayList, so the list that localData returned is left
                // unchanged. For example, a base list of A, B plus a prod-offset list of C gives
                // A, B, C.
                if (!isProd) {
                    List<AppConfig> mocks = localData.getSurveysByType(environmentConfig.getPortOffset(true));
                    allEnvironments = new ArrayList<>(allEnvironments);
                    allEnvironments.addAll(mocks);
                }

                AppConfig currentEnvironment = null;

                // Only outside prod, and only when the settings report secure, is a stored
                // selection tried first. It may be null, in which case the name lookup below runs.
                if (!isProd && environmentConfig.isSecure()) {
                    currentEnvironment = localData.getSelectedSubscription();
                }

                if (currentEnvironment == null) {
                    // The scheme is the fallback name. Prod overrides it with PROD, beta with the
                    // host, and otherwise a set environmentType with its name, checked in that
                    // order. For example, with prod and beta false and type TEST, the lookup is
                    // for an entry named TEST.
                    String configName = environmentConfig.getScheme();

                    if (isProd) {
                        configName = EnvironmentType.PROD.name();
                    } else if (isBeta) {
                        configName = environmentConfig.getHost();
                    } else if (environmentType != null) {
                        configName = environmentType.name();
                    }

                    // The first entry whose name equals the chosen name exactly, case included,
                    // wins. With no match, the current entry stays null.
                    for (AppConfig applicationEnvironment : allEnvironments) {
                        if (applicationEnvironment.getName().equals(configName)) {
                            currentEnvironment = applicationEnvironment;
                            break;
                        }
                    }
                }

                return new EnvironmentSelection(allEnvironments, currentEnvironment);
            }
            public EnvironmentSelectionBuilder setEnvironmentConfig(BrandHttpSettings environmentConfig) {
                this.environmentConfig = environmentConfig;
                return this;
            }

            public EnvironmentSelectionBuilder setEnvironmentType(EnvironmentType environmentType) {
                this.environmentType = environmentType;
                return this;
            }

            public EnvironmentSelectionBuilder setBeta(boolean beta) {
                isBeta = beta;
                return this;
            }

            public EnvironmentSelectionBuilder setProd(boolean prod) {
                isProd = prod;
                return this;
            }

            public EnvironmentSelectionBuilder setLocalData(AppPreferences localData) {
                this.localData = localData;
                return this;
            }
        }

        /**
         * The list is stored as given, and getAllEnvironments returns that same list.
         */
        public EnvironmentSelection(final List<AppConfig> allEnvironments, final AppConfig currentEnvironment) {
            mAllEnvironments = allEnvironments;
            mCurrentEnvironment = currentEnvironment;
        }
    }
}

/*
 * Abstract Android Application that sets up the client for the process. The framework calls
 * attachBaseContext first, which builds the LocaleController and hands super a context already in
 * the resolved locale. Then onCreate, which subclasses cannot override, runs initialize. That asks
 * the subclass for a BaseApplication2 component and initializes it with a ClientConfig built from
 * the subclass's brand, version and production flag plus overridable hooks. It registers the
 * component and EventBus.IMPL for activity lifecycle callbacks, and compares the stored app
 * version with the build's.
 */
package velnedex.corp.velderio.client;

import app.analytics.AnalyticsEventHub;
import app.consent2.ConsentManager;
import app.lobby.DensityUtils;
import app.tracking.Interceptor2;

import eventbus.BaseController;
import eventbus.EventBus;

import navigation.NavigationDrawerHost;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import appbase.ApplicationBase;

public abstract class BaseApplication extends ApplicationBase {
    /**
     * Created by createComponent in initialize and null until onCreate has run it. getAnalytics
     * dereferences it, so calling that earlier throws NullPointerException.
     */
    public BaseApplication2 component;
    /**
     * Set in attachBaseContext, which the framework calls before onCreate, so createConfig and
     * onConfigurationChanged find it present.
     */
    public LocaleController localeController;

    static {
        // Creates the client singleton on a background thread.
        new Thread(VelderioClient::getInstance).start();
    }

    // A stored version code of -1 means no version has been recorded yet.
    public final void checkAppVersion() {
        VelderioClient client = VelderioClient.getInstance();
        String lastVersionName = client.getLocalSettings().getLiveAlertsSubscriptions();
        int lastVersionCode = client.getLocalSettings().getAppStartCount();
        String currentVersionName = client.getBuildInfo().applicationVersion;
        int currentVersionCode = client.getBuildInfo().applicationVersionCode;
        // On the first run, only the current name and code are reported and written. On a later
        // launch with a different code, say stored 41 and build 42, both the old and new values
        // are reported. An equal code does nothing.
        if (lastVersionCode == -1) {
            AnalyticsEventHub.IMPL.onStakeSet(currentVersionName, currentVersionCode);
            client.getLocalSettings().setLastUserLocation(currentVersionName);
            client.getLocalSettings().setAppStoreRatedVersion(currentVersionCode);
        } else if (currentVersionCode != lastVersionCode) {
            AnalyticsEventHub.IMPL.onEventFiltered(lastVersionName, lastVersionCode, currentVersionName, currentVersionCode);
            client.getLocalSettings().setLastUserLocation(currentVersionName);
            client.getLocalSettings().setAppStoreRatedVersion(currentVersionCode);
        }
    }

    public ClientConfig.Builder createConfig() {
        // Hook methods feed the builder: isTrackingEnabled sets verbose, isProduction sets secure,
        // getPlugins sets the markets and getEnvironments sets the interceptors. The screen scale
        // is read from the application context.
        return new ClientConfig.Builder().setSession(this.localeController).setAppName(getBrand()).setAppVersion(getUserAgent()).setVersionCode(getVersionCode()).setOsVersion(Build.VERSION.RELEASE).setVerbose(isTrackingEnabled()).setSecure(isProduction()).setSessionId(getString(AppStrings.sessionId)).setMarkets(getPlugins()).setScale(DensityUtils.getScale(getApplicationContext())).setInterceptors(getEnvironments());
    }

    public abstract BaseApplication2 createComponent();

    public abstract String getBrand();

    @NonNull
    public Interceptor2[] getEnvironments() {
        return new Interceptor2[]{AnalyticsEventHub.IMPL, EventBus.IMPL};
    }

    @NonNull
    public BaseController[] getPlugins() {
        return new BaseController[0];
    }

    public abstract int getVersionCode();

    public abstract String getUserAgent();

    public abstract boolean isProduction();

    public abstract Class<? extends NavigationDrawerHost> getMainActivityClass();

    public void initialize() {
        BaseApplication2 newComponent = createComponent();
        this.component = newComponent;
        newComponent.init(createConfig().build());
        registerActivityLifecycleCallbacks(this.component);
        registerActivityLifecycleCallbacks(EventBus.IMPL);
        checkAppVersion();
    }

    public boolean isTrackingEnabled() {
        return true;
    }

    public void onPreCreate() {
    }

    @Override
    public void attachBaseContext(Context base) {
        LocaleController localeController = new LocaleController(base);
        this.localeController = localeController;
        super.attachBaseContext(localeController.updateContext(base, Locale.getDefault()));
    }

    public ConsentManager getAnalytics() {
        return this.component.getDispatcher();
    }

    public LocaleController getLocaleController() {
        return this.localeController;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration config) {
        super.onConfigurationChanged(config);
        // Re-resolves the locale from the new configuration and notifies the LocaleController's
        // listeners.
        this.localeController.applyLocale(getApplicationContext(), config.locale);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        initialize();
    }
}

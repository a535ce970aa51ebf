/*
 * Bootstraps the client from an Android Application. The constructor builds the brand, the consent
 * manager and the theme config. init then stores the ClientConfig, initializes the VelderioClient
 * singleton, starts the image loader, ties each market module's enabled flag to consent and
 * finally marks the instance ready. VelderioClient.init calls back into this class's getters and
 * factory methods while it runs. Activity lifecycle callbacks are routed to a lifecycle handler;
 * until ready is set, each dispatch is queued in pendingTasks and replayed in order by onReady.
 * Subclasses supply the signer, API credentials, locales, login source and consent manager.
 */
package velnedex.corp.velderio.client;

import crash.CrashReporter;
import crash.CrashTree;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import navigation.NavigationDrawerHost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.config.ConfigHolder;
import app.config.ThemeConfig;
import app.consent2.ConsentManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import eventbus.BaseController;
import app.platform.AppEnvironment;
import app.platform.SbImageLoader;

import velnedex.corp.velderio.core.InboxScreen;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.brand.BrandCoreConfig;
import velnedex.corp.velderio.core.brand.BrandInterceptorProvider;
import velnedex.corp.velderio.core.brand.BrandLoginSource;
import velnedex.corp.velderio.core.brand.impl.DeepLinkSchemes;
import velnedex.corp.velderio.core.brand.impl.NullBrandSettings;
import velnedex.corp.velderio.core.data.Signer;
import velnedex.corp.velderio.core.geo_locale.DefaultGeoLocaleProvider;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.web.KeyValueStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import media.MediaCache;
import media.MediaCacheImpl;

import webview.WebViewHost;
import webview.WebViewHostImpl;

import web.bridge.WebCookieManager;

public abstract class BaseApplication2 implements AppConfigManager.AppConfigListener, Application.ActivityLifecycleCallbacks
{
    public final Application application;
    public final BrandCoreConfig brand;
    public final ConsentManager dispatcher;

    /**
     * Null until init stores it.
     */
    public ClientConfig config;

    /**
     * Holds lifecycle dispatches that arrive before ready is set; onReady runs them in insertion
     * order and then empties the list.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Set to true in onReady, after the brand feature config is initialized; the WhenReady methods
     * read it to choose between dispatching now and queuing.
     */
    public final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Set by init through createLifecycleHandler; every dispatch method and attachNavigation
     * dereference it, so they assume init has run.
     */
    public BaseScreen lifecycleHandler;

    public BrandInterceptorProvider brandConfig;

    public BaseApplication2(final Application application)
    {
        // Must come before createBrand, which reads application to resolve the brand name
        // resource.
        this.application = application;
        // createBrand calls the abstract locale getters and createBrandImpl, so subclass overrides
        // run here, before the subclass constructor body has set any of its own fields.
        brand = createBrand();
        // Taken from brand, so it must follow createBrand; onAppConfigChanged forwards config
        // changes to it.
        brandConfig = brand.getGatewayConfig();
        dispatcher = createDispatcher();

        // The theme config must be set before VelderioClient.init, which reads
        // ConfigHolder.getTheme().
        ConfigHolder.getInstance().setConfig(createConfigBuilder().build());

        initCrashReporting();
    }

    /**
     * Default display options for the image loader: images are scaled to exactly the target size
     * and cached both in memory and on disk.
     */
    public static DisplayImageOptions createDisplayOptions()
    {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Runs on a new thread. It reads the client's HTTP client, so it must start after
     * VelderioClient.init has built dataLayer. Memory cache is 6 * 1024 * 1024 = 6,291,456
     * bytes; disk cache is 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static void initImageLoader(Context context)
    {
        new Thread(() ->
        {
            // Decoded images held in memory are limited to 320 by 320 pixels, and the memory cache
            // keeps only one size per image.
            final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheSize(6 * 1024 * 1024)
                    .memoryCacheExtraOptions(320, 320)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(createDisplayOptions())
                    .diskCacheSize(10 * 1024 * 1024)
                    .build();

            ImageLoader.getInstance().init(config);
            SbImageLoader.INSTANCE.init(context, VelderioClient.getInstance().getHttpClient());
        }).start();
    }

    /**
     * Registered in onReady with the always filter, so every app config change is handed to the
     * brand's gateway config together with the client singleton.
     */
    @Override
    public void onAppConfigChanged(AppConfig oldConfig, @NonNull AppConfig newConfig)
    {
        brandConfig.onConfigChanged(VelderioClient.getInstance(), oldConfig, newConfig);
    }

    public ClientConfig getConfig()
    {
        return config;
    }

    /**
     * config is stored first because VelderioClient.init calls getConfig and initDebugTools. The
     * image loader starts only after client init.
     */
    public void init(final ClientConfig config)
    {
        this.config = config;

        // Created before the client is initialized, so the handler exists by the time onReady
        // replays queued lifecycle dispatches.
        lifecycleHandler = createLifecycleHandler();

        // Calls back into getConfig, getBrand, createSigner, initDebugTools, getDispatcher and the
        // create factories, and builds the client's dataLayer.
        VelderioClient.getInstance().init(this, new AppEnvironment(application));
        initImageLoader(application);
        TimeUtils.syncTime();

        // Non-production auth configs enable remote debugging of WebView contents; production
        // configs leave it unchanged.
        if (!config.getAuthConfig().isProd)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Each market follows the consent state of its category
        for (final BaseController module : config.markets)
        {
            // Whenever the consent manager invokes it, the module's enabled flag is set from the
            // category the module returns. A null category leaves enabled unchanged, and modules
            // that are themselves consent callbacks also receive onReady.
            final ConsentManager.ConsentCallback callback = objectConsentManager -> {
                final ConsentManager.ConsentCategory category = module.createStyle();
                if (category != null)
                {
                    module.enabled = objectConsentManager.isAllowed(category);
                }

                if (module instanceof ConsentManager.ConsentCallback)
                {
                    ((ConsentManager.ConsentCallback) module).onReady(objectConsentManager);
                }
            };

            dispatcher.addCallback(callback);

            // Besides being registered for later updates, the callback is invoked once right away,
            // so each module's enabled flag reflects the current consent state before onReady
            // runs.
            callback.onReady(dispatcher);
        }

        // Runs last, after the client and consent wiring, and replays any lifecycle calls queued
        // meanwhile.
        onReady();
    }

    public void initCrashReporting()
    {
        CrashReporter.INSTANCE.addTree(new CrashTree());
    }

    /**
     * These final dispatchers call the handler without checking ready. Each maps one event to one
     * handler method: create to refresh, destroy to onStop, pause to openPrevious, resume to
     * openNext, start to closeAll and stop to closeCurrent.
     */
    public final void dispatchCreate()
    {
        lifecycleHandler.refresh();
    }

    public final void dispatchDestroy()
    {
        lifecycleHandler.onStop();
    }

    public final void dispatchPause() {lifecycleHandler.openPrevious();}

    public final void dispatchResume() {lifecycleHandler.openNext();}

    public final void dispatchStart() {lifecycleHandler.closeAll();}

    public final void dispatchStop() {lifecycleHandler.closeCurrent();}

    /**
     * Feature config initialization comes before ready is set. Queued tasks then run in the order
     * they were added, and the list is cleared only after all of them have run.
     */
    public void onReady()
    {
        final VelderioClient app = VelderioClient.getInstance();
        brand.getFeatureConfig().initialize(app);

        this.ready.set(true);

        for (final Runnable task : pendingTasks)
        {
            task.run();
        }

        pendingTasks.clear();

        // Registered only after queued tasks have run, with the always filter, so every config
        // change reaches onAppConfigChanged.
        app.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), true);
    }

    /**
     * The WhenReady variants share one pattern: when ready, call the handler method now; otherwise
     * queue the matching final dispatcher for onReady. For example, a resume before init finishes
     * adds dispatchResume to pendingTasks, and onReady later calls openNext.
     */
    public void dispatchCreateWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.refresh();
        }
        else
        {
            pendingTasks.add(this::dispatchCreate);
        }
    }

    public void dispatchDestroyWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.onStop();
        }
        else
        {
            pendingTasks.add(this::dispatchDestroy);
        }
    }

    public void dispatchPauseWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.openPrevious();
        }
        else
        {
            pendingTasks.add(this::dispatchPause);
        }
    }

    public void dispatchResumeWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.openNext();
        }
        else
        {
            pendingTasks.add(this::dispatchResume);
        }
    }

    public void dispatchStartWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.closeAll();
        }
        else
        {
            pendingTasks.add(this::dispatchStart);
        }

        // Runs whether or not the client is ready. dispatchStopWhenReady calls reset in the same
        // way.
        dispatcher.reset();
    }

    public void dispatchStopWhenReady()
    {
        if (ready.get())
        {
            lifecycleHandler.closeCurrent();
        }
        else
        {
            pendingTasks.add(this::dispatchStop);
        }

        dispatcher.reset();
    }

    /**
     * Only non-production configs initialize the session with the application; production configs
     * leave it untouched.
     */
    public void initDebugTools()
    {
        final ClientConfig config = this.config;
        if (!config.getAuthConfig().isProd)
        {
            config.session.init(application);
        }
    }

    /**
     * Only activities that host a navigation drawer attach their navigator and trigger a create
     * dispatch; other activities are ignored here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        if (activity instanceof NavigationDrawerHost)
        {
            attachNavigation(((NavigationDrawerHost) activity).getNavigation());
            dispatchCreateWhenReady();
        }
    }

    public void attachNavigation(Navigator navigation)
    {
        lifecycleHandler.navigateTo(navigation);
    }

    /**
     * Destroy, pause and resume dispatch for every activity, unlike create, start and stop, which
     * react only to NavigationDrawerHost activities.
     */
    @Override
    public void onActivityDestroyed(Activity activity)
    {
        dispatchDestroyWhenReady();
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        dispatchPauseWhenReady();
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        dispatchResumeWhenReady();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (activity instanceof NavigationDrawerHost)
        {
            dispatchStartWhenReady();
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (activity instanceof NavigationDrawerHost)
        {
            dispatchStopWhenReady();
        }
    }

    public ThemeConfig.ThemeConfigBuilder createConfigBuilder()
    {
        return new ThemeConfig.ThemeConfigBuilder();
    }

    public abstract Signer createSigner();

    /**
     * Builds the default brand from null brand settings, a geo-locale provider fed by the
     * subclass's locale getters, deep-link schemes keyed by the brand name resource, a fixed color
     * string and the subclass's login source. It is called from the constructor, so overrides
     * cannot rely on subclass fields.
     */
    public BrandCoreConfig createBrand()
    {
        return new BrandCoreConfig(new NullBrandSettings(),
                new DefaultGeoLocaleProvider(getDefaultLocale(), getDefaultCountry(), getSupportedLocales()),
                new DeepLinkSchemes(application.getString(R.string.brandName)),
                "#E10A0A",
                createBrandImpl());
    }

    public abstract String getApiKey();

    public abstract String getApiSecret();

    public abstract String getApiHost();

    /**
     * Called from VelderioClient.init; the returned store backs both the HTTP client's cookie
     * store and dataLayer's cookie manager.
     */
    public KeyValueStore createWebManager(final VelderioClient client)
    {
        return new WebCookieManager(client, application);
    }

    public MediaCache createMediaCache()
    {
        return new MediaCacheImpl();
    }

    public InboxScreen createNotificationsInbox()
    {
        // Reached from VelderioClient.init, so the instance already exists when this runs.
        return new NotificationsInboxManager(application, VelderioClient.getInstance(), getApiHost(), getApiSecret(), getApiKey());
    }

    public WebViewHost<WebView, AppCompatActivity> createWebViewHost()
    {
        return new WebViewHostImpl<>();
    }

    /**
     * VelderioClient.init reads this as its eventBus, so the client and this class share one
     * consent manager.
     */
    public ConsentManager getDispatcher()
    {
        return dispatcher;
    }

    /**
     * The default handler is the NavigationHolder singleton; init stores whatever this returns in
     * lifecycleHandler.
     */
    public BaseScreen<?, ?> createLifecycleHandler()
    {
        return NavigationHolder.getInstance();
    }

    public BrandCoreConfig getBrand()
    {
        return brand;
    }

    public abstract BrandLoginSource createBrandImpl();

    public abstract ConsentManager createDispatcher();

    public abstract String[] getSupportedLocales();

    public abstract String getDefaultLocale();

    public abstract String getDefaultCountry();

}

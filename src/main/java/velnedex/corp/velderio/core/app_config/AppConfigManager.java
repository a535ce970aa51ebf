/*
 * Holds the current app config, refreshes it through a repeating background task and tells
 * registered listeners about changes. The constructor seeds the value from the provider's cache.
 * After scheduleUpdates, each successful fetch goes through onResult, which swaps the value in,
 * persists it and calls notifyListeners with the old and new configs. One lock guards the listener
 * map and the current value, and listener callbacks run outside it.
 */
package velnedex.corp.velderio.core.app_config;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.TaskScheduler;

import java.util.HashMap;
import java.util.Map;

public class AppConfigManager implements AsyncTask.TaskListener<AppConfig> {

    /**
     * Holds one filter per listener; adding the same listener again replaces its filter.
     */
    private final Map<AppConfigListener, AppConfigChangeFilter> mListeners;
    private final AppConfigProvider mAppConfigProvider;
    private final ClientContext mClientContext;
    private final AsyncTask<AppConfig> mLoadTask;
    /**
     * Guards mListeners and the swap of mAppConfig; no listener callback is made while it is held.
     */
    private final Object mInternalStateLock;

    private volatile AppConfig mAppConfig;

    public interface AppConfigListener {
        void onAppConfigChanged(AppConfig prev, AppConfig next);
    }

    public AppConfigManager(ClientContext clientContext) {
        mClientContext = clientContext;
        mInternalStateLock = new Object();
        mListeners = new HashMap<>();
        mAppConfigProvider = clientContext.getBrandConfig().getAppConfigProvider();
        // scheduleUpdates registers this manager as the task's listener, which routes each fetched
        // config to onResult.
        mLoadTask = new AsyncTask<AppConfig>(clientContext) {

            @Override
            public AppConfig doInBackground() throws Exception {
                return mAppConfigProvider.fetchConfig(mClientContext);
            }
        };
        // Starts from the provider's cached copy, which can be null; NetworkAppConfigProvider, for
        // example, returns null after a version change.
        mAppConfig = mAppConfigProvider.getCachedConfig(clientContext);
        if (mAppConfig != null) {
            notifyListeners(null, mAppConfig);
        }
    }

    public void addListener(AppConfigListener listener,
                            AppConfigChangeFilter filter,
                            boolean isFireForCurrentValue) {
        AppConfig appConfig;
        synchronized (mInternalStateLock) {
            mListeners.put(listener, filter);
            appConfig = mAppConfig;
        }
        // The filter is not consulted here, and the callback gets the current config as both prev
        // and next. Nothing fires while no config is loaded.
        if (isFireForCurrentValue && appConfig != null) {
            listener.onAppConfigChanged(appConfig, appConfig);
        }
    }

    public final AppConfig updateAppConfig(AppConfig appConfig) {
        // The timestamp is stamped before the lock is taken, so the argument must be non-null, and
        // it is changed in place.
        appConfig.timestamp = System.currentTimeMillis();
        synchronized (mInternalStateLock) {
            AppConfig prev = this.mAppConfig;
            this.mAppConfig = appConfig;
            // Persisting inside the lock keeps the stored config and the in-memory config in step
            // when updates run concurrently.
            mClientContext.getLocalSettings().setUserProfile(appConfig);
            // The previous value, possibly null, is what onResult hands to notifyListeners as
            // prev.
            return prev;
        }
    }

    public AppConfig getAppConfig() {
        synchronized (mInternalStateLock) {
            return mAppConfig;
        }
    }

    public AppConfig getConfig() {
        return getAppConfig();
    }

    /**
     * The currency symbol amounts are shown with: the user's, or the brand's before a login (as a
     * workflow's deposit limit shows it).
     */
    public String getBrandConfig() {
        // Returns the user data manager's currency code; no brand configuration is read here.
        return mClientContext.getUserDataManager().getCurrencyCode();
    }

    public final void notifyListeners(AppConfig prev, AppConfig next) {
        Map<AppConfigListener, AppConfigChangeFilter> haskMap;
        synchronized (mInternalStateLock) {
            // Takes a snapshot under the lock, so a callback can add or remove listeners without
            // disturbing this loop, and the callbacks run unlocked.
            haskMap = new HashMap<>(mListeners);
        }
        for (Map.Entry<AppConfigListener, AppConfigChangeFilter> entry : haskMap.entrySet()) {
            AppConfigChangeFilter filter = entry.getValue();
            AppConfigListener listener = entry.getKey();
            if (filter.shouldNotify(prev, next)) {
                listener.onAppConfigChanged(prev, next);
            }
        }
    }

    @Override
    public void onError(AsyncTask.TaskStatus taskStatus, Exception exception) {

    }

    @Override
    public void onResult(AsyncTask.TaskStatus taskStatus, AppConfig result) {
        // Any other status is ignored, and the current config is kept.
        if (taskStatus == AsyncTask.TaskStatus.SUCCESS) {
            AppConfig prev = updateAppConfig(result);
            notifyListeners(prev, result);
        }
    }

    public void removeListener(AppConfigListener listener) {
        synchronized (mInternalStateLock) {
            mListeners.remove(listener);
        }
    }

    public void scheduleUpdates() {
        // Must come before scheduling so that every fetched result is delivered to onResult.
        mLoadTask.setListener(this);
        mClientContext.getTaskQueue()
                .scheduleTask(mLoadTask, 0, TaskScheduler.UPDATE_APP_CONFIG_INTERVAL);
    }

    public void cancelUpdates() {
        mClientContext.getTaskQueue().stop(mLoadTask.getTaskName());
        mLoadTask.cancel();
    }
}

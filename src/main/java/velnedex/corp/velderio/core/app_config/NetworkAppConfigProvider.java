/*
 * Fetches the app config with an HTTP GET to an environment-resolved URL and parses the JSON body
 * with Gson. The cached copy is read from local settings only while the stored version number
 * matches the build's. Otherwise the stored values are reset and null is returned.
 */
package velnedex.corp.velderio.core.app_config;

import com.google.gson.Gson;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.network.http.HttpResponse;

import java.util.HashMap;

public class NetworkAppConfigProvider implements AppConfigProvider  {
    @Override
    public AppConfig fetchConfig(ClientContext context) throws Exception {
        String url = context.getCurrentEnvironment().resolveAppConfigUrl(context);
        HttpResponse response = context.getHttpClient().get(url, new HashMap<>(), null);
        // Gson maps the body onto getConfigClass(), so a subclass can return a richer AppConfig
        // type.
        return new Gson().fromJson(response.body, getConfigClass());
    }

    /**
     * Used both for parsing and for reading the cached bean, so the two paths agree on the type.
     */
    public Class<? extends AppConfig> getConfigClass() {
        return AppConfig.class;
    }

    @Override
    public AppConfig getCachedConfig(ClientContext context) {
        int appVersion = context.getBuildInfo().applicationVersionCode;
        int lastAppVersion = context.getLocalSettings().getAppStartCount();

        // For example, build 57 with a stored value of 57 returns the cached bean; build 58 with a
        // stored 57 resets and returns null.
        if (appVersion == lastAppVersion) {
            return context.getLocalSettings().getBeanOfType(getConfigClass());
        } else {
            resetConfig(context, appVersion);
            return null;
        }
    }

    //Reset stored config data after application update (version code changed)
    public final void resetConfig(ClientContext context, int appVersion) {
        // Records the current build's code through setAppStoreRatedVersion. It clears the
        // persisted config with setUserProfile(null), the same setter
        // AppConfigManager.updateAppConfig uses to write it.
        context.getLocalSettings().setAppStoreRatedVersion(appVersion);
        context.getLocalSettings().setUserProfile(null);
        context.getLocalSettings().setAppVersionCode(0);
        context.getLocalSettings().setNotificationAttemptCount(0);
    }
}

/*
 * Answers app-update questions from the AppConfig held by the client context. It picks the feature
 * entry by build platform: a separate entry when platform equals "hms", the default appUpdate
 * entry otherwise. Each getter reads the config again on every call. A null config gives no URL,
 * no available update and no forced update. shouldShowUpdate combines the URL, availability, force
 * and daily-check results into one display decision.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;

import java.util.concurrent.TimeUnit;

public class AppUpdateProvider implements AppUpdateState {

    private final ClientContext mClientContext;

    public AppUpdateProvider(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    @Override
    public String getUpdateUrl() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        String platform = mClientContext.getBuildInfo().platform;
        String url = null;

        if (appConfig != null) {
            if ("hms".equals(platform)) {
                url = appConfig.features.appUpdateHuawei.updateURL;
            } else {
                url = appConfig.features.appUpdate.updateURL;
            }
        }

        return url;
    }

    @Override
    public boolean shouldShowUpdate() {
        // An update is only offered when a non-empty URL exists and the configured version is
        // above the installed one.
        boolean needsUpdate = !StringUtils.isEmpty(getUpdateUrl()) && isUpdateAvailable();
        if (needsUpdate) {
            // On a non-prod build where local settings report the store rating as done, a forced
            // update is suppressed.
            if (isForceUpdate() && !mClientContext.getBuildInfo().isProd
                    && mClientContext.getLocalSettings().isAppStoreRated()) {
                return false;
            }
            // Otherwise a forced update is always shown, and an optional one only once the daily
            // check is due.
            return isForceUpdate() || isUpdateCheckDue();
        }
        return false;
    }

    @Override
    public boolean isUpdateAvailable() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        int currentAppVersion = mClientContext.getBuildInfo().applicationVersionCode;
        int minupdateVersionCode = 0;
        String platform = mClientContext.getBuildInfo().platform;

        if (appConfig != null) {
            if ("hms".equals(platform)) {
                minupdateVersionCode = appConfig.features.appUpdateHuawei.currentVersion;
            } else {
                minupdateVersionCode = appConfig.features.appUpdate.currentVersion;
            }
        }
        // Version codes are compared strictly: a config value of 42 against an installed 42 gives
        // false, while 43 gives true.
        return appConfig != null && minupdateVersionCode > currentAppVersion;
    }

    @Override
    public boolean isForceUpdate() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        String platform = mClientContext.getBuildInfo().platform;
        boolean isForceUpdate = false;

        if (appConfig != null) {
            if ("hms".equals(platform)) {
                isForceUpdate = appConfig.features.appUpdateHuawei.forceUpdate;
            } else {
                isForceUpdate = appConfig.features.appUpdate.forceUpdate;
            }
        }
        return isForceUpdate;
    }

    public final boolean isUpdateCheckDue() {
        long lastUpdateCheck = mClientContext.getLocalSettings().getRateDismissedTimestamp();
        long lastCheckPeriodMillis = System.currentTimeMillis() - lastUpdateCheck;
        // One day is 86,400,000 ms, which fits in an int without overflow.
        int checkIntervalInMillis = (int) TimeUnit.DAYS.toMillis(1);

        // A zero timestamp counts as never checked. Otherwise the elapsed time must exceed one
        // day, so 25 hours elapsed gives true and 23 hours gives false.
        return lastUpdateCheck == 0 || lastCheckPeriodMillis > checkIntervalInMillis;
    }
}

/*
 * Supplies what the shared application base asks of this build: the component that sets the client
 * up, the brand, the three trackers, version details taken from the installed package, and the
 * main activity class. Version code and user agent are both read from the package info of the
 * app's own package.
 */
package velnedex.corp.velderio.client;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.analytics3.FirebaseAnalyticsTracker;
import app.perf.FirebasePerformanceTracker;
import app.push.XtremePushTracker;
import eventbus.BaseController;
import navigation.NavigationDrawerHost;

/**
 * The application: names, version and trackers of this build, and the component that sets up the
 * client.
 */
public class App extends BaseApplication {

    @Override
    public BaseApplication2 createComponent() {
        return new AppComponent(this);
    }

    /**
     * The package name; it is also the FileProvider authority's prefix.
     */
    @Override
    public String getBrand() {
        return getPackageName();
    }

    @NonNull
    @Override
    public BaseController[] getPlugins() {
        // Three trackers are created, each with this application.
        return new BaseController[]{new FirebaseAnalyticsTracker(this), new FirebasePerformanceTracker(this), new XtremePushTracker(this)};
    }

    @Override
    public int getVersionCode() {
        // The cast keeps the low 32 bits of the long version code, which hold the classic version
        // code.
        return (int) getPackageInfo().getLongVersionCode();
    }

    @Override
    public String getUserAgent() {
        return getPackageInfo().versionName;
    }

    @Override
    public boolean isProduction() {
        // This build always reports itself as not production.
        return false;
    }

    @Override
    public Class<? extends NavigationDrawerHost> getMainActivityClass() {
        return NavigationDrawerHost.class;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags of 0 ask for the basic package info only; the lookup is of this app's own
            // package, and a failure is rethrown unchecked.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

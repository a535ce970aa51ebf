/*
 * Tracks the user's country, applies it to the JVM default Locale and tells registered listeners
 * when it changes. The constructor takes a starting country from a GeoLocaleProvider. If none is
 * present and the geo feature is on, it starts a background lookup. Later, app config changes turn
 * the feature on or off, and a successful login reads the country from user info. After
 * construction every change goes through setCountry, which saves the value, updates the locale and
 * then notifies listeners; fetchCountry results are also passed to persistCountry. One lock guards
 * the listener set and reads of the country.
 */
package velnedex.corp.velderio.core.geo_locale;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GeoLocaleManager implements LoginManager.LoginListener, AppConfigManager.AppConfigListener
{
    private final ClientContext mClientContext;
    private final GeoLocaleProvider mGeoLocaleProvider;
    /**
     * Guards the listener set and reads of mCountry; listener callbacks run outside it.
     */
    private final Object mInternalStateLock;
    private final Set<GeoLocaleListener> mListeners;

    private String mCountry;
    /**
     * Null until an app config has been seen, so updateEnabled can tell the first config apart
     * from a real change.
     */
    private Boolean mEnabled;

    public GeoLocaleManager(ClientContext clientContext, GeoLocaleProvider geoLocaleProvider)
    {
        mClientContext = clientContext;
        mGeoLocaleProvider = geoLocaleProvider;
        mInternalStateLock = new Object();
        mListeners = new HashSet<>();
        mCountry = geoLocaleProvider.getInitialCountry(mClientContext);

        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        // With no app config yet the enabled state stays unknown, which setCountry treats as
        // disabled.
        mEnabled = appConfig != null ? Boolean.valueOf(appConfig.features.geoService.isEnabled(mClientContext)) : null;

        // A country that is already known skips the lookup; a background fetch starts only when
        // the feature is known to be on.
        if (hasCountry())
        {
            notifyListeners(mCountry);
        }
        else if (mEnabled != null && mEnabled)
        {
            fetchCountry();
        }

        applyLocale();
    }

    /**
     * Example: on the first config with the feature off (mEnabled null, enabled false), the
     * default country is persisted and mEnabled becomes false. setCountry then finds the feature
     * off and uses the provider's context country, not the default passed in.
     */
    private void updateEnabled(boolean enabled)
    {
        if (mEnabled == null && !enabled)
        {
            persistCountry(mGeoLocaleProvider.getDefaultCountry());
        }

        // An unchanged flag does nothing, so repeated config updates don't start new fetches.
        if (mEnabled != null && mEnabled == enabled)
        {
            return;
        }

        mEnabled = enabled;

        if (enabled)
        {
            // When the feature turns on, known user info gives the country at once; otherwise it
            // is resolved in the background.
            GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
            if (userInfo != null)
            {
                setCountry(mGeoLocaleProvider.getCountryFromUserInfo(mClientContext, userInfo));
            }
            else
            {
                fetchCountry();
            }
        }
        else
        {
            setCountry(mGeoLocaleProvider.getDefaultCountry());
        }
    }

    public final void applyLocale()
    {
        // Keeps the current default language and swaps only the country, e.g. en_GB with mCountry
        // "ie" becomes en_IE; the decimal formatters are reset only after the new default is set.
        Locale.setDefault(new Locale(Locale.getDefault().getLanguage(), mCountry));
        DecimalUtils.resetFormatters();
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig)
    {
        // newConfig is dereferenced, so it must not be null; oldConfig is not used.
        updateEnabled(newConfig.features.geoService.isEnabled(mClientContext));
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode errorCode)
    {
        //ignore
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession)
    {
        // With no user info after login, the current country is left as it is.
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        if (userInfo != null)
        {
            setCountry(mGeoLocaleProvider.getCountryFromUserInfo(mClientContext, userInfo));
        }
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e)
    {
        //ignore
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType)
    {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginCancelled()
    {
        //ignore
    }

    public boolean hasCountry()
    {
        return !StringUtils.isEmpty(getNormalizedCountry());
    }

    public String getNormalizedCountry()
    {
        synchronized (mInternalStateLock)
        {
            // Blank and null both give null; the lower-cased copy is for comparisons, and mCountry
            // keeps the case it was set with.
            return !StringUtils.isEmpty(mCountry) ? mCountry.toLowerCase() : null;
        }
    }

    public String getDefaultCountry()
    {
        return mGeoLocaleProvider.getDefaultCountry();
    }

    public boolean isIeCountry()
    {
        return "ie".equalsIgnoreCase(getNormalizedCountry());
    }

    public void addListener(GeoLocaleListener listener)
    {
        synchronized (mInternalStateLock)
        {
            mListeners.add(listener);
        }
    }

    public void removeListener(GeoLocaleListener listener)
    {
        synchronized (mInternalStateLock)
        {
            mListeners.remove(listener);
        }
    }

    /**
     * Example: with the feature on and current "gb", setCountry("IE") stores "IE", saves it,
     * applies the locale and notifies listeners. A later setCountry("ie") changes nothing because
     * the comparison ignores case, and empty input is dropped.
     */
    public final void setCountry(String country)
    {
        // without an enabled geo service the provider's context country wins
        if (mEnabled == null || !mEnabled)
        {
            country = mGeoLocaleProvider.getCountryFromContext(mClientContext);
        }

        String currentCountry = getNormalizedCountry();

        if (!StringUtils.isEmpty(country) && !StringUtils.equalsIgnoreCase(currentCountry, country))
        {
            mCountry = country;
            mClientContext.getLocalSettings().setDeviceToken(country);
            // The locale is updated before listeners run, so they see the new default.
            applyLocale();

            notifyListeners(country);
        }
    }

    public final void notifyListeners(String country)
    {
        Set<GeoLocaleListener> listeners;
        synchronized (mInternalStateLock)
        {
            // The copy is taken under the lock, so listeners can add or remove themselves during a
            // callback, and no lock is held while they run.
            listeners = new HashSet<>(mListeners);
        }
        for (GeoLocaleListener listener : listeners)
        {
            listener.onCountryChanged(country);
        }
    }

    public final void fetchCountry()
    {
        new AsyncTask<String>(mClientContext)
        {
            @Override
            public String doInBackground() throws Exception
            {
                // An exception thrown by the provider's lookup goes to onError below.
                return mGeoLocaleProvider.resolveCountry(mClientContext);
            }
        }.withListener(new AsyncTask.TaskListener<String>()
        {
            @Override
            public void onError(AsyncTask.TaskStatus status, Exception e)
            {
                // A failed lookup falls back to the provider default, which is applied and
                // persisted just like a normal result.
                String country = mGeoLocaleProvider.getDefaultCountry();

                setCountry(country);
                persistCountry(country);
            }

            @Override
            public void onResult(AsyncTask.TaskStatus status, String country)
            {
                setCountry(country);
                persistCountry(country);
            }
        }).execute();
    }

    public final void persistCountry(String country)
    {
        AppPreferences preferences = mClientContext.getLocalSettings();
        // Only a country that differs, ignoring case, from the value read through getAppConfig is
        // written via setLastUserIp and reported to analytics, so a repeated country sends no
        // event.
        if (!preferences.getAppConfig().equalsIgnoreCase(country))
        {
            preferences.setLastUserIp(country);
            AnalyticsEventHub.IMPL.trackCountryChange(country);
        }
    }

    public interface GeoLocaleListener
    {
        /**
         * Receives the country as given, not the lower-cased form.
         */
        void onCountryChanged(String country);
    }
}

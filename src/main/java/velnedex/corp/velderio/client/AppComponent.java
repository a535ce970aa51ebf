package velnedex.corp.velderio.client;

import android.app.Application;

import app.consent.ConsentManager;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.brand.BrandCoreConfig;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.brand.BrandLoginSource;
import velnedex.corp.velderio.core.brand.impl.DeepLinkSchemes;
import velnedex.corp.velderio.core.brand.impl.NullBrandSettings;
import velnedex.corp.velderio.core.data.Signer;
import velnedex.corp.velderio.core.geo_locale.DefaultGeoLocaleProvider;
import velnedex.corp.velderio.core.login.BaseLoginFlow;

/**
 * The component of this build: its environments (res/raw/environments), login flow, consent
 * manager, push settings and locales.
 */
public class AppComponent extends BaseApplication2 {

    public AppComponent(Application application) {
        super(application);
    }

    @Override
    public BrandCoreConfig createBrand() {
        return new BrandCoreConfig(new NullBrandSettings() {
            @Override
            public int getPortOffset(boolean isProd) {
                return R.raw.environments;
            }
        },
                new DefaultGeoLocaleProvider(getDefaultLocale(), getDefaultCountry(), getSupportedLocales()),
                new DeepLinkSchemes(application.getString(R.string.brandName)),
                "#E10A0A",
                createBrandImpl(),
                new BrandFeatures() {
                    // this build offers match alerts (per event happenings, My Alerts)
                    @Override
                    public boolean isLiveAlertsEnabled() {
                        return true;
                    }

                    @Override
                    public boolean isLiveAlertsSupported() {
                        return true;
                    }

                    // login workflows of the data set's users: expired identity checks, deposit limits
                    @Override
                    public boolean isKycVerificationExpiryEnabled(ClientContext ctx) {
                        return true;
                    }

                    @Override
                    public boolean isHighDepositLimitEnabled() {
                        return true;
                    }

                    // and the gateway's teasers (headlines) on the home and More pages
                    @Override
                    public boolean isTeasersEnabled() {
                        return true;
                    }

                    // and favourites (pinned sports and leagues)
                    @Override
                    public boolean isFavoritesEnabled() {
                        return true;
                    }
                });
    }

    /**
     * Signs with the Firebase Analytics app instance id.
     */
    @Override
    public Signer createSigner() {
        return (context, key) -> {
            try {
                return Tasks.await(FirebaseAnalytics.getInstance(application).getAppInstanceId());
            } catch (Exception e) {
                return null;
            }
        };
    }

    @Override
    public String getApiKey() {
        return application.getString(R.string.push_app_id);
    }

    @Override
    public String getApiSecret() {
        return application.getString(R.string.push_server_url);
    }

    @Override
    public String getApiHost() {
        return application.getString(R.string.push_brand_key);
    }

    @Override
    public BrandLoginSource createBrandImpl() {
        return context -> new BaseLoginFlow(context) {
            @Override
            public RecaptchaFetcher createRecaptchaFetcher(ClientContext clientContext) {
                return new RecaptchaFetcher(clientContext, application.getString(R.string.recaptcha_site_key));
            }
        };
    }

    @Override
    public ConsentManager createDispatcher() {
        return new ConsentManager(application) {
            @Override
            public String getStorageLocation(boolean isPregolegal) {
                return application.getString(R.string.consent_storage_location);
            }
        };
    }

    @Override
    public String[] getSupportedLocales() {
        return new String[]{"en"};
    }

    @Override
    public String getDefaultLocale() {
        return "en";
    }

    @Override
    public String getDefaultCountry() {
        return "GB";
    }
}

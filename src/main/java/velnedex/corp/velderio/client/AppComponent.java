package velnedex.corp.velderio.client;

import android.app.Application;

import java.util.concurrent.TimeUnit;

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

            // the scheme of the app's own links (the manifest's deep-link scheme), e.g. a bet alert's
            @Override
            public String getScheme() {
                return application.getString(R.string.brandName);
            }
        },
                new DefaultGeoLocaleProvider(getDefaultLocale(), getDefaultCountry(), getSupportedLocales()),
                new DeepLinkSchemes(application.getString(R.string.brandName)),
                "#E10A0A",
                createBrandImpl(),
                // this build's own brand: each feature whose pages the build carries is on
                new BrandFeatures());
    }

    /**
     * Signs with the Firebase Analytics app instance id; none when Play services don't give it within
     * a few seconds (the login waits for it).
     */
    @Override
    public Signer createSigner() {
        return (context, key) -> {
            try {
                return Tasks.await(FirebaseAnalytics.getInstance(application).getAppInstanceId(), 3, TimeUnit.SECONDS);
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

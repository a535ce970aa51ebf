/*
 * Footer that shows the app version and two embedded web views, one for terms and one for a
 * welcome offer. The offer view's visibility comes from the app config's enableWelcomeOffer flag,
 * read when the views are built and again on each config change. While attached to a window the
 * view listens for config changes and loads its pages, and it stops listening when detached.
 * pauseBrowsers and resumeBrowsers are not called here, so an owner must drive them.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterMarker;

import java.lang.ref.WeakReference;

public class RegulationFooterView extends FrameLayout implements DefaultLifecycleObserver, AppConfigManager.AppConfigListener {

    /**
     * Set by the field initializer, which runs after super(context) and before initViews, so
     * initViews can use it.
     */
    public ClientContext velderio = VelderioClient.getInstance();

    public ViewGroup contentView;

    public RegulationWebViewController primaryBrowserView, secondaryBrowserView;
    /**
     * Held weakly so this view does not keep the marker alive.
     */
    public WeakReference<RegulationFooterMarker> callback;

    public RegulationFooterView(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(ViewResources.regulationFooter, this, false);
        // Attaching the inflated content first lets the findViewById calls below find its
        // children.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView versionTextView = findViewById(ResourceIds3.appVersionText);
        versionTextView.setText(getAppVersion());

        // Each controller pairs a web view with the URL it loads.
        primaryBrowserView = new RegulationWebViewController((Browser) findViewById(ResourceIds3.regulationBrowser), velderio.getBrandConfig().getPortalConfig().getTermsUrl(velderio));
        secondaryBrowserView = new RegulationWebViewController((Browser) findViewById(ResourceIds3.welcomeOfferBrowser), velderio.getBrandConfig().getPortalConfig().getHomeUrl(velderio));
        boolean visible = velderio.getAppConfigManager().getAppConfig().features.footer.enableWelcomeOffer;
        secondaryBrowserView.getBrowser().setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onAppConfigChanged(final velnedex.corp.velderio.core.bean.AppConfig oldConfig, @NonNull final velnedex.corp.velderio.core.bean.AppConfig newConfig) {
        // Config changes are posted to this view's message queue so the views are changed on the
        // UI thread; note the arguments are passed to applyConfigChange in the order new, old.
        post(() -> {
            applyConfigChange(newConfig, oldConfig);
        });

    }

    public final void applyConfigChange(velnedex.corp.velderio.core.bean.AppConfig newConfig, @Nullable velnedex.corp.velderio.core.bean.AppConfig oldConfig) {
        final boolean visible = newConfig.features.footer.enableWelcomeOffer;
        findViewById(ResourceIds3.welcomeOfferBrowser).setVisibility(visible ? VISIBLE : GONE);

        // Pages are reloaded only when the welcome-offer flag actually flips, not on every config
        // change; without an old config they are not reloaded.
        if (oldConfig != null && oldConfig.features.footer.enableWelcomeOffer != newConfig.features.footer.enableWelcomeOffer) {
            reloadBrowsers();
        }
    }

    public void pauseBrowsers() {
        primaryBrowserView.pause();
        secondaryBrowserView.pause();
    }

    public void resumeBrowsers() {
        primaryBrowserView.resume();
        secondaryBrowserView.resume();
    }

    public String getAppVersion() {
        int appVersionCode = VelderioClient.getInstance().getBuildInfo().applicationVersionCode;
        String appVersionName = VelderioClient.getInstance().getBuildInfo().applicationVersion;

        // The format string's {version} placeholder gets the version name and {build} gets the
        // version code.
        return getResources().getString(StringRes.appVersionFormat).replace("{version}", appVersionName).replace("{build}", String.valueOf(appVersionCode));
    }

    public void reloadBrowsers() {
        primaryBrowserView.ensureLoaded();
        // Reads the current config, so the offer page loads only while the flag is enabled.
        if (VelderioClient.getInstance().getAppConfigManager().getAppConfig().features.footer.enableWelcomeOffer) {
            secondaryBrowserView.ensureLoaded();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor preview, where no listener is registered and nothing loads.
        if (isInEditMode()) {
            return;
        }

        // Registers before loading, and onDetachedFromWindow removes the same listener.
        velderio.getAppConfigManager().addListener(this, AppConfigChangeFilter.notEqualFilter(), true);
        reloadBrowsers();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        velderio.getAppConfigManager().removeListener(this);
    }

    public void setCallback(RegulationFooterMarker callback) {
        this.callback = new WeakReference<>(callback);
    }

}

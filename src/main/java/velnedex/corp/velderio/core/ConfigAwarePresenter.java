/*
 * Presenter for navigable screens that follows app config changes while its view is bound. It
 * registers with the app config manager in onViewBound and unregisters in onViewUnbound. On each
 * change it asks the brand feature config whether the feature is enabled; when it is not, it posts
 * isVisible2 to the view. The navigation helpers go through the view's navigator and then call
 * isVisible2.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.NavigableEntry;

import org.jetbrains.annotations.Nullable;

public class ConfigAwarePresenter extends BasePresenter<NavigableEntry> implements AppConfigManager.AppConfigListener {

    public ConfigAwarePresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void onAppConfigChanged(@Nullable AppConfig oldConfig, AppConfig newConfig) {
        if (!isConfigAllowed()) {
            postViewAction(ScreenHost::isVisible2);
        }
    }

    /**
     * Evaluated against the context on every call, so each config change sees the feature state at
     * that moment.
     */
    public final boolean isConfigAllowed() {
        return mClientContext.getBrandConfig().getFeatureConfig().isEnabled(mClientContext);
    }

    public void navigateTo(NavigableEntry view, String path) {
        view.getNavigation().navigate(path);
        view.isVisible2();
    }

    public void navigateHome(NavigableEntry view) {
        view.getNavigation().goHome();
        view.isVisible2();
    }

    @Override
    public void onViewBound(NavigableEntry view) {
        super.onViewBound(view);

        // Pairs with the removal in onViewUnbound, so the presenter gets no config callbacks while
        // its view is unbound.
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), true);
    }

    @Override
    public void onViewUnbound(NavigableEntry view) {
        super.onViewUnbound(view);

        mClientContext.getAppConfigManager().removeListener(this);
    }
}

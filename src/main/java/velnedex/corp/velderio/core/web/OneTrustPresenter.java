package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;

/**
 * Keeps the view's OneTrust flag in step with the current app config while the page is started.
 */
public class OneTrustPresenter extends WebPortalPresenter<WebPageView> {
    /**
     * One trust app config enabled listener.
     */
    private final AppConfigManager.AppConfigListener mListener = new OneTrustListener();
    
    public OneTrustPresenter(final ClientContext clientContext,
                             final WebPage2 page) {
        super(clientContext, page);
    }

    public void navigateBack(WebPageView view) {
    	view.getNavigation().goBack();
    }

    @Override
    public void onViewAttached(WebPageView view) {
        super.onViewAttached(view);
        // Registration is tied to onViewAttached, and onViewDetached removes the same listener instance. This
        // keeps config changes from reaching a stopped view.
        mClientContext.getAppConfigManager()
                .addListener(mListener, AppConfigChangeFilter.alwaysFilter(), true);
    }

    @Override
    public void onViewDetached(WebPageView view) {
        super.onViewDetached(view);
        mClientContext.getAppConfigManager().removeListener(mListener);
    }


    /**
     * One trust enabled listener.
     */
    public class OneTrustListener implements AppConfigManager.AppConfigListener {
        /**
         * Reads the flag fresh from each new config, so turning the feature off is applied too.
         */
        public final void applyOneTrust(final AppConfig newConfig, final WebPageView view) {
            view.setOneTrustEnabled(newConfig.features.oneTrust.isEnabled(mClientContext));
        }

        @Override
        public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
            // The view is reached only through postViewAction and is never held by the listener.
            postViewAction((view) -> applyOneTrust(newConfig, view));
        }

    }

}

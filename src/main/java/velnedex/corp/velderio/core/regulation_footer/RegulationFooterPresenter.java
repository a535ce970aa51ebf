/*
 * Presenter that keeps the page type it was created with. While a screen is bound, it holds that
 * screen's navigator only when the navigator is a UriNavigator, and null otherwise. Unbinding
 * clears the navigator, so it can be used only between onViewBound and onViewUnbound.
 */
package velnedex.corp.velderio.core.regulation_footer;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.UriNavigator;

public class RegulationFooterPresenter extends BasePresenter<ScreenHost> implements RegulationFooterMarker {

    protected UriNavigator navigation;
    protected final PageType pageType;

    public RegulationFooterPresenter(ClientContext context, PageType pageType) {
        super(context);
        this.pageType = pageType;
    }

    @Override
    public void onViewBound(ScreenHost screen) {
        super.onViewBound(screen);
        navigation = (screen.getNavigation() instanceof UriNavigator) ? (UriNavigator)screen.getNavigation() : null;
    }

    @Override
    public void onViewUnbound(ScreenHost screen) {
        super.onViewUnbound(screen);
        navigation = null;
    }
}

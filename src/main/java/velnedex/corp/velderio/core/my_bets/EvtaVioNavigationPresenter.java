package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationPage;

/**
 * Binds BasePresenter to a NavigationEntry view and closes the page when asked.
 */
public class EvtaVioNavigationPresenter extends BasePresenter<NavigationEntry> {

    public EvtaVioNavigationPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * The page is done with the bet: it is closed through its own navigation.
     */
    public void onBetUpdated(NavigationPage page) {
        page.getNavigation().closePage(page);
    }
}

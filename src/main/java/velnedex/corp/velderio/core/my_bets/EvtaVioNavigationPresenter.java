package velnedex.corp.velderio.core.my_bets;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * Adds no behaviour of its own; it binds BasePresenter to a NavigationEntry view.
 */
public class EvtaVioNavigationPresenter extends BasePresenter<NavigationEntry> {

    public EvtaVioNavigationPresenter(ClientContext clientContext) {
        super(clientContext);
    }
}

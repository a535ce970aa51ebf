/*
 * Gives presenter fragments their navigator. initNavigator reads the screen-target UriNavigator
 * from the shared NavigationHolder and stores it in both the public navigation field and the
 * inherited navigator field. getNavigation then returns that value.
 */
package app.dialogs;

import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.navigation.NavigableEntry;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.UriNavigator;

public abstract class BaseFragment<P extends Presenter<V>, V extends NavigationEntry> extends BasePresenterFragment<P, V> implements NavigableEntry {
    public UriNavigator navigation;

    @Override
    public void initNavigator() {
        navigation = NavigationHolder.getInstance().getScreenTarget();
        navigator = navigation;
    }

    @Override
    public UriNavigator getNavigation() {
        return navigation;
    }

}

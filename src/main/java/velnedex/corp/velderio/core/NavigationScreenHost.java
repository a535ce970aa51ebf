package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.navigation.UriNavigator;

/**
 * A {@link ScreenHost} whose navigation is a {@link UriNavigator}.
 */
public interface NavigationScreenHost extends ScreenHost {
    /**
     * Narrows the return type so callers get a UriNavigator without casting.
     */
    UriNavigator getNavigation();
}

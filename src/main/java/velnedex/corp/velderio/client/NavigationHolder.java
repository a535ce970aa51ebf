/*
 * Lazily creates one shared instance through double-checked locking on a volatile field.
 * getScreenTarget casts the client's current navigator to UriNavigator, so it throws
 * ClassCastException when that navigator is of another type.
 */
package velnedex.corp.velderio.client;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.UriNavigator;

public final class NavigationHolder extends BaseScreen<UriNavigator, ClientContext> {

	private static volatile NavigationHolder instance;

	public static NavigationHolder getInstance() {
		if (instance == null) {
			synchronized (NavigationHolder.class) {
				if (instance == null) {
					instance = new NavigationHolder();
				}
			}
		}
		return instance;
	}

	@Override
	public UriNavigator getScreenTarget() {
		return (UriNavigator) VelderioClient.getInstance().getNavigation();
	}

}

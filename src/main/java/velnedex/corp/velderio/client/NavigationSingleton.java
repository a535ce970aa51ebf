/*
 * Lazily creates one shared instance through double-checked locking on a volatile field and uses
 * the client's current navigator as screen target. navigateTo keeps the base navigation and adds a
 * second step on the same navigator.
 */
package velnedex.corp.velderio.client;

import velnedex.corp.velderio.core.CoreContext;
import velnedex.corp.velderio.core.navigation.Navigator;

public final class NavigationSingleton extends BaseScreen<Navigator, CoreContext> {

	private static volatile NavigationSingleton instance;

	public static NavigationSingleton getInstance() {
		if (instance == null) {
			synchronized (NavigationSingleton.class) {
				if (instance == null) {
					instance = new NavigationSingleton();
				}
			}
		}
		return instance;
	}

	@Override
	public Navigator getScreenTarget() {
		return VelderioClient.getInstance().getNavigation();
	}

	/**
	 * Runs the base navigation first, then opens the jalvedor on the same navigator.
	 */
	@Override
	public void navigateTo(Navigator navigation) {
		super.navigateTo(navigation);
		navigation.openJalvedorFromButton();
	}
}

/*
 * Operations the main-screen presenter calls on its screen: bottom bar, consent flag, startup
 * login, deeplink and delayed start; it also hosts navigation and displays dialogs.
 */
package velnedex.corp.velderio.core.main_screen;

import velnedex.corp.velderio.core.NavigationScreenHost;
import velnedex.corp.velderio.core.dialog.DialogDisplayTarget;

public interface MainScreenView extends NavigationScreenHost, DialogDisplayTarget {
    void setBottomNavigationVisible(boolean visible);

    void setOneTrustEnabled(boolean enabled);

    void showStartupLogin();

    void onAppOpened();

    void onDelayedStart();

    void showTaldeNix();

    void runStartupDeeplink();
}

/*
 * Defines the lobby view contract: loading, error and content states, filter settings, refresh and
 * teardown.
 */
package velnedex.corp.velderio.core.lobby;

import velnedex.corp.velderio.core.NavigationScreenHost;

import java.util.Map;

public interface LobbyView2 extends NavigationScreenHost {
    void showLoading();

    void showError();

    void applyFilters(Map<String, String> settings);

    void refresh();

    void onDestroyView();

    void showContent();
}

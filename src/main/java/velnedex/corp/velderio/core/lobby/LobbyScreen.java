/*
 * Combines a navigation entry and a web browser into one lobby screen type.
 */
package velnedex.corp.velderio.core.lobby;

import velnedex.corp.velderio.core.web.WebBrowser;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

public interface LobbyScreen extends NavigationEntry, WebBrowser {
}

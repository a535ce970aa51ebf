package velnedex.corp.velderio.core.lobby;

import velnedex.corp.velderio.core.web.WebBrowser;

import view.ScreenView;

/**
 * Combines a screen view with web browser behaviour and adds no members.
 */
public interface LobbyScreen extends ScreenView, WebBrowser {
}

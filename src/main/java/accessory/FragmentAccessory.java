package accessory;

import velnedex.corp.velderio.core.lobby.LobbyView2;

/**
 * A lobby tab view that a flavour's ViewFactory supplies for a fragment's container; the default
 * factory supplies none.
 */
public interface FragmentAccessory extends LobbyView2 {
}

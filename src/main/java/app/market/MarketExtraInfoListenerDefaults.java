package app.market;

import app.dialogs.MenuTabsFragment;

import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/**
 * Shared bodies for MarketExtraInfoListener callers that pass the listener in explicitly.
 */
public final class MarketExtraInfoListenerDefaults {

    private MarketExtraInfoListenerDefaults() {
    }

    /**
     * A float-menu item picked in the menu tabs counts as that menu tab being selected.
     */
    public static void notifyFloatMenu(MarketExtraInfoListener listener, MenuTabsFragment fragment, BottomMenuItem item) {
        listener.onMenuTabsSelected(fragment);
    }
}

/*
 * Reloads a view by clearing every item from its scrollable item list.
 */
package velnedex.corp.velderio.core.bet_browser_new;

public final class ValtaRenRefresher {

    public static void reloadView(ValtaRenView<?> valtaRenView) {
        valtaRenView.getScrollableItemList().clearItems();
    }
}

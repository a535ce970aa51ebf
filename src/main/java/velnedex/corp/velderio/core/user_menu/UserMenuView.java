/*
 * What the user-menu presenter needs from its screen: showing a page of items and dismissing the
 * menu, on top of NavigableEntry.
 */
package velnedex.corp.velderio.core.user_menu;

import menu.MenuPage;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

public interface UserMenuView extends NavigableEntry {
    void showItems(MenuPage currentDisplayingItems);

    void dismissMenu();
}

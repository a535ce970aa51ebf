package menu;

import velnedex.corp.velderio.core.user_menu.UserMenuItemId;

import java.util.List;

/**
 * The rows shown at one level of the user menu, titled by the item that opened it. The parent is
 * the level to go back to; null at the root.
 */
public class MenuPage {

    private final MenuPage parent;
    private final List<MenuData> items;
    private final UserMenuItemId title;

    public MenuPage(MenuPage parent, List<MenuData> items, UserMenuItemId title) {
        this.parent = parent;
        this.items = items;
        this.title = title;
    }

    public MenuPage getParent() {
        return parent;
    }

    public List<MenuData> getItems() {
        return items;
    }

    public UserMenuItemId getTitle() {
        return title;
    }
}

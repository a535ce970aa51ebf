package menu;

import velnedex.corp.velderio.core.user_menu.UserMenuItemId;

import java.util.List;

/**
 * One row of the user menu: either a submenu, which has children, or a leaf, which runs an action.
 */
public abstract class MenuData {

    private final UserMenuItemId id;
    private final List<MenuData> children;

    protected MenuData(UserMenuItemId id, List<MenuData> children) {
        this.id = id;
        this.children = children;
    }

    public UserMenuItemId getId() {
        return id;
    }

    /**
     * Null for a leaf.
     */
    public List<MenuData> getChildren() {
        return children;
    }

    public abstract void performAction();
}

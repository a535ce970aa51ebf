package menu;

import velnedex.corp.velderio.core.user_menu.UserMenuItemId;

/**
 * A leaf of the user menu that runs its action when chosen.
 */
public class MenuItem extends MenuData {

    private final Runnable action;

    public MenuItem(UserMenuItemId id, Runnable action) {
        super(id, null);
        this.action = action;
    }

    @Override
    public void performAction() {
        action.run();
    }
}

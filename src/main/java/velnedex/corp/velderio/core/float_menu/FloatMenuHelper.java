/*
 * Holds one static method that ignores its bottom menu view and returns null.
 */
package velnedex.corp.velderio.core.float_menu;

import app.tabs.TabsView;

public final class FloatMenuHelper {

    public static TabsView getTabsFromView(BottomMenuView view) {
        return null;
    }

}

/*
 * Static helper whose binding method takes a listener, event and position but changes nothing.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;

public final class MevSelectionHelper {

    public static void bindSelection(ListItemMevSelection.Listener type, Event event, int position) {
    }
}

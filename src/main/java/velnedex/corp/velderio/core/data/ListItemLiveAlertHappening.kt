/*
 * A row for one live alert option. It carries a display name, a server name, checked and enabled
 * state, and a Listener for checkbox changes.
 */
package velnedex.corp.velderio.core.data

class ListItemLiveAlertHappening(id: String, val serverName: String, val name: String, var isChecked: Boolean, val isEnabled: Boolean, val listener: Listener) :
    BaseListItem(id) {
    /**
     * Defaults to true and is not a constructor parameter.
     */
    var showDivider: Boolean = true;

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.LIVE_ALERT_HAPPENING

    interface Listener {
        fun onCheckedChanged(id: String, isChecked: Boolean)
    }

}

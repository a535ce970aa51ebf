/*
 * A row for one sport in the alerts list, keyed by sport.sportId. Its Listener receives the whole
 * row when the sport is selected.
 */
package velnedex.corp.velderio.core.data

class ListItemMyAlertSport(val sport: SportType, val name: String, val sportCategoryId: String, val listener: Listener) :
    BaseListItem(sport.sportId) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.MY_ALERT_SPORT

    interface Listener {
        fun onSportSelected(data: ListItemMyAlertSport)
    }
}

/*
 * Alert page contract: the presenter supplies available and ticked types, then reads
 * selectedNotifications when saving.
 */
package app.milenia

import velnedex.corp.velderio.core.navigation.NavigationEntry

interface MileNiaView : NavigationEntry {

    fun showNotifications(availableNotifications: List<NotificationType>, checkedNotifications: List<NotificationType>)

    val selectedNotifications: List<NotificationType>
}

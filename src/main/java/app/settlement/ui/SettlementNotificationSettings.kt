/*
 * Brand settings whose getTimeZones returns the selection-settled and bet-settled notification
 * types, in that order.
 */
package app.settlement.ui

import app.milenia.NotificationType
import velnedex.corp.velderio.core.brand.impl.DefaultBrandSettings

internal open class SettlementNotificationSettings : DefaultBrandSettings() {
    override fun getTimeZones(): List<NotificationType> {
        return listOf(NotificationType.SELECTION_SETTLED, NotificationType.BET_SETTLED)
    }
}

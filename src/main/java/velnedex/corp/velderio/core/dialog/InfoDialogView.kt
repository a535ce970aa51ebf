/*
 * Navigable view contract that receives a nullable title and description for an info dialog.
 */
package velnedex.corp.velderio.core.dialog

import velnedex.corp.velderio.core.navigation.NavigableEntry

interface InfoDialogView : NavigableEntry {
	fun setTitle(title: String?)
	fun setDescription(description: String?)
}

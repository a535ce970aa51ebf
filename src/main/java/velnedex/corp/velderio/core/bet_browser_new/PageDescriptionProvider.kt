package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.navigation.NavigationEntry

/**
 * A navigation entry carrying a PageDescriptor: description returns it, and acceptDescription
 * reports whether one was taken.
 */
interface PageDescriptionProvider: NavigationEntry {
    companion object PageDescriptionProviderConstants {
        const val KEY_DESCRIPTION = "description"
    }

    fun acceptDescription(description: PageDescriptor): Boolean
    val description: PageDescriptor
}

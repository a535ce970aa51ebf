package velnedex.corp.velderio.client.ui.fragment

import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

/**
 * The app toolbar stays over pages of the main layer; pages of the other layers cover it.
 */
object ToolbarHelper {
    @JvmStatic
    fun isToolbarVisible(entry: NavigationEntry): Boolean = entry.layerType == PageType.LayerType.MAIN
}

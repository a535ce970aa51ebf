/*
 * Runs as a navigation callback and registers the handler as a widget change listener on the page,
 * cast to VideoContainer.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.video.VideoContainer

class StreamingPageCallback(private val page: NavigationEntry, private val handler: VideoContainer.WidgetChangeListener) : NavigationEntry.NavigationCallback {

    override fun run() {
        (page as VideoContainer).addWidgetChangeListener(handler)
    }
}

package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.video.IEventStreamingView

/**
 * Adds the widget change listener once the streaming page is attached.
 */
class StreamingPageCallback(private val page: NavigationEntry, private val handler: IEventStreamingView.WidgetChangeListener) : NavigationEntry.NavigationCallback {

    override fun onAttached() {
        (page as IEventStreamingView).addWidgetChangeListener(handler)
    }
}

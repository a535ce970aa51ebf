/*
 * Keeps a scrollable item list in step with the event-widgets area the navigator shows, and opens
 * or closes streams for events. While a view is bound the presenter listens to navigation; when an
 * EVENT_WIDGETS page is pushed or resumed it hooks a widget-change listener onto that page and
 * clears the list, and any later event or content-type change clears it again. The companion
 * helpers act as toggles: a request for content the navigator already has closes the container
 * instead.
 */
package velnedex.corp.velderio.core.bet_browser

import app.analytics.AnalyticsEventHub
import app.tabs.ScrollableItemList
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.StreamProvider

open class EventWidgetsPresenter(context: ClientContext) : BasePresenter<ScrollableItemList>(context), Navigator.NavigationListener {

    /**
     * Registration here and removal in onViewUnbound must stay paired so the navigator stops
     * calling this presenter once its view is gone.
     */
    override fun onViewBound(view: ScrollableItemList) {
        super.onViewBound(view)
        view.getNavigation().addListener(this)
    }

    override fun onViewUnbound(view: ScrollableItemList) {
        super.onViewUnbound(view)
        view.getNavigation().removeListener(this)
    }

    /**
     * On a push the widget listener is attached only when the page's navigation callback runs, not
     * immediately.
     */
    override fun onPagePushed(navigation: Navigator, page: NavigationEntry) {
        if (page.type === PageType.EVENT_WIDGETS) {
            page.addNavigationCallback { attachWidgetListener(page, this) }
        }
    }

    override fun onPageResumed(navigation: Navigator, page: NavigationEntry) {
        // Each resume clears the list and adds the listener to the page again, separately from the
        // listener added when the page was pushed.
        if (page.type === PageType.EVENT_WIDGETS) {
            // The cast relies on EVENT_WIDGETS pages implementing VideoContainer.
            postViewAction { view -> refreshOnShow(view) }
            (page as VideoContainer).addWidgetChangeListener(mWidgetChangeListener)
        }
    }

    /**
     * Either kind of change, a new event id or a new content type, empties the list through a
     * posted view action; the old and new values are not used.
     */
    private val mWidgetChangeListener = object : VideoContainer.WidgetChangeListener {
        override fun onEventIdChanged(oldEventId: String, eventId: String) {
            postViewAction { view -> clearOnEventChange(view) }
        }

        private fun clearOnEventChange(view: ScrollableItemList) {
            view.clearItems()
        }

        override fun onContentTypeChanged(eventId: String, oldType: VideoContainer.ContentType, newType: VideoContainer.ContentType) {
            postViewAction { view -> clearOnContentTypeChange(view) }
        }

        private fun clearOnContentTypeChange(view: ScrollableItemList) {
            view.clearItems()
        }
    }

    /**
     * True only when the navigator's video container shows this content type for this event; with
     * no view, navigation or container the non-null event id is compared with null, so the result
     * is false. isShowingEvent computes the same result.
     */
    fun isCurrentEventShowing(type: VideoContainer.ContentType?, eventId: String): Boolean {
        val view = view
        val navigation: Navigator? = view?.navigation
        val widgetsView: VideoContainer? = navigation?.videoContainer
        return type == widgetsView?.contentType && eventId == widgetsView?.eventId
    }

    /**
     * Runs openStreamFromView as a posted view action, which toggles the stream and then clears
     * the list whether it opened or closed; that result is not returned.
     */
    fun showEventWidgets(eventId: String, eventName: String, type: VideoContainer.ContentType, provider: StreamProvider?, uiElement: VideoContainer.UiElement, openingPage : PageType) {
        postViewAction { view -> openStreamFromView(eventId, eventName, type, provider, uiElement, openingPage, view) }
    }

    fun isShowingEvent(type: VideoContainer.ContentType?, eventId: String): Boolean {
        val view = view
        val navigation: Navigator? = view?.navigation
        val widgetsView: VideoContainer? = navigation?.videoContainer
        return type == widgetsView?.contentType && eventId == widgetsView?.eventId
    }

    companion object {
        /**
         * The audio provider is picked from media; because the type is AUDIO, a successful open is
         * also reported to analytics.
         */
        fun openAudio(
            navigation: Navigator,
            eventId: String,
            eventName: String,
            media: List<EventMedia>?,
            uiElement: VideoContainer.UiElement,
            openingPage: PageType
        ): Boolean {
            return openStream(
                navigation, eventId, eventName, VideoContainer.ContentType.AUDIO,
                StreamSelector.getAudioProvider(media),
                uiElement,
                openingPage
            )
        }

        /**
         * If a container exists and the navigator already has this type for this event, the
         * widgets close and the result is false; otherwise the stream opens and the result is
         * true. With no container it always opens. Example: once the navigator reports VIDEO for
         * an event, the next openVideo for it returns false.
         */
        private fun openStream(
            navigation: Navigator,
            eventId: String,
            eventName: String,
            type: VideoContainer.ContentType,
            provider: StreamProvider?,
            uiElement: VideoContainer.UiElement,
            openingPage: PageType
        ): Boolean {
            val widgetsView: VideoContainer? = navigation.videoContainer
            return if (widgetsView != null && navigation.hasContentType(eventId, type)) {
                closeWidgets(widgetsView, uiElement)
                false
            } else {
                navigation.openVideo(eventId, type, provider, uiElement, true, openingPage)
                if (type == VideoContainer.ContentType.AUDIO) {
                    AnalyticsEventHub.IMPL.onStreamConfigured(eventId, eventName, uiElement)
                }
                true
            }
        }

        /**
         * Adds the UI element as a control on the video view before closing; with a null container
         * nothing happens.
         */
        fun closeWidgets(widgetsView: VideoContainer?, uiElement: VideoContainer.UiElement) {
            widgetsView?.videoView?.addControl(uiElement)
            widgetsView?.close()
        }

        fun openVideo(
            navigation: Navigator,
            eventId: String,
            eventName: String,
            media: List<EventMedia>?,
            uiElement: VideoContainer.UiElement,
            openingPage: PageType,
            clientContext: ClientContext
        ): Boolean {
            // The video provider depends on clientContext as well as media; the VIDEO type means
            // no analytics call.
            val provider = StreamSelector.getStreamingProvider(media, clientContext)
            return openStream(
                navigation,
                eventId,
                eventName,
                VideoContainer.ContentType.VIDEO,
                provider,
                uiElement,
                openingPage
            )
        }

        fun openVisualization(
            navigation: Navigator,
            eventId: String,
            media: List<EventMedia>?,
            uiElement: VideoContainer.UiElement,
            openingPage: PageType
        ): Boolean {
            // Same toggle as openStream, but with a match-tracker provider and no analytics, so no
            // event name is needed.
            val widgetsView: VideoContainer? = navigation.videoContainer
            return if (widgetsView != null && navigation.hasContentType(eventId, VideoContainer.ContentType.VISUALIZATION)) {
                closeWidgets(widgetsView, uiElement)
                false
            } else {
                navigation.openVideo(
                    eventId, VideoContainer.ContentType.VISUALIZATION,
                    StreamSelector.getMatchTrackerProvider(media),
                    uiElement, true, openingPage
                )
                true
            }
        }

        private fun refreshOnAttach(view: ScrollableItemList) {
            view.clearItems()
        }

        /**
         * Reaches the presenter's private listener from the companion and, like onPageResumed,
         * casts the page to VideoContainer before the list is cleared.
         */
        private fun attachWidgetListener(page: NavigationEntry, presenter: EventWidgetsPresenter) {
            (page as VideoContainer).addWidgetChangeListener(presenter.mWidgetChangeListener)
            presenter.postViewAction { view -> refreshOnAttach(view) }
        }

        private fun refreshOnShow(view: ScrollableItemList) {
            view.clearItems()
        }

        private fun openStreamFromView(
                eventId: String,
                eventName: String,
                type: VideoContainer.ContentType,
                provider: StreamProvider?,
                uiElement: VideoContainer.UiElement,
                openingPage: PageType,
                view: ScrollableItemList
        ) {
            val navigation = view.navigation
            openStream(navigation, eventId, eventName, type, provider, uiElement, openingPage)
            view.clearItems()
        }
    }

}

/*
 * Keeps a VideoContainer's state (fullscreen, default, minimized) and its visibility in step with
 * navigation, orientation, the keyboard and system messages. Binding registers three listeners and
 * unbinding removes them. openingPage is read from the view arguments and can later be promoted to
 * SINGLE_EVENT when the shown event matches the page. handlePageChange uses it to decide whether
 * to call show(). Callbacks post actions to the view, and the page logic lives in companion
 * functions that take the presenter explicitly. Static helpers pick a stream provider or content
 * type from event media.
 */
package velnedex.corp.velderio.core.video

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.system_message.SystemMessage
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager
import velnedex.corp.velderio.core.keyboard.KeyboardListener
import velnedex.corp.velderio.core.keyboard.KeyboardManager
import velnedex.corp.velderio.core.keyboard.KeyboardView
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType

class EventVideoPresenter2(context: ClientContext) :
    BasePresenter<VideoContainer>(context), Navigator.NavigationListener, KeyboardListener {

    /**
     * Stays NONE until onViewBound reads the argument.
     */
    private var openingPage: PageType = PageType.NONE

    override fun onViewBound(view: VideoContainer)
    {
        super.onViewBound(view)
        view.getNavigation().addListener(this)
        KeyboardManager.getInstance().addListener(this)
        mClientContext.getSystemMessages().addListener(messagesListener)

        // The argument is an ordinal index into PageType.values(). The default 0 gives the first
        // constant, and an out-of-range value throws.
        openingPage = PageType.values()[view.getIntArgument(KEY_OPENING_PAGE, 0)]
        // Fullscreen is not kept in portrait, so binding in portrait drops it to DEFAULT.
        if (view.getNavigation()
            .getOrientation() == Navigator.Orientation.PORTRAIT && view.getState() == ContainerState.FULLSCREEN
        ) {
            view.setState(ContainerState.DEFAULT)
        }
    }

    override fun onViewUnbound(view: VideoContainer)
    {
        // Fullscreen is deactivated at once only when the unbind is not part of closing.
        if (!isClosing() && view.getState() == ContainerState.FULLSCREEN)
        {
            view.setActive(false, 0)
        }
        super.onViewUnbound(view)
        view.getNavigation().removeListener(this)
        KeyboardManager.getInstance().removeListener(this)
        mClientContext.getSystemMessages().removeListener(messagesListener)
    }

    fun isBetAvailable(): Boolean
    {
        // A missing config means bets are unavailable; so does an active sportsbook maintenance.
        val appConfig: AppConfig? = mClientContext.getAppConfigManager().getAppConfig()
        // Returns true only when a config exists and sportsbook maintenance is not enabled for
        // this context.
        if (appConfig != null)
        {
            if (!appConfig.features.sbMaintenance.isEnabledFor(mClientContext))
            {
                return true
            }
        }
        return false
    }

    fun getEventId(view: VideoContainer): String
    {
        return view.getVideoView().event.getEventId()
    }

    fun minimizeIfFullscreen(view: VideoContainer): Boolean
    {
        if (view.getState() == ContainerState.FULLSCREEN)
        {
            view.setActive(false, 0)
            // The container is deactivated first, then given back the video view's own active flag
            // after MANUAL_ACTIVITY_ROTATION_DELAY (3000 ms). The true result tells the caller the
            // fullscreen case was handled.
            view.setActive(view.getVideoView().isActive, MANUAL_ACTIVITY_ROTATION_DELAY)
            return true
        }
        return false
    }

    fun trackVideoView(view: VideoContainer, eventId: String)
    {
        // Once promoted to SINGLE_EVENT, openingPage is not compared again.
        if (openingPage != PageType.SINGLE_EVENT)
        {
            if (eventId == getEventId(view))
            {
                openingPage = PageType.SINGLE_EVENT
            }
        }
        EventVideoPresenter.updateTitleArrowFor(view.getVideoView())
        EventVideoPresenter.updateControls(view.getVideoView(), mClientContext)
    }

    //KeyboardListener implementation---------------------------

    override fun onKeyboardOpened(keyboardView: KeyboardView?)
    {
        // If stream info is shown, the widget is shown, otherwise it is minimized.
        postViewLockedAction(ViewAction { view: VideoContainer? -> toggleFullscreenOrMinimize(view!!) })
    }

    /*Navigator.NavigationListener implementation---------------------------*/

    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry)
    {
        postViewLockedAction(ViewAction { view: VideoContainer? -> handlePageChange(page, this, view) })
    }

    override fun onPagePushed(navigation: Navigator?, page: NavigationEntry)
    {
        postViewLockedAction(ViewAction { view: VideoContainer? -> handlePageShown(page, this, view) })
    }

    override fun onOrientationChanged(orientation: Navigator.Orientation)
    {
        super.onOrientationChanged(orientation)
        when (orientation)
        {
            // Portrait restores the container's last state and landscape forces fullscreen.
            Navigator.Orientation.PORTRAIT -> postViewAction(ViewAction { view: VideoContainer? -> restoreLastMode(view!!) })
            Navigator.Orientation.LANDSCAPE -> postViewAction(ViewAction { view: VideoContainer? -> setFullscreen(view!!) })
        }
    }

    companion object {
        const val MANUAL_ACTIVITY_ROTATION_DELAY: Long = 3000
        const val ALLOW_ACTIVITY_ROTATION_DELAY: Long = 1000
        const val KEY_MANUAL_OPENING: String = "EventWidgetManualOpening"
        const val KEY_UI_ELEMENT: String = "EventWidgetStreamUIElement"
        const val KEY_OPENING_PAGE: String = "EventWidgetOpeningPage"
        const val KEY_IS_FROM_DEEP_LINK: String = "EventWidgetIsFromDeepLink"
        const val KEY_STREAM_PROVIDER: String = "EventStreamProvider"
        const val KEY_STREAM_TYPE: String = "EventVideoStreamType"

        fun getEventStreamType(event: Event): StreamProvider
        {
            val streamProvider: StreamProvider? =
                StreamSelector.getAudioProvider(event.getMedia())
            if (streamProvider != null)
            {
                return streamProvider
            }
            return StreamProvider.GBVISION
        }

        fun getEventStreamTypeInContext(event: Event, clientContext: ClientContext): StreamProvider
        {
            // Falls back to IMG when no streaming provider is found.
            val provider: StreamProvider? = StreamSelector.getStreamingProvider(event.getMedia(), clientContext)
            return provider ?: StreamProvider.IMG
        }

        fun getVideoContentType(
            media: List<EventMedia>?,
            clientContext: ClientContext
        ): ContentType {
            val provider = StreamSelector.getStreamingProvider(media, clientContext)

            // Web content is chosen only for a non-null provider flagged isWebContent. Anything
            // else is VIDEO.
            return if (provider != null && provider.isWebContent) ContentType.WEB_CONTENT else ContentType.VIDEO
        }

        fun getVisualizationContentType(
            media: List<EventMedia>?
        ): ContentType {
            val provider = StreamSelector.getMatchTrackerProvider(media)
            return if (provider != null && provider.isWebContent)
                ContentType.WEB_CONTENT
            else ContentType.VISUALIZATION
        }
        
        private fun handlePageShown(page: NavigationEntry, presenter: EventVideoPresenter2, view: VideoContainer?)
        {
            // The active state is re-applied with no delay before the page is inspected.
            view!!.setActive(view.getVideoView().isActive, 0)

            if (page.getType() == PageType.SINGLE_EVENT)
            {
                if (presenter.openingPage != PageType.SINGLE_EVENT)
                {
                    // The page's "description" param is parsed as a PageDescriptor and its id is
                    // compared with the shown event. A missing param gives null, so there is no
                    // match.
                    if (presenter.getEventId(view) == page.getParam("description")?.let { PageDescriptor(it).id })
                    {
                        presenter.openingPage = PageType.SINGLE_EVENT
                    }
                }
            }
            view.refresh()
        }

        private fun handlePageChange(
            page: NavigationEntry,
            presenter: EventVideoPresenter2,
            view: VideoContainer?
        ) {
            // The fullscreen tutorial page hides the widget controls through a separate posted
            // action.
            if ((page.type === PageType.TUTORIAL) && page.getParam("TUTORIAL") == "VideoGoFullScreen")
            {
                presenter.postViewLockedAction(ViewAction { view: VideoContainer? -> hideVideoWidget(view!!) })
            }
            var activityChanged = false
            val isEventRelatedPage = page.getType().isEventRelated()
            // First chance to show: moving from a non-event page onto an event-related page. The
            // widget shows when the controls are hidden and either openingPage is event-related or
            // the page shows the same event.
            if (isEventRelatedPage) {
                val previousPage = view!!.getNavigation().previousPage()
                if (previousPage != null) {
                    val oldPage = previousPage.getType()
                    if (oldPage != null && !oldPage.isEventRelated()) {
                        presenter.trackVideoView(view, "")

                        val sameEvent = (page is NewSingleEventView
                            && presenter.getEventId(view) == (page as NewSingleEventView).getTitle())

                        if (!(view.getVideoView().controls.isVisible
                            ) && ((
                            presenter.openingPage.isEventRelated()) || sameEvent)) {
                            activityChanged = view.show()
                        }
                    }
                }
            }

            val previousPage = view!!.getNavigation().previousPage()
            val isPreviousPageEventRelated =
                previousPage != null && previousPage.getType() != null && previousPage.getType().isEventRelated()

            // False only when the widget was opened from MY_BETS and a MY_BETS page is still in
            // navigation.
            val isEvtaVioClosed = !(presenter.openingPage == PageType.MY_BETS
                && view.getNavigation().findPage(PageType.MY_BETS) != null)
            // Second chance to show: the current page matches openingPage, and not (live settings
            // on and the previous page event-related). The show is deferred through post2 and
            // skipped if a SINGLE_EVENT page exists by then.
            if (!view.getVideoView().controls.isVisible()
                && (presenter.openingPage == page.getType()) && !((
                view.getVideoView().event.liveSettings.isEnabled
                            ) && isPreviousPageEventRelated) && isEvtaVioClosed) {
                view.post2 {
                    if (view.getNavigation().findPage(PageType.SINGLE_EVENT) == null) {
                        activityChanged = view.show()
                    }
                }
            }
            // Third chance to show: a main-layer page reached from a page that is not
            // event-related.
            if (!activityChanged && !view.getVideoView().controls.isVisible() && !isPreviousPageEventRelated && isEvtaVioClosed
                && page.getLayerType() === PageType.LayerType.MAIN) {
                activityChanged = view.show()
            }
            // If nothing called show() in this pass, the current active flag is applied
            // immediately.
            if (!activityChanged) {
                view.setActive(view.getVideoView().isActive, 0)
            }
            view.refresh()
        }

        private fun hideVideoWidget(view: VideoContainer)
        {
            view.getVideoView().controls.setVisible(false)
        }

        private fun toggleFullscreenOrMinimize(view: VideoContainer)
        {
            if (view.getVideoView().streamInfo.isShown)
            {
                view.show()
            } else
            {
                view.setState(ContainerState.MINIMIZED)
            }
        }

        private fun restoreLastMode(view: VideoContainer)
        {
            view.setState(view.getLastState())
        }

        private fun setFullscreen(view: VideoContainer)
        {
            view.setState(ContainerState.FULLSCREEN)
        }
    }

    /**
     * Both message callbacks only refresh the bound view.
     */
    private val messagesListener: SystemMessageManager.SystemMessageListener =
        object : SystemMessageManager.SystemMessageListener
        {
            override fun onMessageSelected(data: SystemMessage)
            {
                postViewLockedAction(ViewAction { view: VideoContainer? -> view!!.refresh() })
            }

            override fun onNoMessage()
            {
                postViewLockedAction(ViewAction { view: VideoContainer? -> view!!.refresh() })
            }
        }
}

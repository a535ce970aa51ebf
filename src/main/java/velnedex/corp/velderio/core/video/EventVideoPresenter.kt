/*
 * Shows an event's video, audio, visualization or web content in a VideoView and turns taps,
 * swipes, control buttons and error-overlay icons into container state changes, navigation and
 * analytics calls. On onViewBound the presenter registers a login listener, an event listener and
 * a push subscription, and sets itself as the listener for controls, container and overlay. It
 * then either shows the error overlay or configures picture-in-picture. onViewUnbound removes the
 * login listener, push subscription and event listener, then stops the view. Push messages refresh
 * the views or redraw the stream, while the companion's availability checks decide what can be
 * shown and what alternative the overlay offers.
 */
package velnedex.corp.velderio.core.video

import app.analytics.AnalyticsEventHub
import app.permission.TeamNames
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.events.EventListener2
import velnedex.corp.velderio.core.events.EventSubscriptionManager.EventUpdateListener
import velnedex.corp.velderio.core.events.SubscriptionListenerDefaults
import velnedex.corp.velderio.core.login.LoginErrors.LoginErrorType
import velnedex.corp.velderio.core.login.LoginHelper
import velnedex.corp.velderio.core.login.LoginManager.GatewayErrorCode
import velnedex.corp.velderio.core.login.LoginManager.LoginListener
import velnedex.corp.velderio.core.login.LoginManager.LoginMode
import velnedex.corp.velderio.core.login.LoginManager.LoginReason
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.login.base.LoginFormState
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushOperation
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.video.PlayerControls.ControlButton
import velnedex.corp.velderio.core.video.PlayerControls.ControlsListener
import velnedex.corp.velderio.core.video.ErrorView.OverlayIcon
import velnedex.corp.velderio.core.video.ErrorView.OverlayListener
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType
import velnedex.corp.velderio.core.video.VideoContainer2.VideoCallback
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer.TrackAction
import velnedex.corp.velderio.core.video.VideoContainer.UiElement
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource

/**
 * Generic over the view type so subclasses can bind richer views; the open members are the hooks
 * subclasses override.
 */
open class EventVideoPresenter<V : VideoView>(
    context: ClientContext,
    event: Event
) : BasePresenter<V>(context), ControlsListener, VideoCallback, EventUpdateListener, OverlayListener {
    /**
     * Replaced in onViewBound by the Event returned from the subscription, so later handlers read
     * that instance rather than the constructor argument.
     */
    var event: Event = event
        private set
    /**
     * The same instance is passed as listener to both subscribe and unsubscribe, so one callback
     * per presenter keeps the two calls matched.
     */
    private val eventMessagesCallback = EventMessagesCallback()
    /**
     * Added to the login manager in onViewBound and removed in onViewUnbound with the same
     * reference.
     */
    private val authListener = object : LoginListener {
        override fun onLoginStarted(
            loginData: LoginSession?,
            type: LoginReason?,
            logoutReason: GatewayErrorCode?
        ) {
            // Any authentication start is reported to subclasses as a logout, before a later
            // onLoginSuccess reports the login.
            onLoggedOut()
        }

        override fun onLoginSuccess(mode: LoginMode?, loginData: LoginSession) {
            onLoggedIn()
        }

        override fun onAuthError(error: LoginErrorType?) {
            // Passes this listener itself along with the error to the shared helper.
            LoginHelper.notifyListener(this, error)
        }

        // Cancellation and form errors are ignored here.
        override fun onLoginCancelled() {}
        override fun onLoginError(
            mode: LoginMode?,
            inputData: LoginFormState?,
            error: LoginErrorType?,
            exception: Exception?
        ) {
        }
    }

    /**
     * Defaults to no autoplay; subclasses opt in.
     */
    open fun canAutoPlay(): Boolean {
        return false
    }

    /**
     * Overwritten at the end of onViewBound from the view's "EventWidgetStreamUIElement" argument,
     * read as an ordinal of UiElement.
     */
    var trackUIElement: UiElement = UiElement.STREAM

    /**
     * When playback ends, the user is taken to the event screen.
     */
    override fun onEnded() {
        openValtaRen()
    }

    /**
     * With a real error overlay showing (no stream or no visualisation), a tap only dismisses it.
     * Otherwise a minimized container opens the event and any other state toggles the controls.
     * The gesture is always reported as consumed.
     */
    open fun onSingleTap(view: VideoView): Boolean {
        if (view.streamInfo.getErrorType() !== VideoErrorType.NO_STREAM_AVAILABLE
            && view.streamInfo.getErrorType() !== VideoErrorType.NO_VISUALISATION_AVAILABLE
        ) {
            if (view.parent?.getState() === ContainerState.MINIMIZED) {
                openValtaRen()
            } else {
                view.controls.setVisible(!view.controls.isVisible())
            }
        } else {
            view.dismissOverlay()
        }
        return true
    }

    /**
     * Each icon's action runs through postViewLockedAction, so it only acts on a bound view;
     * SWITCH asks for the alternative content offered by the overlay.
     */
    override fun onIconClick(icon: OverlayIcon) {
        when (icon) {
            OverlayIcon.LOGIN -> postViewLockedAction { view -> view.getNavigation().openLogin() }
            OverlayIcon.REGISTER -> postViewLockedAction { view -> view.getNavigation().openRegistration() }
            OverlayIcon.CONTACT_US -> postViewLockedAction { view -> view.getNavigation().openContactUs() }
            OverlayIcon.SWITCH -> postViewLockedAction { view -> openContent(view) }
        }
    }

    /**
     * Either the view or its host showing a visualization yields NO_VISUALISATION_AVAILABLE.
     * Example: a VIDEO view in a VIDEO host gives NO_STREAM_AVAILABLE, while a WEB_CONTENT view in
     * a VISUALIZATION host gives NO_VISUALISATION_AVAILABLE.
     */
    fun getErrorType(view: V): VideoErrorType {
        val contentType = view.contentType
        if (contentType != ContentType.VISUALIZATION
            && view.parent?.getHostContentType() != ContentType.VISUALIZATION
        ) {
            return VideoErrorType.NO_STREAM_AVAILABLE
        }
        return VideoErrorType.NO_VISUALISATION_AVAILABLE
    }

    // Content type the error overlay can offer instead, or null when none is available.
    fun getAlternativeContentType(view: V): ContentType? {
        // Video is preferred over audio wherever both are candidates. Example: web content in a
        // visualization host, with video streaming disabled but audio present and the start time
        // reached, gives AUDIO. An AUDIO view falls to the else branch and gets null.
        return when (view.contentType) {
            ContentType.WEB_CONTENT -> {
                if (view.parent?.getHostContentType() == ContentType.VISUALIZATION) {
                    if (isContentAvailable(mClientContext, view, event, ContentType.VIDEO)) {
                        ContentType.VIDEO
                    } else if (isContentAvailable(mClientContext, view, event, ContentType.AUDIO)) {
                        ContentType.AUDIO
                    } else {
                        null
                    }
                } else if (isContentAvailable(mClientContext, view, event, ContentType.VISUALIZATION)) {
                    ContentType.VISUALIZATION
                } else {
                    null
                }
            }
            ContentType.VIDEO -> {
                if (isContentAvailable(mClientContext, view, event, ContentType.VISUALIZATION)) {
                    ContentType.VISUALIZATION
                } else {
                    null
                }
            }
            ContentType.VISUALIZATION -> {
                if (isContentAvailable(mClientContext, view, event, ContentType.VIDEO)) {
                    ContentType.VIDEO
                } else if (isContentAvailable(mClientContext, view, event, ContentType.AUDIO)) {
                    ContentType.AUDIO
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * False by default; subclasses that allow minimizing override it.
     */
    open val isMinimizeSupported: Boolean
        get() = false

    /**
     * Event updates are handed to the shared subscription defaults with this presenter as
     * listener.
     */
    override fun onEvent(event: Event) {
        SubscriptionListenerDefaults.onSubscriptionEvent(this, event)
    }

    /**
     * True only when the view's current content type passes isContentAvailable for the stored
     * event.
     */
    fun canShowStream(view: V): Boolean {
        return isContentAvailable(mClientContext, view, event, view.contentType)
    }

    /**
     * Toggles between DEFAULT and MINIMIZED; any state other than DEFAULT, including FULLSCREEN or
     * a missing parent, targets DEFAULT. When picture-in-picture is enabled the state is left
     * unchanged, but the analytics call still fires. Minimizing is reported as resumed and
     * restoring as stopped.
     */
    open fun onDoubleTap(view: VideoView): Boolean {
        if (view.streamInfo.isShown()) {
            view.dismissOverlay()
        } else {
            val state: ContainerState? = view.parent?.getState()
            val targetState =
                if (state === ContainerState.DEFAULT) ContainerState.MINIMIZED else ContainerState.DEFAULT
            val pipConfig = mClientContext.getAppConfigManager().getAppConfig()?.features?.pip
            if (pipConfig == null || !pipConfig.isEnabled(mClientContext)) {
                view.parent?.setState(targetState)
            }
            if (targetState === ContainerState.MINIMIZED) {
                AnalyticsEventHub.IMPL.onStreamResumed(event, view.streamType, TrackAction.DOUBLE_TAP)
            } else {
                AnalyticsEventHub.IMPL.onStreamStopped(event, view.streamType, TrackAction.DOUBLE_TAP)
            }
        }
        return true
    }

    /**
     * Listeners are registered before subscribing. The event field is reassigned before
     * onViewUpdate, so the title and stream use the subscribed event.
     */
    override fun onViewBound(view: V) {
        super.onViewBound(view)
        val clientContext: ClientContext = mClientContext
        clientContext.getLoginManager().addListener(authListener)
        clientContext.getEvents().addEventListener(event.getId(), this)
        event = eventMessagesCallback.subscribe(event)
        view.controls.setControlsListener(this)
        view.videoContainer.setCallback(this)
        view.streamInfo.setCallback(this)
        onViewUpdate(view)
        // An unavailable stream goes straight to the error overlay and skips picture-in-picture
        // setup.
        if (!canShowStream(view)) {
            showError(view, getErrorType(view))
        } else {
            configurePip(view)
        }
        // The stored int is used as an index into UiElement.values(), so it must be a valid
        // ordinal; the default is STREAM's ordinal.
        trackUIElement = UiElement.values()[view.getIntArgument("EventWidgetStreamUIElement", UiElement.STREAM.ordinal)]
    }

    open fun stopView(view: V) {
        view.stop()
    }

    /**
     * Unsubscribes with the current event field, the one stored by subscribe in onViewBound.
     */
    override fun onViewUnbound(view: V) {
        super.onViewUnbound(view)
        mClientContext.getLoginManager().removeListener(authListener)
        // Depends on eventMessagesCallback being the instance used when subscribing.
        eventMessagesCallback.unsubscribe(event)
        mClientContext.getEvents().removeEventListener(event.getId(), this)
        stopView(view)
    }

    /**
     * Passes the view's page type name as the source page; a null type yields a null sourcePage.
     */
    fun openValtaRen() {
        postViewLockedAction { view: V ->
            val navigation = view.getNavigation()
            val type = view.getType()
            ValtaRenActions.openEvent(
                navigation, event,
                SingleEventArgs(sourcePage = type?.name)
            )
        }
    }

    /**
     * Clears the loading indicator and any overlay before loading, then activates the container
     * with 1000 where showError passes 0.
     */
    open fun startPlayback(
        view: V,
        event: Event,
        args: StreamSource
    ) {
        view.parent?.showLoading(false)
        view.streamInfo.hide()
        view.load(event, args)
        view.parent?.setActive(view.isActive, 1000)
        view.parent?.refresh()
    }

    /**
     * Push messages for this listener go to the shared defaults.
     */
    override fun onEventMessage(
        event: Event,
        message: PushEventMessage
    ) {
        SubscriptionListenerDefaults.onSubscriptionMessage(this, event, message)
    }

    /**
     * With picture-in-picture enabled, the minimize and pin buttons are hidden, PIP is shown and
     * the controls are forced to pinned. With it disabled, nothing changes.
     */
    open fun configurePip(view: V) {
        val pipConfig = mClientContext.getAppConfigManager().getAppConfig()?.features?.pip
        if (pipConfig != null && pipConfig.isEnabled(mClientContext)) {
            val controls = view.controls
            controls.setButtonVisible(ControlButton.MINIMIZE, false)
            controls.setButtonVisible(ControlButton.PIP, true)
            controls.setButtonVisible(ControlButton.PIN, false)
            controls.setPinned(true)
        }
    }

    /**
     * Stops playback and resets the container to DEFAULT before showing the overlay. The overlay
     * receives the current type, the alternative from getAlternativeContentType and the error
     * type. The PIP button is hidden last.
     */
    open fun showError(view: V, errorType: VideoErrorType) {
        view.stop()
        view.parent?.setState(ContainerState.DEFAULT)
        view.parent?.showLoading(false)
        view.streamInfo.showError(view.contentType, getAlternativeContentType(view), errorType)
        view.parent?.setActive(view.isActive, 0)
        view.parent?.refresh()
        view.parent?.onErrorShown()
        view.controls.setButtonVisible(ControlButton.PIP, false)
    }

    /**
     * Picks the content to switch to. Video and audio switch to visualization. Visualization, or
     * web content in a visualization host, switches to video if streaming is enabled, else to
     * audio if present, else stays on the current type. Example: visualization with streaming
     * disabled and audio present gives AUDIO.
     */
    fun openContent(view: V) {
        val currentType: ContentType = view.contentType
        val targetType: ContentType = when (currentType) {
            ContentType.VIDEO, ContentType.AUDIO -> ContentType.VISUALIZATION
            ContentType.WEB_CONTENT -> {
                if (view.parent?.getHostContentType() === ContentType.VISUALIZATION) {
                    if (StreamSelector.isAbiosStreamingEnabled(event.getMedia(), mClientContext)) {
                        StreamSelector.getVideoType(event.getMedia(), mClientContext)
                    } else if (StreamSelector.hasAudio(event.getMedia())) {
                        ContentType.AUDIO
                    } else {
                        view.contentType
                    }
                } else {
                    ContentType.VISUALIZATION
                }
            }
            ContentType.VISUALIZATION -> {
                if (StreamSelector.isAbiosStreamingEnabled(event.getMedia(), mClientContext)) {
                    StreamSelector.getVideoType(event.getMedia(), mClientContext)
                } else if (StreamSelector.hasAudio(event.getMedia())) {
                    ContentType.AUDIO
                } else {
                    view.contentType
                }
            }
        }
        // The stream provider follows the target type. Web content and video use the context-aware
        // lookup, visualization uses the match tracker and audio uses the plain event lookup.
        val streamType: StreamProvider = when (targetType) {
            ContentType.WEB_CONTENT, ContentType.VIDEO -> EventVideoPresenter2.getEventStreamTypeInContext(event, mClientContext)
            ContentType.VISUALIZATION -> StreamSelector.getMatchTrackerProvider(event.getMedia())
            ContentType.AUDIO -> EventVideoPresenter2.getEventStreamType(event)
        }
        // Same ordinal-as-index rule as in onViewBound, here for PageType with EVENT_WIDGETS as
        // default.
        val pageType = PageType.values()[view.getIntArgument("EventWidgetOpeningPage", PageType.EVENT_WIDGETS.ordinal)]
        view.getNavigation().openVideo(event.getId(), targetType, streamType, UiElement.STREAM, true, pageType)
    }

    /**
     * Shared by binding and refresh paths: title, title arrow, control visibility, then the stream
     * in the container.
     */
    fun onViewUpdate(view: V) {
        updateTitle(view)
        updateTitleArrow(view)
        updateControls(view, mClientContext)
        view.videoContainer.showStream(event, view.contentType)
    }

    /**
     * Races with race info get the primary name plus the race name; other events get the event
     * name. Any "|" becomes " vs ", so "A|B" shows as "A vs B".
     */
    fun updateTitle(view: V) {
        var title: String?
        title =
            if (event.getSport().isRace() && event.getRaceInfo() != null) {
                TeamNames.getPrimaryName(event) + " " + event.getRaceInfo()?.getName()
            } else {
                event.getName()
            }
        title = title!!.replace("|", " vs ")
        view.controls.setTitle(title)
    }

    /**
     * Most buttons act through posted view actions. SOUND and the PIN toggle act directly on the
     * passed controls.
     */
    override fun onControlClick(
        controls: PlayerControls, button: ControlButton,
        isChecked: Boolean
    ) {
        when (button) {
            // Analytics reflect the state before the orientation request. From fullscreen the
            // request is portrait; from any other state it is landscape.
            ControlButton.FULLSCREEN -> postViewLockedAction { view: V ->
                if (view.parent?.getState() === ContainerState.FULLSCREEN) {
                    AnalyticsEventHub.IMPL.onStreamStarted(event, view.streamType, TrackAction.TAP)
                } else if (view.parent?.getPreviousState() === ContainerState.MINIMIZED) {
                    AnalyticsEventHub.IMPL.onStreamResumed(event, view.streamType, TrackAction.TAP)
                } else {
                    AnalyticsEventHub.IMPL.onStreamStopped(event, view.streamType, TrackAction.TAP)
                }
                view.parent?.setOrientation(
                    if (view.parent?.getState() === ContainerState.FULLSCREEN) Navigator.Orientation.PORTRAIT else Navigator.Orientation.LANDSCAPE
                )
            }
            // An open overlay is dismissed first. Otherwise minimized goes to DEFAULT (reported as
            // stopped) and any other state goes to MINIMIZED (reported as resumed).
            ControlButton.MINIMIZE -> postViewLockedAction { view: V ->
                if (view.streamInfo.isShown()) {
                    view.dismissOverlay()
                } else if (view.parent?.getState() === ContainerState.MINIMIZED) {
                    view.parent?.setState(ContainerState.DEFAULT)
                    AnalyticsEventHub.IMPL.onStreamStopped(event, view.streamType, TrackAction.TAP)
                } else {
                    view.parent?.setState(ContainerState.MINIMIZED)
                    AnalyticsEventHub.IMPL.onStreamResumed(event, view.streamType, TrackAction.TAP)
                }
            }
            // PIP rebinds the view to the current event.
            ControlButton.PIP -> postViewLockedAction { view: V -> view.bindEvent(event) }
            ControlButton.PIN -> {
                // The analytics branch reads the pin state inside the posted action, while the
                // toggle below runs directly after posting.
                postViewLockedAction { view: V ->
                    if (controls.isPinned()) {
                        AnalyticsEventHub.IMPL.onStreamPaused(event, view.streamType, TrackAction.TAP)
                    } else {
                        AnalyticsEventHub.IMPL.onStreamEnded(event, view.streamType, TrackAction.TAP)
                    }
                }
                controls.setPinned(!controls.isPinned())
            }
            ControlButton.CLOSE -> postViewLockedAction { view: V -> view.parent?.close() }
            ControlButton.TITLE, ControlButton.TITLE_ARROW -> openValtaRen()
            // Only flips the button's active flag. updateControls separately sets the sound check
            // from the notifications setting.
            ControlButton.SOUND -> {
                val soundButton = ControlButton.SOUND
                controls.setButtonActive(soundButton, !controls.isButtonActive(soundButton))
            }
            else -> {
            }
        }
    }

    /**
     * The arrow is shown only when the current screen is not this event's page and the container
     * is not minimized. Same logic as updateTitleArrowFor, but for the typed view.
     */
    fun updateTitleArrow(view: V) {
        val navigation = view.getNavigation()
        val eventId = view.event.getId()
        val onEventScreen = isEventOpen(navigation, eventId)
        view.controls.setButtonVisible(
            ControlButton.TITLE_ARROW,
            !onEventScreen && view.parent?.getState() !== ContainerState.MINIMIZED
        )
    }

    /**
     * Re-runs onViewUpdate for each view and falls back to the error overlay when content became
     * unavailable. Unlike onViewBound, it does not configure picture-in-picture on success.
     */
    open fun refreshAllViews() {
        postViewAction { view ->
            onViewUpdate(view)
            if (!canShowStream(view)) {
                showError(view, getErrorType(view))
            }
        }
    }

    /**
     * Hook called by authListener on login success.
     */
    open fun onLoggedIn() {}

    /**
     * Hook called by authListener whenever a login starts.
     */
    open fun onLoggedOut() {}

    /**
     * Returns to DEFAULT unless an overlay is shown or the container is fullscreen; reported as
     * stopped.
     */
    open fun onSwipeUp(view: VideoView): Boolean {
        if (!view.streamInfo.isShown()) {
            if (view.parent?.getState() !== ContainerState.FULLSCREEN) {
                view.parent?.setState(ContainerState.DEFAULT)
                AnalyticsEventHub.IMPL.onStreamStopped(event, view.streamType, TrackAction.SWIPE)
            }
        }
        return true
    }

    /**
     * Minimizes unless an overlay is shown, picture-in-picture is enabled or the container is
     * fullscreen; reported as resumed.
     */
    open fun onSwipeDown(view: VideoView): Boolean {
        if (view.streamInfo.isShown()) {
            view.dismissOverlay()
        } else {
            val pipConfig = mClientContext.getAppConfigManager().getAppConfig()?.features?.pip
            if (pipConfig != null && pipConfig.isEnabled(mClientContext)) {
                return true
            }
            if (view.parent?.getState() !== ContainerState.FULLSCREEN) {
                view.parent?.setState(ContainerState.MINIMIZED)
                AnalyticsEventHub.IMPL.onStreamResumed(event, view.streamType, TrackAction.SWIPE)
            }
        }
        return true
    }

    companion object {
        /**
         * Matches either single-event screen type by event id. NewSingleEventView compares against
         * getTitle, SingleEventNavigationView against getEventId.
         */
        fun isEventOpen(navigation: Navigator, eventId: String?): Boolean {
            val entry = navigation.getCurrentEntry()
            return entry is NewSingleEventView && eventId == entry.getTitle() || entry is SingleEventNavigationView && eventId == entry.getEventId()
        }

        fun isContentAvailable(
            context: ClientContext,
            view: VideoView,
            event: Event,
            type: ContentType
        ): Boolean {
            // A finished event that is not a race has no content of any type.
            if (!event.getSport().isRace() && event.isFinished()) {
                return false
            }
            val list = event.getMedia()
            return when (type) {
                ContentType.VIDEO -> StreamSelector.isAbiosStreamingEnabled(list, context)
                // Audio also requires the event's start time to be at or before the client's
                // current time.
                ContentType.AUDIO -> StreamSelector.hasAudio(list) && event.getStartTime() <= context.getCurrentTime()
                    .getTime()
                // Web content means the match tracker inside a visualization host, and video
                // streaming elsewhere.
                ContentType.WEB_CONTENT -> if (view.parent
                        ?.getHostContentType() === ContentType.VISUALIZATION
                ) StreamSelector.hasMatchTracker(list) else StreamSelector.isAbiosStreamingEnabled(list, context)
                ContentType.VISUALIZATION -> StreamSelector.hasMatchTracker(list)
            }
        }

        fun updateControls(
            view: VideoView,
            clientContext: ClientContext
        ) {
            // The stream toggle appears only when neither view nor host shows a visualization, the
            // event reports a stream and the container is not minimized.
            val canOpenContent = view.contentType != ContentType.VISUALIZATION
                    && view.parent?.getHostContentType() != ContentType.VISUALIZATION
                    && view.event.isStreamAvailable() && view.parent
                ?.getState() !== ContainerState.MINIMIZED
            view.controls.setButtonVisible(ControlButton.STREAM_TOGGLE, canOpenContent)
            view.controls.setSoundChecked(clientContext.getUserDataManager().getSettings().isNotificationsOn())
        }

        fun updateTitleArrowFor(view: VideoView) {
            val navigation = view.getNavigation()
            val eventId = view.event.getId()
            val onEventScreen = isEventOpen(navigation, eventId)
            view.controls.setButtonVisible(
                ControlButton.TITLE_ARROW,
                !onEventScreen && view.parent?.getState() !== ContainerState.MINIMIZED
            )
        }
    }

    /**
     * Inner, so it uses the presenter's context and view actions.
     */
    inner class EventMessagesCallback : EventListener2 {
        override fun onEventMessage(message: PushEventMessage, event: Event) {
            // Channels other than EVENT and SCOREBOARD are ignored.
            when (message.getType()) {
                PushChannelType.EVENT -> onEventOperation(message.getOperation(), event)
                PushChannelType.SCOREBOARD -> onScoreboardUpdate(message.getOperation(), event)
                else -> {
                }
            }
        }

        private fun onEventOperation(
            operation: PushOperation,
            event: Event
        ) {
            // Every event operation triggers a full refresh, whatever the operation.
            refreshAllViews()
        }

        fun onScoreboardUpdate(operation: PushOperation, event: Event) {
            // Redraws the stream with the event from the message, not the stored field.
            postViewLockedAction { view ->
                view.videoContainer.showStream(
                    event,
                    view.contentType
                )
            }
        }

        /**
         * Returns the Event from the events service, which onViewBound stores as the presenter's
         * event.
         */
        fun subscribe(event: Event): Event {
            return mClientContext.getEvents()
                .subscribe(event, mClientContext.getEvents().newSubscriptionBuilder(event.getId()).addForEvent(event).setListener(this))
        }

        /**
         * Builds a subscription description with the same id, event and listener as subscribe, so
         * the service can match it.
         */
        fun unsubscribe(event: Event) {
            mClientContext.getEvents()
                .unsubscribe(mClientContext.getEvents().newSubscriptionBuilder(event.getId()).addForEvent(event).setListener(this))
        }

    }
}

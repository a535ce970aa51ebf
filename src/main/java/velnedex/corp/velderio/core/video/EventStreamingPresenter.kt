/*
 * Drives event video playback. Each configurePip call checks access, picks a stream provider, and
 * then either shows an error or asks VideoStreamLoader for a stream source. The loader's callbacks
 * either start playback or show an error on the view. The provider comes from the view's
 * EventStreamProvider int argument when set, otherwise from EventVideoPresenter2 for this event
 * and context. Subclasses decide through findMedia which media a provider maps to, and may change
 * fullscreen support. View work is posted through postViewLockedAction, and mPlayArgs keeps the
 * last source received.
 */
package velnedex.corp.velderio.core.video

import org.slf4j.LoggerFactory
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType
import velnedex.corp.velderio.core.video.PlayerControls.ControlButton
import velnedex.corp.velderio.core.video.VideoStreamLoader.StreamSource

abstract class EventStreamingPresenter<V : VideoView>(context: ClientContext, event: Event) : EventVideoPresenter<V>(context, event) {
    private val streamDataProvider: VideoStreamLoader = VideoStreamLoader(context, event)
    /**
     * Null until onDataLoaded first runs; isMinimizeSupported reads it.
     */
    private var mPlayArgs: StreamSource? = null

    private val logger = LoggerFactory.getLogger("EventStreaming")

    abstract fun findMedia(provider: StreamProvider): EventMedia?
    open fun supportsFullscreen(provider: StreamProvider): Boolean {
        return provider != StreamProvider.PERFORM_V2
    }

    fun loadData(view: V) {
        // Calls the base class version rather than this class's override, because the override
        // calls loadData and would loop straight back here.
        super.configurePip(view)
        val eventType: StreamProvider
        // Holds a StreamProvider ordinal, so 0 selects the first declared provider; -1, the
        // default when the argument is absent, hands the choice to the event and client context.
        val selectedType = view.getIntArgument("EventStreamProvider", -1)
        eventType = if (selectedType == -1) {
            EventVideoPresenter2.getEventStreamTypeInContext(event, mClientContext)
        } else {
            StreamProvider.values()[selectedType]
        }
        view.streamInfo.hide()
        view.parent?.setActive(true)

        val media = findMedia(eventType)

        logger.info("loadData: contentType=${view.contentType} provider=$eventType eventId=${event.id} media=${if(media == null) "NOT FOUND" else "provider=${media.provider} type=${media.type}"}")

        // With media found, the loader answers through onDataLoaded or onDataLoadError; without
        // media a generic error is shown and no load is attempted.
        if (media != null) {
            streamDataProvider.loadVideoConditions(view.contentType, media, { data, source -> onDataLoaded(data, source) }) { type -> onDataLoadError(type) }
        } else {
            postViewLockedAction({ view1 -> showError(view1, ErrorView.VideoErrorType.GENERIC_ERROR) })
        }
    }

    open fun onDataLoadError(errorType: VideoErrorType) {

        logger.warn("onDataLoadError: eventId=${event.id} error=$errorType")

        postViewLockedAction({ view -> showError(view, errorType) })
    }

    override val isMinimizeSupported: Boolean
        get() = mPlayArgs.let { it != null && it.provider != StreamProvider.PERFORM_V2 }

    open fun onDataLoaded(resultConditions: MediaUrl, args: StreamSource) {

        logger.info("onDataLoaded: starting stream, provider=${args.provider} eventId=${event.id} drm=${args.drmData != null} protocol=${args.protocol} url=${args.url}")

        // Stored before playback is posted, so isMinimizeSupported already reflects the new
        // source.
        mPlayArgs = args
        postViewLockedAction({ view -> startPlayback(view, event, args) })
    }

    override fun onLoggedIn() {
        super.onLoggedIn()
        // Re-runs the access check and load once a login completes.
        postViewLockedAction({ this.configurePip(it) })
    }

    override fun onLoggedOut() {
        super.onLoggedOut()
        postViewLockedAction({ view ->
            view.stop()
            showError(view, ErrorView.VideoErrorType.NO_AUTHORIZED)
        })
    }

    override fun onViewUnbound(view: V) {
        super.onViewUnbound(view)
        // Cancels outstanding loader tasks when the view goes away.
        streamDataProvider.cancelTasks()
    }

    override fun startPlayback(view: V, event: Event, args: StreamSource) {
        super.startPlayback(view, event, args)
        // Sound is switched on here; showError switches both buttons back off.
        view.controls.setButtonEnabled(ControlButton.FULLSCREEN, supportsFullscreen(args.provider))
        view.controls.setButtonEnabled(ControlButton.SOUND, true)
    }

    override fun configurePip(view: V) {
        val hasDeepLink = view.getBooleanArgument("EventWidgetIsFromDeepLink", false)
        val isBeforeEvent = mClientContext.currentTime.time < event.startTime
        val isBusy = mClientContext.loginManager.isBusy
        // A locked event opened from a deep link before its start time shows a not-started error
        // and loads nothing; which variant is shown depends on whether the login manager reports
        // busy.
        if (!event.access.isAllowed && hasDeepLink && isBeforeEvent) {
            showError(view, if (isBusy) ErrorView.VideoErrorType.EVENT_NOT_STARTED else ErrorView.VideoErrorType.EVENT_NOT_STARTED_NO_AUTHORIZED)
            return
        }
        // When the login manager is not busy, only ABIOS, or PERFORM_V2 with media of type
        // MATCH_TRACKER, goes on to load; PERFORM_V2 with any other media gets NO_AUTHORIZED. When
        // busy, loading proceeds without this check.
        if (!isBusy) {
            val eventType: StreamProvider
            val selectedType = view.getIntArgument("EventStreamProvider", -1)
            eventType = if (selectedType == -1) {
                EventVideoPresenter2.getEventStreamTypeInContext(event, mClientContext)
            } else {
                StreamProvider.values()[selectedType]
            }
            val media = findMedia(eventType)
            if (eventType != StreamProvider.ABIOS && !(eventType == StreamProvider.PERFORM_V2 && "MATCH_TRACKER" == media?.type)) {
                showError(view, ErrorView.VideoErrorType.NO_AUTHORIZED)
                return
            }
        }
        loadData(view)
    }
    override fun showError(view: V, errorType: VideoErrorType) {
        super.showError(view, errorType)
        view.controls.setButtonEnabled(ControlButton.FULLSCREEN, false)
        view.controls.setButtonEnabled(ControlButton.SOUND, false)
    }
}

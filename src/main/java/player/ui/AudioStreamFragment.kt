/*
 * Plays a stream as audio through AudioStreamService, with a scoreboard header and an
 * AudioControls strip instead of a video surface. When the view is created the fragment binds only
 * to a service that is already running, whereas load passes the stream URL and event details in an
 * Intent, binds with BIND_AUTO_CREATE and starts the service in the foreground. Once connected,
 * the service is given the presenter as its listener. stop ends the foreground service, unbinds
 * and sets stopped, which makes later load calls skip playback. The pause state is kept by the
 * pause button in AudioControls and read back through isPaused.
 */
package player.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsEventHub
import androidx.core.content.ContextCompat
import app.lobby.DensityUtils
import app.ui.FitDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.services.AudioStreamService
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.video.InlineVideoPresenter
import velnedex.corp.velderio.core.video.PlayerControls
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoPlayerControls
import velnedex.corp.velderio.core.video.VideoStreamLoader
import org.slf4j.LoggerFactory
import app.streaming.StreamingContentFragment

class AudioStreamFragment : StreamingContentFragment<InlineVideoPresenter, VideoPlayerControls>(), VideoPlayerControls, ServiceConnection {

    /**
     * Assigned in onViewReady; load touches it, so load must not run before the view is ready.
     */
    private lateinit var scoreboardContainer: View
    /**
     * Assigned in createControlsView; isPaused, setPaused and setControlsEnabled throw if they are
     * called before that.
     */
    private lateinit var audioControls: AudioControls

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; calls through it use
     * safe calls and do nothing while unbound.
     */
    private var audioService: AudioStreamService? = null
    /**
     * Set only by stop when a service was connected, and nothing in this class clears it, so once
     * stopped, load no longer starts playback.
     */
    private var stopped = false

    fun isPaused(): Boolean {
        return audioControls.isButtonActive(PlayerControls.ControlButton.PAUSE)
    }

    override fun setPaused(paused: Boolean) {
        // Acting only on a real change means each pause or resume is sent to analytics once, even
        // if the same value is set again.
        if (isPaused() != paused) {
            audioControls.setButtonActive(PlayerControls.ControlButton.PAUSE, paused)
            audioService?.setPlayWhenReady(paused)
            if (paused) {
                AnalyticsEventHub.IMPL.onStreamPaused(resolveEvent(), VideoContainer.ContentType.AUDIO, VideoContainer.TrackAction.TAP)
            } else {
                AnalyticsEventHub.IMPL.onStreamResumed(resolveEvent(), VideoContainer.ContentType.AUDIO, VideoContainer.TrackAction.TAP)
            }
        }
    }

    override fun getPreferredHeight(width: Int): Int {
        // The height follows the content rather than being derived from the width.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override val contentType: VideoContainer.ContentType get() {
        return VideoContainer.ContentType.AUDIO
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.audio_stream_fragment, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        scoreboardContainer = requireView().findViewById(ResourceIds3.scoreboard_container)
        scoreboardContainer.background = FitDrawable(ContextCompat.getDrawable(requireContext(), ResourceIdsSecondary.audio_scoreboard_background))
        scoreboardContainer.setPadding(0, DensityUtils.getStatusBarHeight(requireActivity()), 0, 0)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        // The binder must be an AudioStreamService.ServiceBinder, otherwise the cast throws.
        audioService = (service as AudioStreamService.ServiceBinder).service as AudioStreamService
        audioService?.setListener(presenter)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Detaches the presenter so the service no longer reports to it.
        audioService?.setListener(null)
        audioService = null
    }

    override val isActive: Boolean get() {
        return false
    }

    override fun onStart() {
        if (stopped) {
            isVisible2()
        }
        super.onStart()
    }

    override fun onHide() {
        super.onHide()
        // Hiding the fragment also ends audio playback and the service.
        stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.context.also {
            val intent = Intent(view.context, AudioStreamService::class.java)
            // Flags 0 do not create the service, so this only reattaches to one that is already
            // running, for example when the view is rebuilt during playback.
            if (AudioStreamService.isServiceRunning(view.context)) {
                it.bindService(intent, this, 0)
            }
        }
        view.setOnClickListener {
            // Any tap on the root view is handed to the presenter as a single tap.
            presenter.onSingleTap(this)
        }
    }

    override fun setControlsEnabled(enabled: Boolean) {
        audioService?.setMuted(enabled)
        audioControls.setButtonActive(PlayerControls.ControlButton.SOUND, enabled)
    }

    override fun load(event: Event, stream: VideoStreamLoader.StreamSource) {
        super.load(event, stream)
        if (!stopped) {
            scoreboardContainer.visibility = View.VISIBLE

            Intent(requireContext(), AudioStreamService::class.java).run {
                putExtra("url", stream.url)
                putExtra("eventID", event.id)
                putExtra("eventName", event.name)
                // Uses the league category name, or an empty string when the event has no league
                // category.
                putExtra(
                    "category",
                    event.getCategory(ColumnSource.NodeType.LEAGUE)?.name ?: ""
                )
                // Binding with BIND_AUTO_CREATE creates the service if needed, and starting it as
                // a foreground service keeps it running independently of this binding.
                requireContext().bindService(this, this@AudioStreamFragment, Context.BIND_AUTO_CREATE)
                ContextCompat.startForegroundService(requireContext(), this)
            }
            startTime = System.currentTimeMillis()
            AnalyticsEventHub.IMPL.onStreamChanged(parent, presenter.event, streamType, presenter.trackUIElement)
            // Set after the analytics call, so only the first stream change reports the earlier UI
            // element and later ones report STREAM.
            presenter.trackUIElement = VideoContainer.UiElement.STREAM
        }
    }

    override fun createPresenter(context: ClientContext): InlineVideoPresenter {
        return InlineVideoPresenter(context, resolveEvent())
    }

    override fun createControlsView(view: View): AudioControls {
        // Kept so the pause and sound methods above can reach the strip directly.
        audioControls = AudioControls(this, view)
        return audioControls
    }

    override fun createScoreboardView(view: View): ScoreboardControls {
        return ScoreboardControls(this, view)
    }

    override fun stop() {
        super.stop()
        // Cleanup and the stopped flag apply only while a service is connected; otherwise only
        // super.stop runs.
        if (audioService != null) {
            stopped = true
            audioService?.stopForeground(true)
            audioService?.stopService(Intent(requireContext(), AudioStreamService::class.java))
            // Unbinding a connection that is no longer bound throws, so the exception is logged
            // and ignored.
            try {
                context?.unbindService(this)
            } catch (e: Exception) {
                LoggerFactory.getLogger(AudioStreamFragment::class.java).warn("Cant unbind, seems to be already unbound", e)
            }
        }
    }

    /**
     * No spinner is shown for audio.
     */
    override fun showSpinner() {}
}

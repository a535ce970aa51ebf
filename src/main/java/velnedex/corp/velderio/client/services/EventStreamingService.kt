package velnedex.corp.velderio.client.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import androidx.media3.session.MediaStyleNotificationHelper
import app.config.ConfigHolder
import org.slf4j.LoggerFactory
import velnedex.corp.velderio.client.BaseApplication
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.video.VideoView

/**
 * Foreground service that plays one event's video stream. The bound fragment hands it its surface;
 * showOverlay moves the picture into a floating window over other apps so playback goes on after
 * the fragment is gone.
 */
class EventStreamingService : Service(), VideoPlayer.PlayerListener {

    /**
     * Player and overlay events, told to every bound fragment.
     */
    interface StreamStateListener {
        fun onPlayingChanged(isPlaying: Boolean)
        fun onBufferingChanged(isBuffering: Boolean)
        fun onError2(errorCode: Int, message: String?)
        fun onStreamEnded()
        /**
         * The stream is ready and the notification was rebuilt for it.
         */
        fun onNotificationRefresh()
        /**
         * The overlay was closed; the picture has no surface until a listener hands one back.
         */
        fun onStreamStopped2()
    }

    inner class ServiceBinder : Binder() {
        fun getService(): EventStreamingService = this@EventStreamingService
    }

    private val logger = LoggerFactory.getLogger("EventStreaming")

    private val binder = ServiceBinder()
    private val listeners = mutableListOf<StreamStateListener>()
    private lateinit var videoPlayer: VideoPlayer
    private var streamArgs: VideoView.StreamingServiceArgs? = null

    private var overlayView: View? = null
    private var overlaySurface: SurfaceView? = null
    private var surfaceView: SurfaceView? = null

    val isOverlayShowing: Boolean
        get() = overlayView != null

    override fun onCreate() {
        super.onCreate()
        videoPlayer = VideoPlayer(this, this)
        videoPlayer.createPlayer()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        // The intent is null when the system restarts the service; the current stream is kept then.
        val args = intent?.getSerializableExtra("extra_streaming_args") as? VideoView.StreamingServiceArgs
        if (args != null) {
            // The same url keeps playing untouched; only the notification is refreshed.
            if (!videoPlayer.isPlayingUrl(args.url)) {
                streamArgs = args
                videoPlayer.load(args)
            }
        }
        showForeground()
        if (streamArgs == null) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        hideOverlay()
        stopSelf()
    }

    override fun onDestroy() {
        removeOverlayView()
        videoPlayer.release()
        listeners.clear()
        super.onDestroy()
    }

    fun addListener(listener: StreamStateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // A listener added to a running stream learns its state at once.
        videoPlayer.notifyIfReady({ listener.onNotificationRefresh() }) { listener.onPlayingChanged(it) }
    }

    fun removeListener(listener: StreamStateListener) {
        listeners.remove(listener)
    }

    /**
     * Plays onto the given surface. While the overlay shows, the surface is kept for when it closes.
     */
    fun setSurfaceView(surfaceView: SurfaceView) {
        this.surfaceView = surfaceView
        if (!isOverlayShowing) {
            videoPlayer.attachSurface(surfaceView)
        }
    }

    /**
     * Sound on or off; the picture plays either way.
     */
    fun setPlayerEnabled(enabled: Boolean) {
        videoPlayer.setVolume(enabled)
    }

    fun pausePlayer() {
        videoPlayer.pause()
    }

    /**
     * Moves the picture into a floating window placed over anchorRect (screen coordinates), or at
     * the top start corner without one. False when overlay permission is missing or nothing plays.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showOverlay(anchorRect: Rect?): Boolean {
        if (isOverlayShowing) return true
        if (streamArgs == null || !Settings.canDrawOverlays(this)) {
            logger.info("EventStreamingService.showOverlay: not shown, args=${streamArgs != null}")
            return false
        }
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = anchorRect?.width()?.takeIf { it > 0 } ?: (resources.displayMetrics.widthPixels / 2)
        val height = anchorRect?.height()?.takeIf { it > 0 } ?: (width * 9 / 16)
        val params = WindowManager.LayoutParams(
            width,
            height,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            x = anchorRect?.left ?: 0
            y = anchorRect?.top ?: 0
        }

        val surface = SurfaceView(this)
        val close = ImageView(this).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener { hideOverlay() }
        }
        val container = FrameLayout(this).apply {
            addView(surface, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            // Tapping the picture opens the event in the app.
            setOnClickListener { startActivity(createLaunchIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        return try {
            windowManager.addView(container, params)
            overlayView = container
            overlaySurface = surface
            videoPlayer.attachSurface(surface)
            true
        } catch (e: Exception) {
            logger.error("EventStreamingService.showOverlay: window not added", e)
            false
        }
    }

    /**
     * Closes the overlay. With nobody bound the stream ends with it.
     */
    private fun hideOverlay() {
        if (!isOverlayShowing) return
        removeOverlayView()
        videoPlayer.detachSurface()
        if (listeners.isEmpty()) {
            videoPlayer.pause()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } else {
            listeners.toList().forEach { it.onStreamStopped2() }
        }
    }

    private fun removeOverlayView() {
        overlayView?.let {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
        }
        overlayView = null
        overlaySurface = null
    }

    override fun onError(code: Int, message: String?) {
        listeners.toList().forEach { it.onError2(code, message) }
    }

    override fun onPlayingChanged(playing: Boolean) {
        showForeground()
        listeners.toList().forEach { it.onPlayingChanged(playing) }
    }

    override fun onBufferingChanged(buffering: Boolean) {
        listeners.toList().forEach { it.onBufferingChanged(buffering) }
    }

    override fun onReady() {
        showForeground()
        listeners.toList().forEach { it.onNotificationRefresh() }
    }

    override fun onEnded() {
        listeners.toList().forEach { it.onStreamEnded() }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Event Stream Channel", NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.enableVibration(false)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /**
     * Opens the main activity on the streamed event, as <scheme>://event?eventID=<event id>.
     */
    private fun createLaunchIntent(): Intent {
        val intent = Intent(this, (application as BaseApplication).mainActivityClass)
        streamArgs?.let {
            intent.data = Uri.Builder()
                .scheme(VelderioClient.getInstance().brandConfig.deepLinkConfig.key)
                .authority("event")
                .appendQueryParameter("eventID", it.eventId)
                .build()
        }
        return intent
    }

    private fun buildNotification(args: VideoView.StreamingServiceArgs): Notification {
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        val launchActivity = PendingIntent.getActivity(this, 0, createLaunchIntent(), flags)
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(args.eventName)
            .setContentText(args.eventLeague)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setSmallIcon(ConfigHolder.getTheme().smallIcon)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(false)
            .setContentIntent(launchActivity)
        videoPlayer.getSession()?.let {
            builder.setStyle(MediaStyleNotificationHelper.MediaStyle(it))
        }
        return builder.build()
    }

    /**
     * Every call reuses one id, so the notification is updated rather than added again.
     */
    private fun showForeground() {
        val args = streamArgs ?: return
        try {
            startForeground(NOTIFICATION_ID, buildNotification(args))
        } catch (e: Exception) {
            logger.error("EventStreamingService.showForeground: refused", e)
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    companion object {
        private const val CHANNEL_ID = "EventStreamChannel"
        private const val NOTIFICATION_ID = 88359
    }
}

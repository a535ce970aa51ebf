/*
 * Plays an HLS audio stream inside an Android foreground service and shows a media notification
 * whose play, pause and stop buttons send package-scoped broadcasts back to the nested receiver.
 * onCreate builds the ExoPlayer, the MediaSession wrapping it and the receiver, in that order.
 * onStartCommand reads the event extras, swaps the media source only when the stream details
 * differ from the current ones, and refreshes the notification. Player callbacks re-post the
 * notification and forward state to an optional VideoListener. releasePlayer is shared by
 * onDestroy and stopService.
 */
package velnedex.corp.velderio.client.services;

import app.config.ConfigHolder;
import app.lobby.BitmapUtils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;

import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.video.ControlledVideoView;
import velnedex.corp.velderio.core.video.ErrorView;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.video.VideoPlayerControls;

import java.util.Objects;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaStyleNotificationHelper;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioStreamService extends Service {
    /**
     * Returned from onBind so a bound client can reach this running instance and its public
     * methods such as setListener and setPlayWhenReady.
     */
    public class ServiceBinder extends android.os.Binder {
        public android.app.Service getService() {
            return AudioStreamService.this;
        }
    }

    /**
     * Handles the notification buttons; the actions are the package name plus a suffix, so
     * matching on the suffix is enough. It never touches the player directly: commands go through
     * the navigator's open video container, and nothing happens unless a navigator exists and that
     * container holds AUDIO content.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Navigator navigation = VelderioClient.getInstance().getNavigation();
            if (navigation == null) {
                return;
            }
            VideoContainer videoContainer = navigation.getVideoContainer();
            if (videoContainer == null || videoContainer.getContentType() != VideoContainer.ContentType.AUDIO) {
                return;
            }
            // Relies on the audio container's view implementing VideoPlayerControls; any other
            // view type would fail this cast.
            VideoPlayerControls controls = (VideoPlayerControls) videoContainer.getVideoView();
            String action = intent.getAction();
            if (action != null) {
                if (action.endsWith("AUDIO_STREAM_PLAY")) {
                    controls.setPaused(false);
                } else if (action.endsWith("AUDIO_STREAM_PAUSE")) {
                    controls.setPaused(true);
                } else if (action.endsWith("AUDIO_STREAM_STOP")) {
                    controls.stop();

                    // Stopping the service leads Android to call onDestroy, which releases the
                    // player and unregisters this receiver.
                    context.stopService(new Intent(context, AudioStreamService.class));
                    if (VelderioClient.getInstance().isLoggedIn()) {
                        // The container is closed only for a logged-in user; otherwise it stays
                        // open after playback stops.
                        videoContainer.close();
                    }
                }
            }
        }
    }

    public static final Logger logger = LoggerFactory.getLogger("AudioStreamService");

    public MediaSession mediaSession;
    public ExoPlayer player;
    /**
     * Stream currently loaded; null until the first start command with all four extras, and
     * compared by equals to decide whether the source must be reloaded.
     */
    public VideoPlayerControls.VideoArguments streamInfo;
    public ControlledVideoView.VideoListener listener;

    /**
     * The three action strings are filled in onCreate from the package name, so they must not be
     * read before onCreate has run.
     */
    public String stopAction;
    public String playAction;
    public String pauseAction;
    public ActionReceiver receiver;

    public ServiceBinder binder;

    /**
     * Scans every running service entry and returns true as soon as one has this class's name;
     * false if none match.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AudioStreamService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    // Binding without any flags is refused
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (flags == 0) {
            return false;
        }

        return super.bindService(service, conn, flags);
    }

    /**
     * Channels exist only from Android O, so older versions skip this; it runs on every start
     * command, and creating a channel with an id that already exists leaves the user's settings
     * for it in place.
     */
    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("AudioStreamChannel", "Audio Stream Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final Notification buildNotification(VideoPlayerControls.VideoArguments streamInfo) {
        Intent intent = new Intent(AudioStreamService.this, ((BaseApplication) getApplication()).getMainActivityClass());
        intent.setData(new Uri.Builder()
                .scheme(VelderioClient.getInstance().getBrandConfig().getDeepLinkConfig().getKey())
                .authority("event")
                .appendQueryParameter("eventID", streamInfo.getEventId())
                .build());

        // From Android S a PendingIntent must state its mutability explicitly, so FLAG_MUTABLE is
        // added there; older versions use only FLAG_UPDATE_CURRENT.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent launchActivity = PendingIntent.getActivity(AudioStreamService.this, 0, intent, flags);

        Bitmap icon;
        // Versions above S take the theme's notification icon; S and older use the legacy icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            icon = BitmapUtils.drawableToBitmap(AppCompatResources.getDrawable(AudioStreamService.this, ConfigHolder.getTheme().getNotificationIcon()));
        } else {
            icon = BitmapUtils.drawableToBitmap(AppCompatResources.getDrawable(this, ConfigHolder.getTheme().getLegacyNotificationIcon()));
        }

        // Each button has its own action and request code, so the three broadcasts remain separate
        // PendingIntents rather than replacing each other under FLAG_UPDATE_CURRENT.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 1333, new Intent(stopAction), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playIntent = PendingIntent.getBroadcast(this, 1334, new Intent(playAction), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pauseIntent = PendingIntent.getBroadcast(this, 1335, new Intent(pauseAction), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Compact view shows actions 0 and 1, which are the play-or-pause action and Stop in the
        // order they are added below; the cancel button also sends the stop broadcast.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AudioStreamService.this, "AudioStreamChannel")
                .setContentTitle(streamInfo.getEventName())
                .setContentText(streamInfo.getEventLeague())
                .setCategory("service")
                .setSmallIcon(ConfigHolder.getTheme().getSmallIcon())
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setLargeIcon(icon)
                .setStyle(new MediaStyleNotificationHelper.MediaStyle(mediaSession).setShowActionsInCompactView(0, 1).setShowCancelButton(true).setCancelButtonIntent(stopIntent))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setContentIntent(launchActivity);

        // Reads live player state, so the player from onCreate must exist; Play appears when
        // playback is not requested, Pause when it is.
        if (!player.getPlayWhenReady()) {
            notificationBuilder.addAction(ResourceIdsSecondary.ic_play, "Play", playIntent);
        } else {
            notificationBuilder.addAction(ResourceIdsSecondary.ic_pause, "Pause", pauseIntent);
        }

        notificationBuilder.addAction(ResourceIdsSecondary.ic_stop, "Stop", stopIntent);

        return notificationBuilder.build();
    }

    /**
     * Called from both onDestroy and stopService; the player field is not cleared afterwards.
     */
    public final void releasePlayer() {
        player.stop();
        player.release();
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    public void setListener(ControlledVideoView.VideoListener listener) {
        this.listener = listener;
    }

    // true pauses playback, false prepares the player again if idle and resumes it
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            if (playWhenReady) {
                player.pause();
            } else {
                // After stop or an error the player is idle and must be prepared again before play
                // can produce audio.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    player.prepare();
                }
                // Jumps to the default position, which for a live HLS window is near the live
                // edge, instead of resuming where the pause left off.
                player.seekToDefaultPosition();
                player.play();
            }
        }
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setVolume(muted ? 1.0F : 0.0F);
        }
    }

    public final void showForeground(VideoPlayerControls.VideoArguments streamInfo) {
        Notification notification;
        try {
            // requireNonNull turns a null stream into an exception, so a missing stream, like any
            // failure while building, falls back to a minimal ongoing notification with only a
            // play icon.
            notification = buildNotification(Objects.requireNonNull(streamInfo));
        } catch (Exception ignore) {
            notification = new NotificationCompat.Builder(AudioStreamService.this, "AudioStreamChannel")
                    .setSmallIcon(ResourceIdsSecondary.ic_play)
                    .setOngoing(true)
                    .build();
        }

        try {
            // The same notification id is used on every call, so each refresh replaces one
            // notification; if promotion to foreground throws, the service leaves foreground state
            // instead.
            startForeground(88358, notification);
        } catch (Exception ignore) {
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new ServiceBinder();

        // Passing true with the audio attributes lets the player handle audio focus itself.
        player = new ExoPlayer.Builder(AudioStreamService.this)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(1)
                        .setContentType(1)
                        .build(), true)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(this))
                .build();
        // Playback pauses when audio output becomes noisy, for example when headphones are
        // unplugged.
        player.setHandleAudioBecomingNoisy(true);
        // With playWhenReady set here, the prepare call in onStartCommand starts playback as soon
        // as the source is ready.
        player.setPlayWhenReady(true);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Every play/pause change re-posts the notification so its single play-or-pause
                // button matches the player.
                showForeground(streamInfo);

                if (listener != null) {
                    if (!playWhenReady) {
                        listener.onPlaybackStarted();
                    } else {
                        listener.onPlaybackReady();
                    }
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    logger.debug("onPlaybackStateChanged playbackState: STATE_READY");
                    // The listener is told the stream is ready, and the loading state is hidden,
                    // only if playback is requested; the notification is refreshed either way.
                    if (player.getPlayWhenReady()) {
                        if (listener != null) {
                            listener.onPlaybackReady();
                            listener.onVisibilityChanged(false);
                        }
                    }
                    showForeground(streamInfo);
                } else if (playbackState == Player.STATE_ENDED) {
                    logger.debug("onPlaybackStateChanged playbackState: STATE_ENDED");
                    if (listener != null) {
                        listener.onNoStreamAvailable();
                    }
                } else if (playbackState == Player.STATE_BUFFERING) {
                    logger.debug("onPlaybackStateChanged playbackState: STATE_BUFFERING");
                    if (listener != null) {
                        // Buffering shows the loading state again; it is hidden only by the READY
                        // branch above.
                        listener.onVisibilityChanged(true);
                    }
                } else if (playbackState == Player.STATE_IDLE) {
                    logger.debug("onPlaybackStateChanged playbackState: STATE_IDLE");
                    showForeground(streamInfo);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                String errorMessage = error.getErrorCodeName() + " " + error.getMessage();
                logger.debug("onPlayerError errorMessage: {}", errorMessage);
                if (listener != null) {
                    // Reports the error code and message, then switches the view to a technical
                    // error; the player is idle after an error, so setPlayWhenReady(false) will
                    // prepare it again.
                    listener.onError(error.errorCode, error.getMessage());
                    listener.onStreamTypeChanged(ErrorView.VideoErrorType.TECHNICAL_ERROR);
                }
                showForeground(streamInfo);
            }
        });

        stopAction = getPackageName() + "_AUDIO_STREAM_STOP";
        playAction = getPackageName() + "_AUDIO_STREAM_PLAY";
        pauseAction = getPackageName() + "_AUDIO_STREAM_PAUSE";

        // The session exposes the player to the media-style notification and to external
        // controllers.
        mediaSession = new MediaSession.Builder(AudioStreamService.this, player)
                .setCallback(new MediaSession.Callback() {
                    // Commands granted to connecting controllers
                    @Override
                    @NonNull
                    public MediaSession.ConnectionResult onConnect(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller) {
                        // The same four ids are used twice: as player command ints and, through
                        // String.valueOf, as the action strings of custom session commands.
                        Player.Commands connectionResult = new Player.Commands.Builder()
                                .add(1)
                                .add(3)
                                .add(5)
                                .add(7)
                                .build();
                        return MediaSession.ConnectionResult.accept(new SessionCommands.Builder()
                                .add(new SessionCommand(String.valueOf(1), Bundle.EMPTY))
                                .add(new SessionCommand(String.valueOf(3), Bundle.EMPTY))
                                .add(new SessionCommand(String.valueOf(5), Bundle.EMPTY))
                                .add(new SessionCommand(String.valueOf(7), Bundle.EMPTY))
                                .build(), connectionResult);
                    }
                })
                .build();

        receiver = new ActionReceiver();
        IntentFilter filters = new IntentFilter(stopAction);
        filters.addAction(playAction);
        filters.addAction(pauseAction);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which includes the
        // notification's PendingIntents because the app created them.
        ContextCompat.registerReceiver(this, receiver, filters, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate built; the receiver is registered once in onCreate, so it is
        // unregistered only here.
        releasePlayer();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel must exist before showForeground posts a notification on it.
        createNotificationChannel();
        // A null intent yields null for all four extras and takes the first branch below.
        String eventId = intent != null ? intent.getStringExtra("eventID") : null;
        String eventName = intent != null ? intent.getStringExtra("eventName") : null;
        String eventLeague = intent != null ? intent.getStringExtra("category") : null;
        String streamUrl = intent != null ? intent.getStringExtra("url") : null;

        // If any extra is empty, the current stream's notification is re-posted; with no stream
        // ever loaded, the fallback notification is posted and then removed as the service stops
        // itself.
        if (StringUtils.isEmpty(eventId) || StringUtils.isEmpty(eventName) || StringUtils.isEmpty(eventLeague) || StringUtils.isEmpty(streamUrl)) {
            showForeground(streamInfo);

            if (streamInfo == null) {
                stopForeground(true);
                stopSelf();
            }
        } else {
            VideoPlayerControls.VideoArguments currentStreamInfo = new VideoPlayerControls.VideoArguments(streamUrl, eventId, eventName, eventLeague);
            // A start command with the same four values leaves playback untouched and only
            // refreshes the notification, so the stream does not restart.
            if (!currentStreamInfo.equals(streamInfo)) {
                // Stops the old stream before its source is replaced.
                player.stop();
                streamInfo = currentStreamInfo;

                player.setRepeatMode(Player.REPEAT_MODE_OFF);

                MediaItem item = new MediaItem.Builder().setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle(streamInfo.getEventName())
                        .setDisplayTitle(streamInfo.getEventName())
                        .setSubtitle(streamInfo.getEventLeague())
                        .setArtist(streamInfo.getEventLeague())
                        .build())
                        .setUri(streamUrl)
                        .build();
                // The stream is always treated as HLS; redirects between http and https are
                // followed.
                player.setMediaSource(new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true)).createMediaSource(item));
                // Because playWhenReady was set in onCreate, preparing here starts playback once
                // the stream is ready.
                player.prepare();
            }

            showForeground(streamInfo);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        // Runs only when stopService is called on this service instance; it releases the player
        // and removes the notification before stopping.
        releasePlayer();
        stopForeground(true);
        return super.stopService(name);
    }
}

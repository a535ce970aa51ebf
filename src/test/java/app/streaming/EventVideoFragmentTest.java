package app.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.services.AudioStreamService;
import velnedex.corp.velderio.client.services.EventStreamingService;
import velnedex.corp.velderio.client.ui.view.event_widgets.ObraRiaWebWidget;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.video.VideoView;

/**
 * The event page's stream icons (E1003 of data.json is in play with a live stream, a match tracker and audio
 * commentary): the video in its container and its controls, the match tracker, the audio commentary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EventVideoFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    private final List<ServiceController<?>> services = new ArrayList<>();

    /** The system creates the service the pages bind to. */
    private <S extends Service> ServiceController<S> boundService(Class<S> type) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<S> service = Robolectric.buildService(type).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type),
                service.get().onBind(null));
        services.add(service);
        return service;
    }

    @After
    public void destroyServices() {
        services.forEach(ServiceController::destroy);
    }

    /** Logs the user in and opens E1003's event page by its link; answers once the icon shows. */
    private static void openEventPage(NavigationDrawerHost host, SevToolbar.IconType icon) throws InterruptedException {
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        host.getNavigation().processDeepLink("Velderio://event?eventID=E1003");
        assertTrue(RunningApp.waitFor(() -> {
            View view = host.getWindow().getDecorView().findViewWithTag(icon);
            return host.getNavigation().isPageOpened(PageType.SINGLE_EVENT) && view != null && view.isShown();
        }));
    }

    /** The view of the video page (a window of its own), or null. */
    private static View videoPage(NavigationDrawerHost host) {
        return host.getNavigation().getVideoContainer() == null ? null : ((Fragment) host.getNavigation().getVideoContainer()).getView();
    }

    /** The video page's control of the id, or null. */
    private static View control(NavigationDrawerHost host, int id) {
        return videoPage(host) == null ? null : videoPage(host).findViewById(id);
    }

    /** The next started service of the type, or null. */
    private static Intent startedService(Class<?> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return started;
    }

    @Test
    public void videoIconPlaysTheEventsStream() throws Exception {
        ServiceController<EventStreamingService> service = boundService(EventStreamingService.class);
        NavigationDrawerHost host = RunningApp.launch(null);
        openEventPage(host, SevToolbar.IconType.VIDEO);
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.VIDEO).performClick();

        // The video page opens and starts the player service on the stream URL the gateway gave for the event.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.EVENT_WIDGETS)
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        Intent started = startedService(EventStreamingService.class);
        VideoView.StreamingServiceArgs args = (VideoView.StreamingServiceArgs) started.getSerializableExtra("extra_streaming_args");
        assertEquals("http://localhost:8480/media/BG3001.m3u8", args.getUrl());
        assertEquals("E1003", args.getEventId());
        // The service plays it under its notification, which names the event.
        service.withIntent(started).startCommand(0, 1);
        Notification playing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Cork City v Waterford", shadowOf(playing).getContentTitle().toString());
    }

    @Test
    public void fullscreenTurnsTheVideoAndMinimisePinsIt() throws Exception {
        boundService(EventStreamingService.class);
        ActivityController<NavigationDrawerHost> app = Robolectric.buildActivity(NavigationDrawerHost.class,
                new Intent(Intent.ACTION_VIEW)).setup();
        NavigationDrawerHost host = app.get();
        openEventPage(host, SevToolbar.IconType.VIDEO);
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.VIDEO).performClick();
        assertTrue(RunningApp.waitFor(() -> control(host, R.id.videoFullscreen) != null && control(host, R.id.videoFullscreen).isEnabled()));
        VideoContainer video = host.getNavigation().getVideoContainer();

        // Fullscreen asks for landscape; once the screen has turned, the video fills it.
        control(host, R.id.videoFullscreen).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        RuntimeEnvironment.setQualifiers("+land");
        app.configurationChange();
        assertTrue(RunningApp.waitFor(() -> video.getContainerState() == VideoContainer.ContainerState.FULLSCREEN));
        // Its fullscreen button turns it back: portrait, in the page's default size.
        control(host, R.id.videoFullscreen).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        RuntimeEnvironment.setQualifiers("+port");
        app.configurationChange();
        assertTrue(RunningApp.waitFor(() -> video.getContainerState() == VideoContainer.ContainerState.DEFAULT));

        // Minimise shrinks it above the page; pin keeps it there.
        control(host, R.id.videoMinimize).performClick();
        assertTrue(RunningApp.waitFor(() -> video.getContainerState() == VideoContainer.ContainerState.MINIMIZED));
        control(host, R.id.videoPin).performClick();
        assertTrue(RunningApp.waitFor(() -> video.getVideoView().getControls().isPinned()));
    }

    @Test
    public void trackerIconShowsTheMatchTracker() throws Exception {
        boundService(EventStreamingService.class);
        NavigationDrawerHost host = RunningApp.launch(null);
        openEventPage(host, SevToolbar.IconType.MATCH_TRACKER);
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.MATCH_TRACKER).performClick();

        // The tracker page's widget shows the tracker of the event's match (BET_RADAR BR3001).
        assertTrue(RunningApp.waitFor(() -> {
            View widget = videoPage(host) == null ? null : RunningApp.findView(videoPage(host), view -> view instanceof ObraRiaWebWidget);
            return widget != null && widget.isShown() && shadowOf((ObraRiaWebWidget) widget).getLastLoadDataWithBaseURL() != null;
        }));
        ObraRiaWebWidget widget = (ObraRiaWebWidget) RunningApp.findView(videoPage(host), view -> view instanceof ObraRiaWebWidget);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(widget).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/widgets/visualization_widget_n.html", page.baseUrl);
        assertTrue(page.data.contains("Match BR3001"));
    }

    @Test
    public void audioIconPlaysTheCommentaryUnderItsNotification() throws Exception {
        boundService(EventStreamingService.class);
        ServiceController<AudioStreamService> service = boundService(AudioStreamService.class);
        NavigationDrawerHost host = RunningApp.launch(null);
        openEventPage(host, SevToolbar.IconType.AUDIO_COMMENTS);
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.AUDIO_COMMENTS).performClick();

        // The audio page starts the audio service on the event's commentary stream (IMG3001).
        assertTrue(RunningApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        Intent started = startedService(AudioStreamService.class);
        assertEquals("http://localhost:8480/media/IMG3001.m3u8", started.getStringExtra("url"));
        service.withIntent(started).startCommand(0, 1);
        Notification playing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Cork City v Waterford", shadowOf(playing).getContentTitle().toString());

        // The notification's Pause pauses the commentary; its button turns to Play.
        assertEquals("Pause", playing.actions[0].title.toString());
        playing.actions[0].actionIntent.send();
        assertTrue(RunningApp.waitFor(() -> !service.get().player.getPlayWhenReady()));
        assertEquals("Play", shadowOf(service.get()).getLastForegroundNotification().actions[0].title.toString());
    }
}

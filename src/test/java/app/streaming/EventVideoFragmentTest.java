package app.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.services.EventStreamingService;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar;
import velnedex.corp.velderio.core.video.VideoView;

/** Watching a live stream: the event page's video icon hands the event's stream to the player service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EventVideoFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void videoIconPlaysTheEventsStream() throws Exception {
        // The system creates the streaming service the page binds to.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<EventStreamingService> service = Robolectric.buildService(EventStreamingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EventStreamingService.class),
                service.get().onBind(null));

        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        // E1003 of data.json is in play and has a live stream (BETGENIUS media).
        host.getNavigation().processDeepLink("Velderio://event?eventID=E1003");
        assertTrue(RunningApp.waitFor(() -> {
            View icon = host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.VIDEO);
            return host.getNavigation().isPageOpened(PageType.SINGLE_EVENT) && icon != null && icon.isShown();
        }));
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.VIDEO).performClick();

        // The video page opens and starts the player service on the stream URL the gateway gave for the event.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.EVENT_WIDGETS)
                && shadowOf(app).peekNextStartedService() != null));
        Intent started = shadowOf(app).getNextStartedService();
        VideoView.StreamingServiceArgs args = (VideoView.StreamingServiceArgs) started.getSerializableExtra("extra_streaming_args");
        assertEquals("http://localhost:8480/media/BG3001.m3u8", args.getUrl());
        assertEquals("E1003", args.getEventId());
        // The service plays it under its notification, which names the event.
        service.withIntent(started).startCommand(0, 1);
        Notification playing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Cork City v Waterford", shadowOf(playing).getContentTitle().toString());
    }
}

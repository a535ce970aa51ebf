/*
 * Uses the running app and its backend, started afresh once per class, to exercise the live alerts
 * messaging service. push builds and creates a new service and hands it one remote message
 * carrying an id, an event value, a title and a body; notifications lists what the shadow
 * notification manager has posted. The tests cover three cases: a push with the host activity
 * stopped posts one notification, a push with the lobby open shows the single-event page and posts
 * none, and a new token given to the service ends up in the backend's store for user demo.
 */
package notification.livealerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.project.vb_label.messaging.LiveAlertsMessagingService;

import ie.imobile.extremepush.PushConnector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A pushed live alert: with the app in the background it becomes a system notification; with the app in
 * front it opens its event in the app instead. A new push token reaches the gateway for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LiveAlertsServiceTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    private static void push() {
        // Each call builds and creates its own service instance.
        LiveAlertsMessagingService service = Robolectric.buildService(LiveAlertsMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData("x-id", "A1")
                .addData("mid", "E1001")
                .addData("spc", "1")
                .addData("title", "Goal!")
                .addData("body", "Shamrock Rovers 1-0 Bohemians")
                .build());
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void alertInTheBackgroundIsNotified() throws Exception {
        // Drives a host activity through setup, pause and stop, so no activity is in front when
        // the alert arrives.
        Robolectric.buildActivity(NavigationDrawerHost.class).setup().pause().stop();
        push();
        // Exactly one notification, whose title comes from the push's title data.
        assertEquals(1, notifications().size());
        assertEquals("Goal!", shadowOf(notifications().get(0)).getContentTitle());
        // The notification must be posted on the live alerts channel.
        assertEquals("LiveAlertsChannel", notifications().get(0).getChannelId());
    }

    @Test
    public void alertInFrontOpensItsEvent() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        push();
        // waitFor runs the main looper until the event page is open, or gives up after twenty
        // seconds.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)));
        // Zero posted notifications shows that in front the alert opens its page and posts
        // nothing.
        assertEquals(0, notifications().size());
    }

    @Test
    public void newPushTokenReachesTheGatewayForTheUser() throws Exception {
        // launchLoggedIn logs in as demo, the user the token is looked up under below.
        NavigationDrawerHost host = RunningApp.launchLoggedIn();

        // as Firebase hands the service a new token
        Robolectric.buildService(LiveAlertsMessagingService.class).create().get().onNewToken("push-token-2");

        // the gateway keeps it for the logged-in user, with the device's push id
        String deviceId = PushConnector.mPushConnector.getDeviceInfo(host).get("XPushDeviceID");
        // The token reaches the backend while other threads run, so the record for demo is awaited
        // before its fields are read.
        assertTrue(RunningApp.waitFor(() -> RunningApp.backend().store().pushToken("demo") != null));
        assertEquals("push-token-2", RunningApp.backend().store().pushToken("demo").path("token").asText());
        // The stored device id must match the push connector's device info under XPushDeviceID.
        assertEquals(deviceId, RunningApp.backend().store().pushToken("demo").path("deviceId").asText());
    }
}

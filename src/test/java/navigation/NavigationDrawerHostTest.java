package navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.DeviceKeyStore;
import velnedex.corp.velderio.core.navigation.PageType;

/** The start: App and the launcher activity come up against the backend stand-in and open the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NavigationDrawerHostTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        DeviceKeyStore.install();
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void launcherOpensTheLobby() throws Exception {
        NavigationDrawerHost host = Robolectric.buildActivity(NavigationDrawerHost.class).setup().get();
        for (int i = 0; i < 200 && !host.getNavigation().isPageOpened(PageType.LOBBY); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.getNavigation().isPageOpened(PageType.LOBBY));
    }
}

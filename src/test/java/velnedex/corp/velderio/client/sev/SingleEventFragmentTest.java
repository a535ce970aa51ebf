package velnedex.corp.velderio.client.sev;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/** The event page: gateway maintenance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SingleEventFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void maintenanceShowsAndThePageReloadsWhenTheGatewayIsBack() throws Exception {
        RunningApp.backend().store().setGatewayDown(true);
        try {
            NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
            // the gateway answers 503: the event page shows the maintenance view
            assertTrue(RunningApp.waitFor(() -> eventPageTexts(host).contains("Down for maintenance")));
            RunningApp.backend().store().setGatewayDown(false);
            // the gateway is back: the view goes and the page shows the event's markets
            assertTrue(RunningApp.waitFor(() -> !eventPageTexts(host).contains("Down for maintenance")
                    && eventPageTexts(host).containsAll(List.of("Match Result", "Draw"))));
        } finally {
            RunningApp.backend().store().setGatewayDown(false);
        }
    }

    /** The texts the open event page shows. */
    private static List<String> eventPageTexts(NavigationDrawerHost host) {
        Fragment page = host.getNavigation().getPage(PageType.SINGLE_EVENT);
        return page == null || page.getView() == null ? List.of() : RunningApp.shownTexts(page.getView());
    }
}

package app.bet.virtuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.view.virtuals.VirtualSportWebWidget;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/** Virtual sports: from the sports browser the user opens virtual sports, sees its sections as tabs and the selected one's stream; another tab shows its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class VirtualSportsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void virtualSportsShowsSectionsAndStream() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Virtual Sports");
        // the sections of data.json as tabs; the selected virtual football plays the provider's football page
        assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Football League") != null));
        assertTrue(ValtaRenFragmentTest.tapOn(host, "Tennis Open") != null);
        assertTrue(RunningApp.waitFor(() -> widget(host) != null && shadowOf(widget(host)).getLastLoadedUrl() != null));
        assertEquals("https://cdn.velderio.example/games/br-virtuals_prod.html?sportType=vflm.widget-mobile",
                shadowOf(widget(host)).getLastLoadedUrl());

        // the second section's tab shows that section: its provider's (INSPIRED) page, at the app config's address
        ValtaRenFragmentTest.tapOn(host, "Tennis Open").run();
        String inspired = VelderioClient.getInstance().getAppConfigManager().getAppConfig().features.virtualSports.inspiredProviderUrl;
        assertTrue(RunningApp.waitFor(() -> widget(host) != null && shadowOf(widget(host)).getLastLoadedUrl() != null
                && shadowOf(widget(host)).getLastLoadedUrl().startsWith(inspired.split("\\{streamId\\}")[0])));
    }

    private static VirtualSportWebWidget widget(NavigationDrawerHost host) {
        return (VirtualSportWebWidget) RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof VirtualSportWebWidget);
    }
}

package app.valtaren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.gson.Gson;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.data.view_config.ViewConfig2;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.tasks.AsyncTask;

/** Horse racing: from the sports browser the user opens the racing page and sees today's meetings and their races. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class RacingListFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void racingShowsTodaysMeetings() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Horse Racing");
        // today's meeting of data.json under its country (its name followed by the BOG icon, drawn over a "*"),
        // with its race at 14:30 (a tall screen shows the whole list, next races first)
        assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Cheltenham *") != null));
        assertTrue(ValtaRenFragmentTest.tapOn(host, "UK & Ireland") != null);
        assertTrue(ValtaRenFragmentTest.tapOn(host, "14:30") != null);
    }

    @Test
    public void newAppConfigReloadsTheRacingTabs() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        ViewConfig2 viewConfig = VelderioClient.getInstance().getViewConfig();
        AppConfigManager configs = VelderioClient.getInstance().getAppConfigManager();
        // the view config loaded at the start lists the future races tab (data.json)
        assertTrue(RunningApp.waitFor(() -> viewConfig.getSections().contains(ValtaRenSection.RACING_FUTURE_RACES)));
        ArrayNode sections = (ArrayNode) RunningApp.backend().store().data("viewConfigs").path("sections");
        sections.remove(2);
        try {
            // the app config's next poll brings a new config, which reloads the view config without that tab
            AppConfig polled = new Gson().fromJson(new Gson().toJson(configs.getAppConfig()), AppConfig.class);
            host.runOnUiThread(() -> configs.onResult(AsyncTask.TaskStatus.SUCCESS, polled));
            assertTrue(RunningApp.waitFor(() -> !viewConfig.getSections().contains(ValtaRenSection.RACING_FUTURE_RACES)));
            RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
            ValtaRenFragmentTest.tapWhenShown(host, "Horse Racing");
            assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Cheltenham *") != null));
            // the racing page's tabs: meetings, no future races
            List<String> shown = RunningApp.shownTexts(host.getWindow().getDecorView());
            assertTrue(shown.contains(host.getString(StringRes.Rf)));
            assertFalse(shown.contains(host.getString(StringRes.Qf)));
        } finally {
            sections.add("RACING_FUTURE_RACES");
        }
    }
}

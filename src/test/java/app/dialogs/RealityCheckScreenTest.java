/*
 * Checks that the reality check pop-up is opened by a timer after login, not at login itself.
 * Before launching, the test edits the running backend's stored JSON: it switches the feature's
 * toggle on in the app config and sets the check interval to 2000 ms. It then polls until the
 * reality check page is a RealityCheckScreen with a shown view, and compares the texts on it with
 * those of the client's text provider. Because the backend's store outlives this test, the @After
 * method removes the feature again and sets the interval back.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.navigation.PageType;

/** The reality check: once the interval the backend gives has passed after login, the reality check pop-up shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RealityCheckScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /**
     * The cast expects the stored value under key to be a JSON object; the tests edit the returned
     * node in place.
     */
    private static ObjectNode data(String key) {
        return (ObjectNode) RunningApp.backend().store().data(key);
    }

    @After
    public void realityCheckOff() {
        ((ObjectNode) data("appConfig").path("features")).remove("realityCheck");
        // 3600000 ms is one hour.
        data("realityCheck").put("checkInterval", 3600000);
    }

    @Test
    public void popUpShowsWhenTheIntervalHasPassed() throws Exception {
        // the feature on, with a two-second interval
        ((ObjectNode) data("appConfig").path("features")).putObject("realityCheck").putObject("toggle").put("state", "ON");
        // The interval is in milliseconds: 2000 is two seconds, so the pop-up is not yet due when
        // the check right after launch runs.
        data("realityCheck").put("checkInterval", 2000);
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        // not at once on login
        assertFalse(navigation.isPageOpened(PageType.REALITY_CHECK));

        // The page is looked up again in each clause because it may not exist yet while polling;
        // instanceof is false on null, and the && order makes sure getView is only called on a
        // RealityCheckScreen.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.REALITY_CHECK) instanceof RealityCheckScreen
                && ((RealityCheckScreen) navigation.findPage(PageType.REALITY_CHECK)).getView() != null
                && ((RealityCheckScreen) navigation.findPage(PageType.REALITY_CHECK)).getView().isShown()));
        // the pop-up shows its title and its log-out and continue buttons
        TextProvider texts = VelderioClient.getInstance().getTextProvider();
        // The expected texts come from the same text provider the app uses, not literals, so they
        // match whatever texts the provider holds.
        List<String> shown = RunningApp.shownTexts(((RealityCheckScreen) navigation.findPage(PageType.REALITY_CHECK)).requireView());
        assertTrue(shown.contains(texts.getEnumText(UiStringKey.REALITY_CHECK_TITLE)));
        assertTrue(shown.contains(texts.getEnumText(UiStringKey.REALITY_CHECK_LOG_OUT)));
        assertTrue(shown.contains(texts.getEnumText(UiStringKey.REALITY_CHECK_CONTINUE)));
    }
}

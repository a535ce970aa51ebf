/*
 * Logs in as a user whose e-mail address is not confirmed and expects the e-mail confirmation page
 * instead of a login. It then opens the link from the last e-mail the test backend recorded for
 * that address, as a new launch of the app, and waits for the user to be logged in.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** A user whose e-mail address is not confirmed: the login asks to confirm it, and the e-mail's link logs the user in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class EmailWorkflowFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void emailLinkConfirmsTheAddressAndLogsIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // sendLogin only submits the credentials; its result is not checked, because this login
        // stops at the confirmation page.
        RunningApp.sendLogin(host, "verify", "verify1234");
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.WORKFLOW_EMAIL) instanceof EmailWorkflowFragment
                && RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text(host.getString(R.string.email_workflow_title))) != null));
        // The user stays logged out until the link is opened.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // the user opens the link of the e-mail the gateway sent on this phone
        List<ObjectNode> sent = RunningApp.backend().store().sentTo("vera.walsh@example.com");
        // The last mail in the list is taken as the one just sent, and its link field becomes the
        // launch's deep link; an empty list would throw here.
        RunningApp.launch(sent.get(sent.size() - 1).path("link").asText());

        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()));
    }
}

package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import velnedex.corp.velderio.core.navigation.PageType;

/** Username/password login from the login page the header's login button opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedCredentialsLogTheUserIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));

        navigation.openLogin();
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LOGIN) instanceof LoginFragment
                && ((LoginFragment) navigation.findPage(PageType.LOGIN)).form != null));
        login.LoginView form = ((LoginFragment) navigation.findPage(PageType.LOGIN)).form;
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        form.usernameField.setText("demo");
        form.passwordField.setText("demo1234");
        form.loginButton.performClick();

        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && !navigation.isPageOpened(PageType.LOGIN)));
    }
}

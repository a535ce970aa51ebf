package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

/** Username/password login from the login page the header's login button opens, and logout from the More page. */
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
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        assertTrue(RunningApp.logIn(host));
    }

    @Test
    public void wrongPasswordShowsTheErrorOnTheOpenLoginPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));

        LoginFragment page = RunningApp.sendLogin(host, "demo", "wrong-password");

        assertTrue(RunningApp.waitFor(() -> page.form.errorContainer.getVisibility() == View.VISIBLE
                && page.form.errorText.getText().length() > 0));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        assertSame(page, navigation.findPage(PageType.LOGIN));
    }

    @Test
    public void logoutFromTheMorePageReturnsToLoggedOut() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));

        navigation.openMore(Navigator.TransitionDirection.DEFAULT);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.getVisibility() == View.VISIBLE));
        MoreFragment more = (MoreFragment) navigation.findPage(PageType.MORE);
        more.logoutRow.performClick();

        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().getState()
                == LoginManager.LoginState.LOGGED_OUT && more.logoutRow.getVisibility() == View.GONE));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
    }
}

package app.calendar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.PageType;

/** My Bets: the logged-in user opens it from the bottom menu and sees the open bets the backend holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EvtaVioFragment2Test {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void loggedInUserSeesOpenBets() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));

        // As the login page's presenter does with the form's data (the data set's user).
        LoginManager login = VelderioClient.getInstance().getLoginManager();
        LoginFormState form = new LoginFormState();
        form.setUsername("demo");
        form.setPassword("demo1234");
        login.onLoginRequested(form);
        assertTrue(RunningApp.waitFor(() -> login.getState() == LoginManager.LoginState.LOGGED_IN));

        // The bottom menu's My Bets item.
        host.getNavigation().openEvtaVio();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.MY_BETS)));
        EvtaVioFragment2 page = host.getNavigation().getPage(PageType.MY_BETS);
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "Shamrock Rovers v Bohemians")));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

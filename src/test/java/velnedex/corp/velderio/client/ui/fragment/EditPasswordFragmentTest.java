package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.dialogs.LoginFragment;
import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.web.WebPage2;

/** Expired password: the login opens the portal's change-password page; once changed, the user logs in anew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class EditPasswordFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @After
    public void passwordValid() {
        ((ObjectNode) RunningApp.backend().store().user()).put("passwordExpired", false);
    }

    @Test
    public void expiredPasswordIsChangedOnThePortalBeforeLogin() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        ((ObjectNode) RunningApp.backend().store().user()).put("passwordExpired", true);

        // the login answers that the password has expired: the change-password page opens with the session
        LoginFragment login = RunningApp.sendLogin(host, "demo", "demo1234");
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.EDIT_PASSWORD) instanceof EditPasswordFragment
                && ((EditPasswordFragment) navigation.getWebPage(WebPage2.EDIT_PASSWORD)).getBrowser() != null
                && shadowOf(((EditPasswordFragment) navigation.getWebPage(WebPage2.EDIT_PASSWORD)).getBrowser())
                        .getLastLoadedUrl() != null));
        ShadowWebView web = shadowOf(((EditPasswordFragment) navigation.getWebPage(WebPage2.EDIT_PASSWORD)).getBrowser());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/pages/edit-password?")
                && web.getLastLoadedUrl().contains("ltoken="));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // the user changes it there; the page closes itself with that outcome through the app's JS interface
        ((ObjectNode) RunningApp.backend().store().user()).put("passwordExpired", false);
        ((JsBrowser.JsBridge) web.getJavascriptInterface("Android"))
                .call("{\"type\":\"@app/close\",\"payload\":{\"action\":\"finalyze_workflow_passwordchanged\"}}");

        // the page closes and the login page says the password was changed (its notice carries the icon
        // only then); the user logs in with the new password
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.EDIT_PASSWORD) == null
                && login.form.errorContainer.getVisibility() == View.VISIBLE
                && login.form.errorIcon.getVisibility() == View.VISIBLE));
        assertTrue(RunningApp.logIn(host));
    }
}

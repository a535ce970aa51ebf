/*
 * Tests login workflows that stop on a portal page before the session is logged in. A helper sends
 * the login for a given account and waits until the workflow's WebFragment has a web view with a
 * loaded URL. Each test checks the loaded path, then sends the page's close message through the
 * web view's Android JavaScript interface with a workflow action. It then waits for the login to
 * complete and the page to leave the navigator.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * Login workflows on portal pages: an expired identity check asks for the address again, new marketing choices ask
 * for the user's preferences; once the page is done, the login goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WebFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** Logs the user in up to the workflow's portal page; answers its web view once it loaded the page. */
    private static ShadowWebView workflowPage(NavigationDrawerHost host, String username, String password, WebPage2 page)
            throws InterruptedException {
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        RunningApp.sendLogin(host, username, password);
        // The fragment, its browser and a first load are all awaited, since any of them may still
        // be missing when the page is first found. getLastLoadedUrl comes from Robolectric's
        // shadow, which records loadUrl calls.
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(page) instanceof WebFragment
                && ((WebFragment<?, ?>) navigation.getWebPage(page)).getBrowser() != null
                && shadowOf(((WebFragment<?, ?>) navigation.getWebPage(page)).getBrowser()).getLastLoadedUrl() != null));
        // The workflow page is reached while the user is still logged out; the login completes
        // only after the page closes.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        return shadowOf(((WebFragment<?, ?>) navigation.getWebPage(page)).getBrowser());
    }

    @Test
    public void expiredIdentityCheckAsksForTheAddress() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        ShadowWebView web = workflowPage(host, "kyc", "kyc12345", WebPage2.UPDATE_ADDRESS);
        // The URL also serves as the assert's message, so a failure shows which page did load.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/pages/update-address"));

        // the page closes itself once the address is updated, through the app's JS interface
        ((JsBrowser.JsBridge) web.getJavascriptInterface("Android"))
                .call("{\"type\":\"@app/close\",\"payload\":{\"action\":\"finalyze_workflow_kyc\"}}");
        // The close message with the kyc action ends the workflow: the login goes on and the
        // update-address page is removed.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && host.getNavigation().getWebPage(WebPage2.UPDATE_ADDRESS) == null));
    }

    @Test
    public void newMarketingChoicesAreAskedFor() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        ShadowWebView web = workflowPage(host, "marketing", "marketing1234", WebPage2.MARKETING_PREF);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/pages/marketingpref"));

        ((JsBrowser.JsBridge) web.getJavascriptInterface("Android"))
                .call("{\"type\":\"@app/close\",\"payload\":{\"action\":\"home\"}}");
        // Here the close action is home, and the login still completes once the marketing page is
        // gone.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && host.getNavigation().getWebPage(WebPage2.MARKETING_PREF) == null));
    }
}

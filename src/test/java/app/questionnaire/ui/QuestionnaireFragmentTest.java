/*
 * Checks that logging in as a user with a pending questionnaire opens the questionnaire page, and
 * that its Start button loads the questionnaire the backend serves. The backend starts once for
 * the class, before any test. The test launches to the lobby, logs in, waits for the welcome
 * title, then taps Start. It then polls questionnaire() until a portal page has loaded a URL, and
 * checks both that URL and the HTML it serves. Last, it sends a close message through the
 * browser's JavaScript bridge and waits for that portal page to go away.
 */
package app.questionnaire.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** A user with a questionnaire to answer: after login the app asks, and Start opens the questionnaire the portal serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class QuestionnaireFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /**
     * Returns the first PortalFragment whose browser has loaded a URL, or null. A portal whose
     * browser is missing or has loaded nothing does not count, so callers that poll this helper
     * wait until loading has begun.
     */
    private static PortalFragment questionnaire(NavigationDrawerHost host) {
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof PortalFragment && ((PortalFragment) page).getBrowser() != null
                    && shadowOf(((PortalFragment) page).getBrowser()).getLastLoadedUrl() != null) {
                return (PortalFragment) page;
            }
        }
        return null;
    }

    @Test
    public void pendingQuestionnaireIsAskedForAfterLogin() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        RunningApp.sendLogin(host, "survey", "survey1234");

        // Both must hold: navigation holds a QuestionnaireFragment, and its welcome title is on
        // screen.
        boolean asked = RunningApp.waitFor(() -> navigation.findPage(PageType.QUESTIONNAIRE) instanceof QuestionnaireFragment
                && RunningApp.findView(host.getWindow().getDecorView(),
                        RunningApp.text(host.getString(R.string.questionnaire_welcome_title))) != null);
        // If this fails, the message lists every text shown on screen.
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView()).toString(), asked);

        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(R.string.questionnaire_welcome_button)));
        assertTrue(RunningApp.waitFor(() -> questionnaire(host) != null));
        String url = shadowOf(questionnaire(host).getBrowser()).getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/questionnaire") && url.contains("questionnaire_id=Q1"));
        // Fetches the URL from the running backend, so the served HTML is checked as well as the
        // URL.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<li>How often do you bet in a week?</li>"));
        }

        // answered, the page says so through the app's JS interface and closes
        ((JsBrowser.JsBridge) shadowOf(questionnaire(host).getBrowser()).getJavascriptInterface("Android"))
                .call("{\"type\":\"@app/close\",\"payload\":{\"action\":\"questionnaire_success\"}}");
        // Passes once no portal page with a loaded URL remains.
        assertTrue(RunningApp.waitFor(() -> questionnaire(host) == null));
    }
}

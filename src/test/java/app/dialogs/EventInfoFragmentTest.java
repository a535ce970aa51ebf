/*
 * Opens event E1001 through a deep link against the started backend, waits until the single-event
 * page shows its match-info toolbar icon, clicks it, then waits for a shown statistics web widget
 * whose loaded data names match SR1001. The backend is started once for the class, and the icon is
 * looked up afresh on every poll, so a view created after launch is still found.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.view.event_widgets.ObraRiaWebWidget;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar;

/** Match info: the event page's match-info icon opens the match's statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class EventInfoFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once for the class, before the test launches the app against it.
        RunningApp.startBackend();
    }

    @Test
    public void matchInfoIconShowsTheMatchStatistics() throws Exception {
        // E1001 carries statistics (data.json: widget match_statistics of match SR1001) for a sport the
        // app config's statistics section lists
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
        // The click waits for both the opened page and a shown icon, so it cannot land before the
        // toolbar has its icon.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && icon(host) != null && icon(host).isShown()));
        icon(host).performClick();
        // the match info panel's statistics widget shows the event's match
        assertTrue(RunningApp.waitFor(() -> {
            View widget = RunningApp.findView(host.getWindow().getDecorView(),
                    view -> view instanceof ObraRiaWebWidget && view.isShown());
            // The widget gets its content through loadDataWithBaseURL rather than a URL, so the
            // shadow's last such call is read; null means nothing was loaded yet and guards the
            // contains check.
            return widget != null && shadowOf((ObraRiaWebWidget) widget).getLastLoadDataWithBaseURL() != null
                    && shadowOf((ObraRiaWebWidget) widget).getLastLoadDataWithBaseURL().data.contains("SR1001");
        }));
    }

    private static View icon(NavigationDrawerHost host) {
        // findViewWithTag compares tags with equals, so the icon must carry the MATCH_INFO
        // constant as its tag; the result is null until such a view exists.
        return host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.MATCH_INFO);
    }
}

/*
 * Tests the event page's match switcher from start to end. The app launches on a deep link to
 * event E1001, and the test waits for the single-event page and its more-matches toolbar icon. It
 * taps that icon, then taps another match of the same league in the panel that opens. It passes
 * once the navigator's current entry is a NewSingleEventView titled E1002 whose window shows the
 * price 11/10.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView;
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar;

/** Switching between events: the event page's more-matches panel lists the league's matches and opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class EventSwitcherFragmentTest {

    /**
     * The backend starts once for the class, before the test launches the app that loads E1001 and
     * its league from it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void choosingAnotherMatchOpensItsPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
        // Both checks are needed because the page can be open before its toolbar has the icon. The
        // click below looks the icon up by tag again, so it must exist and be shown by then, or
        // findViewWithTag returns null.
        assertTrue(RunningApp.waitFor(() -> {
            View icon = host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.MORE_MATCHES);
            return host.getNavigation().isPageOpened(PageType.SINGLE_EVENT) && icon != null && icon.isShown();
        }));
        host.getWindow().getDecorView().findViewWithTag(SevToolbar.IconType.MORE_MATCHES).performClick();

        // The panel lists the other match of E1001's league in data.json (Premier Division), E1002.
        ValtaRenFragmentTest.tapWhenShown(host, "Derry City vs Sligo Rovers");

        // Its event page opens on top and shows its markets.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getCurrentEntry() instanceof NewSingleEventView
                && "E1002".equals(((NewSingleEventView) host.getNavigation().getCurrentEntry()).getTitle())
                && RunningApp.shownTexts(host.getWindow().getDecorView()).contains("11/10")));
        // The new entry must also report the single-event page type, not just the view class
        // checked above.
        assertEquals(PageType.SINGLE_EVENT, host.getNavigation().getCurrentEntry().getType());
    }
}

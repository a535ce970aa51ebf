package navigation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/** The start: App and the launcher activity come up against the backend stand-in and open the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NavigationDrawerHostTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void launcherOpensTheLobby() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
    }

    @Test
    public void eventLinkOpensTheEventPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
        // The page is open and its market list shows E1001's markets and selections (data.json).
        assertTrue(RunningApp.waitFor(() -> {
            if (!host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)) {
                return false;
            }
            List<String> texts = new ArrayList<>();
            Deque<View> views = new ArrayDeque<>(List.of(host.getWindow().getDecorView()));
            while (!views.isEmpty()) {
                View view = views.pop();
                if (view instanceof TextView && view.isShown()) {
                    texts.add(((TextView) view).getText().toString());
                }
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    views.push(((ViewGroup) view).getChildAt(i));
                }
            }
            return texts.contains("Match Result") && texts.contains("Draw");
        }));
    }
}

package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.AnalyticsTracker;
import app.consent2.ConsentManager;
import app.tracking.Tracker;
import app.valtaren.ValtaRenFragmentTest;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.sev.SingleEventFragment;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.WidgetSelectionView;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The start: App and the launcher activity come up against the backend stand-in and open the lobby; pages
 * opened from it take its place; a pick from a lobby card goes to the bet slip; with consent turned on, the consent banner shows until the user chooses.
 */
@RunWith(RobolectricTestRunner.class)
// a phone tall enough to show the lobby's cards between its first widgets and the bottom menu
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class NavigationDrawerHostTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void launcherOpensTheLobby() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        // The lobby is open and its home list shows E1001 of data.json, by its two teams.
        assertTrue(RunningApp.waitFor(() -> {
            if (!host.getNavigation().isPageOpened(PageType.LOBBY)) {
                return false;
            }
            List<String> texts = RunningApp.shownTexts(host.getWindow().getDecorView());
            return texts.contains("Shamrock Rovers") && texts.contains("Bohemians");
        }));
        // logged out, the header offers no logout
        String logout = host.getString(StringRes.logoutDescription);
        assertNull(RunningApp.findView(host.getWindow().getDecorView(),
                view -> view.isShown() && logout.equals(String.valueOf(view.getContentDescription()))));
    }

    @Test
    public void pickFromALobbyCardGoesToTheBetSlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        // E1001's top events card shows its main market's selections with their prices (data.json)
        assertTrue(RunningApp.waitFor(() -> selectionButton(host, "Bohemians") != null));
        selectionButton(host, "Bohemians").performClick();
        // the slip bar opens the (quick) bet slip: it holds the pick of the event at its price
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));
        ((app.ui.JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(velnedex.corp.velderio.client.ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.JALVEDOR_QUICK) != null
                && host.getNavigation().<androidx.fragment.app.Fragment>getPage(PageType.JALVEDOR_QUICK).getView() != null
                && RunningApp.shownTexts(host.getNavigation().<androidx.fragment.app.Fragment>getPage(PageType.JALVEDOR_QUICK)
                        .requireView()).containsAll(List.of("Bohemians", "7/2"))));
    }

    @Test
    public void slipBarShownAgainWhileItSlidesAwayStays() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> selectionButton(host, "Bohemians") != null));
        selectionButton(host, "Bohemians").performClick();
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));
        // back slides the bar away; the slip, rendered again before it is down (a page opened, a pick), shows it
        host.onBackPressed();
        ((app.ui.JalveDorSnackbar) host.getBottomBar()).show();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(host.getBottomBar().isShown());
    }

    /** The shown price button of a lobby card that names the selection, or null. */
    private static android.view.View selectionButton(NavigationDrawerHost host, String selection) {
        return RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof WidgetSelectionView
                && view.isShown() && RunningApp.shownTexts(view).contains(selection));
    }

    @Test
    public void matchInPlayShowsTheTeamsKits() throws Exception {
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1003");
        // the scoreboard of the match in play shows each team's kit, the image the gateway serves for the
        // team, in place of the grey placeholder
        for (int badge : new int[]{R.id.homeBadge, R.id.awayBadge}) {
            assertTrue(RunningApp.waitFor(() -> host.findViewById(badge) != null && host.findViewById(badge).isShown()
                    && shown((ImageView) host.findViewById(badge)) instanceof BitmapDrawable
                    && shadowOf(shown((ImageView) host.findViewById(badge))).getCreatedFromResId() != R.drawable.badge_placeholder));
        }
    }

    /** The image a badge shows inside its shadow. */
    private static Drawable shown(ImageView badge) {
        try {
            Field icon = badge.getDrawable().getClass().getDeclaredField("icon");
            icon.setAccessible(true);
            return (Drawable) icon.get(badge.getDrawable());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eventLinkOpensTheEventPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
        // The page is open and its market list shows E1001's markets and selections (data.json).
        assertTrue(RunningApp.waitFor(() -> {
            if (!host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)) {
                return false;
            }
            List<String> texts = RunningApp.shownTexts(host.getWindow().getDecorView());
            return texts.contains("Match Result") && texts.contains("Draw");
        }));
        // the scoreboard's league line names E1001's league
        View page = ((Fragment) host.getNavigation().findPage(PageType.SINGLE_EVENT)).requireView();
        assertEquals("Premier Division", ((TextView) page.findViewById(ResourceIds3.statusText)).getText().toString());
    }

    @Test
    public void linkThatIsNoUriOpensTheLobby() throws Exception {
        // a space is no URI character: the start opens home instead of failing
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001 E1002");
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
    }

    @Test
    public void pushedPriceChangeShowsOnTheEventPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch("Velderio://event?eventID=E1001");
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && RunningApp.shownTexts(host.getWindow().getDecorView()).contains("12/5")));
        // The page's push subscription to the event is in place; the backend pushes a new price of
        // Draw (S1002, 12/5 in data.json) and the page shows it.
        assertTrue(RunningApp.waitFor(() -> RunningApp.backend().push().subscribed("/push/event/v1/E1001/fulldetails")));
        RunningApp.backend().push().priceChanged("S1002", "3.75", "11/4");
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(host.getWindow().getDecorView()).contains("11/4")));
    }

    @Test
    public void backFromTheEventPageShowsTheLobbyAgain() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        host.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("Velderio://event?eventID=E1001")));
        // E1001's second market, which only its event page lists
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(host.getWindow().getDecorView()).contains("Total Goals Over/Under 2.5")));
        // The app started before in this process offers its notification options on top: the user answers them first.
        if (host.getNavigation().isPageOpened(PageType.NOTIFICATION_OPTIONS)) {
            ((Fragment) host.getNavigation().findPage(PageType.NOTIFICATION_OPTIONS)).requireView()
                    .findViewById(R.id.notification_options_primary_button).performClick();
            assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.NOTIFICATION_OPTIONS)));
        }
        // The user's back key: the event page goes and the lobby shows in its place.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)
                && !host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && !RunningApp.shownTexts(host.getWindow().getDecorView()).contains("Total Goals Over/Under 2.5")));
        assertFalse(host.isFinishing());
    }

    @Test
    public void linkArrivingWhileAPageComesInOpensOnceItIsIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        // the login page is still coming in when a link to E1001 arrives: its event page opens once the login page is in
        host.getNavigation().openLogin();
        host.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("Velderio://event?eventID=E1001")));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOGIN)
                && host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)));
    }

    @Test
    public void eventOpenedFromALobbyRowShowsAloneAndIsTracked() throws Exception {
        List<String> screens = new ArrayList<>();
        AnalyticsEventHub.IMPL.register((Tracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Tracker.class, AnalyticsTracker.class}, (tracker, method, args) -> {
                    if (method.getName().equals("trackScreen")) {
                        screens.add((String) args[0]);
                    }
                    switch (method.getName()) {
                        case "isEnabled": return true;
                        case "hashCode": return System.identityHashCode(tracker);
                        case "equals": return tracker == args[0];
                        default: return null;
                    }
                }));
        NavigationDrawerHost host = RunningApp.launch(null);
        View screen = host.getWindow().getDecorView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(screen).contains("Bohemians")));
        List<String> lobby = RunningApp.shownTexts(host.getNavigation().<Fragment>getPage(PageType.LOBBY).requireView());

        // A tap on the lobby's row of E1001 (on its date; its team names also name its price buttons) opens its
        // event page in the lobby's place, and tracks it.
        ValtaRenFragmentTest.tapOn(host, "02/05").run();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && RunningApp.shownTexts(screen).contains("Total Goals Over/Under 2.5")));
        List<String> event = RunningApp.shownTexts(host.getNavigation().<Fragment>getPage(PageType.SINGLE_EVENT).requireView());
        assertTrue(lobby.stream().filter(text -> !text.isEmpty() && !event.contains(text)).noneMatch(RunningApp.shownTexts(screen)::contains));
        assertTrue(screens.contains(SingleEventFragment.class.getSimpleName()));

        // Back shows the lobby alone again.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(screen).containsAll(lobby)));
        assertTrue(event.stream().filter(text -> !lobby.contains(text)).noneMatch(RunningApp.shownTexts(screen)::contains));
    }

    @Test
    public void relaunchWhileLoggedInShowsTheLobbyStillLoggedIn() throws Exception {
        ActivityController<NavigationDrawerHost> first = Robolectric.buildActivity(NavigationDrawerHost.class,
                new Intent(Intent.ACTION_VIEW)).setup();
        assertTrue(RunningApp.waitFor(() -> first.get().getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(first.get()));
        // The user leaves the app, and the launcher starts it again in the same process.
        first.pause().stop().destroy();
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)
                && !host.getNavigation().isPageOpened(PageType.LOGIN)));
        assertTrue(VelderioClient.getInstance().getLoginManager().getState() == LoginManager.LoginState.LOGGED_IN);
    }

    @Test
    public void cookieConsentBannerShowsUntilTheUserChooses() throws Exception {
        // the app config turns the consent manager on
        ObjectNode features = RunningApp.appConfigFeatures();
        features.putObject("oneTrust").putObject("toggle").put("state", "ON");
        try {
            NavigationDrawerHost host = RunningApp.launch(null);
            assertTrue(RunningApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            AlertDialog banner = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(RunningApp.shownTexts(banner.getWindow().getDecorView()).contains("Your privacy choices"));

            banner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(RunningApp.waitFor(() -> !banner.isShowing()));
            assertTrue(((BaseApplication) host.getApplication()).getAnalytics()
                    .isAllowed(ConsentManager.ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE));
        } finally {
            features.remove("oneTrust");
        }
    }
}

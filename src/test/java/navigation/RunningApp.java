package navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;

import app.calendar.ui.EvtaVioFragment2;
import app.dialogs.LoginFragment;
import app.dialogs.MoreFragment;
import app.lobby.ActionQueue;
import app.lobby.LobbyTabStrip;
import backend.BackendServer;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView;
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.client.DeviceKeyStore;

/**
 * The app as it runs here: the backend stand-in in this JVM, the device's key store, and the launcher
 * activity started the way the system starts it, with or without a link.
 */
public final class RunningApp {

    private static BackendServer backend;

    private RunningApp() {
    }

    /** Starts the backend stand-in afresh, with the data set as data.json gives it (each test class starts anew). */
    public static void startBackend() throws Exception {
        DeviceKeyStore.install();
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    public static BackendServer backend() {
        return backend;
    }

    public static NavigationDrawerHost launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        return Robolectric.buildActivity(NavigationDrawerHost.class, intent).setup().get();
    }

    /** Starts the app from the launcher; answers once the lobby is open. */
    public static NavigationDrawerHost launchToLobby() throws InterruptedException {
        NavigationDrawerHost host = launch(null);
        assertTrue(waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        return host;
    }

    /** Starts the app from the launcher and logs the data set's user in from the lobby header. */
    public static NavigationDrawerHost launchLoggedIn() throws InterruptedException {
        NavigationDrawerHost host = launchToLobby();
        assertTrue(logIn(host));
        return host;
    }

    /** Closes with the back key the inbox that the login brings up (the data set's user has unread messages). */
    public static void closeInbox(NavigationDrawerHost host) throws InterruptedException {
        assertTrue(waitFor(() -> host.getNavigation().isPageOpened(PageType.INBOX_MESSAGES)));
        host.onBackPressed();
    }

    /** The stand-in's app config features, which a test switches before the app starts. */
    public static ObjectNode appConfigFeatures() {
        return (ObjectNode) backend.store().data("appConfig").path("features");
    }

    /** Taps the lobby header's login button; answers the login page once its form shows. */
    public static LoginFragment openLogin(NavigationDrawerHost host) throws InterruptedException {
        MainNavigation navigation = host.getNavigation();
        String logIn = host.getString(R.string.loginButtonLabel);
        Predicate<View> loginButton = view -> view instanceof TextView && view.isShown()
                && logIn.contentEquals(((TextView) view).getText());
        assertTrue(waitFor(() -> findView(((Fragment) navigation.findPage(PageType.LOBBY)).requireView(), loginButton) != null));
        findView(((Fragment) navigation.findPage(PageType.LOBBY)).requireView(), loginButton).performClick();
        assertTrue(waitFor(() -> navigation.findPage(PageType.LOGIN) instanceof LoginFragment
                && ((LoginFragment) navigation.findPage(PageType.LOGIN)).form != null));
        return (LoginFragment) navigation.findPage(PageType.LOGIN);
    }

    /**
     * Opens the login page from the lobby header, types the credentials into its form and taps its login
     * button; answers the page.
     */
    public static LoginFragment sendLogin(NavigationDrawerHost host, String username, String password)
            throws InterruptedException {
        LoginFragment page = openLogin(host);
        page.form.usernameField.setText(username);
        page.form.passwordField.setText(password);
        assertTrue(tap(page.form.loginButton, host.getString(R.string.loginButtonDefaultLabel)));
        return page;
    }

    /**
     * Logs the data set's user in through the login page; answers whether the session started and the page
     * closed.
     */
    public static boolean logIn(NavigationDrawerHost host) throws InterruptedException {
        return logIn(host, "demo", "demo1234");
    }

    /** Logs one of the data set's users in through the login page, as logIn(host) does. */
    public static boolean logIn(NavigationDrawerHost host, String username, String password) throws InterruptedException {
        sendLogin(host, username, password);
        return waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && !host.getNavigation().isPageOpened(PageType.LOGIN));
    }

    /**
     * Runs the main looper, while the app's threads talk to the backend, until the condition holds and no
     * page is in a transition (what is opened meanwhile waits for it), or twenty seconds pass;
     * answers the condition.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !(condition.getAsBoolean() && !ActionQueue.getInstance().isLocked(2)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Taps the bottom menu's item once it shows (each of its tabs is tagged with its item). */
    public static void tapBottomMenu(NavigationDrawerHost host, BottomMenuItem item) throws InterruptedException {
        Predicate<View> tab = view -> item == view.getTag() && view.isShown();
        assertTrue(waitFor(() -> findView(host.getWindow().getDecorView(), tab) != null));
        findView(host.getWindow().getDecorView(), tab).performClick();
    }

    /**
     * Opens the More page by a tap: the lobby header's account icon once logged in (the bottom menu then holds
     * My Bets in More's place), else the bottom menu's More item; answers the page once its view is there.
     */
    public static MoreFragment openMore(NavigationDrawerHost host) throws InterruptedException {
        if (VelderioClient.getInstance().getLoginManager().isLoggedIn()) {
            Predicate<View> icon = view -> view instanceof AccountMenuView && view.isShown();
            assertTrue(waitFor(() -> findView(host.getWindow().getDecorView(), icon) != null));
            findView(host.getWindow().getDecorView(), icon).performClick();
        } else {
            tapBottomMenu(host, BottomMenuItem.MORE);
        }
        MainNavigation navigation = host.getNavigation();
        assertTrue(waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).getView() != null));
        return (MoreFragment) navigation.findPage(PageType.MORE);
    }

    /** Opens My Bets by the bottom menu's item; answers the page once it is open. */
    public static EvtaVioFragment2 openMyBets(NavigationDrawerHost host) throws InterruptedException {
        tapBottomMenu(host, BottomMenuItem.MY_BETS);
        assertTrue(waitFor(() -> host.getNavigation().isPageOpened(PageType.MY_BETS)));
        return host.getNavigation().getPage(PageType.MY_BETS);
    }

    /** The texts of the shown text views under the view (an activity's: getWindow().getDecorView()). */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The first view under the view (itself included) that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        return views(root).stream().filter(match).findFirst().orElse(null);
    }

    /** Matches a shown text view that shows the text. */
    public static Predicate<View> text(String text) {
        return view -> view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString());
    }

    /**
     * Taps the shown text view with the text under the view, or the row it sits in (its nearest parent
     * that takes taps); answers whether there was one.
     */
    public static boolean tap(View root, String text) {
        View view = findView(root, text(text));
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    /** Scrolls the list down row by row, as its rows load, until a view under it matches; that view, or null. */
    public static View scrollTo(RecyclerView list, Predicate<View> match) throws InterruptedException {
        int[] next = {0};
        waitFor(() -> {
            if (findView(list, match) != null) {
                return true;
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (next[0] < count && list.findViewHolderForAdapterPosition(next[0]) != null) {
                list.scrollToPosition(Math.min(++next[0], count - 1));
            }
            return false;
        });
        return findView(list, match);
    }

    /** The view of the lobby header's tab, shown, or null (the header's tab strip, as the brand shows the global navigation). */
    public static View lobbyTab(MainNavigation navigation, LobbyTab tab) {
        return findView(((Fragment) navigation.findPage(PageType.LOBBY)).requireView(), view -> view instanceof LobbyTabStrip.TabView
                && tab.equals(((LobbyTabStrip.TabView) view).getTab()) && view.isShown());
    }

    /** The web view of the lobby's shown tab with the key (CASINO, PROMOTIONS, ...), or null. */
    public static WebView lobbyTabBrowser(MainNavigation navigation, String tabKey) {
        LobbyFragment lobby = (LobbyFragment) navigation.findPage(PageType.LOBBY);
        if (lobby.currentFragment == null || lobby.currentFragment.getView() == null
                || !tabKey.equals(lobby.currentFragment.getTag())) {
            return null;
        }
        return (WebView) findView(lobby.currentFragment.requireView(), view -> view instanceof WebView);
    }

    /** The view and every view under it, depth first. */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        Deque<View> views = new ArrayDeque<>(List.of(root));
        while (!views.isEmpty()) {
            View view = views.pop();
            all.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.push(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }
}

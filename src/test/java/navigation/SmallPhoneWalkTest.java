package navigation;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.dialogs.LoginFragment;
import app.valtaren.ValtaRenFragmentTest;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The app on a phone of 360 by 740 dp, walked from the launcher by touches: each control on the way has a size,
 * lies whole on the screen, and a touch at its middle reaches it (nothing over it takes the touch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h740dp")
public class SmallPhoneWalkTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void eachStepFromTheLobbyIsReachedByATouch() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        View screen = host.getWindow().getDecorView();

        // the lobby header's login button opens the login page, whose form takes the credentials
        touchText(screen, host.getString(R.string.loginButtonLabel));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().findPage(PageType.LOGIN) instanceof LoginFragment
                && ((LoginFragment) host.getNavigation().findPage(PageType.LOGIN)).form != null));
        LoginFragment login = (LoginFragment) host.getNavigation().findPage(PageType.LOGIN);
        touch(login.form.usernameField);
        login.form.usernameField.setText("demo");
        touch(login.form.passwordField);
        login.form.passwordField.setText("demo1234");
        touch(login.form.loginButton);
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && !host.getNavigation().isPageOpened(PageType.LOGIN)));
        RunningApp.closeInbox(host);

        // the bottom menu's tabs: the sports browser down to a league's matches, where a price goes to the slip;
        // My Bets, where the slip's bar shows above the bottom menu and opens the slip, emptied by its remove button
        touch(shown(screen, view -> view.getTag() == BottomMenuItem.BET_BROWSER));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.BET_BROWSER)));
        touchText(screen, "Football");
        touchText(screen, "Premier Division");
        touchText(screen, "11/10");
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().jalvedor.size() == 1));
        touch(shown(screen, view -> view.getTag() == BottomMenuItem.MY_BETS));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.MY_BETS)));
        touch(shown(screen, view -> view.getId() == R.id.title_text && view.getParent().getParent() == screen.findViewById(R.id.content_container)));
        touchText(screen, host.getString(R.string.jalvedor_remove_all));
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().jalvedor.isEmpty2()));

        // back in the lobby, the header's account icon opens More, whose rows lie on the screen
        touch(shown(screen, view -> view.getTag() == BottomMenuItem.LOBBY));
        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.MY_BETS)));
        touch(shown(screen, view -> view.getId() == R.id.accountIcon && view.getParent() instanceof AccountMenuView));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.MORE)));
        touchText(((Fragment) host.getNavigation().findPage(PageType.MORE)).requireView(),
                host.getString(R.string.menuHelpAndInfoLabel));
    }

    /** Waits for a shown view under the root that matches; answers it. */
    private static View shown(View root, Predicate<View> match) throws InterruptedException {
        Predicate<View> shown = view -> view.isShown() && match.test(view);
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(root, shown) != null));
        return RunningApp.findView(root, shown);
    }

    /** Touches the text once it shows under the root: its text view, or the node of the Compose screen that shows it. */
    private static void touchText(View root, String text) throws InterruptedException {
        Predicate<View> shows = view -> view.isShown() && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view instanceof ViewRootForTest && ValtaRenFragmentTest.node((ViewRootForTest) view, text) != null);
        View view = shown(root, shows);
        if (view instanceof TextView) {
            touch(view);
            return;
        }
        Rect bounds = ValtaRenFragmentTest.node((ViewRootForTest) view, text).getBoundsInWindow();
        touch(view, text, (int) bounds.getLeft(), (int) bounds.getTop(), (int) bounds.getRight(), (int) bounds.getBottom());
    }

    private static void touch(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view, view, at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Touches the middle of the bounds (in the window) of what the view shows, as a finger does, through its
     * window: the bounds have a size and lie whole in the window, and the touch reaches the view or a view inside it.
     */
    private static void touch(View view, Object shown, int left, int top, int right, int bottom) throws InterruptedException {
        View window = view.getRootView();
        assertTrue(shown + " has no size", right > left && bottom > top);
        assertTrue(shown + " lies off the screen", left >= 0 && top >= 0 && right <= window.getWidth() && bottom <= window.getHeight());
        float x = (left + right) / 2f;
        float y = (top + bottom) / 2f;
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        View touched = touched(window);
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(shown + " is covered by " + touched, touched != null
                && (within(touched, view) || within(view, touched)));
        RunningApp.waitFor(() -> true);
    }

    /** The innermost view that took the touch that is down in the window, following each group's touch target. */
    private static View touched(View window) {
        View view = window;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (view instanceof ViewGroup && first.get(view) != null) {
                Object target = first.get(view);
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return view == window ? null : view;
    }

    /** Whether the view is the group or lies inside it. */
    private static boolean within(View view, View group) {
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (at == group) {
                return true;
            }
        }
        return false;
    }
}

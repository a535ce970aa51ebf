package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** The logged-in user's inbox page lists the user's XtremePush inbox messages; a tapped one opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class InboxFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void inboxShowsTheUsersMessages() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        navigation.showInbox();

        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.INBOX_MESSAGES) instanceof InboxFragment
                && RunningApp.shownTexts(host.getWindow().getDecorView()).containsAll(
                        java.util.List.of("Weekend acca boost", "Derry City v Sligo Rovers"))));
        // one inbox page, though the login's new messages reach each inbox badge's presenter
        assertEquals(1, host.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof InboxFragment).count());
    }

    @Test
    public void tappedMessageOpens() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        navigation.showInbox();
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text("Derry City v Sligo Rovers")) != null));

        // on the inbox page (the lobby under it may show the match too)
        assertTrue(RunningApp.tap(((Fragment) navigation.findPage(PageType.INBOX_MESSAGES)).requireView(), "Derry City v Sligo Rovers"));

        // the message page shows the message's text over the list
        assertTrue(RunningApp.waitFor(() -> {
            InboxFragment inbox = (InboxFragment) navigation.findPage(PageType.INBOX_MESSAGES);
            InboxItemFragment message = (InboxItemFragment) inbox.getChildFragmentManager().findFragmentByTag("InboxMessageFragment");
            return message != null && message.getView() != null
                    && RunningApp.shownTexts(message.requireView()).containsAll(java.util.List.of("Derry City v Sligo Rovers", "League of Ireland Premier Division at the Brandywell"));
        }));
        // opened, the message is dated in days since it was sent (31/12/2025), not before
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(((Fragment) navigation.findPage(PageType.INBOX_MESSAGES)).requireView())
                .stream().anyMatch(shown -> shown.matches("\\d+ days ago"))));
    }
}

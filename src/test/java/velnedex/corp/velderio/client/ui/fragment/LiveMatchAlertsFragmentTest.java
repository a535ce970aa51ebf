package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.analytics.events.AlertsListener;
import app.dialogs.ErrorDialogFragment;
import app.tabs.HeaderView;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar;

/** Match alerts: a logged-in user closes a match's alerts sheet with its switch on; the subscription is kept for the account and My Alerts lists the match. Or taps the event page's alerts icon, and its banner reopens the sheet. */
@RunWith(RobolectricTestRunner.class)
// a phone tall enough to show the alerts' first rows above the bottom menu
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class LiveMatchAlertsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void subscribedMatchIsListedInMyAlerts() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        // the navigator call that an event's alerts link makes
        navigation.subscribeEvent(new AlertsSubscriptions.EventAlertRequest("E1001", "14", "Shamrock Rovers v Bohemians"),
                AlertsListener.AlertTab.SEV, true);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LIVE_MATCH_ALERTS) instanceof LiveMatchAlertsFragment
                && ((Fragment) navigation.findPage(PageType.LIVE_MATCH_ALERTS)).getView() != null));
        LiveMatchAlertsFragment sheet = (LiveMatchAlertsFragment) navigation.findPage(PageType.LIVE_MATCH_ALERTS);
        // the sheet opens with its first switch on (as the link asks), with the match's default happenings;
        // closing it saves them
        assertTrue(RunningApp.waitFor(() -> sheet.requireView().findViewById(R.id.liveAlertToggle) != null));
        assertTrue(((CompoundButton) sheet.requireView().findViewById(R.id.liveAlertToggle)).isChecked());
        sheet.requireView().findViewWithTag(HeaderView.HeaderAction.CLOSE).performClick();
        assertTrue(RunningApp.waitFor(() -> RunningApp.backend().store().liveAlerts().toString().contains("\"E1001\"")));
        // the closed sheet leaves the navigator and the screen, and a lobby is the current page again
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.LIVE_MATCH_ALERTS) && !sheet.isAdded()
                && navigation.getCurrentEntry() != null && navigation.getCurrentEntry().getType() == PageType.LOBBY));

        // as the More page's match alerts entry does
        navigation.openMyAlerts(AlertsTab.MATCH_ALERTS, PageType.LayerType.MAIN);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MY_ALERTS) instanceof MyAlertsFragment
                && ((Fragment) navigation.findPage(PageType.MY_ALERTS)).getView() != null
                && RunningApp.shownTexts(((Fragment) navigation.findPage(PageType.MY_ALERTS)).requireView()).stream()
                        .anyMatch(text -> text.startsWith("Shamrock Rovers v Bohemians"))));
    }

    @Test
    public void eventPageAlertsIconSubscribesWithTheSportsDefaults() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        navigation.openEvent("E1002");
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.SINGLE_EVENT) instanceof Fragment
                && ((Fragment) navigation.findPage(PageType.SINGLE_EVENT)).getView() != null
                && ((Fragment) navigation.findPage(PageType.SINGLE_EVENT)).requireView().findViewWithTag(SevToolbar.IconType.LIVE_ALERTS) != null));

        // football has default happenings, so the header's alerts icon saves them without the sheet and says so in a banner;
        // the subscription reaches the account
        ((Fragment) navigation.findPage(PageType.SINGLE_EVENT)).requireView().findViewWithTag(SevToolbar.IconType.LIVE_ALERTS).performClick();
        assertTrue(RunningApp.waitFor(() -> host.findViewById(R.id.live_alert_message) != null
                && host.findViewById(R.id.live_alert_message).isShown()));
        assertTrue(RunningApp.waitFor(() -> RunningApp.backend().store().liveAlerts().toString().contains("\"E1002\"")));

        // a tap on the banner opens the match's alerts sheet again, its switch on; closing it keeps the alerts
        View banner = host.findViewById(R.id.swipe_layout);
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LIVE_MATCH_ALERTS) instanceof LiveMatchAlertsFragment
                && ((Fragment) navigation.findPage(PageType.LIVE_MATCH_ALERTS)).getView() != null
                && ((Fragment) navigation.findPage(PageType.LIVE_MATCH_ALERTS)).requireView().findViewById(R.id.liveAlertToggle) != null));
        View sheet = ((Fragment) navigation.findPage(PageType.LIVE_MATCH_ALERTS)).requireView();
        assertTrue(((CompoundButton) sheet.findViewById(R.id.liveAlertToggle)).isChecked());
        sheet.findViewWithTag(HeaderView.HeaderAction.CLOSE).performClick();
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.LIVE_MATCH_ALERTS)));
        assertTrue(VelderioClient.getInstance().getUserDataManager().getLiveAlerts().isSubscribed("E1002", "14"));
    }

    @Test
    public void cancelClosesTheNotificationsOffPrompt() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // the prompt shown when the alerts channel is off: go to settings, or Cancel
        navigation.openNotificationSettings(AlertsListener.AlertTab.SEV);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.COMMON_POPUP_ERROR) instanceof ErrorDialogFragment
                && ((ErrorDialogFragment) navigation.findPage(PageType.COMMON_POPUP_ERROR)).cancelButton != null
                && ((ErrorDialogFragment) navigation.findPage(PageType.COMMON_POPUP_ERROR)).cancelButton.isShown()
                && !((ErrorDialogFragment) navigation.findPage(PageType.COMMON_POPUP_ERROR)).isClosing()));
        ((ErrorDialogFragment) navigation.findPage(PageType.COMMON_POPUP_ERROR)).cancelButton.performClick();
        // Cancel closes the prompt and opens no support page
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.COMMON_POPUP_ERROR)));
        assertFalse(navigation.isPageOpened(PageType.CONTACT_US));
    }

}

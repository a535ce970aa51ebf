/*
 * Tests the two-step login through the code page. A helper logs the two-step account in, picks a
 * delivery channel on the chooser by its hint text, sends the code, and returns the code page once
 * the chooser has gone. Each test checks the page's sent-to line, then enters the last code that
 * the backend recorded for that phone number or address. The text-message test first enters a code
 * that cannot match, and expects one error message and no login.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Two-step login: the user picks where the one-time code goes, a wrong code is refused with its message, the code
 * sent logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class OtpFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** Logs the two-step user in up to the code page of the channel tapped on the chooser. */
    private static OtpFragment codePage(NavigationDrawerHost host, String channelHint) throws InterruptedException {
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        RunningApp.sendLogin(host, "twostep", "twostep1234");
        // This waits for both the chooser page and the channel's hint text. If either never
        // appears, the assert below fails with every text then shown in the window as its message.
        boolean chooser = RunningApp.waitFor(() -> navigation.findPage(PageType.WORKFLOW_OTP_CHANNELS) != null
                && RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text(channelHint)) != null);
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView()).toString(), chooser);
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), channelHint));
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(R.string.otp_send_code)));
        // The code page must exist and the chooser must have closed, so the page returned is the
        // one reached after sending.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.WORKFLOW_OTP) instanceof OtpFragment
                && navigation.findPage(PageType.WORKFLOW_OTP_CHANNELS) == null));
        return (OtpFragment) navigation.findPage(PageType.WORKFLOW_OTP);
    }

    /**
     * Types the code into the input and presses next; the outcome arrives later, so callers wait
     * for it.
     */
    private static void enter(OtpFragment page, String code) {
        ((EditText) page.requireView().findViewById(R.id.otpInput)).setText(code);
        page.requireView().findViewById(R.id.nextButton).performClick();
    }

    @Test
    public void codeByTextMessageLogsIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        OtpFragment page = codePage(host, "We will send a code to +353 *** 567");
        assertTrue(RunningApp.shownTexts(page.requireView()).contains("We sent a code to +353 *** 567"));

        // a wrong code is refused: the page says so once, and the user stays logged out
        enter(page, "000000".equals(lastCode("+353871234567")) ? "111111" : "000000");
        // The code entered above is 000000, or 111111 when the last code sent is itself 000000, so
        // it never equals the real code and the error box must become visible.
        View error = page.requireView().findViewById(R.id.errorBox);
        assertTrue(RunningApp.waitFor(() -> error.getVisibility() == View.VISIBLE));
        // The invalid-code text must appear exactly once across the whole window, so a duplicated
        // message fails the test.
        assertEquals(1, Collections.frequency(RunningApp.shownTexts(host.getWindow().getDecorView()),
                host.getString(R.string.otpInvalidCode)));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // the code the phone got logs the user in
        enter(page, lastCode("+353871234567"));
        // The same page takes a second attempt after the error; the right code both logs in and
        // removes the code page from the navigator.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && host.getNavigation().findPage(PageType.WORKFLOW_OTP) == null));
    }

    @Test
    public void codeByEmailLogsIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        OtpFragment page = codePage(host, "We will send a code to t****@example.com");
        assertTrue(RunningApp.shownTexts(page.requireView()).contains("We sent a code to t****@example.com"));

        enter(page, lastCode("tom.byrne@example.com"));
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()));
    }

    /** The last code the stand-in sent to the phone number or e-mail address. */
    private static String lastCode(String to) {
        // The last element is taken as the latest code; if nothing was sent to that recipient,
        // get(-1) throws and the test fails.
        List<com.fasterxml.jackson.databind.node.ObjectNode> sent = RunningApp.backend().store().sentTo(to);
        return sent.get(sent.size() - 1).path("code").asText();
    }
}

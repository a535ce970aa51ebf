package com.app.document.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import accountverification.AccountVerificationView;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Account verification with the passport: the capture flow takes the document's two sides and uploads
 * them, the identity check runs on the uploads and the page shows the account verified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DocumentUploadFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void capturedPassportPassesTheCheckAndVerifiesTheAccount() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        // the account verification system message's button opens the verification
        String verify = ((Activity) host).getString(velnedex.corp.velderio.client.StringRes.E7);
        assertTrue(RunningApp.waitFor(() -> RunningApp.tap(host.getWindow().getDecorView(), verify)));
        // the brand lists the accepted documents: the passport row's button
        assertTrue(RunningApp.waitFor(() -> step(navigation) instanceof AccountVerificationView
                && ((AccountVerificationView) step(navigation)).passportRow.isShown()));
        ((AccountVerificationView) step(navigation)).passportRow.findViewById(velnedex.corp.velderio.client.Ids.optionButton).performClick();

        ShadowActivity activity = shadowOf((Activity) host);
        // the start's notification permission request may come before the picker: it is passed over
        assertTrue(RunningApp.waitFor(() -> activity.peekNextStartedActivityForResult() != null
                && (Intent.ACTION_OPEN_DOCUMENT.equals(activity.peekNextStartedActivityForResult().intent.getAction())
                        || activity.getNextStartedActivityForResult() == null)));
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // the picker gives the passport's two images; the capture uploads what they hold
        Uri front = Uri.parse("content://media/external/images/media/41");
        Uri back = Uri.parse("content://media/external/images/media/42");
        shadowOf(host.getContentResolver()).registerInputStream(front, new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 1}));
        shadowOf(host.getContentResolver()).registerInputStream(back, new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 2}));
        Intent picked = new Intent();
        ClipData sides = ClipData.newRawUri("passport", front);
        sides.addItem(new ClipData.Item(back));
        picked.setClipData(sides);
        activity.receiveResult(picker, Activity.RESULT_OK, picked);

        assertTrue(RunningApp.waitFor(() -> step(navigation) instanceof AccountVerificationView
                && ((AccountVerificationView) step(navigation)).placeholderView.getVisibility() == View.VISIBLE
                && ((AccountVerificationView) step(navigation)).firstOptionRow.getVisibility() == View.GONE));
    }

    private static Object step(MainNavigation navigation) {
        DocumentUploadFragment page = (DocumentUploadFragment) navigation.findPage(PageType.DOCUMENT_UPLOAD);
        return page == null || page.presenter.steps.isEmpty() ? null : page.presenter.steps.peek();
    }
}

// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.upload.Captures;
import com.onfido.android.sdk.capture.upload.Document;
import com.onfido.android.sdk.capture.upload.DocumentSide;

/**
 * The stand-in's flow: the user picks the images of the document (front, then back if any) with
 * the system document picker. Each side's id is the picked image's content address.
 */
final class PickerOnfido implements Onfido {

    @Override
    public void startActivityForResult(Fragment fragment, int requestCode, OnfidoConfig config) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleActivityResult(int resultCode, Intent intent, OnfidoResultListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.userExited(ExitCode.USER_LEFT_ACTIVITY);
            return;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            listener.onError(new OnfidoException("Capture failed, result code " + resultCode));
            return;
        }
        Uri front = intent.getData();
        Uri back = null;
        ClipData clip = intent.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            front = clip.getItemAt(0).getUri();
            if (clip.getItemCount() > 1) {
                back = clip.getItemAt(1).getUri();
            }
        }
        if (front == null) {
            listener.onError(new OnfidoException("No document was captured"));
            return;
        }
        listener.userCompleted(new Captures(new Document(new DocumentSide(front.toString()),
                back != null ? new DocumentSide(back.toString()) : null)));
    }
}

// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.upload.Captures;
import com.onfido.android.sdk.capture.upload.Document;
import com.onfido.android.sdk.capture.upload.DocumentSide;
import com.onfido.api.client.token.sdk.model.InternalSDKTokenPayload;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in's flow: the user picks the images of the document (front, then back if any) with
 * the system document picker. Each side is uploaded to the identity service that the SDK token
 * names (its base_url), with the token; a side's id is the id the service gave the upload.
 */
final class PickerOnfido implements Onfido {

    /** Uploads off the main thread; the listener is told on it. */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "onfido-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The flow's context and SDK token, from its start. */
    private Context context;
    private String sdkToken;

    @Override
    public void startActivityForResult(Fragment fragment, int requestCode, OnfidoConfig config) {
        context = fragment.requireContext().getApplicationContext();
        sdkToken = config.sdkToken;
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
        if (front == null || context == null) {
            listener.onError(new OnfidoException("No document was captured"));
            return;
        }
        Uri frontImage = front;
        Uri backImage = back;
        UPLOADS.execute(() -> {
            try {
                DocumentSide frontSide = new DocumentSide(upload(frontImage, "front"));
                DocumentSide backSide = backImage != null ? new DocumentSide(upload(backImage, "back")) : null;
                Captures captures = new Captures(new Document(frontSide, backSide));
                mainHandler.post(() -> listener.userCompleted(captures));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(new OnfidoException("Upload failed: " + e.getMessage())));
            }
        });
    }

    /** Uploads one side's image to the identity service of the SDK token; answers the document's id. */
    private String upload(Uri image, String side) throws Exception {
        InternalSDKTokenPayload token = InternalSDKTokenPayload.parseSDKTokenPayload(sdkToken);
        if (token == null || token.getBaseUrl() == null) {
            throw new IllegalStateException("The SDK token names no identity service");
        }
        byte[] bytes;
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            bytes = in.readAllBytes();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(token.getBaseUrl() + "/documents?side=" + side).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "Token token=" + sdkToken);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("the identity service answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("id");
            }
        } finally {
            connection.disconnect();
        }
    }
}

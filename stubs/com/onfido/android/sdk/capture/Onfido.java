// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.onfido.android.sdk.capture.errors.OnfidoException;
import com.onfido.android.sdk.capture.upload.Captures;

/** The capture client: starts the flow for a result and turns that result into a listener call. */
public interface Onfido {

    void startActivityForResult(Fragment fragment, int requestCode, OnfidoConfig config);

    void handleActivityResult(int resultCode, Intent intent, OnfidoResultListener listener);

    interface OnfidoResultListener {
        void userCompleted(Captures captures);

        void userExited(ExitCode exitCode);

        void onError(OnfidoException exception);
    }
}

package fido;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts the identity-document capture flow for an account and turns the activity result into a
 * status and the ids of the captured documents.
 */
public interface FidoLauncher {

    enum Status {
        COMPLETED,
        EXITED,
        ERROR
    }

    void launch(Fragment fragment, String accountId, boolean nfcEnabled);

    void handleActivityResult(int resultCode, Intent data);
}

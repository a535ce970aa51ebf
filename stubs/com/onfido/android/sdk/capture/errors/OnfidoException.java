// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture.errors;

/** The flow failed. */
public class OnfidoException extends Exception {
    public OnfidoException(String message) {
        super(message);
    }
}

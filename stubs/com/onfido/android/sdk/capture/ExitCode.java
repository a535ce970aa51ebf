// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

/** Why the user left the flow without completing it. */
public enum ExitCode {
    USER_LEFT_ACTIVITY,
    USER_CONSENT_DENIED
}

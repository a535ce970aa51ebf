// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
package com.onetrust.otpublishers.headless.Public.OTUIDisplayReason;

/** Why the SDK showed a banner or preference center, passed to OTEventListener. */
public final class OTUIDisplayReason {

    private final String reason;

    public OTUIDisplayReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}

// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
package com.onetrust.otpublishers.headless.Internal.Log;

import android.util.Log;

/** The SDK's logger: writes to logcat under the OneTrust tag. */
public final class OTLogger {

    private OTLogger() {
    }

    /** Logs message at the given android.util.Log priority, prefixed with the caller's tag. */
    public static void a(int priority, String tag, String message) {
        Log.println(priority, "OneTrust", tag + ": " + message);
    }
}

// Stand-in for AppsFlyer's License Verification Library (com.appsflyer:lvl), which the registry here doesn't
// serve: only what the AppsFlyer SDK calls. The SDK asks it for the app's Play licence; there is no Play
// licensing service here, so each check fails, as the SDK takes it when the library is missing.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    /** The answer of a licence check: the signed licence response, or why there is none. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    /** Checks the app's licence with the Play licensing service, which the device here hasn't. */
    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("No Play licensing service on this device"));
    }
}

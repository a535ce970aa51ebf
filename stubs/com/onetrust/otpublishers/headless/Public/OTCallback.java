// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

/** Told whether OTPublishersHeadlessSDK.startSDK succeeded. */
public interface OTCallback {
    void onSuccess(OTResponse response);

    void onFailure(OTResponse response);
}

// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture;

import android.content.Context;

/** What one capture flow runs with: the SDK token and whether NFC reading of the document is offered. */
public final class OnfidoConfig {

    public final String sdkToken;
    public final boolean nfcEnabled;

    private OnfidoConfig(String sdkToken, boolean nfcEnabled) {
        this.sdkToken = sdkToken;
        this.nfcEnabled = nfcEnabled;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private String sdkToken;
        private boolean nfcEnabled;

        public Builder withSDKToken(String sdkToken) {
            this.sdkToken = sdkToken;
            return this;
        }

        public Builder withNFCReadFeature() {
            this.nfcEnabled = true;
            return this;
        }

        public OnfidoConfig build() {
            if (sdkToken == null) {
                throw new IllegalStateException("An SDK token is required");
            }
            return new OnfidoConfig(sdkToken, nfcEnabled);
        }
    }
}

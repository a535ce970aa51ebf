// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
package com.onetrust.otpublishers.headless.Public.DataModel;

/** Start-up parameters for OTPublishersHeadlessSDK.startSDK, made with SdkParamsBuilder. */
public final class OTSdkParams {

    private final String apiVersion;
    private final String countryCode;

    private OTSdkParams(SdkParamsBuilder builder) {
        apiVersion = builder.apiVersion;
        countryCode = builder.countryCode;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getOTCountryCode() {
        return countryCode;
    }

    public static final class SdkParamsBuilder {
        private String apiVersion;
        private String countryCode;

        private SdkParamsBuilder() {
        }

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public SdkParamsBuilder setOTCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(this);
        }
    }
}

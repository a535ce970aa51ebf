// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

/** Hears what happens in the SDK's banner and preference center. */
public abstract class OTEventListener {
    public abstract void allSDKViewsDismissed(String interactionType);

    public abstract void onBannerClickedAcceptAll();

    public abstract void onBannerClickedRejectAll();

    public abstract void onHideBanner();

    public abstract void onHidePreferenceCenter();

    public abstract void onHideVendorList();

    public abstract void onPreferenceCenterAcceptAll();

    public abstract void onPreferenceCenterConfirmChoices();

    public abstract void onPreferenceCenterPurposeConsentChanged(String groupId, int consentStatus);

    public abstract void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int legitimateInterestStatus);

    public abstract void onPreferenceCenterRejectAll();

    public abstract void onShowBanner(OTUIDisplayReason reason);

    public abstract void onShowPreferenceCenter(OTUIDisplayReason reason);

    public abstract void onShowVendorList();

    public abstract void onVendorConfirmChoices();

    public abstract void onVendorListVendorConsentChanged(String vendorId, int consentStatus);

    public abstract void onVendorListVendorLegitimateInterestChanged(String vendorId, int legitimateInterestStatus);
}

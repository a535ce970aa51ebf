package app.tracking;

import app.consent2.ConsentManager;

/**
 * Told whenever the consent manager has its state ready, so consent-dependent work can start.
 */
public interface Listener {
    void onConsentManagerReady(ConsentManager consentManager);
}

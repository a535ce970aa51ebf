/*
 * Adapts a tracking Listener to ConsentManager's callback by forwarding onReady to the listener's
 * onConsentManagerReady. Equality and hash depend only on the wrapped listener, so wrappers around
 * equal listeners compare equal and hash alike in sets or maps.
 */
package velnedex.corp.velderio.client;

import app.consent2.ConsentManager;

import app.tracking.Listener;

import java.util.Objects;

public class ForwardingLoginCallback implements ConsentManager.ConsentCallback {
    public final Listener target;

    public ForwardingLoginCallback(Listener target) {
        this.target = target;
    }

    @Override
    public void onReady(ConsentManager consentManager) {
        target.onConsentManagerReady(consentManager);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForwardingLoginCallback other = (ForwardingLoginCallback) o;
        return Objects.equals(target, other.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(target);
    }
}

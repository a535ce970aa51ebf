/*
 * Registers a rollouts subscriber built from user metadata with a listener that a Deferred
 * provider supplies, once that provider becomes available.
 */
package crashreport;

import app.callbacks.ResultListener;

import metadata.UserMetadata;

public class RolloutsRegistrar {
    public final com.google.firebase.inject.Deferred<ResultListener> deferredAnalytics;

    public RolloutsRegistrar(com.google.firebase.inject.Deferred<ResultListener> deferredProvider) {
        this.deferredAnalytics = deferredProvider;
    }

    public void registerRolloutsListener(final UserMetadata userMetadata) {
        // Null metadata only logs a warning; nothing is registered and no callback is queued.
        if (userMetadata == null) {
            CrashlyticsLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
        } else {
            // The subscriber is built outside the callback, so each call registers its own
            // instance, passing the string "firebase" along with it.
            final RolloutsSubscriber rolloutsSubscriber = new RolloutsSubscriber(userMetadata);
            this.deferredAnalytics.whenAvailable(provider -> {
                provider.get().onResult("firebase", rolloutsSubscriber);
                CrashlyticsLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
            });
        }
    }
}

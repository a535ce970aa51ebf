/*
 * Wraps the OneTrust headless SDK behind a four-value ConsentState that gates what every other
 * call may do. setEnabled(true) moves UNKNOWN or DISABLED to ENABLED_NOT_INITIALIZED, and
 * savePreference then starts the SDK, retrying 15 seconds after each failure. A success moves the
 * state to ENABLED_INITIALIZED and calls onReady on each registered ConsentCallback. Dialog
 * requests made before that point wait as one-shot state listeners and run again once
 * initialization finishes. BannerEventListener turns SDK banner and preference-center events into
 * ConsentListener calls, and subclasses must supply the storage location.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public abstract class ConsentManager implements app.consent2.ConsentManager {

    public final OTPublishersHeadlessSDK sdk;
    public final List<ConsentCallback> listeners;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the manager, and that thread must have one. reset and onFailure clear it with
     * removeCallbacksAndMessages(null), which drops every pending task on this handler, not just
     * the retry.
     */
    public final Handler handler = new Handler();
    /**
     * Holds the queued retry task, or null when none has been queued. reset checks it to decide
     * whether to clear the handler.
     */
    public Runnable retryRunnable = null;
    public ConsentState state;
    /**
     * Being a set, it keeps one copy of a listener added twice. Its copy-on-write iteration lets a
     * listener remove itself while setState is looping over the set.
     */
    public final Set<ConsentStateListener> stateListeners;

    public ConsentManager(Context context) {
        sdk = new OTPublishersHeadlessSDK(context);
        listeners = new CopyOnWriteArrayList<>();
        stateListeners = new CopyOnWriteArraySet<>();
        // stateListeners must already be assigned, because setState synchronizes on it. With the
        // set still empty, no listener hears of the UNKNOWN state.
        setState(ConsentState.UNKNOWN);
    }

    @Override
    public boolean isShown() {
        // True for ENABLED_INITIALIZED and DISABLED, the two states in which
        // showDialogWithListener reports back at once.
        return state != ConsentState.UNKNOWN && state != ConsentState.ENABLED_NOT_INITIALIZED;
    }

    @Override
    public void addCallback(ConsentCallback listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isAllowed(@NonNull ConsentCategory category) {
        // With consent disabled, every category is allowed. Once the SDK is initialized, any
        // status other than 0 counts as allowed, so -1 passes. Before that, only a status of
        // exactly 1 is allowed, so a -1 is refused then and accepted after startSDK succeeds.
        switch (state) {
            case DISABLED:
                return true;
            case ENABLED_INITIALIZED:
                return sdk.getConsentStatusForGroupId(category.id) != 0;
            default:
            case ENABLED_NOT_INITIALIZED:
            case UNKNOWN:
                final int status = sdk.getConsentStatusForGroupId(category.id);
                return status > -1 && status == 1;
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void reset() {
        // Cancels a queued startSDK retry, so it cannot restart the SDK after the caller has
        // reset.
        if (retryRunnable != null) {
            handler.removeCallbacksAndMessages(null);
            retryRunnable = null;
        }
    }

    @Override
    public void removeCallback(ConsentCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void savePreference(String id, String code, boolean isPregolegal) {
        // Does nothing unless setEnabled(true) has moved the state to ENABLED_NOT_INITIALIZED.
        // Once the SDK is initialized or consent is disabled, further calls are ignored.
        if (state == ConsentState.ENABLED_NOT_INITIALIZED) {
            final OTSdkParams params = OTSdkParams.SdkParamsBuilder.newInstance()
                    .setAPIVersion("6.22.0")
                    .setOTCountryCode(id)
                    .build();
            // The storage location is asked for with the negated flag, so isPregolegal true calls
            // getStorageLocation(false).
            sdk.startSDK(getDomain(), getStorageLocation(!isPregolegal), code, params, new OTCallback() {

                // Re-enters savePreference with the same arguments. The state check there means a
                // retry that fires after disabling does nothing.
                public final void retry(String id, String code, boolean isPregolegal) {
                    savePreference(id, code, isPregolegal);
                }

                @Override
                public void onFailure(@NonNull OTResponse response) {
                    // A failure is retried only while the manager is still waiting to initialize.
                    // Clearing the handler before posting keeps at most one retry queued, so
                    // repeated failures do not stack retries.
                    if (state == ConsentState.ENABLED_NOT_INITIALIZED) {
                        handler.removeCallbacksAndMessages(null);

                        // Try starting the SDK again after 15 seconds.
                        retryRunnable = () -> retry(id, code, isPregolegal);
                        handler.postDelayed(retryRunnable, TimeUnit.SECONDS.toMillis(15));
                    }
                }

                @Override
                public void onSuccess(@NonNull OTResponse response) {
                    // A late success after setEnabled(false) leaves the state DISABLED. setState
                    // runs before notifyListeners, so waiting showDialogWithListener requests fire
                    // before onReady reaches the callbacks.
                    if (state == ConsentState.ENABLED_NOT_INITIALIZED) {
                        setState(ConsentState.ENABLED_INITIALIZED);
                        notifyListeners();
                    }
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling from either enabled state is a no-op, so it cannot reset an initialized SDK.
        // Disabling always sets DISABLED and calls onReady, even when consent is already disabled;
        // state listeners then see a DISABLED to DISABLED change.
        if (enabled) {
            if (state == ConsentState.UNKNOWN || state == ConsentState.DISABLED) {
                setState(ConsentState.ENABLED_NOT_INITIALIZED);
            }
        } else {
            setState(ConsentState.DISABLED);
            notifyListeners();
        }
    }

    @Override
    public void showDialog(AppCompatActivity activity) {
         // Opens the preference center only after initialization. In any other state the call is
         // dropped without a callback.
         if (state == ConsentState.ENABLED_INITIALIZED) {
            sdk.showPreferenceCenterUI(activity);
        }
    }

    @Override
    public void showDialogWithListener(final AppCompatActivity activity, @NonNull final ConsentListener listener) {
        if (state == ConsentState.ENABLED_INITIALIZED) {
            try {
                // A new BannerEventListener is registered each time a call reaches this point.
                sdk.addEventListener(new BannerEventListener(listener));
                if (sdk.shouldShowBanner()) {
                    sdk.showBannerUI(activity);
                } else {
                    listener.onDialogShown();
                    notifyListeners();
                    listener.onDismissed();
                }
            } catch (Exception e) {
                listener.onDialogShown();
                notifyListeners();
                listener.onDismissed();
            }
        } else if (state == ConsentState.ENABLED_NOT_INITIALIZED) {
            // Show the dialog once the SDK has finished initializing.
            addStateListener(new ConsentStateListener() {
                @Override
                public void onStateChanged(ConsentState oldState, ConsentState newState) {
                    // The listener removes itself only after the move from NOT_INITIALIZED to
                    // INITIALIZED. A move to DISABLED leaves it registered.
                    if (oldState == ConsentState.ENABLED_NOT_INITIALIZED &&
                            newState == ConsentState.ENABLED_INITIALIZED) {
                        showDialogWithListener(activity, listener);
                        removeStateListener(this);
                    }
                }
            });
        } else if (state == ConsentState.DISABLED) {
            // Disabled consent is reported as an instant show and dismiss, without onReady. In
            // UNKNOWN nothing is called at all.
            listener.onDialogShown();
            listener.onDismissed();
        }
    }

    public final void notifyListeners() {
        // Iterates a copy-on-write snapshot, so callbacks may add or remove themselves inside
        // onReady. A callback added twice is called twice.
        for (final ConsentCallback listener : listeners) {
            listener.onReady(this);
        }
    }

    /**
     * Receives the negation of savePreference's isPregolegal flag.
     */
    public abstract String getStorageLocation(boolean isPregolegal);

    /**
     * A fixed CDN host passed to startSDK as its first argument. Subclasses may override it.
     */
    public String getDomain() {
        return "cdn-ukwest.onetrust.com";
    }

    public final void addStateListener(ConsentStateListener listener) {
        stateListeners.add(listener);
    }

    public final void removeStateListener(ConsentStateListener listener) {
        stateListeners.remove(listener);
    }

    public final void setState(ConsentState state) {
        // Locking on the listener set while swapping the state and notifying means concurrent
        // setState calls deliver their transitions one after another. Old and new state can be
        // equal.
        synchronized (stateListeners) {
            ConsentState oldState = this.state;
            this.state = state;
            for (ConsentStateListener stateListener : stateListeners) {
                stateListener.onStateChanged(oldState, state);
            }
        }
    }

    /**
     * Adapts SDK UI events for one ConsentListener. Each button handler reads analytics consent
     * after the choice, passes it to one ConsentListener change method, calls onReady on the
     * manager's callbacks and finishes with onDismissed. Vendor-list changes only call onReady,
     * and the show and hide events for the preference center and vendor list do nothing.
     */
    public class BannerEventListener extends OTEventListener {

        public final ConsentListener callback;

        public BannerEventListener(ConsentListener callback) {
            this.callback = callback;
        }

        public final boolean hasAnalyticsConsent() {
            // True only when the analytics/performance group status is exactly 1. Every button
            // handler passes this value, whichever category method it calls.
            return sdk.getConsentStatusForGroupId(ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE.id) == 1;
        }

        @Override
        public void allSDKViewsDismissed(String s) {
        }

        @Override
        public void onBannerClickedAcceptAll() {
            notifyListeners();
            callback.onAnalyticsChanged(hasAnalyticsConsent());
            callback.onDismissed();
        }

        @Override
        public void onBannerClickedRejectAll() {
            callback.onFunctionalityChanged(hasAnalyticsConsent());
            notifyListeners();
            callback.onDismissed();
        }

        @Override
        public void onHideBanner() {
            // A banner closed without a button press still ends the dialog for the caller.
            callback.onDismissed();
        }

        @Override
        public void onHidePreferenceCenter() {
        }

        @Override
        public void onHideVendorList() {
        }

        @Override
        public void onPreferenceCenterAcceptAll() {
            notifyListeners();
            callback.onStrictlyNecessaryChanged(hasAnalyticsConsent());
            callback.onDismissed();
        }

        @Override
        public void onPreferenceCenterConfirmChoices() {
            callback.onMarketingChanged(hasAnalyticsConsent());
            notifyListeners();
            callback.onDismissed();
        }

        @Override
        public void onPreferenceCenterPurposeConsentChanged(String s, int i) {
        }

        @Override
        public void onPreferenceCenterPurposeLegitimateInterestChanged(String s, int i) {
        }

        @Override
        public void onPreferenceCenterRejectAll() {
            callback.onFunctionalityChanged(hasAnalyticsConsent());
            notifyListeners();
            callback.onDismissed();
        }

        @Override
        public void onShowBanner(OTUIDisplayReason otUIDisplayReason) {
            callback.onDialogShown();
        }

        @Override
        public void onShowPreferenceCenter(OTUIDisplayReason otUIDisplayReason) {
        }

        @Override
        public void onShowVendorList() {
        }

        @Override
        public void onVendorConfirmChoices() {
            notifyListeners();
        }

        @Override
        public void onVendorListVendorConsentChanged(String s, int i) {
            notifyListeners();
        }

        @Override
        public void onVendorListVendorLegitimateInterestChanged(String s, int i) {
        }
    }

    /**
     * ENABLED_NOT_INITIALIZED is the only state from which savePreference starts the SDK, and the
     * only one that onSuccess leaves.
     */
    public enum ConsentState {
        UNKNOWN,
        ENABLED_NOT_INITIALIZED,
        ENABLED_INITIALIZED,
        DISABLED
    }

    public interface ConsentStateListener {
        void onStateChanged(ConsentState oldState, ConsentState newState);
    }
}

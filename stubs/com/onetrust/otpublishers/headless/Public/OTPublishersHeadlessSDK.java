// Stand-in for the OneTrust headless SDK, which no registry serves: only what this app calls.
// It fetches no configuration from the OneTrust CDN: startSDK records its parameters, and the
// banner and preference center are plain dialogs whose choices are kept in SharedPreferences,
// per storage location, where getConsentStatusForGroupId reads them.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The banner and preference center here offer no vendor list and no legitimate-interest switches,
 * so this class never fires the vendor-list or legitimate-interest events of OTEventListener,
 * unlike the OneTrust SDK.
 */
public class OTPublishersHeadlessSDK {

    private static final String PREFERENCES = "OTPublishersHeadlessSDK";
    private static final String KEY_LOCATION = "storageLocation";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_LANGUAGE = "languageCode";
    private static final String KEY_COUNTRY = "countryCode";
    private static final String KEY_API_VERSION = "apiVersion";
    /** Per location: the status given to every group by the last accept-all or reject-all. */
    private static final String ALL_GROUPS = "*";
    /** Per location: when the user last made a choice; its absence means the banner is due. */
    private static final String CHOICE_TIME = "consentTime";

    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OTEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /** Group ids asked about in this run; the preference center lists them with the stored ones. */
    private final Set<String> knownGroups = new CopyOnWriteArraySet<>();
    private volatile boolean started;

    public OTPublishersHeadlessSDK(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Takes the configuration to use: the CDN domain, the storage location of the domain's
     * script and the language. The result reaches callback on the main thread.
     */
    public void startSDK(String domain, String storageLocation, String languageCode, OTSdkParams params, OTCallback callback) {
        // An empty domain or storage location is the only failure this stub reports, while the
        // OneTrust SDK also reports failure when it cannot download its configuration.
        if (isEmpty(domain) || isEmpty(storageLocation)) {
            mainHandler.post(() -> callback.onFailure(new OTResponse("OT_ERROR", 400, "domain and storage location are required")));
            return;
        }
        SharedPreferences.Editor editor = preferences.edit()
                .putString(KEY_DOMAIN, domain)
                .putString(KEY_LOCATION, storageLocation)
                .putString(KEY_LANGUAGE, languageCode);
        if (params != null) {
            editor.putString(KEY_COUNTRY, params.getOTCountryCode()).putString(KEY_API_VERSION, params.getAPIVersion());
        }
        editor.apply();
        mainHandler.post(() -> {
            started = true;
            callback.onSuccess(new OTResponse("OT_SUCCESS", 200, "started for " + storageLocation));
        });
    }

    /** 1 consent given, 0 refused, -1 no choice recorded for this group. */
    public int getConsentStatusForGroupId(String groupId) {
        knownGroups.add(groupId);
        String location = location();
        int status = preferences.getInt(key(location, groupId), -1);
        return status != -1 ? status : preferences.getInt(key(location, ALL_GROUPS), -1);
    }

    public boolean shouldShowBanner() {
        return started && !preferences.contains(key(location(), CHOICE_TIME));
    }

    public void addEventListener(OTEventListener listener) {
        eventListeners.add(listener);
    }

    public void showBannerUI(AppCompatActivity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Your privacy choices")
                .setMessage("We use cookies and similar technologies to run this app, measure its use and personalise offers. "
                        + "You can accept or reject them, and change your choice later in the privacy settings.")
                .setPositiveButton("Accept all", (d, which) -> {
                    saveForAllGroups(1);
                    for (OTEventListener listener : eventListeners) {
                        listener.onBannerClickedAcceptAll();
                        listener.allSDKViewsDismissed("Banner - Allow All");
                    }
                })
                .setNegativeButton("Reject all", (d, which) -> {
                    saveForAllGroups(0);
                    for (OTEventListener listener : eventListeners) {
                        listener.onBannerClickedRejectAll();
                        listener.allSDKViewsDismissed("Banner - Reject All");
                    }
                })
                .setOnCancelListener(d -> {
                    for (OTEventListener listener : eventListeners) {
                        listener.onHideBanner();
                        listener.allSDKViewsDismissed("Banner - Close");
                    }
                })
                .create();
        dialog.show();
        OTUIDisplayReason reason = new OTUIDisplayReason(shouldShowBanner() ? "no consent recorded" : "requested by the app");
        for (OTEventListener listener : eventListeners) {
            listener.onShowBanner(reason);
        }
    }

    /** Lists every known group with a switch for its consent. */
    public void showPreferenceCenterUI(AppCompatActivity activity) {
        String location = location();
        // The groups come only from ids passed to getConsentStatusForGroupId in this run and from
        // stored choices, whereas the OneTrust SDK lists the groups from its downloaded
        // configuration.
        Set<String> groups = new TreeSet<>(knownGroups);
        String prefix = location + ":";
        for (String stored : preferences.getAll().keySet()) {
            if (stored.startsWith(prefix) && !stored.equals(key(location, ALL_GROUPS)) && !stored.equals(key(location, CHOICE_TIME))) {
                groups.add(stored.substring(prefix.length()));
            }
        }
        final String[] ids = groups.toArray(new String[0]);
        final boolean[] checked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            checked[i] = getConsentStatusForGroupId(ids[i]) == 1;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Privacy preference center")
                .setMultiChoiceItems(ids, checked.clone(), (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Confirm my choices", (d, which) -> {
                    List<String> changed = new ArrayList<>();
                    SharedPreferences.Editor editor = preferences.edit();
                    for (int i = 0; i < ids.length; i++) {
                        int status = checked[i] ? 1 : 0;
                        if (getConsentStatusForGroupId(ids[i]) != status) {
                            changed.add(ids[i]);
                        }
                        editor.putInt(key(location, ids[i]), status);
                    }
                    editor.putLong(key(location, CHOICE_TIME), System.currentTimeMillis()).apply();
                    for (OTEventListener listener : eventListeners) {
                        // Consent-changed events fire only here at confirm, one for each group
                        // whose stored status differs from the choice, whereas the OneTrust SDK
                        // reports such a change as the user toggles the switch.
                        for (String id : changed) {
                            listener.onPreferenceCenterPurposeConsentChanged(id, getConsentStatusForGroupId(id));
                        }
                        listener.onPreferenceCenterConfirmChoices();
                        listener.onHidePreferenceCenter();
                        listener.allSDKViewsDismissed("Preference Center - Confirm");
                    }
                })
                .setNeutralButton("Allow all", (d, which) -> {
                    saveForAllGroups(1);
                    for (OTEventListener listener : eventListeners) {
                        listener.onPreferenceCenterAcceptAll();
                        listener.onHidePreferenceCenter();
                        listener.allSDKViewsDismissed("Preference Center - Allow All");
                    }
                })
                .setNegativeButton("Reject all", (d, which) -> {
                    saveForAllGroups(0);
                    for (OTEventListener listener : eventListeners) {
                        listener.onPreferenceCenterRejectAll();
                        listener.onHidePreferenceCenter();
                        listener.allSDKViewsDismissed("Preference Center - Reject All");
                    }
                })
                .setOnCancelListener(d -> {
                    for (OTEventListener listener : eventListeners) {
                        listener.onHidePreferenceCenter();
                        listener.allSDKViewsDismissed("Preference Center - Close");
                    }
                })
                .create();
        dialog.show();
        OTUIDisplayReason reason = new OTUIDisplayReason("requested by the app");
        for (OTEventListener listener : eventListeners) {
            listener.onShowPreferenceCenter(reason);
        }
    }

    /** Gives every group, the known ones and any asked about later, the same status. */
    private void saveForAllGroups(int status) {
        String location = location();
        SharedPreferences.Editor editor = preferences.edit();
        String prefix = location + ":";
        for (String stored : preferences.getAll().keySet()) {
            if (stored.startsWith(prefix) && !stored.equals(key(location, CHOICE_TIME))) {
                editor.remove(stored);
            }
        }
        editor.putInt(key(location, ALL_GROUPS), status)
                .putLong(key(location, CHOICE_TIME), System.currentTimeMillis())
                .apply();
    }

    private String location() {
        return preferences.getString(KEY_LOCATION, "");
    }

    private static String key(String location, String name) {
        return location + ":" + name;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

/*
 * Moves GPP consent values between a PreferenceStore's preferences and a JSON object. keyTypes,
 * filled in the constructor, lists every known key with its stored type, and that type decides
 * whether a value is read and written as an int or as a string. saveGppData writes the header
 * fields directly, and saveFromJson copies one field from JSON into preferences. putGppDataToJson
 * moves all stored fields into JSON and removes them from preferences, while removeStaleKeys
 * removes them without copying.
 */
package consent;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;
import velnedex.corp.velderio.core.StringUtils;

public class GppDataStorage {
    /**
     * Type tags are compared with equals, so a key missing from keyTypes has a null type and
     * matches neither tag.
     */
    public static final Integer TYPE_INT = 10;
    public static final Integer TYPE_STRING = 30;
    public PreferenceStore sharedPrefs;
    public Context context;
    /**
     * Public and mutable; if it is emptied from outside, only removeStaleKeys refills it, and
     * putGppDataToJson would then copy nothing.
     */
    public Map<String, Integer> keyTypes = new HashMap<>();

    /**
     * Initialize helper for saving gpp data to Shared Preferences and populate key types map
     * @param context Context
     */
    public GppDataStorage(@NonNull Context context) {
        sharedPrefs = new PreferenceStore(context);
        this.context = context;
        populateKeyTypes();
    }

    /**
     * Removes the stored Gpp fields for the known keys
     */
    public void removeStaleKeys() {
        // Refills an emptied map; populateKeyTypes only puts fixed entries, so calling it again
        // does no harm.
        if (keyTypes.isEmpty()) populateKeyTypes();
        if (!keyTypes.keySet().isEmpty()) {
            for (String key : keyTypes.keySet()) {
                if (!StringUtils.isEmpty(key)) {
                    // Every known non-empty key is passed to remove, whether or not a value is
                    // stored for it.
                    sharedPrefs.remove(key);
                }
            }
        }
    }

    /**
     * Saving Gpp data to shared preferences passing string and section id arguments directly
     * @param gppString Full Gpp string
     * @param sectionIds Gpp section ids
     * @param regionSection Active Gpp region section id
     */
    public void saveGppData(@NonNull String gppString, @NonNull String sectionIds, String regionSection) {
        OTLogger.a(Log.DEBUG, "GppDataStorage", "Saving Gpp data to default Shared Preferences");
        OTLogger.a(Log.DEBUG, "OneTrust", "Gpp string: " + gppString);
        // Each field uses its own editor and apply, so the four writes are queued one by one
        // instead of as a single batch.
        sharedPrefs.preferences.edit().putString("IABGPP_HDR_GppString", gppString).apply();

        OTLogger.a(Log.DEBUG, "GppDataStorage", "Gpp version: 1");
        // The version is always written as 1, whatever the GPP string holds.
        sharedPrefs.preferences.edit().putInt("IABGPP_HDR_Version", 1).apply();

        OTLogger.a(Log.DEBUG, "GppDataStorage", "Gpp Section Ids: " + sectionIds);
        sharedPrefs.preferences.edit().putString("IABGPP_HDR_Sections", sectionIds).apply();

        OTLogger.a(Log.DEBUG, "GppDataStorage", "Gpp current region section id: " + regionSection);
        // regionSection is the only argument not marked NonNull, and it is written as given.
        sharedPrefs.preferences.edit().putString("IABGPP_GppSID", regionSection).apply();
    }

    /**
     * Fetching Gpp data from Shared Preferences and saving it to the passed in JSON object
     * @param gppJSON The JSON to add Gpp data to
     */
    public final void putGppDataToJson(JSONObject gppJSON) throws JSONException {
        // HashMap iteration order is unspecified, which has no effect here because JSONObject keys
        // are unordered.
        for (String key : keyTypes.keySet()) {
            if (!StringUtils.isEmpty(key)) {
                Integer type = keyTypes.get(key);
                // Both branches check contains, so keys absent from preferences add nothing to the
                // JSON.
                if (TYPE_INT.equals(type) && sharedPrefs.preferences.contains(key)) {
                    gppJSON.put(key, sharedPrefs.getInt(key));
                }
                if (TYPE_STRING.equals(type) && sharedPrefs.preferences.contains(key)) {
                    gppJSON.put(key, sharedPrefs.getString(key));
                }
                // remove runs for every known key after the copy, whether it was copied or not, so
                // this call moves the data out of preferences instead of just reading it.
                sharedPrefs.remove(key);
            }
        }

    }

    /**
     * Saving individual field of Gpp data from json to default Shared Preferences
     * @param gppJson The JSON that contains Gpp data
     * @param key The Gpp data field
     */
    public final void saveFromJson(@NonNull JSONObject gppJson, @NonNull String key) {
        // A key missing from the JSON leaves preferences untouched; no default value is written.
        if (gppJson.has(key)) {
            // Keys typed int are stored through optInt, which gives 0 for a value that is not a
            // number; every other key, including keys missing from keyTypes, is stored as a string
            // through optString.
            if (TYPE_INT.equals(keyTypes.get(key))) {
                sharedPrefs.preferences.edit().putInt(key, gppJson.optInt(key)).apply();
            } else {
                String value = gppJson.optString(key);
                sharedPrefs.preferences.edit().putString(key, value).apply();
            }
        }
    }

    /**
     * Map with gpp fields used to facilitate retrieving and saving Gpp data fields between shared preferences and gppJSON
     */
    public final void populateKeyTypes() {
        // Eight keys are typed int (the header version, six TCFEU2 fields and the USP1 version)
        // and the rest are strings; put overwrites, so running this again leaves the map
        // unchanged.
        keyTypes.put("IABGPP_HDR_GppString", TYPE_STRING);
        keyTypes.put("IABGPP_HDR_Version", TYPE_INT);
        keyTypes.put("IABGPP_HDR_Sections", TYPE_STRING);
        keyTypes.put("IABGPP_GppSID", TYPE_STRING);
        keyTypes.put("IABGPP_2_String", TYPE_STRING);
        keyTypes.put("IABGPP_6_String", TYPE_STRING);
        keyTypes.put("IABGPP_7_String", TYPE_STRING);
        keyTypes.put("IABGPP_8_String", TYPE_STRING);
        keyTypes.put("IABGPP_9_String", TYPE_STRING);
        keyTypes.put("IABGPP_10_String", TYPE_STRING);
        keyTypes.put("IABGPP_12_String", TYPE_STRING);
        keyTypes.put("IABGPP_11_String", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_CmpSdkID", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_CmpSdkVersion", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_PolicyVersion", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_gdprApplies", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_PublisherCC", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PurposeOneTreatment", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_UseNonStandardStacks", TYPE_INT);
        keyTypes.put("IABGPP_TCFEU2_VendorConsents", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_VendorLegitimateInterests", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PurposeConsents", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PurposeLegitimateInterests", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_SpecialFeaturesOptIns", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherConsent", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherLegitimateInterests", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherCustomPurposesConsents", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherCustomPurposesLegitimateInterests", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions1", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions2", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions3", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions4", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions5", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions6", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions7", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions8", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions9", TYPE_STRING);
        keyTypes.put("IABGPP_TCFEU2_PublisherRestrictions10", TYPE_STRING);
        keyTypes.put("IABGPP_USP1_Version", TYPE_INT);
        keyTypes.put("IABGPP_USP1_Notice", TYPE_STRING);
        keyTypes.put("IABGPP_USP1_OptOut", TYPE_STRING);
        keyTypes.put("IABGPP_USP1_LSPACovered", TYPE_STRING);
    }
}

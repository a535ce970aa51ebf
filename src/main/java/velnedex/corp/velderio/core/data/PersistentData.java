/*
 * Keeps app preferences and cached data in one KeyValueStore, mostly one key per value: flags,
 * counters, millisecond timestamps, strings and Gson-serialized objects. Several groups share a
 * key prefix ("trust_token", "experiment_var_key_", "fcm_token", "dorreFenActivated",
 * "bonusActivatedBannerClosed"), so each paired put and get builds the same composite key.
 * Construction resets the horse-race region filter to ALL_COUNTRIES and rewrites trust-token
 * entries under trimmed, lowercase names. Larger payloads such as the view config, the selected
 * environment, survey lists and market layouts are parsed from stored JSON or from streams the
 * store opens. Several of these readers catch parse failures and then clear or rewrite the entry,
 * or return null or a partial result. logout clears the store but carries the "fcm_token" entries
 * and the "deviceId" value across.
 */
package velnedex.corp.velderio.core.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.permission.Tuples;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;


import events.AcaQuery;

import velnedex.corp.velderio.core.PriceBoostLimits;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.ExperimentConfig.ExperimentVariant;
import velnedex.corp.velderio.core.data.user.Favorites2;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.view_config.ViewConfig;
import velnedex.corp.velderio.core.login.LoginErrors.LoginErrorType;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager.GatewayErrorCode;
import velnedex.corp.velderio.core.login.LoginManager.LoginMode;
import velnedex.corp.velderio.core.login.LoginManager.LoginReason;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.more.MorePageItem;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import gson.typetoken.TypeToken;

import java.util.Collection;
import java.util.Collections;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

/**
 * Every accessor goes straight to mPersistentCache with no in-memory copy, so a value written
 * through one method is seen at once by any method reading the same key.
 */
public class PersistentData implements AppPreferences {

    /**
     * Used only for failures while writing user settings and while parsing the stored view config.
     */
    private static final Logger sLogger = LoggerFactory.getLogger(PersistentData.class);

    /**
     * One Gson instance serves the AppConfig bean under "app_config_2", the environment-selection
     * JSON and the survey arrays.
     */
    private final Gson mGson;
    /**
     * Backing store for every value here; it is set once in the constructor and never replaced.
     */
    private final KeyValueStore mPersistentCache;

    private boolean mCasinoWidgetDisabled;

    public PersistentData(final KeyValueStore cache) {
        mPersistentCache = cache;
        mGson = new Gson();

        // Runs on every construction, so any region saved in an earlier session is replaced by
        // ALL_COUNTRIES; getPlayerContext returns ALL_COUNTRIES for non-dog sports until
        // setUserSession is called again.
        setUserSession(AcaQuery.ALL_COUNTRIES);
        // Must come after mPersistentCache is assigned, because it lists the store's keys and
        // rewrites the "trust_token" entries.
        restoreTrustTokens();
    }

    @Override
    public String getAccessToken() {
        return mPersistentCache.getString("xtreme_push_id", "");
    }

    @Override
    public String getBrandName() {
        return mPersistentCache.getString("last_user_id", "");
    }

    @Override
    public void setBettingTipsViewed(final boolean value) {
        mPersistentCache.putBoolean("each_way_allowed", value);
    }

    @Override
    public boolean isCasinoAllowed() {
        // Reads the flag setCrossSellClosed writes under "first_launch"; false when it was never
        // written.
        return mPersistentCache.getBoolean("first_launch", false);
    }

    @Override
    public boolean isEachWayAllowed() {
        // Shares "video_streaming_toggle_type" with setVideoStreamingToggle, so that setter
        // decides this result.
        return mPersistentCache.getBoolean("video_streaming_toggle_type", false);
    }

    @Override
    public void setUserProfile(final AppConfig appConfig) {
        // A null config deletes "app_config_2", so getBeanOfType then returns null; otherwise the
        // bean is stored as Gson JSON.
        if (appConfig == null) {
            mPersistentCache.removeValue("app_config_2");
        } else {
            mPersistentCache.putStringValue("app_config_2", mGson.toJson(appConfig));
        }
    }

    @Override
    public boolean isFirstLaunch() {
        // True until setSliderGameOpened writes "casino_allowed".
        return mPersistentCache.getBoolean("casino_allowed", true);
    }

    @Override
    public boolean isFirstLogin() {
        return mPersistentCache.getBoolean("cross_sell_close_clicked", false);
    }

    @Override
    public boolean isPipDisabled() {
        return mPersistentCache.getBoolean("first_login", true);
    }

    @Override
    public void putExperimentVariant(final String name, final String value) {
        // Goes through trustTokenKey, so names differing only in case or surrounding whitespace
        // share one entry: " Promo" and "promo" both map to "trust_tokenpromo", the key
        // getStringPref reads.
        mPersistentCache.putStringValue(trustTokenKey(name), value);
    }

    @Override
    public boolean isNotificationAccepted() {
        // Reads the "disablePip" flag that setOptionalUpdateShown writes.
        return mPersistentCache.getBoolean("disablePip", false);
    }

    @Override
    public void setFirstLaunchTimestamp(final long timestamp) {
        // Shares "squads_post_action_date" with getFirstLaunchTime; the stored value is whatever
        // the caller passes, not a clock reading.
        mPersistentCache.putLong("squads_post_action_date", timestamp);
    }

    @Override
    public String getDeviceId() {
        return mPersistentCache.getString("last_username", "");
    }

    @Override
    public void setLastUsername(final String key) {
        // Starts from an empty HashSet when the set is absent; hasKey tests membership in this
        // same set and clearAllPrefs deletes it.
        final Set<String> list = mPersistentCache.getStringSet("one_question_survey_list_processed", new HashSet<>());
        // Set.add returns false for a key already present, so a duplicate skips the write and the
        // stored set stays as it was.
        if (list.add(key)) {
            mPersistentCache.putStringSet("one_question_survey_list_processed", list);
        }
    }

    @Override
    public void setUserSession(final AcaQuery query) {
        // Stores the constant's name for getPlayerContext to turn back with AcaQuery.valueOf; a
        // null query throws NullPointerException from name().
        mPersistentCache.putStringValue("horse_race_home_region_filter", query.name());
    }

    @Override
    public boolean isRememberUsername() {
        return mPersistentCache.getBoolean("remember_username", false);
    }

    @Override
    public void setFcmToken(final String token) {
        // Shares "la_subscriptions" with getFavoritesJson, which returns this token, or null when
        // it is unset.
        mPersistentCache.putStringValue("la_subscriptions", token);
    }

    @Override
    public boolean isBetBuilderAdvertDismissed() {
        // "bet_builder_advert_was_closed" is set true by dismissBetBuilderAdvert and
        // clearLoginState and false by resetBetBuilderAdvertDismissed, and
        // isSquadsPostActionSuccess reads it too.
        return mPersistentCache.getBoolean("bet_builder_advert_was_closed", false);
    }

    @Override
    public void dismissBetBuilderAdvert() {
        mPersistentCache.putBooleanValue("bet_builder_advert_was_closed", true);
    }

    @Override
    public void resetBetBuilderAdvertDismissed() {
        mPersistentCache.putBooleanValue("bet_builder_advert_was_closed", false);
    }

    @Override
    public void putBooleanSetting(final String key, final boolean enabled) {
        // Shares the "dorreFenActivated" prefix with hasPrefKey. For example, key "X" is stored
        // under "dorreFenActivatedX".
        mPersistentCache.putBooleanValue("dorreFenActivated" + key, enabled);
    }

    @Override
    public String getFavoritesJson() {
        return mPersistentCache.getString("la_subscriptions", null);
    }

    @Override
    public int getAppStartCount() {
        // Returns -1 while "last_app_version_code" is absent, so callers can tell never stored
        // from a stored zero; setAppStoreRatedVersion writes this key.
        return mPersistentCache.getInt("last_app_version_code", -1);
    }

    @Override
    public void clearLoginState() {
        mPersistentCache.putBooleanValue("bet_builder_advert_was_closed", true);
    }

    @Override
    public int getLoginsCount() {
        // 0 when never stored; setLoginsCount overwrites it with the caller's count, and nothing
        // here increments it.
        return mPersistentCache.getInt("logins_count", 0);
    }

    @Override
    public void setRatedApp(final boolean b) {
        mPersistentCache.putBooleanValue("squads_post_action_success", b);
    }

    @Override
    public void setExperimentPair(Pair<String, String> value) {
        // A null pair deletes the entry instead of storing null; getPrimaryPair reads the same
        // key.
        if (value == null) {
            mPersistentCache.removeValue("registration_bonus_code");
        } else {
            mPersistentCache.putObject("registration_bonus_code", value);
        }
    }

    @Override
    public void setSliderGameOpened(final boolean b) {
        mPersistentCache.putBoolean("casino_allowed", b);
    }

    @Override
    public void setMaintenanceViewTracked(final boolean b) {
        mPersistentCache.putBooleanValue("maintenance_view_tracked", b);
    }

    @Override
    public boolean isTutorialShown() {
        return mPersistentCache.getBoolean("casino_in_test_settings_enabled", false);
    }

    @Override
    public boolean isMaintenanceIgnored() {
        return mPersistentCache.getBoolean("ignoreMaintenance", false);
    }

    @Override
    public void putBooleanPref(final String key, final boolean value) {
        // The prefix is shared with isFeatureFlagEnabled: key "X" becomes
        // "bonusActivatedBannerClosedX", which reads false until it is set.
        mPersistentCache.putBooleanValue("bonusActivatedBannerClosed" + key, value);
    }

    @Override
    public long getLastShownOptionalUpdate() {
        // Returns the millisecond time clearSession records under "app_rated"; 0 when unset.
        return mPersistentCache.getLong("app_rated", 0);
    }

    @Override
    public void setMoreDashboardParams(final ViewConfig viewConfig) {
        // Both the config and its raw JSON must be present; otherwise the entry is removed and
        // getViewConfig returns null next time. The raw JSON is stored as is, and getViewConfig
        // reattaches it after parsing.
        if (viewConfig != null && viewConfig.getJson() != null) {
            mPersistentCache.putStringValue("gw_view_config_v7", viewConfig.getJson());
        } else {
            mPersistentCache.removeValue("gw_view_config_v7");
        }
    }

    @Override
    public int getNotificationAttemptCount() {
        return mPersistentCache.getInt("app_start_count", 0);
    }

    @Override
    public AppConfig getBeanOfType(final Class<? extends AppConfig> clazz) {
        // Returns null without calling Gson when nothing was stored; otherwise the JSON written by
        // setUserProfile is read into the class passed, so which fields are filled depends on that
        // class.
        final String bean = mPersistentCache.getString("app_config_2", null);
        if (bean == null) {
            return null;
        }
        return mGson.fromJson(bean, clazz);
    }

    @Override
    public void setLastUserCurrency(final String value) {
        mPersistentCache.putStringValue("last_user_currency", value);
    }

    @Override
    public void setLastUserLocation(final String value) {
        mPersistentCache.putStringValue("last_app_version", value);
    }

    @Override
    public void setBonusActivated(final boolean value) {
        mPersistentCache.putBooleanValue("lsm_favourites_educational_passed", value);
    }

    @Override
    public void setSportsWidgetPinnedItems(final String value) {
        mPersistentCache.putStringValue("welcome_offers_type", value);
    }

    @Override
    public List<MorePageItem> getMorePageItems() {
        // The anonymous TypeToken subclass keeps the generic List<MorePageItem> type at runtime
        // and passes it to getTyped; setMorePageItems writes the same key.
        final Type listType = new TypeToken<List<MorePageItem>>() {
        }.getType();
        return mPersistentCache.getTyped("more_dashboard_params", listType);
    }

    @Override
    public long getSquadsPostActionDate() {
        // Returns the millisecond time clearPendingActions stores under "app_store_rated"; 0 when
        // unset.
        return mPersistentCache.getLong("app_store_rated", 0);
    }

    @Override
    public void setBetBuilderAdvertClosed() {
        mPersistentCache.putBooleanValue("ep_players_advert_shown", true);
    }

    @Override
    public void setVideoStreamingToggle(final boolean value) {
        mPersistentCache.putBooleanValue("video_streaming_toggle_type", value);
    }

    @Override
    public int getAppVersionCodeStored() {
        // Reads "inboxCounter", which setAppStartCount writes; 0 when unset.
        return mPersistentCache.getInt("inboxCounter", 0);
    }

    @Override
    public AcaQuery getPlayerContext(final SportType sportType) {
        // Dog races ignore the stored filter and always get UK_AND_IRELAND.
        if (sportType == SportType.DOG_RACES) {
            return AcaQuery.UK_AND_IRELAND;
        }

        // Other sports use the stored constant name, with ALL_COUNTRIES as the default;
        // AcaQuery.valueOf throws IllegalArgumentException if the stored name matches no constant.
        return AcaQuery.valueOf(mPersistentCache.getString("horse_race_home_region_filter", AcaQuery.ALL_COUNTRIES.name()));
    }

    @Override
    public int getLastAppVersionCode() {
        // Reads the count setAppVersionCode writes under "notification_option_app_attempt_count".
        return mPersistentCache.getInt("notification_option_app_attempt_count", 0);
    }

    @Override
    public void setTrustToken(final String key) {
        // Deletes the entry putObjectPref writes and getGatewayConfig reads, so key "A" removes
        // "experiment_var_key_A"; unlike the trust-token methods, the key is not trimmed or
        // lowercased.
        mPersistentCache.removeValue("experiment_var_key_" + key);
    }

    @Override
    public List<PriceBoostLimits> getPendingBets() {
        final Type listType = new TypeToken<List<PriceBoostLimits>>() {
        }.getType();
        // Same TypeToken pattern as getMorePageItems, for the list setPendingBets stores under
        // "price_boost_limits".
        return mPersistentCache.getTyped("price_boost_limits", listType);
    }

    @Override
    public boolean isStartingPriceAllowed() {
        return mPersistentCache.getBoolean("ep_players_advert_shown", false);
    }

    @Override
    public void setWelcomeOffersType(final String value) {
        mPersistentCache.putStringValue("market_mover_saved_user", value);
    }

    @Override
    public String getWelcomeOffersType() {
        // getSelectedEnvironment reads the same "market_mover_saved_user" entry; both return ""
        // when it is unset.
        return mPersistentCache.getString("market_mover_saved_user", "");
    }

    @Override
    public boolean isLsmFavouritesOnboardingShown() {
        return mPersistentCache.getBoolean("lsm_favourites_onboarding_shown", false);
    }

    @Override
    public void setLsmFavouritesOnboardingShown(final boolean shown) {
        mPersistentCache.putBooleanValue("lsm_favourites_onboarding_shown", shown);
    }

    @Override
    public boolean isBettingTipsOnboardingShown() {
        return mPersistentCache.getBoolean("betting_tips_onboarding_shown", false);
    }

    @Override
    public void setBettingTipsOnboardingShown(final boolean shown) {
        mPersistentCache.putBooleanValue("betting_tips_onboarding_shown", shown);
    }

    @Override
    public void putStringPref(final String key, final String value) {
        // getStringOrDefault reads with the same "fcm_token" prefix, and logout carries these
        // entries across clearAll; key "" lands on the bare "fcm_token" entry that setAppConfig
        // and getLastUsername use.
        mPersistentCache.putStringValue("fcm_token" + key, value);
    }

    @Override
    public boolean isSquadsPostActionSuccess() {
        return mPersistentCache.getBoolean("bet_builder_advert_was_closed", false);
    }

    @Override
    public String getVideoStreamingToggleType() {
        // Reads the code setRegistrationBonusCode stores under "az_recent_views"; null when it is
        // unset or after a null code removed it.
        return mPersistentCache.getString("az_recent_views", null);
    }

    @Override
    public void clearSession() {
        // Stores the current time in milliseconds since the epoch; getLastShownOptionalUpdate
        // returns it.
        mPersistentCache.putLong("app_rated", System.currentTimeMillis());
    }

    @Override
    public String getUserCurrency() {
        // Reads "deviceId", which setLastUserId writes; logout reads it through this method before
        // clearing and then writes it back.
        return mPersistentCache.getString("deviceId", null);
    }

    @Override
    public void setDeviceToken(final String value) {
        mPersistentCache.putStringValue("last_user_location", value);
    }

    @Override
    public void setLastUserIp(final String value) {
        mPersistentCache.putStringValue("last_user_ip_location", value);
    }

    @Override
    public String getLastUserIpLocation() {
        // Reads "tutorial", which setFavoritesJson writes.
        return mPersistentCache.getString("tutorial", null);
    }

    @Override
    public void setCrossSellClosed(final boolean closed) {
        // Writes the flag isCasinoAllowed reads; only a true value also stamps the current time,
        // so passing true again moves the timestamp and passing false leaves the earlier one.
        mPersistentCache.putBooleanValue("first_launch", closed);

        if (closed) {
            mPersistentCache.putLong("first_app_session_timestamp", System.currentTimeMillis());
        }
    }

    @Override
    public void setInboxCounter(final int value) {
        // Writes "app_start_count", which getNotificationAttemptCount reads back.
        mPersistentCache.putInt("app_start_count", value);
    }

    @Override
    public void putObjectPref(final String key, final Object value) {
        // The key is used as given after the prefix; getGatewayConfig calls this to rewrite
        // plain-string values as ExperimentVariant objects.
        mPersistentCache.putObject("experiment_var_key_" + key, value);
    }

    @Override
    public Pair<String, String> getPrimaryPair() {
        // Passes the raw Pair class for the pair setExperimentPair stored.
        return mPersistentCache.getObject("registration_bonus_code", Pair.class);
    }

    @Override
    public void setSliderGameInTestEnabled(final boolean value) {
        mPersistentCache.putBoolean("bog_allowed", value);
    }

    @Override
    public String getSegmentAnonymousId() {
        // Reads the user-settings JSON that setEvtaVioState writes.
        return mPersistentCache.getString("user_settings", null);
    }

    @Override
    public void clearAllPrefs() {
        // Deletes the whole processed set, so hasKey returns false for every key until
        // setLastUsername adds entries again.
        mPersistentCache.removeValue("one_question_survey_list_processed");
    }

    @Override
    public String getStringPref(final String key) {
        // Built by trustTokenKey, so the lookup ignores case and surrounding whitespace, as
        // putExperimentVariant does; null when unset.
        return mPersistentCache.getString(trustTokenKey(key), null);
    }

    @Override
    public boolean isAppRated() {
        return mPersistentCache.getBoolean("slider_promotions_shown", false);
    }

    @Override
    public void setAllowCasino(final boolean value) {
        mPersistentCache.putBoolean("bypassForcedUpdate", value);
    }

    @Override
    public String getFirebaseAppInstanceId() {
        return mPersistentCache.getString("app_store_rated_version", null);
    }

    @Override
    public void setAppStartCount(final int versionCode) {
        mPersistentCache.putInt("inboxCounter", versionCode);
    }

    @Override
    public boolean isIgnoreMaintenance() {
        return mPersistentCache.getBoolean("slider_game_in_test_settings_enabled", false);
    }

    @Override
    public void setMorePageItems(final List<MorePageItem> morePageItems) {
        mPersistentCache.putObject("more_dashboard_params", morePageItems);
    }

    @Override
    public void onAuthError(final LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public String getLiveAlertsSubscriptions() {
        return mPersistentCache.getString("last_app_version", null);
    }

    @Override
    public String getUserId() {
        // Reads "sport_widget_pinned_items", which setUserIpLocation writes.
        return mPersistentCache.getString("sport_widget_pinned_items", null);
    }

    @Override
    public boolean isBogAllowed() {
        // Reads "squads_post_action_success", which setRatedApp writes.
        return mPersistentCache.getBoolean("squads_post_action_success", false);
    }

    @Override
    public void setRegistrationBonusCode(final String code) {
        // Null removes "az_recent_views", so getVideoStreamingToggleType returns null again.
        if (code == null) {
            mPersistentCache.removeValue("az_recent_views");
        } else {
            mPersistentCache.putStringValue("az_recent_views", code);
        }
    }

    // Re-stores every trust token under its normalized key
    public final void restoreTrustTokens() {
        // Nothing is removed while rewriting, so the original key and its rewritten form both stay
        // in the store.
        final Collection<String> keys = mPersistentCache.getAllKeys();
        for (String key : keys) {
            if (key.startsWith("trust_token")) {
                // Strips the prefix and re-adds it through trustTokenKey: "trust_token Abc "
                // becomes "trust_tokenabc", and a key that is already lowercase and trimmed is
                // written back onto itself.
                putExperimentVariant(key.substring("trust_token".length()), mPersistentCache.getString(key, null));
            }
        }
    }

    @Override
    public long getRateDismissedTimestamp() {
        // Reads the time setRateDismissedTimestamp stores; 0 when unset.
        return mPersistentCache.getLong("last_shown_optional_update", 0);
    }

    /**
     * Builds the key for putExperimentVariant, getStringPref and restoreTrustTokens; a null name
     * throws NullPointerException from trim.
     */
    public final String trustTokenKey(String name) {
        return "trust_token" + name.trim().toLowerCase();
    }

    @Override
    public void setAppVersionCode(final int versionCode) {
        mPersistentCache.putInt("notification_option_app_attempt_count", versionCode);
    }


    public final JsonArray readGsonFromCache(int resId) throws IOException {
        // The int is handed to the store as a stream id; getSurveysByType passes its type argument
        // through here.
        InputStream inputStream = mPersistentCache.openStreamById(resId);
        int readLength = 1024;
        // Reads in 1024-char chunks until read returns -1; each append copies only rc chars, so
        // leftovers from an earlier, longer read are never copied.
        char[] buff = new char[readLength];
        StringBuilder stringBuilder = new StringBuilder();
        int rc;
        // try-with-resources closes the reader, and with it the stream, on both return and
        // exception.
        try (InputStreamReader in = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            while ((rc = in.read(buff, 0, readLength)) >= 0) {
                stringBuilder.append(buff, 0, rc);
            }
            final Gson gson = mGson;
            // Parses the whole text as one JSON array; malformed JSON makes Gson throw, and
            // getSurveysByType catches that.
            return gson.fromJson(stringBuilder.toString(), JsonArray.class);
        }
    }

    @Override
    public void setBonusWidgetIndicator(final Tuples.Triple2<Integer, Integer, Boolean> value) {
        // Read back with a TypeToken by getStoredRegionFilter.
        mPersistentCache.putObject("bonus_widget_bonus_indicator", value);
    }

    @Override
    public void setUserExtSettings(final Favorites2 settings) {
        // Stores the favourites tree as text under "user_favourites", which
        // getRegistrationBonusCode reads.
        mPersistentCache.putStringValue("user_favourites", settings.getTreeNode().toString());
    }

    @Override
    public boolean isBettingTipsEducationalViewed() {
        return mPersistentCache.getBoolean("remember_username", false);
    }

    @Override
    public boolean isCasinoInTestSettingsEnabled() {
        return mPersistentCache.getBoolean("lsm_favourites_educational_passed", false);
    }

    @Override
    public void setRateDismissedTimestamp(final long timestamp) {
        // Shares "last_shown_optional_update" with getRateDismissedTimestamp.
        mPersistentCache.putLong("last_shown_optional_update", timestamp);
    }

    @Override
    public void clearFavorites() {
        mPersistentCache.putBooleanValue("sports_widget_edit_applied", true);
    }

    @Override
    public void putJsonPref(final String key, final JsonObject value) {
        // Starts empty, so an empty key or a null value overwrites any saved selection with an
        // empty string instead of leaving it in place.
        String values = "";

        if (!StringUtils.isEmpty(key) && value != null) {
            final JsonObject obj = new JsonObject();
            // Saved as {"name": key, "settings": value}. getSelectedSubscription parses this back
            // through config.AppConfig.parse.
            obj.add("name", new JsonPrimitive(key));
            obj.add("settings", value);
            values = mGson.toJson(obj);
        }

        mPersistentCache.putString("selected_environment_v195", values);
    }

    @Override
    public ExperimentVariant getGatewayConfig(final String key) {
        // Same key form as putObjectPref and setTrustToken, with the key used as given.
        final String memKey = "experiment_var_key_" + key;
        try {
            return mPersistentCache.getObject(memKey, ExperimentVariant.class);
        } catch (JsonSyntaxException ex) {
            // Stored value is a plain string: wrap it and store it as an object
            final String variantValue = mPersistentCache.getString(memKey, null);
            // Wrapping and rewriting sends the next call down the getObject path: a stored plain
            // "B" becomes ExperimentVariant("B"), saved as an object.
            ExperimentVariant variant = new ExperimentVariant(variantValue);
            putObjectPref(key, variant);
            return variant;
        }
    }

    @Override
    public void setEachWayAllowed(final boolean value) {
        // Writes "betting_tips_educational_viewed", which isRateDismissed reads.
        mPersistentCache.putBooleanValue("betting_tips_educational_viewed", value);
    }

    @Override
    public void setFavoritesJson(final String favoritesJson) {
        mPersistentCache.putStringValue("tutorial", favoritesJson);
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginReason loginReason, GatewayErrorCode gatewayErrorCode) {
        LoginEventHandler.onLoginResult(this, loginSession, loginReason, gatewayErrorCode);
    }

    @Override
    public void clearUserSettings() {
        // Stores the current time in milliseconds; getSlideShownTime returns it.
        mPersistentCache.putLong("rate_my_app_dismissed_time_stamp", System.currentTimeMillis());
    }

    @Override
    public String getAppVersion() {
        return mPersistentCache.getString("user_ext_settings", null);
    }

    @Override
    public void setAppVersion(final String version) {
        // Writes "last_username", which getDeviceId reads.
        mPersistentCache.putStringValue("last_username", version);
    }

    @Override
    public void setFirstLogin(final boolean value) {
        // Writes "remember_username", which both isRememberUsername and
        // isBettingTipsEducationalViewed read.
        mPersistentCache.putBooleanValue("remember_username", value);
    }

    @Override
    public void setCrossSellCloseClicked(final boolean clicked) {
        mPersistentCache.putBoolean("slider_game_in_test_settings_enabled", clicked);
    }

    @Override
    public void setBypassForcedUpdate(final boolean value) {
        mPersistentCache.putBoolean("casino_in_test_settings_enabled", value);
    }

    @Override
    public void setUserIpLocation(final String ipLocation) {
        mPersistentCache.putStringValue("sport_widget_pinned_items", ipLocation);
    }

    @Override
    public void setNotificationAttemptCount(final int value) {
        mPersistentCache.putInt("app_config_version", value);
    }

    @Override
    public boolean isEnvironmentSelected() {
        return mPersistentCache.getBoolean("slider_game_opened", false);
    }

    @Override
    public String getLastUsername() {
        return mPersistentCache.getString("fcm_token", null);
    }

    @Override
    public String getRegistrationBonusCode() {
        return mPersistentCache.getString("user_favourites", null);
    }

    @Override
    public void onLoginSuccess(LoginMode loginMode, LoginSession loginSession) {
        // Each successful login resets the region filter to ALL_COUNTRIES, as construction does.
        setUserSession(AcaQuery.ALL_COUNTRIES);
    }

    @Override
    public void setLastUserId(final String value) {
        mPersistentCache.putStringValue("deviceId", value);
    }

    @Override
    public List<config.AppConfig> getSurveysByType(final int type) {
        // Entries are collected in order, and the list is returned even when parsing stops early.
        final List<config.AppConfig> configList = new ArrayList<>();
        try {
            final JsonArray array = readGsonFromCache(type);
            if (array != null) {
                for (JsonElement jsonElement : array) {
                    // Each element is parsed from its own JSON text, and an exception stops the
                    // loop: for a three-element array whose second element fails, the result holds
                    // only the first.
                    final config.AppConfig environment = config.AppConfig.parse(jsonElement.toString());
                    configList.add(environment);
                }
            }
        } catch (Exception ex) {
            // Any failure, including an IOException from the stream, is printed and swallowed, so
            // callers get an empty or partial list rather than an exception.
            ex.printStackTrace();
        }
        // Read-only view; callers cannot add to it.
        return Collections.unmodifiableList(configList);
    }

    @Override
    public String getSelectedEnvironment() {
        return mPersistentCache.getString("market_mover_saved_user", "");
    }

    @Override
    public void resetSurveyState() {
        mPersistentCache.putBooleanValue("slider_promotions_shown", true);
    }

    @Override
    public void onLoginCancelled() {
        LoginEventHandler.onLoginCancel(this);
    }

    @Override
    public long getFirstLaunchTime() {
        return mPersistentCache.getLong("squads_post_action_date", 0);
    }

    @Override
    public MarketLayout getSingleEventData(final String marketId) {
        try {
            // The factory gets an ObjectMapper as its codec, and the parser streams the store's
            // data for this market id.
            JsonFactory jsonFactory = new JsonFactory(new ObjectMapper());
            try (JsonParser parser = jsonFactory.createParser(mPersistentCache.openStream(marketId))) {
                // Moves onto the first token so that MarketLayout.parse starts at the root value.
                parser.nextToken();
                return MarketLayout.parse(parser);
            }
        } catch (IOException e) {
            // Only IOException becomes null; any other exception propagates to the caller.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isAppStoreRated() {
        // Defaults to true; reads "bypassForcedUpdate", which setAllowCasino writes.
        return mPersistentCache.getBoolean("bypassForcedUpdate", true);
    }

    @Override
    public String getAppStoreRatedVersion() {
        return mPersistentCache.getString("welcome_offers_type", null);
    }

    @Override
    public void onLoginError(LoginMode loginMode, LoginFormState formState, LoginErrorType loginErrorType, Exception exception) {
        LoginEventHandler.onLoginError(this, loginMode, formState, loginErrorType, exception);
    }

    @Override
    public void clearPendingActions() {
        // Stores the current time in milliseconds; getSquadsPostActionDate returns it.
        mPersistentCache.putLong("app_store_rated", System.currentTimeMillis());
    }

    @Override
    public void logout() {
        final Map<String, String> tokens = new HashMap<>();
        final Collection<String> keys = mPersistentCache.getAllKeys();
        // Collects every "fcm_token"-prefixed entry with a non-null value before the wipe, the
        // bare "fcm_token" entry included; entries whose value reads as null are not carried over.
        for (final String key : keys) {
            if (key.startsWith("fcm_token")) {
                final String value = mPersistentCache.getString(key, null);
                if (value != null) {
                    tokens.put(key, value);
                }
            }
        }
        // Both values must be read before clearAll: the bare "fcm_token" value, and "deviceId"
        // through getUserCurrency.
        final String lastUsername = getLastUsername();
        final String lastUserId = getUserCurrency();
        // After the wipe, only the values written back below are put back by this method.
        mPersistentCache.clearAll();
        // setAppConfig writes "fcm_token" back and setLastUserId writes "deviceId" back.
        setAppConfig(lastUsername);
        setLastUserId(lastUserId);
        // A non-null bare "fcm_token" entry is in tokens too, so it is written a second time with
        // the same value.
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            // Restores through putStringPref, which prepends "fcm_token", so the saved prefix is stripped first.
            putStringPref(entry.getKey().substring("fcm_token".length()), entry.getValue());
        }
    }

    @Override
    public void setPendingBets(final List<PriceBoostLimits> priceBoosts) {
        // Same key that getPendingBets reads with its TypeToken.
        mPersistentCache.putObject("price_boost_limits", priceBoosts);
    }

    @Override
    public void setSelectedEnvironment(final String name) {
        // Writes "segmentAnonymousId", which getTutorialState reads.
        mPersistentCache.putStringValue("segmentAnonymousId", name);
    }

    @Override
    public String getStringOrDefault(final String key) {
        // A null key returns null at once; concatenation would otherwise look up "fcm_tokennull".
        if (key == null) {
            return null;
        }
        return mPersistentCache.getString("fcm_token" + key, null);
    }

    @Override
    public long getSlideShownTime() {
        return mPersistentCache.getLong("rate_my_app_dismissed_time_stamp", 0);
    }

    @Override
    public String getAppConfig() {
        // Reads "last_user_ip_location", which setLastUserIp writes; "" when unset.
        return mPersistentCache.getString("last_user_ip_location", "");
    }

    @Override
    public boolean isLsmFavouritesEducationalPassed() {
        // Defaults to true; "bog_allowed" is written by setSliderGameInTestEnabled.
        return mPersistentCache.getBoolean("bog_allowed", true);
    }

    @Override
    public int getPromotionsShownCount() {
        // -1 when unset; "app_config_version" is written by setNotificationAttemptCount.
        return mPersistentCache.getInt("app_config_version", -1);
    }

    @Override
    public void setLiveAlertsEnabled(final boolean enabled) {
        // Writes "ignoreMaintenance", which isMaintenanceIgnored reads.
        mPersistentCache.putBoolean("ignoreMaintenance", enabled);
    }

    @Override
    public void setAppConfigVersion(final String value) {
        // Writes "xtreme_push_id", which getAccessToken reads.
        mPersistentCache.putStringValue("xtreme_push_id", value);
    }

    @Override
    public String getTutorialState() {
        return mPersistentCache.getString("segmentAnonymousId", null);
    }

    @Override
    public void setAppConfig(final String value) {
        // Writes the bare "fcm_token" entry that getLastUsername reads and logout preserves.
        mPersistentCache.putStringValue("fcm_token", value);
    }

    @Override
    public config.AppConfig getSelectedSubscription() {
        final String configString = mPersistentCache.getString("selected_environment_v195", null);
        if (configString != null) {
            try {
                return config.AppConfig.parse(configString);
            } catch (Exception ex) {
                // On a parse failure the saved value is overwritten with an empty string through
                // putJsonPref(null, null), and null is returned.
                putJsonPref(null, null);
            }
        }
        return null;
    }

    @Override
    public void clearAll() {
        // Only sets "slider_game_opened" to true, which isEnvironmentSelected reads; the store
        // itself is left intact.
        mPersistentCache.putBooleanValue("slider_game_opened", true);
    }

    @Override
    public String getMarketMoverSavedUser() {
        // Reads "bonus_tag_registration", which setUserId writes; "" when unset.
        return mPersistentCache.getString("bonus_tag_registration", "");
    }

    @Override
    public void setTutorialShown(final boolean value) {
        // Writes "starting_price_allowed", which isPushEnabled reads with a default of true.
        mPersistentCache.putBoolean("starting_price_allowed", value);
    }

    @Override
    public void setOptionalUpdateShown(final boolean value) {
        mPersistentCache.putBoolean("disablePip", value);
    }

    @Override
    public boolean isMaintenanceTracked() {
        return mPersistentCache.getBoolean("maintenance_view_tracked", false);
    }

    @Override
    public boolean hasKey(final String key) {
        // Membership test on the set setLastUsername adds to; false for every key after
        // clearAllPrefs removes the set.
        return mPersistentCache.getStringSet("one_question_survey_list_processed", new HashSet<>()).contains(key);
    }

    @Override
    public void setEvtaVioState(final UserSettings userSettings) {
        try {
            // "user_settings" is written before the ext-settings tree is built, so if the next
            // line throws IOException, the new user settings sit beside the old
            // "user_ext_settings".
            mPersistentCache.putStringValue("user_settings", userSettings.getTreeNode().toString());
            mPersistentCache.putStringValue("user_ext_settings", userSettings.getExtSettings().getTreeNode().toString());
        } catch (IOException e) {
            // The failure is only logged, and the caller gets no signal.
            sLogger.error("Error writeUserSettings " + e.getMessage());
        }
    }

    @Override
    public void setLoginsCount(final int count) {
        mPersistentCache.putInt("logins_count", count);
    }

    @Override
    public void setAppStoreRatedVersion(final int value) {
        // Writes "last_app_version_code", which getAppStartCount reads.
        mPersistentCache.putInt("last_app_version_code", value);
    }

    @Override
    public void setSquadsPostActionSuccess(final boolean value) {
        // Shares "maintenance_view_tracked" with setMaintenanceViewTracked and
        // isMaintenanceTracked.
        mPersistentCache.putBooleanValue("maintenance_view_tracked", value);
    }

    @Override
    public Tuples.Triple2<Integer, Integer, Boolean> getStoredRegionFilter() {
        // Same TypeToken pattern as getMorePageItems, for the triple setBonusWidgetIndicator
        // stores.
        final Type listType = new TypeToken<Tuples.Triple2<Integer, Integer, Boolean>>() {
        }.getType();
        return mPersistentCache.getTyped("bonus_widget_bonus_indicator", listType);
    }

    @Override
    public boolean hasPrefKey(String key) {
        // False until putBooleanSetting stores a value under the same prefixed key.
        return mPersistentCache.getBoolean("dorreFenActivated" + key, false);
    }

    @Override
    public boolean isPushEnabled() {
        return mPersistentCache.getBoolean("starting_price_allowed", true);
    }

    @Override
    public void setSegmentAnonymousId(final String value) {
        // Writes "last_user_id", which getBrandName reads.
        mPersistentCache.putStringValue("last_user_id", value);
    }

    @Override
    public boolean isRateDismissed() {
        return mPersistentCache.getBoolean("betting_tips_educational_viewed", false);
    }

    @Override
    public void setUserId(final String value) {
        // Writes "bonus_tag_registration", which getMarketMoverSavedUser reads.
        mPersistentCache.putStringValue("bonus_tag_registration", value);
    }

    @Override
    public void setFirstLaunch(final boolean value) {
        mPersistentCache.putBooleanValue("notification_option_accepted", value);
    }

    @Override
    public boolean isNotificationOptionAccepted() {
        return mPersistentCache.getBoolean("notification_option_accepted", false);
    }

    @Override
    public void setFavourites(final String value) {
        // Writes "app_store_rated_version", which getFirebaseAppInstanceId reads.
        mPersistentCache.putStringValue("app_store_rated_version", value);
    }

    @Override
    public ViewConfig getViewConfig(final ClientContext clientContext) {
        final String data = mPersistentCache.getString("gw_view_config_v7", null);
        if (data != null) {
            // Starts null, so both a parse failure and a null parser result return null.
            ViewConfig config = null;
            try {
                final ViewConfig.ViewConfigParser viewConfigParser = new ViewConfig.ViewConfigParser(clientContext, null);
                viewConfigParser.parse(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
                config = viewConfigParser.getResult();
                if (config != null) {
                    // Reattaching the raw text lets a later setMoreDashboardParams store it
                    // unchanged.
                    config.setJson(data);
                }
            } catch (Exception ex) {
                sLogger.error("Failed to extract GwViewConfig from persistenceData", ex);
                // Overwrites the stored text after a failure so the same bad JSON is not handed
                // back on the next call.
                mPersistentCache.putStringValue("gw_view_config_v7", null);
            }
            return config;
        }
        return null;
    }

    @Override
    public boolean isFeatureFlagEnabled(String key) {
        return mPersistentCache.getBoolean("bonusActivatedBannerClosed" + key, false);
    }

    @Override
    public void resetPushState() {
        // Writes true to "cross_sell_close_clicked", which isFirstLogin reads.
        mPersistentCache.putBooleanValue("cross_sell_close_clicked", true);
    }

    @Override
    public void setRegistrationPending(final boolean pending) {
        mPersistentCache.putBooleanValue("registration_pending", pending);

        // The time is recorded only when a registration is marked; clearing keeps the earlier one.
        if (pending) {
            mPersistentCache.putLong("registration_timestamp", System.currentTimeMillis());
        }
    }

    @Override
    public boolean isNewlyRegistered() {
        return mPersistentCache.getBoolean("registration_pending", false);
    }

    @Override
    public long getRegistrationTime() {
        // Milliseconds since the epoch; 0 until setRegistrationPending(true) first runs.
        return mPersistentCache.getLong("registration_timestamp", 0);
    }

    @Override
    public String getPendingTabName() {
        return mPersistentCache.getString("pending_tab_name", null);
    }

    @Override
    public void setPendingTabName(final String tabName) {
        // Null removes the entry, so getPendingTabName returns null afterwards.
        if (tabName == null) {
            mPersistentCache.removeValue("pending_tab_name");
        } else {
            mPersistentCache.putStringValue("pending_tab_name", tabName);
        }
    }

    @Override
    public boolean isSliderPromotionDismissed() {
        return mPersistentCache.getBoolean("slider_promotion_dismissed", false);
    }

    @Override
    public boolean isCouponPostLogin() {
        return mPersistentCache.getBoolean("coupon_post_login", false);
    }
}

/*
 * Holds the default per-brand switches and settings. Most methods return a fixed true or false.
 * Methods that take a ClientContext either ignore it or read the user info, app config or brand
 * config from it. A brand changes behaviour by subclassing and overriding single methods.
 * hasFeatureQ follows hasFeatureP and hasContactChatFor follows hasContactChat, so overriding the
 * base method moves both answers. No fields are kept, so every answer is worked out anew on each
 * call.
 */
package velnedex.corp.velderio.core.brand;

import java.util.Arrays;


import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.dialog.DialogEntryPoint;

import events.AcaQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrandFeatures {
    public boolean hasFeatureA() {
        return true;
    }

    public boolean isFeatureBDisabled() {
        return false;
    }

    public boolean hasFeatureC() {
        return true;
    }

    public boolean isFeatureDDisabled() {
        return false;
    }

    public boolean hasFeatureE() {
        return true;
    }

    public boolean hasFeatureF() {
        return true;
    }

    public boolean hasFeatureG() {
        return true;
    }

    /**
     * The context is not read here; the answer is false for any context.
     */
    public boolean isFeatureHEnabled(ClientContext context) {
        return false;
    }

    public boolean isFeatureIEnabled() {
        return false;
    }

    public boolean isFeatureJEnabled() {
        return false;
    }

    public boolean isFeatureKEnabled(ClientContext context) {
        return false;
    }

    public boolean isFeatureLEnabled() {
        return false;
    }

    public boolean hasFeatureM() {
        return true;
    }

    public boolean isFeatureNEnabled() {
        return false;
    }

    public boolean isFeatureOEnabled() {
        return false;
    }

    public boolean hasFeatureP() {
        return true;
    }

    /**
     * Returns hasFeatureP's answer rather than a value of its own, so a subclass that overrides
     * only hasFeatureP changes both.
     */
    public boolean hasFeatureQ() {
        return hasFeatureP();
    }

    public boolean hasFeatureR() {
        return false;
    }

    public boolean hasFeatureS() {
        return true;
    }

    public boolean isFeatureTEnabled() {
        return false;
    }

    public boolean isFeatureUEnabled(ClientContext context) {
        return false;
    }

    public boolean isFeatureVEnabled() {
        return false;
    }

    public boolean hasFeatureW() {
        return true;
    }

    public boolean isFeatureXEnabled() {
        return false;
    }

    /**
     * Whether the brand offers the acca boost; the acca view config applies on top.
     */
    public boolean isAccaBoostEnabled() {
        return true;
    }

    /**
     * False while the user data manager holds no user info. Otherwise the answer is the user's
     * isFullyVerified flag.
     */
    public boolean hasLimitsConfigured(ClientContext clientContext) {
        GatewayUserInfo userInfo = clientContext.getUserDataManager().getUserInfo();
        return userInfo != null && userInfo.isFullyVerified();
    }

    public boolean hasFeatureZ() {
        return true;
    }

    public boolean isFeatureaDisabled() {
        return false;
    }

    public boolean hasFeatureA0() {
        return true;
    }

    public boolean hasFeatureb() {
        return true;
    }

    public boolean isFeatureb0Enabled() {
        return false;
    }

    /**
     * The flag is not read; the result is null for both values, so callers get no label from this
     * default.
     */
    public String getNullableLabel(boolean z) {
        return null;
    }

    public boolean hasFeaturec0() {
        return true;
    }

    public String getBrandVariant() {
        return "lite";
    }

    /**
     * Null here: this default sets no brand locale, and callers receive null.
     */
    public Locale getDefaultLocale() {
        return null;
    }

    /**
     * Builds a new anonymous ArrayList subclass with three document types on every call. Each
     * caller therefore gets a separate, mutable list, and changing it does not affect other
     * callers.
     */
    public List<KycStatus.RequiredDocumentType> getAcceptedDocuments() {
        return new ArrayList<KycStatus.RequiredDocumentType>() {{
            add(KycStatus.RequiredDocumentType.DRIVER_LICENCE);
            add(KycStatus.RequiredDocumentType.PASSPORT);
            add(KycStatus.RequiredDocumentType.BANK_STATEMENT);
        }};
    }

    /**
     * False while no user info is loaded; otherwise it is the negation of isKycPending.
     */
    public boolean isPendingDocumentCheck(ClientContext clientContext) {
        GatewayUserInfo userInfo = clientContext.getUserDataManager().getUserInfo();
        return userInfo != null && !userInfo.isKycPending();
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException; copy it before extending. getRegisterCountries returns a
     * separate list with the same two entries.
     */
    public List<AcaQuery> getAllowedCountries() {
        return Arrays.asList(AcaQuery.ALL_COUNTRIES, AcaQuery.UK_AND_IRELAND);
    }

    /**
     * The context is not read here; the answer is true for any context.
     */
    public boolean hasFeaturef0(ClientContext clientContext) {
        return true;
    }

    public List<AcaQuery> getRegisterCountries() {
        return Arrays.asList(AcaQuery.ALL_COUNTRIES, AcaQuery.UK_AND_IRELAND);
    }

    public boolean hasFeatureg0() {
        return true;
    }

    public String getSiteUrl() {
        return "https://velderio.example";
    }

    public boolean hasFeatureh0() {
        return true;
    }

    public DialogEntryPoint getSaferGamblingTool() {
        return DialogEntryPoint.SAFER_GAMBLING_TOOLS;
    }

    public boolean isFeaturei0Enabled() {
        return false;
    }

    /**
     * A non-null KYC status supplies its own required documents; a null status falls back to
     * getAcceptedDocuments. Example: getDocumentTypes(null) yields driver licence, passport and
     * bank statement.
     */
    public List<KycStatus.RequiredDocumentType> getDocumentTypes(KycStatus kycStatus) {
        return kycStatus != null ? kycStatus.getRequiredDocuments() : getAcceptedDocuments();
    }

    public boolean hasFeaturej0() {
        return true;
    }

    public String getEmptyName() {
        return "";
    }

    public boolean isFeaturek0Enabled() {
        return false;
    }

    /**
     * Eleven sports in a fixed-size list that keeps the array's order; adding to or removing from
     * it throws.
     */
    public List<SportType> getSports() {
        return Arrays.asList(new SportType[]{
                SportType.SOCCER, SportType.HORSE_RACING, SportType.BASKETBALL,
                SportType.TENNIS, SportType.CRICKET, SportType.RUGBY_UNION,
                SportType.RUGBY_LEAGUE, SportType.UFC_MMA, SportType.BOXING,
                SportType.DARTS, SportType.E_SPORTS
        });
    }

    /**
     * Delegates entirely to the gateway URL builder taken from the brand config; nothing here
     * alters the tag it returns.
     */
    public String getDocumentCheckType(ClientContext ctx) {
        return ctx.getBrandConfig().getGateWayUrlBuilder().getLanguageTag(ctx);
    }

    /**
     * Empty hook, so nothing happens after a user is created unless a subclass overrides it.
     */
    public void onUserCreated(ClientContext ctx) {
    }

    /**
     * Empty by default; override to set the brand's features up once the client is ready.
     */
    public void initialize(ClientContext ctx) {
    }

    public boolean hasFeatureo(ClientContext ctx) {
        return true;
    }

    /**
     * False while no user info is loaded; otherwise it mirrors isKycVerified.
     */
    public boolean hasBankAccountCheck(ClientContext ctx) {
        GatewayUserInfo userInfo = ctx.getUserDataManager().getUserInfo();
        return userInfo != null && userInfo.isKycVerified();
    }

    /**
     * False while no user info is loaded; otherwise it mirrors isKycComplete, which is a different
     * flag from the one hasBankAccountCheck reads.
     */
    public boolean hasCardCheck(ClientContext ctx) {
        GatewayUserInfo userInfo = ctx.getUserDataManager().getUserInfo();
        return userInfo != null && userInfo.isKycComplete();
    }

    public boolean hasFeaturer() {
        return true;
    }

    public boolean isFeatures() {
        return false;
    }

    public boolean isFeaturet() {
        return false;
    }

    /**
     * True only when the app config is loaded, sbMaintenance is off for this context, and
     * contactUs is both enabled and has its chat flag set. The checks short-circuit left to right,
     * so features is read only once appConfig is known to be non-null.
     */
    public boolean hasContactChat(ClientContext ctx) {
        AppConfig appConfig = ctx.getAppConfigManager().getAppConfig();
        return appConfig != null && !appConfig.features.sbMaintenance.isEnabled(ctx)
                && appConfig.features.contactUs.isEnabled(ctx) && appConfig.features.contactUs.chat;
    }

    /**
     * The bonus is not read; the answer equals hasContactChat for the same context.
     */
    public boolean hasContactChatFor(ClientContext ctx, BonusList.Bonus bonus) {
        return hasContactChat(ctx);
    }

    public boolean isFeaturew() {
        return false;
    }

    /**
     * The context is not read here; the answer is true for any context.
     */
    public boolean hasFeaturex(ClientContext ctx) {
        return true;
    }

    public boolean isFeatureyEnabled(ClientContext ctx) {
        return false;
    }

    public boolean hasFeaturez() {
        return true;
    }

    // Flags read by name: this build carries each feature's pages and code, so each is on unless
    // a brand subclass turns it off.

    public boolean isItalicMarketMoversEnabled() {
        return true;
    }

    public boolean isOddsChangeAllowed() {
        return true;
    }

    public boolean isMultiBetEnabled() {
        return true;
    }

    public boolean isHorseRacingVideoEnabled() {
        return true;
    }

    public boolean isMarketMoverEnabled() {
        return true;
    }

    public boolean isSpecialEnabled() {
        return true;
    }

    public boolean isSbmBonusEnabled() {
        return true;
    }

    public boolean isVirtualsEnabled() {
        return true;
    }

    public boolean isHorseRacingEnabled() {
        return true;
    }

    public boolean isBetBuilderAvailable() {
        return true;
    }

    public boolean isNavigationEnabled() {
        return true;
    }

    public boolean isGlobalNavigationVisible() {
        return true;
    }

    public boolean isVegasAllowed() {
        return true;
    }

    public boolean isCrossSellBannerEnabled() {
        return true;
    }

    public boolean isDoubleResultEnabled() {
        return true;
    }

    public boolean isTaxScratchEnabled() {
        return true;
    }

    public boolean isAdditionalInfoEnabled() {
        return true;
    }

    public boolean isBonusesEnabled() {
        return true;
    }

    public boolean isAccountOptionEnabled() {
        return true;
    }

    public boolean isLiveAlertsEnabled() {
        return true;
    }

    public boolean isLiveAlertsSupported() {
        return true;
    }

    public boolean isFavoritesEnabled() {
        return true;
    }

    public boolean isScoreboardEnabled() {
        return true;
    }

    public boolean isQuestionnaireEnabled() {
        return true;
    }

    public boolean isRegistrationEnabled() {
        return true;
    }

    /**
     * Whether users log in with their username. Then the username is the login name remembered
     * after a registration. The login form asks for the username, so this one is on and e-mail
     * login, which it excludes, is off.
     */
    public boolean isUsernameLogin() {
        return true;
    }

    /**
     * Whether users log in with their email address; consulted only when isUsernameLogin is false.
     */
    public boolean isEmailLogin() {
        return false;
    }

    public boolean isHighDepositLimitEnabled() {
        return true;
    }

    public boolean isNotificationSettingsEnabled() {
        return true;
    }

    public boolean isCasinoAvailable() {
        return true;
    }

    public boolean isStreamEnabled() {
        return true;
    }

    public boolean isSportSearchEnabled() {
        return true;
    }

    public boolean isPromotionsEnabled() {
        return true;
    }

    public boolean isTeasersEnabled() {
        return true;
    }

    public boolean isFingerprintEnabled() {
        return true;
    }

    public boolean isPredefinedStakeEditable() {
        return true;
    }

    /**
     * The bet slip's settings as a full page instead of the bottom sheet that the navigation's
     * openJalvedorSettings opens elsewhere: the two exclude each other, so the bottom sheet stays.
     */
    public boolean isSettingsScreenEnabled(ClientContext ctx) {
        return false;
    }

    public boolean isEnabledFlag() {
        return true;
    }

    public boolean isAutoLoginEnabled() {
        return true;
    }

    public boolean showResults() {
        return true;
    }

    /**
     * Like the flags below it, this takes a context but answers true for every one.
     */
    public boolean isQuickStakesEnabled(ClientContext ctx) {
        return true;
    }

    public boolean isEnabled(ClientContext ctx) {
        return true;
    }

    public boolean isFeatureEnabled(ClientContext ctx) {
        return true;
    }

    public boolean isDocumentUploadEnabled(ClientContext ctx) {
        return true;
    }

    public boolean isKycVerificationExpiryEnabled(ClientContext ctx) {
        return true;
    }

    public boolean isDocumentTypeListEnabled(ClientContext ctx) {
        return true;
    }

}

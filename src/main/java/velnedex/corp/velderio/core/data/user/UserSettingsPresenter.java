/*
 * Drives the main settings screen, keeping an editable UserSettings object and a copy taken at
 * construction. The constructor and the login listener derive the auto-refresh and quick-bet flags
 * from the current login mode. updateView pushes every setting, along with the brand and login
 * gates, into the view. Attaching registers a login-option listener, this presenter as a settings
 * listener and a login listener, and detaching removes those same three. Switch handlers write
 * into the settings object, and saveSettings sends it to the user data manager, with the copy as
 * the old value, when the two differ.
 */
package velnedex.corp.velderio.core.data.user;

import app.analytics.AnalyticsEventHub;

import app.analytics.events.AlertsListener;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.brand.BrandCoreConfig;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.keyboard.KeyboardManager;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.CredentialsStorage;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Collections;

public class UserSettingsPresenter extends BasePresenter<SettingsView> implements UserDataManager.SettingsListener {


    /**
     * On login success the mode is read again and both flags are recomputed before the view is
     * redrawn, so the view reflects the new mode; login start only redraws.
     */
    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
            mAuthorizationMode = mClientContext.getLoginManager().getMode();

            mSettings.setAutoRefresh(mAuthorizationMode == LoginManager.LoginMode.AUTOLOGIN);

            mSettings.setQuickBet(mAuthorizationMode == LoginManager.LoginMode.FINGERPRINT);

            postViewAction(view -> onAuthChangedView(view));

        }

        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode error) {
            postViewAction(view -> onLoginStartedView(view));
        }

        public final void onLoginStartedView(SettingsView view) {
            updateView(view, mSettings);
        }

        public final void onAuthChangedView(SettingsView view) {
            updateView(view, mSettings);
        }
    };



    /**
     * Not final: updateView replaces it with whatever settings it is given, so after a change
     * notification later edits go to the new object.
     */
    private UserSettings mSettings;

    private final UserSettings mOldSettings;

    /**
     * Read at construction and again on each login success; updateView uses it to decide which
     * login switch is enabled.
     */
    private LoginManager.LoginMode mAuthorizationMode;

    public UserSettingsPresenter(final ClientContext clientContext) {
        super(clientContext);
        mSettings = clientContext.getUserDataManager().getSettings();
        mAuthorizationMode = mClientContext.getLoginManager().getMode();


        // At most one flag is set: AUTOLOGIN turns on auto-refresh only, FINGERPRINT turns on
        // quick bet only, and any other mode leaves both off.
        mSettings.setAutoRefresh(mAuthorizationMode == LoginManager.LoginMode.AUTOLOGIN);

        mSettings.setQuickBet(mAuthorizationMode == LoginManager.LoginMode.FINGERPRINT);

        // Copied after the flags are set, so flags derived from the login mode alone do not make
        // saveSettings see a change.
        mOldSettings = mSettings.copy();
    }

    @Override
    public String getTag() {
        return "settings";
    }

    public final void applyUserInfo(SettingsView view) {
        // Cash-out visibility is read from the manager's current settings, while the acceptance
        // value comes from mSettings.
        view.setShowCashOut(mClientContext.getUserDataManager().getSettings().isCashoutEnabled());

        view.setAcceptValueChange(mSettings.getCashoutAcceptance());
    }

    public void addNavigationCallback(SettingsView.PageId pageId) {
        mClientContext.getNavigation().addCallback(pageId);
    }

    public void removeNavigationCallback(SettingsView.PageId pageId) {
        mClientContext.getNavigation().removeCallback(pageId);
    }

    private final LoginOptionManager.LoginOptionListener mLoginOptionListener = new LoginOptionManager.LoginOptionListener() {
        @Override
        public void onLoginOption(LoginManager.LoginMode loginMode) {
            // Null and any mode other than the two below are ignored; each handled mode turns its
            // flag off and shows its switch off.
            if(loginMode != null) {
                switch(loginMode) {

                    case AUTOLOGIN:
                        mSettings.setAutoRefresh(false);
                        postViewLockedAction(view -> view.setAutoLoginState(false, true));
                        break;
                    case FINGERPRINT:
                        mSettings.setQuickBet(false);
                        postViewLockedAction(view -> view.setFingerprintState(false, true));
                        break;
                }
            }
        }
    };

    @Override
    public void onViewAttached(final SettingsView view) {
        super.onViewAttached(view);
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);

        updateView(view, mSettings);

        // Each of the three registrations here is paired with a removal in onViewDetached.
        LoginOptionManager.getInstance().addListener(mLoginOptionListener);

        mClientContext.getUserDataManager().addSettingsListener(this);

        mClientContext.getLoginManager().addListener(mAuthListener);

        AnalyticsEventHub.IMPL.onSettingsViewed(getLoginManager());
        AnalyticsEventHub.IMPL.onDepositViewed(getLoginManager());

        stopPerformanceTrace();
    }

    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {
        // Redraws from the new settings, and through updateView also makes them the object that
        // later edits write into.
        postViewAction(view->updateViewWith(newSettings, view));
    }

    @Override
    public void onSettingsUpdated(UserSettings settings) {
    }

    @Override
    public void onViewDetached(final SettingsView view) {
        super.onViewDetached(view);
        KeyboardManager.getInstance().clearCloseListener();

        LoginOptionManager.getInstance().removeListener(mLoginOptionListener);

        mClientContext.getUserDataManager().removeSettingsListener(this);

        mClientContext.getLoginManager().removeListener(mAuthListener);

    }

    public final void updateView(SettingsView view, UserSettings userSettings) {
       // Replaces the edited object, so the view and later setters share the same settings.
       mSettings = userSettings;

        UserDataManager userDataManager = mClientContext.getUserDataManager();
        String currency = userDataManager.getCurrencyCode();

        BrandCoreConfig brandConfig = mClientContext.getBrandConfig();
        // Several rows below are shown only when this betting flag is true.
        boolean bettingAllowed = brandConfig.getBettingConfig().isFlagG(mClientContext);
        view.applyGroupState(
                brandConfig.getBettingConfig().isFlagE(),
                bettingAllowed);
        view.setOddsFormat(userSettings.getOddsFormat());
        BrandFeatures brandFeatures = brandConfig.getFeatureConfig();
        view.setAutoStartSound(bettingAllowed && brandFeatures.isNotificationSettingsEnabled(), getSportsValue(userSettings));
        view.setInPlayCasino(
                bettingAllowed && mClientContext.getAppConfigManager().getConfig().features.sliderGames.isEnabled(mClientContext), userSettings.isOneClickEnabled());
        view.setInPlayTimeFilter(userSettings.getInPlayState());
        view.setOddsAcceptance(userSettings.getOddsAcceptance());
        view.setDefaultStake(OddsFormatter.format(mClientContext, currency, userSettings.getDefaultStake()));
        view.setDefaultJalveDorTab(userSettings.getBetType());

        view.setQuickBetAutoOpen(userSettings.isJalveDorOpen());

        applyUserInfo(view);

        // Login rows need both isBusy() and bettingAllowed: with isBusy() true and betting off the
        // rows are hidden, yet the block below still sets their enabled and state values.
        boolean isUserLoggedIn = mClientContext.getLoginManager().isBusy();
        boolean loginViewEnabled = isUserLoggedIn && bettingAllowed;

        view.setLoginVisible(loginViewEnabled);
        view.setFingerprint(loginViewEnabled && brandConfig.getFeatureConfig().isAccountOptionEnabled());
        view.setPushNotifications(LiveAlertsHelper.INSTANCE.isFeatureEnabled(mClientContext) && loginViewEnabled, mClientContext.getPreferences().hasAll(Collections.singletonList("LiveAlertsChannel")));
        if (isUserLoggedIn) {

            // Enabled states follow the login mode held by this presenter, not the settings.
            view.setAutoLoginEnabled(mAuthorizationMode == LoginManager.LoginMode.AUTOLOGIN);
            view.setFingerprintEnabled(mAuthorizationMode == LoginManager.LoginMode.FINGERPRINT);

            view.setAutoLogin(loginViewEnabled && mClientContext.getLoginState().isEnabled());
            view.setAutoLoginState(userSettings.isDefaultStakeSet(), false);
            view.setFingerprintState(userSettings.isTimeoutEnabled(), false);
        }
    }

    public final String getSportsValue(UserSettings userSettings) {
        UiStringKey localeId = UiStringKey.SETTINGS_VALUE_NONE;
        boolean hasHorseRacing = mClientContext.getBrandConfig().getFeatureConfig().isHorseRacingEnabled();
        // Example: notifications and live alerts on with horse racing enabled give
        // SPORTS_AND_HORSE_RACING; the same with horse racing disabled gives SPORTS; notifications
        // off with alerts on and horse racing enabled gives HORSE_RACING; anything else gives
        // NONE.
        if (userSettings.isNotificationsOn() && userSettings.isLiveAlertsEnabled() && hasHorseRacing) {
            localeId = UiStringKey.SETTINGS_VALUE_SPORTS_AND_HORSE_RACING;
        } else if (userSettings.isNotificationsOn()) {
            localeId = UiStringKey.SETTINGS_VALUE_SPORTS;
        } else if (userSettings.isLiveAlertsEnabled() && hasHorseRacing) {
            localeId = UiStringKey.SETTINGS_VALUE_HORSE_RACING;
        }
        return mClientContext.getTextProvider().getEnumText(localeId);
    }

    /**
     * Returns the state the switch should show: true after quick bet is stored, or false after the
     * fingerprint login-mode screen is opened, with the setting untouched.
     */
    public boolean setFingerprintEnabled(boolean value) {
        boolean isChecked = false;
        if (value) {
            mSettings.setQuickBet(true);
            isChecked = true;
        } else {
            mClientContext.getNavigation().showLoginMode(LoginManager.LoginMode.FINGERPRINT);
        }
        return isChecked;
    }

    public void setPreference(boolean value) {
        mSettings.setCashoutEnabled(value);
    }

    public void setRememberMe(boolean value) {
        mSettings.setShowCashout(value);
    }

    public void openNavigation() {
        postViewLockedAction(view -> view.getNavigation().openMenu());
    }

    public void setAlertsEnabled(final boolean enabled) {
        // Stored through setSingleStakes; the acceptance row is refreshed only when enabling.
        mSettings.setSingleStakes(enabled);
        postViewLockedAction(view->applyAlertsIfEnabled(enabled, view));
    }

    public final void updateViewWith(UserSettings newSettings, SettingsView view) {

        updateView(view, newSettings);
    }

    public final void applyAlertsIfEnabled(boolean enabled, SettingsView view) {
        if (enabled) {
            view.setAcceptValueChange(mSettings.getCashoutAcceptance());
        }
    }

    // Enabling is stored directly; disabling opens the login mode screen and leaves the switch off.
    public boolean setAutoLoginEnabled(final boolean value) {
        if (value) {
            mSettings.setAutoRefresh(true);
            return true;
        }
        mClientContext.getNavigation().showLoginMode(LoginManager.LoginMode.AUTOLOGIN);
        return false;
    }

    public void saveSettings() {
        // The equality check runs before reset(), so it compares the state as edited.
        if (!mSettings.equals(mOldSettings)) {
            mSettings.reset();

            UserDataManager userDataManager = mClientContext.getUserDataManager();
            // The construction-time copy is passed as the old settings, and the third argument is
            // null.
            userDataManager.updateSettings(mOldSettings, mSettings, null);

            // Adds an AUTOLOGIN callback when isDefaultStakeSet() is false and a FINGERPRINT one
            // when isTimeoutEnabled() is false; both can be added in one save.
            if (!mSettings.isDefaultStakeSet()) {
                mClientContext.getLoginManager().addCallback(CredentialsStorage.Mode.AUTOLOGIN);
            }
            if (!mSettings.isTimeoutEnabled()) {
                mClientContext.getLoginManager().addCallback(CredentialsStorage.Mode.FINGERPRINT);
            }
        }
    }

    public void openLiveAlertsSettings() {
        postViewLockedAction(view->view.getNavigation().openMyAlerts(AlertsTab.DEFAULT_SETTINGS, PageType.MY_ALERTS.layer));
    }

    public void openSettingsPage() {
        // The analytics tab is marked selected before the navigation action is posted.
        AnalyticsEventHub.IMPL.setTabSelected(AlertsListener.AlertTab.SETTINGS, true);
        postViewLockedAction(view -> view.getNavigation().openSettings());
    }
}

package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.in_play.InPlayInterval;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * The settings screen: one row per PageId, grouped, each shown, switched or given its value text
 * by the presenter.
 */
public interface SettingsView extends NavigationEntry
{
    enum PageId
    {
        ODDS_FORMAT,
        BET_SLIP_DEFAULT_STAKE,
        BET_SLIP_DEFAULT_TAB,
        BET_SLIP_ODDS_ACCEPTANCE,
        QUICK_BET_AUTO_OPEN,
        SHOW_CASH_OUT,
        ACCEPT_VALUE_CHANGE_DURING_CASH_OUT,
        IN_PLAY_DEFAULT_TIME_FILTER,
        IN_PLAY_CASINO,
        AUTO_START_SOUND_ON_VIDEO,
        AUTO_LOGIN,
        FINGERPRINT,
        LIVE_ALERTS_DEFAULT_SETTINGS,
        PUSH_NOTIFICATIONS_DISABLED
    }

    void setShowCashOut(boolean enabled);

    /**
     * Shows the groups: all of them when settings are shown, else only the odds format while cash
     * out is available.
     */
    void applyGroupState(boolean isCashOutAvailable, boolean showSettings);

    void setPushNotifications(boolean available, boolean enabled);

    void setLoginVisible(boolean visible);

    void setFingerprint(boolean available);

    void setAutoLogin(boolean available);

    void setQuickBetAutoOpen(boolean enabled);

    void setInPlayCasino(boolean available, boolean enabled);

    void setAutoStartSound(boolean available, String value);

    void setInPlayTimeFilter(InPlayInterval value);

    void setDefaultStake(String value);

    void setOddsAcceptance(UserSettings.OddsAcceptance value);

    void setDefaultJalveDorTab(UserSettings.BetType value);

    void setAcceptValueChange(UserSettings.OddsAcceptance value);

    void setAutoLoginEnabled(boolean enabled);

    void setAutoLoginState(boolean enabled, boolean enable);

    void setFingerprintEnabled(boolean enabled);

    void setFingerprintState(boolean enabled, boolean enable);

    void setOddsFormat(OddsFormatter.OddsFormat oddsFormat);
}

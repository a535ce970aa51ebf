package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.in_play.InPlayInterval;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * The settings screen: one row per PageId, grouped, each shown, switched or given its value text
 * by the presenter.
 */
public interface SettingsView extends NavigationEntry
{
    /**
     * How a settings row is built: a title with a value text, a title with a switch, or the
     * notice shown while push notifications are disabled.
     */
    enum SettingType
    {
        TEXT,
        SWITCHER,
        ALERTS_DISABLED
    }

    enum PageId
    {
        ODDS_FORMAT(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_ODDS_FORMAT),
        BET_SLIP_DEFAULT_STAKE(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_DEFAULT_STAKE),
        BET_SLIP_DEFAULT_TAB(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_DEFAULT_TAB),
        BET_SLIP_ODDS_ACCEPTANCE(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_ODDS_ACCEPTANCE),
        QUICK_BET_AUTO_OPEN(SettingType.SWITCHER, UiStringKey.SETTINGS_SUB_TITLE_QUICK_BET_AUTO_OPEN),
        SHOW_CASH_OUT(SettingType.SWITCHER, UiStringKey.SETTINGS_SUB_TITLE_SHOW_CASH_OUT),
        ACCEPT_VALUE_CHANGE_DURING_CASH_OUT(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_ACCEPT_VALUE_CHANGE_DURING_CASH_OUT),
        IN_PLAY_DEFAULT_TIME_FILTER(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_IN_PLAY_DEFAULT_TIME_FILTER),
        IN_PLAY_CASINO(SettingType.SWITCHER, UiStringKey.SETTINGS_SUB_TITLE_IN_PLAY_CASINO),
        AUTO_START_SOUND_ON_VIDEO(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_AUTO_START_SOUND_ON_VIDEO),
        AUTO_LOGIN(SettingType.SWITCHER, UiStringKey.SETTINGS_SUB_TITLE_AUTO_LOGIN),
        FINGERPRINT(SettingType.SWITCHER, UiStringKey.SETTINGS_SUB_TITLE_TOUCH_ID),
        LIVE_ALERTS_DEFAULT_SETTINGS(SettingType.TEXT, UiStringKey.SETTINGS_SUB_TITLE_ALERTS_SETTINGS),
        PUSH_NOTIFICATIONS_DISABLED(SettingType.ALERTS_DISABLED, null);

        public final SettingType type;
        /**
         * The row title; null for the disabled-notifications notice, which has its own text.
         */
        public final UiStringKey title;

        PageId(SettingType type, UiStringKey title)
        {
            this.type = type;
            this.title = title;
        }
    }

    /**
     * The groups of the settings screen, each with its title, an optional disclaimer and its rows
     * in display order.
     */
    enum SettingGroup
    {
        GENERAL(UiStringKey.SETTINGS_TITLE_GENERAL, null, PageId.ODDS_FORMAT),
        BET_SLIP(UiStringKey.SETTINGS_TITLE_BET_SLIP, null, PageId.BET_SLIP_DEFAULT_STAKE, PageId.BET_SLIP_DEFAULT_TAB, PageId.BET_SLIP_ODDS_ACCEPTANCE, PageId.QUICK_BET_AUTO_OPEN),
        CASH_OUT(UiStringKey.SETTINGS_TITLE_CASH_OUT, null, PageId.SHOW_CASH_OUT, PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT),
        IN_PLAY(UiStringKey.SETTINGS_TITLE_IN_PLAY, null, PageId.IN_PLAY_DEFAULT_TIME_FILTER, PageId.IN_PLAY_CASINO, PageId.AUTO_START_SOUND_ON_VIDEO),
        LOGIN(UiStringKey.SETTINGS_TITLE_LOGIN, UiStringKey.SETTINGS_TITLE_DISCLAIMER_LOGIN, PageId.AUTO_LOGIN, PageId.FINGERPRINT),
        PUSH_NOTIFICATIONS(UiStringKey.SETTINGS_TITLE_PUSH_NOTIFICATIONS, null, PageId.LIVE_ALERTS_DEFAULT_SETTINGS, PageId.PUSH_NOTIFICATIONS_DISABLED);

        public final UiStringKey title;
        public final UiStringKey disclaimer;
        public final PageId[] subTypes;

        SettingGroup(UiStringKey title, UiStringKey disclaimer, PageId... subTypes)
        {
            this.title = title;
            this.disclaimer = disclaimer;
            this.subTypes = subTypes;
        }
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

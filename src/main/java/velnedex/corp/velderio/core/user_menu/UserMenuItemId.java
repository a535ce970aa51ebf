/*
 * Identifiers for user-menu entries, used both as keys for top-level menus and as ids for their
 * child items. UserMenuPresenter stores a constant's name as a string view argument and reads it
 * back with valueOf, so renaming a constant stops older stored names from resolving.
 */
package velnedex.corp.velderio.core.user_menu;

public enum UserMenuItemId {
    MORE_LOGGED_OUT_TITLE,
    MORE_LOGGED_OUT_SUBTITLE,
    MORE_LOGGED_IN_TITLE,
    MORE_LOGGED_IN_SUBTITLE,

    TERM_CONDITIONS,
    SPORTS_RULES,
    PRIVACY_POLICY,
    COOKIE_POLICY,
    BONUS_RULES,
    TERMS_PRIVACY,

    DEPOSIT,
    WITHDRAW,
    WITHDRAWAL,
    CANCEL_WITHDRAWAL,
    PROMOTIONS,
    FORGOT_PASS,
    CONTACT_US,
    FAQ,
    HELP_AND_INFO,
    HELP_FAQ,
    LOGOUT,
    LOG_IN,
    JOIN_NOW,
    ACCOUNT_DETAILS,
    ACCOUNT_VERIFICATION,
    UPLOAD_DOCUMENTS,
    MY_ACCOUNT,
    OPEN_BETS,

    STAYING_IN_CONTROL,
    DEPOSIT_LIMITS,
    UPDATE_METHOD,
    ADD_METHOD,
    ACCOUNT_COOL_OFF,
    ACCOUNT_CLOSURE,
    SESSION_REMINDER,
    SELF_EXCLUSION,
    RESPONSIBLE_GAMBLING,
    RESPONSIBLE_GAMBLING_TOOLS,
    PLAY_RESPONSIBLY,

    DEPOSIT_FUNDS,
    TRANSACTION_HISTORY,
    BONUS_HISTORY,
    BONUS_INFORMATION,

    HISTORY,
    BETTING_HISTORY,
    CASINO_HISTORY,
    GAMING_HISTORY,

    SETTINGS,
    CHANGE_PIN,

    BANK,
    BONUSES;

    /**
     * Returns a new array on each call, so callers may change it freely. The array is written out
     * by hand and holds the same 51 constants in declaration order, the same contents as values();
     * a constant added to the enum must also be added here or it will be missing from the result.
     */
    public static UserMenuItemId[] allItemIds() {
        return new UserMenuItemId[] {
                MORE_LOGGED_OUT_TITLE,
                MORE_LOGGED_OUT_SUBTITLE,
                MORE_LOGGED_IN_TITLE,
                MORE_LOGGED_IN_SUBTITLE,

                TERM_CONDITIONS,
                SPORTS_RULES,
                PRIVACY_POLICY,
                COOKIE_POLICY,
                BONUS_RULES,
                TERMS_PRIVACY,

                DEPOSIT,
                WITHDRAW,
                WITHDRAWAL,
                CANCEL_WITHDRAWAL,
                PROMOTIONS,
                FORGOT_PASS,
                CONTACT_US,
                FAQ,
                HELP_AND_INFO,
                HELP_FAQ,
                LOGOUT,
                LOG_IN,
                JOIN_NOW,
                ACCOUNT_DETAILS,
                ACCOUNT_VERIFICATION,
                UPLOAD_DOCUMENTS,
                MY_ACCOUNT,
                OPEN_BETS,

                STAYING_IN_CONTROL,
                DEPOSIT_LIMITS,
                UPDATE_METHOD,
                ADD_METHOD,
                ACCOUNT_COOL_OFF,
                ACCOUNT_CLOSURE,
                SESSION_REMINDER,
                SELF_EXCLUSION,
                RESPONSIBLE_GAMBLING,
                RESPONSIBLE_GAMBLING_TOOLS,
                PLAY_RESPONSIBLY,

                DEPOSIT_FUNDS,
                TRANSACTION_HISTORY,
                BONUS_HISTORY,
                BONUS_INFORMATION,
                HISTORY,
                BETTING_HISTORY,
                CASINO_HISTORY,
                GAMING_HISTORY,

                SETTINGS,
                CHANGE_PIN,
                BANK,
                BONUSES,
        };
    }
}

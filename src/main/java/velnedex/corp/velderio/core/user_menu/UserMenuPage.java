/*
 * Names nine user-menu pages; allPages returns a new array of all nine in declaration order, so a
 * new constant must be added to that hand-written list too.
 */
package velnedex.corp.velderio.core.user_menu;

public enum UserMenuPage {
    SETTINGS,
    WITHDRAW,
    BONUSES,
    FORGOTTEN_PASSWORD,
    CONTACT_US,
    HELP_AND_FAQ,
    PROMOTIONS,
    ACCOUNT_DETAILS,
    BET_RESPONSIBLY;

    public static UserMenuPage[] allPages() {
        return new UserMenuPage[]{
                SETTINGS,
                WITHDRAW,
                BONUSES,
                FORGOTTEN_PASSWORD,
                CONTACT_US,
                HELP_AND_FAQ,
                PROMOTIONS,
                ACCOUNT_DETAILS,
                BET_RESPONSIBLY,
        };
    }
}

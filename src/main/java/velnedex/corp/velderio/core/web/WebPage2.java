package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.ClientContext;

/**
 * The web portal pages the app opens in its browser; PageLinks maps each to its portal path.
 */
public enum WebPage2 {
    NONE(false),
    // Static pages
    PLAY_RESPONSIBLY(false),
    BONUS_RULES(false),
    COOKIE_POLICY(false),
    PRIVACY_POLICY(false),
    MODERN_SLAVERY(false),
    BETTING_RULES(false),
    VOID_RULES(false),
    TERMS_CONDITIONS(false),
    FOOTER(false),
    WELCOME_OFFER_RULES(false),
    SLIDER_HELP_PHOENIX(false),
    SLIDER_HELP_EUROROULETTE(false),
    SLIDER_HELP_BJ(false),
    OFFER_INFORMATION(false),
    GOOD_BET(false),
    PAIA(false),
    // Portal pages
    PLAY_RESPONSIBLY_LOGGED_IN(true),
    REGISTRATION(false),
    WITHDRAWAL(true),
    PERSONAL_DETAILS(true),
    DEPOSIT_FUNDS(true),
    DEPOSIT_LIMITS(true),
    TRANSACTION_HISTORY(true),
    BETTING_HISTORY(true),
    STAY_IN_CONTROL(true),
    ACCOUNT_COOL_OFF(true),
    ACCOUNT_CLOSURE(true),
    REALITY_CHECK(true),
    SELF_EXCLUSION(true),
    CASINO_HISTORY(true),
    FORGOT_PASSWORD(false),
    BONUS_HISTORY(true),
    BONUS_HISTORY_ACTIVE(true),
    EDIT_PASSWORD(true),
    PROMOTIONS(false),
    PROMOTION(false),
    UPLOAD_DOCUMENTS(true),
    VIRTUALS_HISTORY(true),
    QUESTIONNAIRE(true),
    // Login workflow pages: shown with the workflow's session before the login completes
    MARKETING_PREF(false),
    UPDATE_ADDRESS(false),
    // Game lobbies
    CASINO(false),
    LIVE_CASINO(false),
    LOTTO(false),
    GOLDEN_RACE(false);

    /**
     * True for the account pages, which are shown only to a logged-in user.
     */
    public final boolean needAuth;

    WebPage2(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * The page of the given name, ignoring case, or null when there is none.
     */
    public static WebPage2 fromName(String name) {
        if (name == null) {
            return null;
        }
        for (WebPage2 page : values()) {
            if (page.name().equalsIgnoreCase(name)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The page stored under a page argument; the argument holds the page's name.
     */
    public static WebPage2 fromPath(String path) {
        return fromName(path);
    }

    /**
     * Like {@link #fromPath(String)}, but NONE instead of null.
     */
    public static WebPage2 create(String path) {
        WebPage2 page = fromPath(path);
        return page != null ? page : NONE;
    }

    /**
     * The responsible gambling page, in its logged-in form for a logged-in user.
     */
    public static WebPage2 getComplianceWebPage(ClientContext context) {
        return context.getLoginManager().isLoggedIn() ? PLAY_RESPONSIBLY_LOGGED_IN : PLAY_RESPONSIBLY;
    }
}

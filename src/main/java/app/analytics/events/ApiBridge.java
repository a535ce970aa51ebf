/*
 * Declares a request hook that takes a URL, a parameter string and an Endpoint tag; Endpoint pairs
 * each constant with a fixed string held in value.
 */
package app.analytics.events;

public interface ApiBridge {
    void sendRequest(String _Url,
                     String _Params,
                     Endpoint _Endpoint);

    enum Endpoint
    {
        CASINO_LOBBY("casino_lobby"),
        CASINO_GAME("casino_game"),

        SBT_GET_USER_INFO("sbt_getUserInfo"),
        SBT_TOKEN_LOGIN("sbt_tokenLogin"),

        CAPTCHA("captcha"),
        CAPTCHA_INIT("captcha_init"),
        CAPTCHA_GET_TOKEN("captcha_get_token"),

        FINGERPRINT("fingerprint"),

        LOGIN("login"),
        REGISTRATION("registration"),

        PLACEBET("placebet"),
        CASHOUT("cashout"),

        DEPOSIT("deposit"),
        WITHDRAWALS("withdrawals"),

        USER_SETTINGS("user_settings"),

        VIDEO_GETURL("video_geturl"),
        VIS_GETURL("vis_geturl"),
        VIDEO("video"),

        ONFIDO("onfido"),

        FB_INSTANCE("fb_instance");

        /**
         * This value is not derivable from name(): SBT_TOKEN_LOGIN.name().toLowerCase() gives
         * sbt_token_login, but value is sbt_tokenLogin, so read this field rather than rebuilding
         * it.
         */
        public final String value;

        Endpoint(final String _Endpoint)
        {
            value = _Endpoint;
        }

        /**
         * Returns a new array on each call, listing all constants in declaration order.
         */
        public static Endpoint[] allEndpoints() {
            return new Endpoint[]{CASINO_LOBBY, CASINO_GAME, SBT_GET_USER_INFO, SBT_TOKEN_LOGIN, CAPTCHA, CAPTCHA_INIT, CAPTCHA_GET_TOKEN, FINGERPRINT, LOGIN, REGISTRATION, PLACEBET, CASHOUT, DEPOSIT, WITHDRAWALS, USER_SETTINGS, VIDEO_GETURL, VIS_GETURL, VIDEO, ONFIDO, FB_INSTANCE};
        }
    }
}

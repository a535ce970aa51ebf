/*
 * Parses a JSON configuration document into an AppConfig that holds its name, the raw JSON text
 * and settings for each area, and resolves the stored urls for a client context. parse reads the
 * top-level name, moves into the settings object, and hands each section node to the parse method
 * of the matching nested class, which reads its keys through the static string, list and map
 * helpers. Many urls are kept as maps from a key to a url, so one document can carry several
 * variants. Resolving passes a map and the ClientContext to the context's environment config,
 * which makes the final choice. All fields are final and set once in the constructors; afterwards
 * only getters and resolve methods are exposed.
 */
package config;

import app.permission.CollectionUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.ClientContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The json argument itself is kept next to the parsed values, so getJson returns the exact input
 * text rather than a re-serialized tree.
 */
public class AppConfig {
    public static final String KEY_NAME = "name";
    public static final String KEY_SETTINGS = "settings";

    /**
     * getStringMap stores a value that is not an object under this key, and localizeUrl falls back
     * to it when the requested key is missing.
     */
    private static final String KEY_DEFAULT = "default";
    /**
     * localizeUrl replaces this with its lang argument, while the {lang} placeholder gets the
     * language of the JVM default locale.
     */
    private static final String PLACEHOLDER_COUNTRY = "{country}";
    private static final String PLACEHOLDER_LANG = "{lang}";

    private final String mName;
    private final String mJson;
    private final AppConfig.GatewayConfig mGateway;
    private final AppConfig.WebPortalConfig mWebPortal;
    private final AppConfig.DeepLinkConfig mDeepLink;
    private final AppConfig.ContactUsConfig mContactUs;
    private final AppConfig.HelpConfig mHelp;
    private final AppConfig.SliderGamesConfig mSliderGames;
    /**
     * Every url map comes from getStringMap, so after parse none is null; a missing key gives an
     * empty map.
     */
    private final Map<String, String> mCaptchaUrl;
    private final Map<String, String> mJackpotFeedsUrl;
    private final Map<String, String> mAppConfigUrl;
    private final Map<String, String> mFivesUrl;
    private final String mLsMediaHost;
    private final String mGeolocation;
    private final String mGeolocationServiceUrl;
    /**
     * The "lang" array in order; getPrimaryLanguage reads only the first entry.
     */
    private final List<String> mLanguage;
    private final String mForwardedIp;
    private final String mPick6Url;
    private final String mPick6FtpBaseUrl;
    private final String mVirtualsUrl;
    private final Map<String, String> mExperimentConfigUrl;
    private final String mKitImagesUrl;
    private final List<String> mLsMediaEnvironmentList;
    private final Map<String, String> mOneQSUrl;
    private final Map<String, String> mMegaBoxUrl;

    public AppConfig(String name, String json, GatewayConfig gateway, WebPortalConfig webPortal,
            DeepLinkConfig deepLink, ContactUsConfig contactUs, HelpConfig help,
            SliderGamesConfig sliderGames, Map<String, String> jackpotFeedsUrl,
            Map<String, String> appConfigUrl, String lsMediaHost, Map<String, String> fivesUrl,
            Map<String, String> captchaUrl, String geolocation, String geolocationServiceUrl,
            List<String> language, String forwardedIp, String pick6Url, String pick6FtpBaseUrl,
            String virtualsUrl, Map<String, String> experimentConfigUrl, String kitImagesUrl,
            List<String> lsMediaEnvironmentList, Map<String, String> oneQSUrl, Map<String, String> megaBoxUrl) {
        mName = name;
        mJson = json;
        mGateway = gateway;
        mWebPortal = webPortal;
        mDeepLink = deepLink;
        mContactUs = contactUs;
        mHelp = help;
        mSliderGames = sliderGames;
        mCaptchaUrl = captchaUrl;
        mJackpotFeedsUrl = jackpotFeedsUrl;
        mAppConfigUrl = appConfigUrl;
        mFivesUrl = fivesUrl;
        mLsMediaHost = lsMediaHost;
        mGeolocation = geolocation;
        mGeolocationServiceUrl = geolocationServiceUrl;
        mLanguage = language;
        mForwardedIp = forwardedIp;
        mPick6Url = pick6Url;
        mPick6FtpBaseUrl = pick6FtpBaseUrl;
        mVirtualsUrl = virtualsUrl;
        mExperimentConfigUrl = experimentConfigUrl;
        mKitImagesUrl = kitImagesUrl;
        mLsMediaEnvironmentList = lsMediaEnvironmentList;
        mOneQSUrl = oneQSUrl;
        mMegaBoxUrl = megaBoxUrl;
    }

    /**
     * Requires "name" and "settings" at the top level, and "gateway", "webPortal", "deepLink",
     * "help" and "sliderGames" inside settings: when one is missing, get returns null and the next
     * call on it throws NullPointerException. Only "contactUs" is checked first and left null when
     * absent. Malformed JSON surfaces as the IOException from readTree.
     */
    public static AppConfig parse(String json) throws IOException {
        JsonNode jn = new ObjectMapper().readTree(json);

        String name = jn.get(KEY_NAME).asText();
        // From here on jn is the settings object, so every later key is looked up there, not at
        // the root.
        jn = jn.get(KEY_SETTINGS);

        GatewayConfig gateway = GatewayConfig.parse(jn.get("gateway"));
        // KEY_WEB_PORTAL is private to the nested class, but it is visible here because both are
        // inside the same top-level class.
        WebPortalConfig webPortal = WebPortalConfig.parse(jn.get(WebPortalConfig.KEY_WEB_PORTAL));
        DeepLinkConfig deepLink = DeepLinkConfig.parse(jn.get("deepLink"));

        JsonNode contactUsNode = jn.get("contactUs");
        ContactUsConfig contactUs = contactUsNode != null ? ContactUsConfig.parse(contactUsNode) : null;

        HelpConfig help = HelpConfig.parse(jn.get("help"));
        SliderGamesConfig sliderGames = SliderGamesConfig.parse(jn.get("sliderGames"));
        Map<String, String> jackpotFeedsUrl = getStringMap(jn, "jackpotFeedsUrl");
        Map<String, String> appConfigUrl = getStringMap(jn, "appConfigUrl");
        String lsMediaHost = getString(jn, "lsMediaHost");
        Map<String, String> fivesUrl = getStringMap(jn, "fivesUrl");
        Map<String, String> captchaUrl = getStringMap(jn, "captchaUrl");
        // Keys match case-sensitively, so "Geolocation" and "LsMediaEnvironment" must keep their
        // capitals in the JSON.
        String geolocation = getString(jn, "Geolocation");
        String geolocationServiceUrl = getString(jn, "geoLocationServiceUrl");
        List<String> language = getStringList(jn, "lang");
        String forwardedIp = getString(jn, "forwardedIp");
        String pick6Url = getString(jn, "pick6Url");
        String pick6FtpBaseUrl = getString(jn, "pick6FtpBaseUrl");
        String virtualsUrl = getString(jn, "virtualsUrl");
        Map<String, String> experimentConfigUrl = getStringMap(jn, "experimentConfigUrl");
        String kitImagesUrl = getString(jn, "kitImages");
        List<String> lsMediaEnvironmentList = getStringList(jn, "LsMediaEnvironment");
        Map<String, String> oneQSUrl = getStringMap(jn, "oneQSUrl");
        Map<String, String> megaBoxUrl = getStringMap(jn, "megaBoxUrl");
        return new AppConfig(name, json, gateway, webPortal, deepLink, contactUs, help,
                sliderGames, jackpotFeedsUrl, appConfigUrl, lsMediaHost, fivesUrl, captchaUrl,
                geolocation, geolocationServiceUrl, language, forwardedIp, pick6Url, pick6FtpBaseUrl,
                virtualsUrl, experimentConfigUrl, kitImagesUrl, lsMediaEnvironmentList, oneQSUrl, megaBoxUrl);
    }

    public static String getString(JsonNode jn, String key) {
        // jn must not be null; the nested parse methods pass their section node straight through,
        // which is why a missing section fails here.
        jn = jn.get(key);
        // Returns null both when the key is absent and when isNull() holds on the found node.
        return (jn != null && !jn.isNull()) ? jn.asText() : null;
    }

    public static List<String> getStringList(JsonNode jn, String key) {
        jn = jn.get(key);
        // Items are collected, in node order, only when isArray() holds. Anything else, including a
        // missing key, gives the shared empty list, which cannot be modified.
        if (jn != null && jn.isArray()) {
            List<String> list = new ArrayList<>(jn.size());
            CollectionUtils.forEachItem(jn, (node) -> list.add(node.asText()));
            return list;
        }
        return Collections.emptyList();
    }

    // An object node maps keys to urls; any other node is stored under the default key.
    public static Map<String, String> getStringMap(JsonNode jn, String key) {
        // Created up front so that every path, a missing key included, returns a fresh mutable map
        // rather than null.
        Map<String, String> map = new HashMap<>();

        jn = jn.get(key);
        if (jn != null) {
            if (jn.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> props = jn.fields();
                while (props.hasNext()) {
                    Map.Entry<String, JsonNode> entry = props.next();
                    // Values go through asText, so numbers and booleans become their text; for
                    // example {"a": 1} gives a=1.
                    map.put(entry.getKey(), entry.getValue().asText());
                }
            } else {
                // For example, "x": "abc" yields {default=abc}. Unlike getString, a JSON null is
                // not skipped here and still lands under the default key.
                map.put(KEY_DEFAULT, jn.asText());
            }
        }

        return map;
    }

    public static String resolveUrl(Map<String, String> urlsMap, ClientContext ctx) {
        // The map and the context are passed on unchanged. Which entry wins and how it is
        // completed is left to the environment config of the context's brand, so this class keeps
        // no selection logic of its own.
        return ctx.getBrandConfig().getEnvironmentConfig().buildHeaders(urlsMap, ctx);
    }

    /**
     * A separate name for resolveUrl: ContactUsConfig and HelpConfig declare their own
     * resolveUrl(ClientContext), which hides the outer static method of that name, so an
     * unqualified resolveUrl(map, ctx) inside them would not find it.
     */
    public static String resolveUrlFor(Map<String, String> urlsMap, ClientContext ctx) {
        return resolveUrl(urlsMap, ctx);
    }

    /**
     * An alias with the same handling as getString: null for a missing key or a JSON null.
     */
    public static String readString(JsonNode jn, String key) {
        return getString(jn, key);
    }

    public static Map<String, String> readStringMap(JsonNode jn, String key) {
        return getStringMap(jn, key);
    }

    public String getJson() {
        return mJson;
    }

    public String getName() {
        return mName;
    }

    /**
     * Each resolve method passes its own map with the caller's context, so the result can vary by
     * context while the stored config stays the same.
     */
    public String resolveCaptchaUrl(ClientContext ctx) {
        return resolveUrl(mCaptchaUrl, ctx);
    }

    public String resolveJackpotFeedsUrl(ClientContext ctx) {
        return resolveUrl(mJackpotFeedsUrl, ctx);
    }

    public String resolveAppConfigUrl(ClientContext ctx) {
        return resolveUrl(mAppConfigUrl, ctx);
    }

    public String getForwardedIp() {
        return mForwardedIp;
    }

    /**
     * A "lang" key that is missing or not an array gives an empty list, which ends here in null.
     */
    public String getPrimaryLanguage() {
        if (CollectionUtils.isNullOrEmpty(mLanguage)) {
            return null;
        }
        String language = mLanguage.get(0);
        // Only the first entry counts, and "none" in any letter case means no language. For
        // example, ["NONE", "en"] returns null, not "en", and ["fr", "en"] returns "fr".
        return "none".equalsIgnoreCase(language) ? null : language;

    }

    public ContactUsConfig getContactUs() {
        return mContactUs;
    }

    public String getVirtualsUrl() {
        return mVirtualsUrl;
    }

    public String getPick6Url() {
        return mPick6Url;
    }

    public String getPick6FtpBaseUrl() {
        return mPick6FtpBaseUrl;
    }

    public GatewayConfig getGateway() {
        return mGateway;
    }

    public WebPortalConfig getWebPortal() {
        return mWebPortal;
    }

    public DeepLinkConfig getDeepLink() {
        return mDeepLink;
    }

    public HelpConfig getHelp() {
        return mHelp;
    }

    public SliderGamesConfig getSliderGames() {
        return mSliderGames;
    }

    public String resolveFivesUrl(ClientContext ctx) {
        return resolveUrl(mFivesUrl, ctx);
    }

    public String resolveExperimentConfigUrl(ClientContext ctx) {
        return resolveUrl(mExperimentConfigUrl, ctx);
    }

    public String getKitImagesUrl() {
        return mKitImagesUrl;
    }

    public String resolveMegaBoxUrl(ClientContext ctx) {
        return resolveUrl(mMegaBoxUrl, ctx);
    }

    // Picks the url for the given key (or the default one) and fills in the country and device language placeholders.
    public static String localizeUrl(Map<String, String> urlsMap, String lang) {
        // The lang argument serves both as the map key and as the text for {country}. For example,
        // the map {default=site/{country}/{lang}} with lang "gh" and an English default locale
        // gives site/gh/en; a "gh" entry in the map would be used before default. With neither key
        // present the result is null, and a null map throws.
        String url = urlsMap.get(lang);
        if (url == null) {
            url = urlsMap.get(KEY_DEFAULT);
        }
        if (url != null) {
            url = url.replace(PLACEHOLDER_COUNTRY, lang);
        }
        if (url != null) {
            // The default locale is read on every call, so a later change of the JVM default shows
            // up on the next call.
            String deviceLang = Locale.getDefault().getLanguage();
            url = url.replace(PLACEHOLDER_LANG, deviceLang);
        }
        return url;
    }

    public String resolveOneQSUrl(ClientContext ctx) {
        return resolveUrl(mOneQSUrl, ctx);
    }

    /**
     * The squads game is the fives game: its page is the fives URL.
     */
    public String getSquadsUrl(ClientContext ctx) {
        return resolveFivesUrl(ctx);
    }

    /**
     * The page the virtual games log in to, with the gateway token: the virtuals URL.
     */
    public String getLoginUrl() {
        return mVirtualsUrl;
    }

    /**
     * Holds the gateway's base and web socket url maps, both read from the "gateway" section.
     */
    public static class GatewayConfig {
        private static final String KEY_BASE_URL = "baseUrl";
        private static final String KEY_WEB_SOCKET_URL = "webSocketUrl";

        private final Map<String, String> baseUrl;
        private final Map<String, String> webSocketUrl;

        public GatewayConfig(Map<String, String> baseUrl, Map<String, String> webSocketUrl) {
            this.baseUrl = baseUrl;
            this.webSocketUrl = webSocketUrl;
        }

        /**
         * jn must be the non-null section node, because readStringMap calls get on it; missing
         * keys inside the section only give empty maps.
         */
        public static GatewayConfig parse(JsonNode jn) {
            Map<String, String> baseUrl = readStringMap(jn, KEY_BASE_URL);
            Map<String, String> webSocketUrl = readStringMap(jn, KEY_WEB_SOCKET_URL);

            return new GatewayConfig(baseUrl, webSocketUrl);
        }

        public String resolveBaseUrl(ClientContext ctx) {
            return resolveUrlFor(baseUrl, ctx);
        }

        public String resolveWebSocketUrl(ClientContext ctx) {
            return resolveUrlFor(webSocketUrl, ctx);
        }
    }

    /**
     * The casino and cashier urls are optional and fall back to the portal base url; the casino
     * path end symbol falls back to a slash.
     */
    public static class WebPortalConfig {
        private static final String KEY_WEB_PORTAL = "webPortal";
        private static final String KEY_BASE_URL = "baseUrl";
        private static final String KEY_STATIC_URL = "staticUrl";
        private static final String KEY_CASINO_BASE_URL = "casinoBaseUrl";
        private static final String KEY_CASINO_END_SYMBOL = "casino_path_end_symbol";
        private static final String KEY_CASHIER_BASE_URL = "cashierBaseUrl";
        private final Map<String, String> baseUrl;
        private final Map<String, String> staticUrl;
        private  final Map<String, String> casinoBaseUrl;
        private  final Map<String, String> casinoPathEndSymbol;
        private  final Map<String, String> cashierBaseUrl;

        public WebPortalConfig(Map<String, String> baseUrl, Map<String, String> staticUrl,
                                Map<String, String> casinoBaseUrl, Map<String, String> casinoPathEndSymbol,  Map<String, String> cashierBaseUrl) {
            this.baseUrl = baseUrl;
            this.staticUrl = staticUrl;
            this.casinoBaseUrl = casinoBaseUrl;
            this.casinoPathEndSymbol = casinoPathEndSymbol;
            this.cashierBaseUrl = cashierBaseUrl;
        }

        public static WebPortalConfig parse(JsonNode jn) {
            Map<String, String> baseUrl = readStringMap(jn, KEY_BASE_URL);
            Map<String, String> staticUrl = readStringMap(jn, KEY_STATIC_URL);
            Map<String, String> casinoBaseUrl = readStringMap(jn, KEY_CASINO_BASE_URL);
            Map<String, String> casinoPathEndSymbol = readStringMap(jn, KEY_CASINO_END_SYMBOL);
            Map<String, String> cashierBaseUrl = readStringMap(jn, KEY_CASHIER_BASE_URL);

            return new WebPortalConfig(baseUrl, staticUrl, casinoBaseUrl, casinoPathEndSymbol, cashierBaseUrl);
        }

        public String resolveBaseUrl(ClientContext ctx) {
            return resolveUrlFor(baseUrl, ctx);
        }

        public String resolveStaticUrl(ClientContext ctx) {
            return resolveUrlFor(staticUrl, ctx);
        }

        /**
         * A missing "casinoBaseUrl" key gives an empty map from getStringMap, which takes the base
         * url branch; the null test matters only for objects built directly through the
         * constructor.
         */
        public String resolveCasinoUrl(ClientContext ctx) {
            return casinoBaseUrl != null && !casinoBaseUrl.isEmpty() ?
                    resolveUrlFor(casinoBaseUrl, ctx) :  resolveBaseUrl(ctx);
        }
        public String resolveCasinoPathEndSymbol(ClientContext ctx) {
            // For example, with no "casino_path_end_symbol" key this returns "/" without
            // consulting the context. That key is the only snake-case one in this section.
            return casinoPathEndSymbol != null && !casinoPathEndSymbol.isEmpty()
                    ? resolveUrlFor(casinoPathEndSymbol, ctx)
                    : "/";
        }
        public String resolveCashierUrl(ClientContext ctx) {
            // Uses the same fallback as the casino url: an empty cashier map resolves the portal
            // base url instead.
            return cashierBaseUrl != null && !cashierBaseUrl.isEmpty() ?
                    resolveUrlFor(cashierBaseUrl, ctx) :  resolveBaseUrl(ctx);
        }

    }

    /**
     * A single base url map read from the "deepLink" section.
     */
    public static class DeepLinkConfig {
        private static final String KEY_BASE_URL = "baseUrl";

        private final Map<String, String> baseUrl;

        public DeepLinkConfig(Map<String, String> baseUrl) {
            this.baseUrl = baseUrl;
        }

        public static DeepLinkConfig parse(JsonNode jn) {
            Map<String, String> baseUrl = readStringMap(jn, KEY_BASE_URL);

            return new DeepLinkConfig(baseUrl);
        }

        public String resolveBaseUrl(ClientContext ctx) {
            return resolveUrlFor(baseUrl, ctx);
        }
    }

    /**
     * Built only when settings has a "contactUs" node, so getContactUs can return null and callers
     * need to check it before calling resolveUrl.
     */
    public static class ContactUsConfig {
        private static final String KEY_URL = "url";

        private final Map<String, String> url;

        public ContactUsConfig(Map<String, String> url) {
            this.url = url;
        }

        public static ContactUsConfig parse(JsonNode jn) {
            Map<String, String> url = readStringMap(jn, KEY_URL);

            return new ContactUsConfig(url);
        }

        /**
         * Calls resolveUrlFor because this method's own name hides the outer static resolveUrl.
         */
        public String resolveUrl(ClientContext ctx) {
            return resolveUrlFor(url, ctx);
        }
    }

    /**
     * Three independent help url maps from the "help" section; each missing key resolves from an
     * empty map.
     */
    public static class HelpConfig {
        private static final String KEY_URL = "url";
        private static final String KEY_MULTIPLE_MAX_RETURNS_URL = "multipleMaxReturnsUrl";
        private static final String KEY_BET_REQUEST_HELP_URL = "betRequestsHelpUrl";

        private final Map<String, String> url;
        private final Map<String, String> multipleMaxReturnsUrl;
        private final Map<String, String> betRequestsHelpUrl;

        public HelpConfig(Map<String, String> url, Map<String, String> multipleMaxReturnsUrl, Map<String, String> betRequestsHelpUrl) {
            this.url = url;
            this.multipleMaxReturnsUrl = multipleMaxReturnsUrl;
            this.betRequestsHelpUrl = betRequestsHelpUrl;
        }

        public static HelpConfig parse(JsonNode jn) {
            Map<String, String> url = readStringMap(jn, KEY_URL);
            Map<String, String> multipleMaxReturnsUrl = readStringMap(jn, KEY_MULTIPLE_MAX_RETURNS_URL);
            Map<String, String> betRequestHelpUrl = readStringMap(jn, KEY_BET_REQUEST_HELP_URL);

            return new HelpConfig(url, multipleMaxReturnsUrl, betRequestHelpUrl);
        }

        /**
         * Same reason as in ContactUsConfig: this method's name hides the outer resolveUrl, so
         * resolveUrlFor is called.
         */
        public String resolveUrl(ClientContext ctx) {
            return resolveUrlFor(url, ctx);
        }

        public String resolveMultipleMaxReturnsUrl(ClientContext ctx) {
            return resolveUrlFor(multipleMaxReturnsUrl, ctx);
        }

        public String resolveBetRequestsHelpUrl(ClientContext ctx) {
            return resolveUrlFor(betRequestsHelpUrl, ctx);
        }
    }

    public static class SliderGamesConfig {
        private static final String KEY_ENVIRONMENT_NAME = "environmentName";
        private static final String KEY_BASE_URL = "baseUrl";

        /**
         * Read with readString, so it is null when the key is absent or holds JSON null, and
         * getEnvironmentName passes that null on.
         */
        private final String environmentName;
        private final Map<String, String> baseUrl;

        public SliderGamesConfig(String environmentName, Map<String, String> baseUrl) {
            this.environmentName = environmentName;
            this.baseUrl = baseUrl;
        }

        public static SliderGamesConfig parse(JsonNode jn) {
            String envName = readString(jn, KEY_ENVIRONMENT_NAME);
            Map<String, String> baseUrl = readStringMap(jn, KEY_BASE_URL);

            return new SliderGamesConfig(envName, baseUrl);
        }

        /**
         * The base url follows the same map-and-context path as the other sections;
         * environmentName plays no part in it.
         */
        public String resolveBaseUrl(ClientContext ctx) {
            return resolveUrlFor(baseUrl, ctx);
        }

        public String getEnvironmentName() {
            return environmentName;
        }
    }
}

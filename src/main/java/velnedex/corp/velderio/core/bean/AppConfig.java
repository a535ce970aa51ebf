/*
 * Holds the remote app configuration that Gson fills from the app-config document: a tree of
 * feature sections under features, plus a flat set of boolean feature toggles. Many sections
 * extend BetCodeFeature, whose toggle state decides isEnabled. Subclasses layer per-sport lists,
 * market lists, counts or timing values on top of that check. Most section fields start as default
 * objects or empty lists, so a fresh config already answers every getter with toggles OFF. The
 * timestamp marks a config as loaded, while equality looks only at the two content trees.
 */
package velnedex.corp.velderio.core.bean;

import com.google.gson.annotations.SerializedName;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.SportType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Objects;

/**
 * The remote app config: feature sections and feature toggles, read by Gson from the app-config
 * document.
 */
public class AppConfig {

    /**
     * Starts as a default Features tree, so the getters below have sections to read before any
     * document has been applied.
     */
    @SerializedName("features")
    public Features features = new Features();

    /**
     * Flat booleans compared field by field in FeatureToggles.equals; a default instance has all
     * of them false.
     */
    @SerializedName("featureToggles")
    public FeatureToggles featureToggles = new FeatureToggles();

    /**
     * Set by the manager when the config replaces the current one.
     */
    public long timestamp;

    /**
     * A config counts as loaded once the manager has stamped it.
     */
    public boolean isLoaded() {
        // Zero, the Java default, marks a config that was never stamped: a fresh new AppConfig()
        // has timestamp 0 and isLoaded false. Any positive stamp counts as loaded, and negative
        // values also read as not loaded.
        return timestamp > 0;
    }

    /**
     * With the default Login object startupLogin is false, so the startup login stays off until
     * the document sets it; no toggle state is involved.
     */
    public boolean isStartupLoginEnabled() {
        return features.login.startupLogin;
    }

    /**
     * Returns the Markets section object itself, not a copy, so changes made through it show in
     * this config.
     */
    public Features2.Markets getMarkets() {
        return features.markets;
    }

    /**
     * The null check lets a config whose questionnaire section is null report false instead of
     * failing; otherwise the plain enabled flag decides, with no toggle state involved.
     */
    public boolean isQuestionnaireEnabled() {
        return features.questionnaire != null && features.questionnaire.enabled;
    }

    /**
     * bigFish is a SportsFeature, so the result can be asked both for its toggle and for a given
     * sport id.
     */
    public Features.SportsFeature getBigFish() {
        return features.bigFish;
    }

    /**
     * TwoUp's Popup type is also what each Markets item carries as its popup text.
     */
    public Features.TwoUp getTwoUp() {
        return features.twoUp;
    }

    /**
     * VarFeature adds the advert's score-only markets on top of the per-sport toggle.
     */
    public Features.VarFeature getVar() {
        return features.var;
    }

    public Features.SportsFeature getSubPayout() {
        return features.subPayout;
    }

    /**
     * getTwoUpRules, getVarRules and getSubPayoutRules return the very same objects as getTwoUp,
     * getVar and getSubPayout. getVarRules widens VarFeature to its SportsFeature parent, so the
     * advert is reachable only through getVar or a cast.
     */
    public Features.TwoUp getTwoUpRules() {
        return getTwoUp();
    }

    public Features.SportsFeature getVarRules() {
        return getVar();
    }

    public Features.SportsFeature getSubPayoutRules() {
        return getSubPayout();
    }

    /**
     * Compares features and featureToggles but not timestamp, so stamping a config never changes
     * whether it equals another.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppConfig)) return false;
        AppConfig that = (AppConfig) o;
        return Objects.equals(features, that.features)
                && Objects.equals(featureToggles, that.featureToggles);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, leaving timestamp out, so equal configs
        // always share a hash code.
        return Objects.hash(features, featureToggles);
    }

    /**
     * A feature switched by its toggle state: ON, OFF or EXPERIMENT.
     */
    public static class BetCodeFeature {

        /**
         * Gson maps these names exactly as they are written in the document; a new Toggle starts
         * at OFF.
         */
        public enum ToggleState {
            @SerializedName("ON") ON,
            @SerializedName("OFF") OFF,
            @SerializedName("EXPERIMENT") EXPERIMENT
        }

        /**
         * Wraps the state in its own object so the document nests it as toggle.state.
         */
        public static class Toggle {
            /**
             * A Toggle created without a state keeps OFF, which isDisabled counts as not disabled;
             * only a null state makes isDisabled true.
             */
            @SerializedName("state")
            public ToggleState state = ToggleState.OFF;

            /**
             * Compares states only; two null states are equal because == treats them alike.
             */
            @Override
            public boolean equals(Object o) {
                return o instanceof Toggle && state == ((Toggle) o).state;
            }

            /**
             * Objects.hashCode gives 0 for a null state, matching equals, which counts two null
             * states as equal.
             */
            @Override
            public int hashCode() {
                return Objects.hashCode(state);
            }
        }

        /**
         * Defaults to a Toggle holding OFF; isDisabled and isEnabled both guard against this field
         * being null.
         */
        @SerializedName("toggle")
        public Toggle toggle = new Toggle();

        /**
         * A feature without a toggle state in the document counts as disabled.
         */
        public boolean isDisabled(ClientContext clientContext) {
            // The clientContext argument is not read, so the result depends only on the document.
            // Traced case by case: a null toggle gives true and a null state gives true. ON, OFF
            // and EXPERIMENT all give false, so OFF is "not disabled" even though it is not
            // enabled either.
            return toggle == null || toggle.state == null;
        }

        public boolean isEnabled(ClientContext clientContext) {
            // The isDisabled check runs first, so toggle.state is read only when toggle is
            // non-null. Only ON enables: OFF and EXPERIMENT both give false, and for the classes
            // shown every client gets the same answer for the same document.
            return !isDisabled(clientContext) && toggle.state == ToggleState.ON;
        }

        @Override
        public boolean equals(Object o) {
            // Uses getClass rather than instanceof, so a BetCodeFeature never equals a
            // SportsFeature or other subclass even with the same toggle. Within one class only
            // toggle is compared, never the fields a subclass adds.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return Objects.equals(toggle, ((BetCodeFeature) o).toggle);
        }

        @Override
        public int hashCode() {
            // Hashes toggle only, consistent with equals ignoring subclass fields.
            return Objects.hashCode(toggle);
        }
    }

    /**
     * The feature sections shared by every brand's config.
     */
    public static class FeaturesConfig {
        /**
         * Declared on the shared base, so every subclass of FeaturesConfig, Features included,
         * carries a crossSellBanner section.
         */
        @SerializedName("crossSellBanner")
        public ConfigToggle<CrossSellBanner> crossSellBanner = new ConfigToggle<>();
    }

    /**
     * One field per key of the document's features object; most start as default instances whose
     * toggles read OFF.
     */
    public static class Features extends FeaturesConfig {
        @SerializedName("betCode")
        public BetCodeFeature betCode = new BetCodeFeature();
        /**
         * BetFinder also needs a non-empty sportList to count as available, not just the ON state.
         */
        @SerializedName("betFinder")
        public BetFinder betFinder = new BetFinder();
        /**
         * Plain on/off sections: each field gets its own BetCodeFeature instance, so switching one
         * never changes another.
         */
        @SerializedName("betProgress")
        public BetCodeFeature betProgress = new BetCodeFeature();
        @SerializedName("bettingTips")
        public BetCodeFeature bettingTips = new BetCodeFeature();
        @SerializedName("geoService")
        public BetCodeFeature geoService = new BetCodeFeature();
        @SerializedName("goldenRace")
        public BetCodeFeature goldenRace = new BetCodeFeature();
        @SerializedName("inboxMessage")
        public BetCodeFeature inboxMessage = new BetCodeFeature();
        @SerializedName("inspiredVirtualsTopNavigation")
        public BetCodeFeature inspiredVirtualsTopNavigation = new BetCodeFeature();
        @SerializedName("insurance")
        public BetCodeFeature insurance = new BetCodeFeature();
        /**
         * liveAlerts is a SportsFeature, so it can also be limited to the sport ids listed in the
         * document.
         */
        @SerializedName("liveAlerts")
        public SportsFeature liveAlerts = new SportsFeature();
        @SerializedName("liveCasino")
        public BetCodeFeature liveCasino = new BetCodeFeature();
        @SerializedName("lotto")
        public BetCodeFeature lotto = new BetCodeFeature();
        @SerializedName("oneTrust")
        public BetCodeFeature oneTrust = new BetCodeFeature();
        @SerializedName("racingVirtuals")
        public BetCodeFeature racingVirtuals = new BetCodeFeature();
        @SerializedName("welcomeOfferNavigation")
        public BetCodeFeature welcomeOfferNavigation = new BetCodeFeature();
        @SerializedName("winningsBoosts")
        public BetCodeFeature winningsBoosts = new BetCodeFeature();
        /**
         * Holds its own toggle plus counts and intervals, all zero and with no tags until the
         * document sets them.
         */
        @SerializedName("taldeNix")
        public TaldeNixFeature taldeNix = new TaldeNixFeature();

        /**
         * Rate-my-app: the logins before it is first offered, the intervals in days before a
         * dismissed popup, the store prompt and a repeated store prompt return, and the feedback
         * tags the user can pick.
         */
        public static class TaldeNixFeature extends BetCodeFeature {
            @SerializedName("numberOfLogins")
            public long numberOfLogins;
            @SerializedName("appFeedbackInterval")
            public long appFeedbackInterval;
            @SerializedName("appFeedbackToStoreInterval")
            public long appFeedbackToStoreInterval;
            @SerializedName("storeRatingPopupInterval")
            public long storeRatingPopupInterval;
            @SerializedName("rmaTags")
            public List<String> rmaTags = new ArrayList<>();
        }
        @SerializedName("casino")
        public Casino casino = new Casino();
        @SerializedName("contactUs")
        public ContactUs contactUs = new ContactUs();
        /**
         * maintenance, sbMaintenance and specialLeagues share the Maintenance type but are
         * separate instances, each with its own toggle and texts.
         */
        @SerializedName("maintenance")
        public Features2.Maintenance maintenance = new Features2.Maintenance();
        @SerializedName("sbMaintenance")
        public Features2.Maintenance sbMaintenance = new Features2.Maintenance();
        @SerializedName("squads")
        public Squads squads = new Squads();
        @SerializedName("systemMessages")
        public SystemMessages systemMessages = new SystemMessages();
        @SerializedName("footer")
        public Footer footer = new Footer();
        /**
         * appUpdate and appUpdateHuawei share the AppUpdate shape but hold independent values, one
         * object per key.
         */
        @SerializedName("appUpdate")
        public AppUpdate appUpdate = new AppUpdate();
        @SerializedName("appUpdateHuawei")
        public AppUpdate appUpdateHuawei = new AppUpdate();
        @SerializedName("onFido")
        public OnFido onFido = new OnFido();
        @SerializedName("cashOut")
        public CashOut cashOut = new CashOut();
        @SerializedName("horseRacing")
        public HorseRacing horseRacing = new HorseRacing();
        @SerializedName("registration")
        public Registration registration = new Registration();
        @SerializedName("login")
        public Login login = new Login();
        @SerializedName("convergence")
        public Convergence convergence = new Convergence();
        @SerializedName("virtualSports")
        public VirtualSports virtualSports = new VirtualSports();
        @SerializedName("restrictions")
        public Restrictions restrictions = new Restrictions();
        @SerializedName("megaBox")
        public MegaBox megaBox = new MegaBox();
        @SerializedName("paypal")
        public Paypal paypal = new Paypal();
        /**
         * The same object that getMarkets returns.
         */
        @SerializedName("markets")
        public Features2.Markets markets = new Features2.Markets();
        @SerializedName("promoBadges")
        public Features2.PromoBadges promoBadges = new Features2.PromoBadges();
        @SerializedName("jalvedor")
        public Jalvedor jalvedor = new Jalvedor();
        @SerializedName("evtaVio")
        public EvtaVio evtaVio = new EvtaVio();
        @SerializedName("userInfo")
        public UserInfo userInfo = new UserInfo();
        @SerializedName("dashboardWidget")
        public DashboardWidget dashboardWidget = new DashboardWidget();
        /**
         * realityCheck, maxStakeOneTap and survey are SwitchedFeature sections, whose extra
         * methods all fall back to the plain toggle check.
         */
        @SerializedName("realityCheck")
        public SwitchedFeature realityCheck = new SwitchedFeature();
        @SerializedName("maxStakeOneTap")
        public SwitchedFeature maxStakeOneTap = new SwitchedFeature();
        /**
         * statisticsSection and mevStatisticsSection are separate StatisticsSection lists; a sport
         * id has to appear in the relevant one to count.
         */
        @SerializedName("statisticsSection")
        public StatisticsSection statisticsSection = new StatisticsSection();
        @SerializedName("mevStatisticsSection")
        public StatisticsSection mevStatisticsSection = new StatisticsSection();
        /**
         * Maps each tutorial key to a flag; for a key the document does not list, get returns null
         * rather than false.
         */
        @SerializedName("tutorial")
        public Map<String, Boolean> tutorial = new HashMap<>();
        @SerializedName("sliderGames")
        public SliderGames sliderGames = new SliderGames();
        @SerializedName("nextOffWidget")
        public NextOffWidget nextOffWidget = new NextOffWidget();
        @SerializedName("pick6OddsWidget")
        public Pick6OddsWidget pick6OddsWidget = new Pick6OddsWidget();
        @SerializedName("prolongSession")
        public ProlongSessionConfig prolongSession = new ProlongSessionConfig();
        @SerializedName("specialLeagues")
        public Features2.Maintenance specialLeagues = new Features2.Maintenance();
        @SerializedName("abiosStreaming")
        public ConfigToggle<AbiosStreamingSettings> abiosStreaming = new ConfigToggle<>();
        @SerializedName("jalvedorConfirmation")
        public JalvedorConfirmation jalvedorConfirmation = new JalvedorConfirmation();
        @SerializedName("navigation")
        public GlobalNavigationConfig navigation = new GlobalNavigationConfig();
        @SerializedName("betBuilder")
        public BetBuilder betBuilder = new BetBuilder();
        /**
         * sportsPopularTab and eventSwitcher are plain SportsFeature sections: the toggle plus an
         * optional sports list.
         */
        @SerializedName("sportsPopularTab")
        public SportsFeature sportsPopularTab = new SportsFeature();
        @SerializedName("mileNia")
        public MileNia mileNia = new MileNia();
        @SerializedName("eventSwitcher")
        public SportsFeature eventSwitcher = new SportsFeature();

        @SerializedName("liveStreaming")
        public LiveStreaming liveStreaming = new LiveStreaming();

        @SerializedName("smartBrowsing")
        public SmartBrowsing smartBrowsing = new SmartBrowsing();

        /**
         * The default Questionnaire has enabled false; AppConfig.isQuestionnaireEnabled also
         * treats a null section as off.
         */
        @SerializedName("questionnaire")
        public Questionnaire questionnaire = new Questionnaire();

        /**
         * Questionnaires the user is asked to fill in, offered only while enabled.
         */
        public static class Questionnaire {
            @SerializedName("enabled")
            public boolean enabled;
        }

        @SerializedName("lsmCrossSell")
        public LsmCrossSell lsmCrossSell = new LsmCrossSell();

        /**
         * Cross-selling the LSM app; favourites holds the links its favourites coupon opens.
         */
        public static class LsmCrossSell extends BetCodeFeature {
            /**
             * Defaults to a Favourites object whose deeplink and onelink stay null until the
             * document provides them.
             */
            @SerializedName("favourites")
            public Favourites favourites = new Favourites();

            public static class Favourites {
                @SerializedName("deeplink")
                public String deeplink;
                @SerializedName("onelink")
                public String onelink;
            }
        }

        @SerializedName("popularSelectionWidget")
        public PopularSelectionWidget popularSelectionWidget = new PopularSelectionWidget();

        /**
         * The popular selections widget; mev and sev say on which pages it shows.
         */
        public static class PopularSelectionWidget extends BetCodeFeature {
            /**
             * Both flags default to false and are not consulted by isEnabled, so the toggle and
             * the page flags are separate checks.
             */
            @SerializedName("mev")
            public boolean mev;
            @SerializedName("sev")
            public boolean sev;
        }

        @SerializedName("sevBBWidget")
        public SportsFeature sevBBWidget = new SportsFeature();

        @SerializedName("sevPlayerWidget")
        public SevPlayerWidget sevPlayerWidget = new SevPlayerWidget();

        /**
         * The players widget of the event page; showInfo lets it show in the main group.
         */
        public static class SevPlayerWidget extends SportsFeature {
            @SerializedName("showInfo")
            public boolean showInfo;
        }

        /**
         * Opening a sport's single league directly; threshold is the most match events for which
         * the matches page is skipped.
         */
        public static class SmartBrowsing extends BetCodeFeature {
            /**
             * Defaults to 0 when the document gives no threshold.
             */
            @SerializedName("threshold")
            public int threshold;
        }

        /**
         * Live streaming on the event page; newBadge marks a newly offered stream.
         */
        public static class LiveStreaming {
            /**
             * A toggle separate from the stream itself; LiveStreaming has no toggle of its own.
             */
            @SerializedName("newBadge")
            public BetCodeFeature newBadge = new BetCodeFeature();
            /**
             * The largest share of the screen, in percent, that a scaled web stream may cover; 0
             * leaves the scale unlimited.
             */
            @SerializedName("fullscreenAreaPercent")
            public int fullscreenAreaPercent;
        }
        @SerializedName("survey")
        public SwitchedFeature survey = new SwitchedFeature();
        @SerializedName("matchTrackerCricket")
        public MatchTrackerCricket matchTrackerCricket = new MatchTrackerCricket();

        /**
         * Which cricket match tracker variant to show; empty while the toggle is off.
         */
        public static class MatchTrackerCricket extends BetCodeFeature {
            /**
             * Defaults to empty, and resolve also maps a null variant to empty, so resolve never
             * returns null.
             */
            @SerializedName("variant")
            public String variant = "";

            public String resolve(ClientContext clientContext) {
                // Example: with state ON and variant "B" the result is "B"; with OFF or
                // EXPERIMENT, or with a null variant, it is "". The isEnabled check comes first,
                // so a section that is not ON never exposes its variant.
                return isEnabled(clientContext) && variant != null ? variant : "";
            }
        }
        @SerializedName("couponEasyPickWidget")
        public CouponEasyPickWidget couponEasyPickWidget = new CouponEasyPickWidget();
        @SerializedName("bigFish")
        public SportsFeature bigFish = new SportsFeature();
        @SerializedName("twoUp")
        public TwoUp twoUp = new TwoUp();
        @SerializedName("var")
        public VarFeature var = new VarFeature();
        @SerializedName("oddsBoost")
        public BetCodeFeature oddsBoost = new BetCodeFeature();
        /**
         * Picture-in-picture for event video: while on, a double tap leaves the player's size as
         * it is.
         */
        @SerializedName("pip")
        public BetCodeFeature pip = new BetCodeFeature();

        /**
         * VAR early settlement; its advert shows on the event page for the listed score-only
         * markets.
         */
        public static class VarFeature extends SportsFeature {
            /**
             * Defaults to an Advert with an empty list of score-only markets.
             */
            @SerializedName("advert")
            public Advert advert = new Advert();

            public static class Advert {
                @SerializedName("scoreOnlyMarkets")
                public List<String> scoreOnlyMarkets = new ArrayList<>();
            }
        }
        @SerializedName("subPayout")
        public SportsFeature subPayout = new SportsFeature();
        @SerializedName("priceBoost")
        public PriceBoostFeature priceBoost = new PriceBoostFeature();

        /**
         * The price boosts: the boost percentage from which a boost shows as a super boost.
         */
        public static class PriceBoostFeature extends BetCodeFeature {
            /**
             * Has no initializer, so it stays null until the document sets it; a comparison
             * against it has to handle null.
             */
            @SerializedName("superBoostPercentage")
            public BigDecimal superBoostPercentage;
        }

        /**
         * The two-up early payout; its items explain the score lead in a popup.
         */
        public static class TwoUp extends SportsFeature {
            /**
             * Implements Serializable, as MarketItem does, which holds one as its popup; header
             * and description default to empty strings, not null.
             */
            public static class Popup implements Serializable {
                @SerializedName("header")
                public String header = "";
                @SerializedName("description")
                public String description = "";
            }
        }

        /**
         * A feature switched on by its toggle, limited to the listed sport ids when the list is
         * given.
         */
        public static class SportsFeature extends BetCodeFeature {
            /**
             * The default empty list, or a null list, leaves the feature open to every sport id,
             * as isSportSupported shows.
             */
            @SerializedName("sports")
            public List<String> sports = new ArrayList<>();

            public boolean isEnabled(String sportId, ClientContext clientContext) {
                // Both conditions must hold. Example: toggle ON with sports ["1","2"] gives true
                // for "1" and false for "3". With the toggle OFF every id gives false, whatever
                // the list holds.
                return isEnabled(clientContext) && isSportSupported(sportId);
            }

            /**
             * Toggle only, like isEnabledFor; the sports list is not consulted.
             */
            public boolean isAvailable(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            /**
             * A null sport returns false before its sportId is read; otherwise the result equals
             * isEnabled(sport.sportId, clientContext).
             */
            public boolean isEnabled(ClientContext clientContext, SportType sport) {
                return sport != null && isEnabled(sport.sportId, clientContext);
            }

            /**
             * Same answer as isEnabled(clientContext, sport), including false for a null sport.
             */
            public boolean isAvailableFor(ClientContext clientContext, SportType sport) {
                return isEnabled(clientContext, sport);
            }

            /**
             * Ignores the sports list; only the toggle counts.
             */
            public boolean isEnabledFor(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            public boolean isSportSupported(String sportId) {
                // Null and empty both mean no restriction, so they return true for any id, null
                // included. A non-empty list needs an exact, case-sensitive match.
                // StatisticsSection and BetBuilder.Advert read an empty list the opposite way, as
                // no sports at all.
                return sports == null || sports.isEmpty() || sports.contains(sportId);
            }

            /**
             * Same as isSportSupported, so it also ignores the toggle.
             */
            public boolean isSportEnabled(String sportId) {
                return isSportSupported(sportId);
            }
        }

        /**
         * Bet alerts: subscriptions are uploaded in batches of count, interval seconds apart; lsm is
         * the scores link offered from the alerts screen.
         */
        public static class MileNia extends SportsFeature {
            /**
             * count and interval default to 0; lsm has no default and is null until the document
             * gives one.
             */
            @SerializedName("count")
            public int count;
            @SerializedName("interval")
            public long interval;
            @SerializedName("lsm")
            public Lsm lsm;

            public static class Lsm {
                @SerializedName("link")
                public String link;
                @SerializedName("deeplink")
                public String deeplink;
            }
        }

        /**
         * Has no toggle of its own; the advert, the new badge, the bet limit and the in-play
         * switch are separate settings.
         */
        public static class BetBuilder {
            @SerializedName("advert")
            public Advert advert = new Advert();
            @SerializedName("newBadge")
            public BetCodeFeature newBadge = new BetCodeFeature();
            /**
             * Defaults to 0 when the document omits it.
             */
            @SerializedName("maxCountBetBuilderBets")
            public int maxCountBetBuilderBets;
            @SerializedName("enableInPlay")
            public boolean enableInPlay;

            /**
             * Where the bet builder advert shows, and for which sports.
             */
            public static class Advert {
                @SerializedName("homeCouponsWidget")
                public boolean homeCouponsWidget;
                @SerializedName("mev")
                public boolean mev;
                @SerializedName("sev")
                public boolean sev;
                @SerializedName("sports")
                public List<String> sports = new ArrayList<>();

                public boolean isEnabledFor(String sportId) {
                    // Unlike SportsFeature.isSportSupported, a null or empty list yields false
                    // here, so the advert shows for no sport until sports are listed. Example:
                    // sports ["1"] gives true for "1" and false for "2".
                    return sports != null && sports.contains(sportId);
                }
            }
        }

        public static class AbiosStreamingSettings {
            @SerializedName("streamingEnabled")
            public boolean streamingEnabled;
        }

        /**
         * A feature switched on per client; eligibility and isEnabledFor follow the toggle.
         */
        public static class SwitchedFeature extends BetCodeFeature {
            /**
             * isEnabledFor and isEligible both return isEnabled unchanged, so only the ON state
             * counts.
             */
            public boolean isEnabledFor(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            public boolean isEligible(ClientContext clientContext) {
                return isEnabled(clientContext);
            }
        }

        /**
         * Adds the widget refresh period on top of the toggle. Unlike UserInfo or EvtaVio it has
         * no millisecond getter, so the value stays in seconds.
         */
        public static class DashboardWidget extends SwitchedFeature {
            /** Seconds. */
            @SerializedName("updateInterval")
            public long updateInterval;
        }

        /**
         * Statistics shown only for the listed sport ids.
         */
        public static class StatisticsSection {
            /**
             * No toggle here; the list alone decides which sports show statistics.
             */
            @SerializedName("sports")
            public List<String> sports = new ArrayList<>();
            @SerializedName("newBadge")
            public BetCodeFeature newBadge = new BetCodeFeature();

            public boolean isEnabledFor(String sportId) {
                // A null or empty list gives false for every id. Example: sports ["1","5"] gives
                // true for "5" and false for "6".
                return sports != null && sports.contains(sportId);
            }

            @Override
            public boolean equals(Object o) {
                // Compares sports only and leaves newBadge out, so two sections with equal lists
                // are equal even if their badge toggles differ.
                return o instanceof StatisticsSection
                        && Objects.equals(sports, ((StatisticsSection) o).sports);
            }

            @Override
            public int hashCode() {
                // Hashes sports only, matching equals.
                return Objects.hashCode(sports);
            }
        }

        /**
         * The slider games; bouncePromotion lets the slider bounce to promote them, and each game
         * names the casino game it opens.
         */
        public static class SliderGames extends BetCodeFeature {
            /**
             * Each game is its own BetCodeFeature with its own toggle, separate from the
             * SliderGames toggle.
             */
            @SerializedName("blackjack")
            public SliderGame blackjack = new SliderGame();
            @SerializedName("eurorulette")
            public SliderGame eurorulette = new SliderGame();
            @SerializedName("bouncePromotion")
            public boolean bouncePromotion;

            public static class SliderGame extends BetCodeFeature {
                /**
                 * Defaults to empty rather than null.
                 */
                @SerializedName("gameGuid")
                public String gameGuid = "";
            }
        }

        public static class NextOffWidget {
            /**
             * NextOffWidget itself has no toggle; the flag section carries it.
             */
            @SerializedName("flag")
            public NextOffFlag flag = new NextOffFlag();
        }

        /**
         * Which country flag to show for which categories in the next-off widget.
         */
        public static class NextOffFlag extends BetCodeFeature {
            /**
             * Each entry pairs a country code with the category ids it applies to; the default
             * empty list holds no pairs.
             */
            @SerializedName("info")
            public List<FlagInfo> info = new ArrayList<>();

            public static class FlagInfo {
                @SerializedName("categoryIds")
                public List<String> categoryIds = new ArrayList<>();
                /**
                 * No default, so null when the document leaves it out.
                 */
                @SerializedName("countryCode")
                public String countryCode;
            }
        }

        public static class Pick6OddsWidget extends BetCodeFeature {
            /**
             * stake defaults to 0.0 and marketType to null.
             */
            @SerializedName("stake")
            public double stake;
            @SerializedName("marketType")
            public String marketType;
        }

        /**
         * Retries of the session prolong: count attempts, interval seconds apart.
         */
        public static class ProlongSessionConfig {
            /**
             * Both default to 0 when the document omits them; interval has no millisecond getter
             * here.
             */
            @SerializedName("count")
            public int count;
            @SerializedName("interval")
            public long interval;
        }
    }

    /**
     * isAvailable is the plain toggle check; enableHistory is a separate flag that it does not
     * read.
     */
    public static class Casino extends BetCodeFeature {
        @SerializedName("enableHistory")
        public boolean enableHistory;

        public boolean isAvailable(ClientContext clientContext) {
            return isEnabled(clientContext);
        }
    }

    /**
     * chat and phone are independent flags, read apart from the toggle.
     */
    public static class ContactUs extends BetCodeFeature {
        @SerializedName("chat")
        public boolean chat;
        @SerializedName("phone")
        public boolean phone;
    }

    /**
     * Feature sections shared by several features.
     */
    public static class Features2 {
        /**
         * A maintenance window is active while its toggle is on.
         */
        public static class Maintenance extends BetCodeFeature {
            @SerializedName("progressbar")
            public boolean progressbar;
            /**
             * headline, message and finishTime have no defaults and stay null when absent;
             * finishTime is kept as the document's text and is not parsed here.
             */
            @SerializedName("headline")
            public String headline;
            @SerializedName("message")
            public String message;
            @SerializedName("finishTime")
            public String finishTime;

            /**
             * isActive, isEnabledFor and isMaintenanceActive all end in isEnabled, so a window is
             * active only with state ON; EXPERIMENT does not activate it.
             */
            public boolean isActive(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            public boolean isEnabledFor(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            public boolean isMaintenanceActive(ClientContext clientContext) {
                return isActive(clientContext);
            }
        }

        /**
         * The score-lead (X-up) markets: each item pairs a score lead with main/enhanced market
         * types.
         */
        public static class Markets extends BetCodeFeature {
            /**
             * Defaults to an empty list, which keeps isAvailable false even with the toggle on.
             */
            @SerializedName("upList")
            public List<MarketItem> upList = new ArrayList<>();

            public boolean isEnabledFor(ClientContext clientContext) {
                return isEnabled(clientContext);
            }

            public boolean isAvailable(ClientContext clientContext) {
                // Example: state ON with one item in upList gives true; ON with an empty or null
                // list gives false; OFF gives false whatever the list holds.
                return isEnabled(clientContext) && upList != null && !upList.isEmpty();
            }

            public static class MarketType implements Serializable {
                /**
                 * Both default to empty; containsMarketType compares against them with
                 * equalsIgnoreCase, which never matches a null side.
                 */
                @SerializedName("main")
                public String main = "";
                @SerializedName("enhanced")
                public String enhanced = "";
            }

            public static class MarketItem implements Serializable {
                /**
                 * id has no default; the other strings default to empty.
                 */
                @SerializedName("id")
                public String id;
                @SerializedName("scoreLead")
                public String scoreLead = "";
                @SerializedName("scoreType")
                public String scoreType = "";
                @SerializedName("marketTypes")
                public List<MarketType> marketTypes = new ArrayList<>();
                /**
                 * Typed as TwoUp.Popup, with an empty header and description by default.
                 */
                @SerializedName("popup")
                public Features.TwoUp.Popup popup = new Features.TwoUp.Popup();

                /**
                 * Market types compare case-insensitively against both the main and the enhanced
                 * type.
                 */
                public boolean containsMarketType(String marketType) {
                    // A null query or a null list returns false at once, so the loop never
                    // dereferences either.
                    if (marketType == null || marketTypes == null) return false;
                    for (MarketType type : marketTypes) {
                        // Example: the query "TWO_UP" matches main "two_up" or enhanced "Two_Up".
                        // equalsIgnoreCase returns false for a null argument, so a null main or
                        // enhanced simply fails to match. The first hit returns, so duplicates in
                        // the list change nothing.
                        if (marketType.equalsIgnoreCase(type.main)
                                || marketType.equalsIgnoreCase(type.enhanced)) {
                            return true;
                        }
                    }
                    return false;
                }

                /**
                 * matches, supportsMarketType and matchesType are alternative names for
                 * containsMarketType and give the same result for the same input.
                 */
                public boolean matches(String marketTypeId) {
                    return containsMarketType(marketTypeId);
                }

                public boolean supportsMarketType(String marketType) {
                    return containsMarketType(marketType);
                }

                public boolean matchesType(String marketType) {
                    return containsMarketType(marketType);
                }
            }
        }

        public static class PromoBadges {
            /**
             * Each constant carries a key equal to its own name.
             */
            public enum BadgeType {
                BET_BUILDER("BET_BUILDER");

                public final String key;

                BadgeType(String key) {
                    this.key = key;
                }
            }

            @SerializedName("az")
            public List<String> az = new ArrayList<>();
        }
    }

    public static class Squads {
        /**
         * share has its own toggle; isBBWidgetEnabled and tacUrl are read without one.
         */
        @SerializedName("share")
        public Share share = new Share();
        @SerializedName("isBBWidgetEnabled")
        public boolean isBBWidgetEnabled;
        @SerializedName("tacUrl")
        public String tacUrl;

        /**
         * The squads share text: a template, and the default shared info used as fallback.
         */
        public static class Share extends BetCodeFeature {
            @SerializedName("template")
            public String template;
            @SerializedName("defaultSharedInfo")
            public String defaultSharedInfo;
        }
    }

    public static class SystemMessages {
        @SerializedName("system")
        public BetCodeFeature system = new BetCodeFeature();
        @SerializedName("kyc")
        public BetCodeFeature kyc = new BetCodeFeature();
        @SerializedName("deposit")
        public BetCodeFeature deposit = new BetCodeFeature();
    }

    public static class Footer {
        @SerializedName("enableWelcomeOffer")
        public boolean enableWelcomeOffer;
    }

    public static class AppUpdate {
        /**
         * currentVersion defaults to 0 and forceUpdate to false when the document omits them.
         */
        @SerializedName("currentVersion")
        public int currentVersion;
        @SerializedName("forceUpdate")
        public boolean forceUpdate;
        @SerializedName("updateURL")
        public String updateURL;
    }

    public static class OnFido {
        /**
         * nfc has its own toggle; interval and waitingPeriod are plain numbers, 0 when absent.
         */
        @SerializedName("nfc")
        public BetCodeFeature nfc = new BetCodeFeature();
        @SerializedName("interval")
        public int interval;
        @SerializedName("waitingPeriod")
        public int waitingPeriod;
    }

    public static class CashOut extends BetCodeFeature {
        /**
         * Adds two settings on top of the cash-out toggle; waitingPeriod is held as given, with no
         * unit conversion here.
         */
        @SerializedName("enableSystemBets")
        public boolean enableSystemBets;
        @SerializedName("waitingPeriod")
        public long waitingPeriod;
    }

    public static class HorseRacing {
        /**
         * Only azSearch has a toggle; enableInPlay and enableSpecials are plain flags, false by
         * default.
         */
        @SerializedName("azSearch")
        public AzSearch azSearch = new AzSearch();
        @SerializedName("enableInPlay")
        public boolean enableInPlay;
        @SerializedName("enableSpecials")
        public boolean enableSpecials;

        /**
         * The racing A-Z search; enableNewBadge marks its entry as new.
         */
        public static class AzSearch extends BetCodeFeature {
            @SerializedName("enableNewBadge")
            public boolean enableNewBadge;
        }
    }

    /**
     * reCAPTCHA v3 switch with the token timeout in seconds.
     */
    public static class ReCaptchaV3 extends BetCodeFeature {
        /**
         * A boxed Integer, so an omitted timeout stays null rather than 0, and unboxing it without
         * a null check would throw.
         */
        @SerializedName("timeoutInterval")
        public Integer timeoutInterval;
    }

    public static class Registration {
        /**
         * Registration and Login each hold their own ReCaptchaV3, so the two can be switched
         * separately.
         */
        @SerializedName("reCaptchaV3")
        public ReCaptchaV3 reCaptchaV3 = new ReCaptchaV3();
        @SerializedName("isFirstTimeDeposit")
        public boolean isFirstTimeDeposit;
        @SerializedName("isKYCVerification")
        public boolean isKYCVerification;
    }

    public static class Login {
        @SerializedName("reCaptchaV3")
        public ReCaptchaV3 reCaptchaV3 = new ReCaptchaV3();
        @SerializedName("startupLogin")
        public boolean startupLogin;
    }

    public static class Convergence {
        @SerializedName("login")
        public BetCodeFeature login = new BetCodeFeature();
    }

    public static class VirtualSports {
        /**
         * Plain strings, null when the document leaves them out.
         */
        @SerializedName("inspiredProviderUrl")
        public String inspiredProviderUrl;
        @SerializedName("virtualHorsesCategoryId")
        public String virtualHorsesCategoryId;
        @SerializedName("virtualGreyhoundsCategoryId")
        public String virtualGreyhoundsCategoryId;
    }

    public static class Restrictions {
        @SerializedName("disableApp")
        public boolean disableApp;
    }

    public static class MegaBox {
        @SerializedName("tacUrl")
        public String tacUrl;
    }

    public static class Paypal {
        @SerializedName("isSystemBrowser")
        public boolean isSystemBrowser;
    }

    /**
     * Bet slip limits; amounts are keyed by currency code, timeouts are given in seconds.
     */
    public static class Jalvedor {
        /**
         * The map fields start empty, so looking up a currency that is not listed returns null.
         */
        @SerializedName("enableMultiples")
        public boolean enableMultiples;
        @SerializedName("maxCountBets")
        public int maxCountBets;
        @SerializedName("maxCountSingles")
        public int maxCountSingles;
        @SerializedName("maxNetWinnings")
        public Map<String, BigDecimal> maxNetWinnings = new HashMap<>();
        @SerializedName("minStake")
        public Map<String, BigDecimal> minStake = new HashMap<>();
        @SerializedName("minSystemStake")
        public Map<String, BigDecimal> minSystemStake = new HashMap<>();
        /**
         * Both timeouts are held in seconds; getTimeout and getResponseTimeout convert them to
         * milliseconds.
         */
        @SerializedName("timeout")
        public long timeout;
        @SerializedName("responseTimeout")
        public long responseTimeout;

        /** Milliseconds. */
        public long getTimeout() {
            // Example: timeout 30 gives 30000. TimeUnit saturates at Long.MAX_VALUE on overflow,
            // so a huge value does not wrap to a negative number.
            return TimeUnit.SECONDS.toMillis(timeout);
        }

        /** Milliseconds. */
        public long getResponseTimeout() {
            // Same conversion: a responseTimeout of 15 gives 15000.
            return TimeUnit.SECONDS.toMillis(responseTimeout);
        }
    }

    /**
     * My Bets refresh; intervals are given in seconds.
     */
    public static class EvtaVio {
        /**
         * enablePush defaults to false; the intervals are in seconds, except inPlayEventKeepAlive,
         * which is in minutes.
         */
        @SerializedName("enablePush")
        public boolean enablePush;
        @SerializedName("pullUpdateInterval")
        public long pullUpdateInterval;
        /**
         * An int, unlike the long intervals beside it; getRefreshDelay narrows its millisecond
         * value back to int.
         */
        @SerializedName("refreshDelay")
        public int refreshDelay;
        @SerializedName("refreshInterval")
        public long refreshInterval;
        /** Minutes an in-play bet's event still counts as in play after it ends. */
        @SerializedName("inPlayEventKeepAlive")
        public long inPlayEventKeepAlive;

        /** Milliseconds. */
        public int getRefreshDelay() {
            // Example: refreshDelay 5 gives 5000. The long millisecond value is cast to int, which
            // holds it exactly for delays up to 2147483 seconds; beyond that the cast keeps only
            // the low 32 bits.
            return (int) TimeUnit.SECONDS.toMillis(refreshDelay);
        }

        /** Milliseconds. */
        public long getRefreshInterval() {
            // Example: refreshInterval 60 gives 60000; pullUpdateInterval and inPlayEventKeepAlive
            // have no converting getter.
            return TimeUnit.SECONDS.toMillis(refreshInterval);
        }
    }

    public static class UserInfo {
        /** Seconds. */
        @SerializedName("refreshInterval")
        public long refreshInterval;

        /** Milliseconds. */
        public long getRefreshInterval() {
            // Example: a refreshInterval of 300 seconds gives 300000 milliseconds.
            return TimeUnit.SECONDS.toMillis(refreshInterval);
        }
    }

    public static class CrossSellBanner {
        /**
         * All four are plain strings, null when absent.
         */
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("oneLink")
        public String oneLink;
    }

    /**
     * The bet finder opens the search on the first sport of its list.
     */
    public static class BetFinder extends BetCodeFeature {
        /**
         * Defaults to empty, which keeps isAvailable false.
         */
        @SerializedName("sportList")
        public List<String> sportList = new ArrayList<>();

        public boolean isAvailable(ClientContext clientContext) {
            // Needs both the ON state and at least one sport. Example: ON with ["football"] gives
            // true; ON with an empty or null list gives false.
            return isEnabled(clientContext) && sportList != null && !sportList.isEmpty();
        }
    }

    /**
     * The bet placement confirmation; its config says whether long summaries start collapsed.
     */
    public static class JalvedorConfirmation extends ConfigToggle<JalvedorConfirmation.Config> {

        public static class ConfirmationOptions {
            /**
             * Defaults to false, so summaries do not start collapsed unless the document sets it.
             */
            @SerializedName("collapsed")
            public boolean collapsed;
        }

        /**
         * Adds nothing to ConfirmationOptions; it is the type the ConfigToggle parameter names.
         */
        public static class Config extends ConfirmationOptions {
        }

        /**
         * The clazz argument is not used: the lookup always asks getConfig for Config.class, and
         * the Config it gets is returned as its ConfirmationOptions parent. What comes back when
         * there is no config is decided by ConfigToggle.getConfig.
         */
        public ConfirmationOptions getOptions(ClientContext context, Class<ConfirmationOptions> clazz) {
            return getConfig(context, Config.class);
        }
    }

    /**
     * The easy pick card on coupons, for the listed sports.
     */
    public static class CouponEasyPickWidget extends Features.SportsFeature {
    }

    /**
     * A prepacked bet builder acca: its id, its feed and the selection ids it is built from.
     */
    public static class Acca {
        /**
         * id and feed have no defaults; selections starts empty.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("feed")
        public String feed;
        @SerializedName("selections")
        public List<Selection> selections = new ArrayList<>();

        public static class Selection {
            @SerializedName("selectionId")
            public String selectionId;
        }
    }

    public static class FeatureToggles {
        /**
         * All eight toggles are primitive booleans, false when absent, so no toggle is ever null.
         */
        @SerializedName("enablePushAlertsV3")
        public boolean enablePushAlertsV3;
        @SerializedName("enableVegas")
        public boolean enableVegas;
        @SerializedName("newCashierDomainName")
        public boolean newCashierDomainName;
        @SerializedName("extendedLoginTracking")
        public boolean extendedLoginTracking;
        @SerializedName("enableWalletDirect")
        public boolean enableWalletDirect;
        @SerializedName("enableNewCasinoProtocol")
        public boolean enableNewCasinoProtocol;
        @SerializedName("disableTrackingUserID")
        public boolean disableTrackingUserID;
        @SerializedName("useNewTrackingLSBID")
        public boolean useNewTrackingLSBID;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FeatureToggles)) return false;
            FeatureToggles that = (FeatureToggles) o;
            // Compares all eight flags with ==. A flag added to the class has to join both this
            // list and hashCode, or equal objects could hash differently.
            return enablePushAlertsV3 == that.enablePushAlertsV3
                    && enableVegas == that.enableVegas
                    && newCashierDomainName == that.newCashierDomainName
                    && extendedLoginTracking == that.extendedLoginTracking
                    && enableWalletDirect == that.enableWalletDirect
                    && enableNewCasinoProtocol == that.enableNewCasinoProtocol
                    && disableTrackingUserID == that.disableTrackingUserID
                    && useNewTrackingLSBID == that.useNewTrackingLSBID;
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the eight booleans in the same order that equals lists them.
            return Objects.hash(enablePushAlertsV3, enableVegas, newCashierDomainName,
                    extendedLoginTracking, enableWalletDirect, enableNewCasinoProtocol,
                    disableTrackingUserID, useNewTrackingLSBID);
        }
    }
}

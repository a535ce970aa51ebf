package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.events.EventSubscriptionManager;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.SingleEventTask;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.live.LiveSummary;
import app.live.ResultStatus;
import app.score.ScoreResult;
import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import statistics.DefaultTab;
import statistics.StatisticWidget;

/**
 * One sports event as the gateway sends it: its identity, start time, sport, category path,
 * participants, markets and live state. Equality and hash use only the id.
 */
public class Event implements Labelled {

    public static final String FLAG_OFFERED_LIVE = "OFFERED_LIVE";
    public static final String FLAG_BET_BUILDER = "BET_BUILDER";
    public static final String FLAG_SPECIAL = "SPECIAL";
    public static final String FLAG_ACCA = "ACCA";
    public static final String FLAG_ENHANCED_MARKETS = "ENHANCED_MARKETS";
    public static final String FLAG_HIGHLIGHTED = "HIGHLIGHTED";
    public static final String FLAG_NEW_STREAM = "NEW_STREAM";
    public static final String FLAG_HIDE_RUNNER_NUMBERS = "HIDE_RUNNER_NUMBERS";
    public static final String FLAG_HIDE_RUNNER_DETAILS = "HIDE_RUNNER_DETAILS";
    public static final String FLAG_MARKET_INFO = "MARKET_INFO";
    private static final String SCORE_TYPE_RED_CARDS = "RED_CARDS";

    /**
     * Where the event's score comes from. LIVE_SCORE events carry a scoreboard and a match status.
     */
    public enum EventType {
        LIVE_SCORE,
        NO_LIVE_SCORE;

        public static EventType fromValue(String value) {
            return "LIVE_SCORE".equalsIgnoreCase(value) ? LIVE_SCORE : NO_LIVE_SCORE;
        }
    }

    /**
     * The trading state of the event's feed. RESET means the feed restarted its update sequence, so
     * any newer selection is accepted whatever its sequence number, and the held data is stale.
     */
    public enum EventStatus {
        OPEN,
        SUSPENDED,
        CLOSED,
        RESET;

        public static EventStatus fromValue(String value) {
            for (EventStatus status : values()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
            return OPEN;
        }

        public boolean isOpen() {
            return this == OPEN;
        }

        public boolean isSuspended() {
            return this == SUSPENDED;
        }

        public boolean isSequenceReset() {
            return this == RESET;
        }

        public boolean isStale() {
            return this == RESET;
        }
    }

    /**
     * How the markets of an event are shown: with participants head to head, or as a list of many
     * participants (races, outrights).
     */
    public enum MarketParticipantKind {
        HEAD_TO_HEAD,
        MULTI_PARTICIPANT;

        public static MarketParticipantKind fromValue(String value) {
            return "MULTI_PARTICIPANT".equalsIgnoreCase(value) || "MULTI_PARTICIPANTS".equalsIgnoreCase(value)
                    ? MULTI_PARTICIPANT : HEAD_TO_HEAD;
        }
    }

    /**
     * How much of the event was loaded: the optimized list form or the full event page form.
     */
    public enum DetailsLevel {
        OPTIMIZED,
        FULL
    }

    /**
     * The size of the list row an event is shown in.
     */
    public enum EventMarketType {
        FULL,
        SMALL
    }

    /**
     * Race details of a racing event: the meeting, distance, going and the runner names.
     */
    public static class EventCategory {

        public enum ExtraPlacesKind {
            NONE,
            SINGLE,
            MULTIPLE
        }

        /**
         * Places paid beyond the usual terms, and whether one or more places are added.
         */
        public static class ExtraPlaces {
            public final int places;
            public final ExtraPlacesKind kind;

            public ExtraPlaces(int places) {
                this.places = places;
                this.kind = places > 1 ? ExtraPlacesKind.MULTIPLE : ExtraPlacesKind.SINGLE;
            }

            /**
             * From the places a bet pays as usual and the places it pays when enhanced; no extra
             * places unless the enhanced ones are more.
             */
            public ExtraPlaces(int original, int enhanced) {
                this.places = Math.max(0, enhanced - original);
                this.kind = places > 1 ? ExtraPlacesKind.MULTIPLE : places == 1 ? ExtraPlacesKind.SINGLE : ExtraPlacesKind.NONE;
            }

            public ExtraPlacesKind getKind() {
                return kind;
            }
        }

        private String name;
        private String region;
        private String label;
        private String distance;
        private String going;
        private String grade;
        private String courseName;
        private String country;
        private ExtraPlaces extraPlaces;
        private String forecastResult;
        private String tricastResult;
        private BigDecimal forecastDividend;
        private BigDecimal tricastDividend;
        private String prizeMoney;
        private final List<String> iconNames = new ArrayList<>();
        private final List<String> runnerNames = new ArrayList<>();

        public static EventCategory parse(JsonParser p) throws IOException {
            EventCategory category = new EventCategory();
            JsonToken token = p.nextToken();
            while (token != JsonToken.END_OBJECT && token != null) {
                String fieldName = p.getCurrentName();
                p.nextToken();
                switch (fieldName) {
                    case "name":
                        category.name = p.getValueAsString();
                        break;
                    case "region":
                        category.region = p.getValueAsString();
                        break;
                    case "label":
                        category.label = p.getValueAsString();
                        break;
                    case "distance":
                        category.distance = p.getValueAsString();
                        break;
                    case "going":
                        category.going = p.getValueAsString();
                        break;
                    case "grade":
                        category.grade = p.getValueAsString();
                        break;
                    case "courseName":
                        category.courseName = p.getValueAsString();
                        break;
                    case "country":
                        category.country = p.getValueAsString();
                        break;
                    case "extraPlaces":
                        int places = p.getValueAsInt();
                        category.extraPlaces = places > 0 ? new ExtraPlaces(places) : null;
                        break;
                    case "icons":
                        readStrings(p, category.iconNames);
                        break;
                    case "forecastResult":
                        category.forecastResult = p.getValueAsString();
                        break;
                    case "tricastResult":
                        category.tricastResult = p.getValueAsString();
                        break;
                    case "forecastDividend":
                        category.forecastDividend = decimalOrNull(p.getValueAsString());
                        break;
                    case "tricastDividend":
                        category.tricastDividend = decimalOrNull(p.getValueAsString());
                        break;
                    case "runners":
                        readStrings(p, category.runnerNames);
                        break;
                    case "prizeMoney":
                        category.prizeMoney = p.getValueAsString();
                        break;
                    default:
                        p.skipChildren();
                        break;
                }
                token = p.nextToken();
            }
            return category;
        }

        public String getName() {
            return name;
        }

        public String getRegion() {
            return region;
        }

        public String getLabel() {
            return label;
        }

        public String getDistance() {
            return distance;
        }

        public String getGoing() {
            return going;
        }

        public String getGrade() {
            return grade;
        }

        public String getCourseName() {
            return courseName;
        }

        /**
         * How many runners the race has, as text; null when the category lists none.
         */
        public String getRunners() {
            return runnerNames.isEmpty() ? null : String.valueOf(runnerNames.size());
        }

        public String getCountry() {
            return country;
        }

        public ExtraPlaces getExtraPlaces() {
            return extraPlaces;
        }

        public String getForecastResult() {
            return forecastResult;
        }

        public String getTricastResult() {
            return tricastResult;
        }

        public BigDecimal getForecastDividend() {
            return forecastDividend;
        }

        public BigDecimal getTricastDividend() {
            return tricastDividend;
        }

        /**
         * A forecast result counts once both its order and its dividend arrived.
         */
        public boolean isForecastResultAvailable() {
            return forecastResult != null && !forecastResult.isEmpty() && forecastDividend != null;
        }

        public boolean isTricastResultAvailable() {
            return tricastResult != null && !tricastResult.isEmpty() && tricastDividend != null;
        }

        private static BigDecimal decimalOrNull(String value) {
            if (value == null || value.isEmpty()) {
                return null;
            }
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public List<String> getIconNames() {
            return iconNames;
        }

        public List<String> getRunnerNames() {
            return runnerNames;
        }

        /**
         * The race's prize money as the feed formats it; null when it sends none.
         */
        public String getPrizeMoney() {
            return prizeMoney;
        }
    }

    /**
     * State of a race: its label, whether it is off, and whether a race card can be shown.
     */
    public static class RaceInfo {
        private String label;
        private String name;
        private String country;
        private boolean raceStarted;
        private boolean raceCardAvailable;

        public static RaceInfo parse(JsonParser p) throws IOException {
            RaceInfo info = new RaceInfo();
            JsonToken token = p.nextToken();
            while (token != JsonToken.END_OBJECT && token != null) {
                String fieldName = p.getCurrentName();
                p.nextToken();
                switch (fieldName) {
                    case "label":
                        info.label = p.getValueAsString();
                        break;
                    case "name":
                        info.name = p.getValueAsString();
                        break;
                    case "country":
                        info.country = p.getValueAsString();
                        break;
                    case "raceStarted":
                        info.raceStarted = p.getValueAsBoolean();
                        break;
                    case "raceCardAvailable":
                        info.raceCardAvailable = p.getValueAsBoolean();
                        break;
                    default:
                        p.skipChildren();
                        break;
                }
                token = p.nextToken();
            }
            return info;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        public boolean isRaceStarted() {
            return raceStarted;
        }

        public boolean isRaceCardAvailable() {
            return raceCardAvailable;
        }
    }

    /**
     * The names an event is shown under: the primary one (for a race, its time) and a secondary one.
     */
    public static class Names {
        private String primary;
        private String secondary;

        public String getPrimary() {
            return primary;
        }

        public String getSecondary() {
            return secondary;
        }
    }

    /**
     * What the live-alert provider offers for the event. coverage is null when the feed doesn't say.
     */
    public static class AlertsInfo {
        public AlertsSubscriptions.Coverage coverage;

        static AlertsInfo parse(JsonParser p) throws IOException {
            AlertsInfo info = new AlertsInfo();
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String field = p.getCurrentName();
                p.nextToken();
                if ("coverage".equals(field) && p.currentToken() == JsonToken.VALUE_STRING) {
                    for (AlertsSubscriptions.Coverage coverage : AlertsSubscriptions.Coverage.values()) {
                        if (coverage.name().equalsIgnoreCase(p.getValueAsString())) {
                            info.coverage = coverage;
                        }
                    }
                } else {
                    p.skipChildren();
                }
            }
            return info;
        }
    }

    /**
     * The statistics an event's provider offers: the provider's name and the widgets it shows, each
     * for the small (list) or full (page) row.
     */
    public static class Statistics {
        private String providerName;
        private final Map<EventMarketType, List<StatisticWidget>> widgets = new LinkedHashMap<>();

        static Statistics parse(JsonParser p) throws IOException {
            Statistics statistics = new Statistics();
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String field = p.getCurrentName();
                p.nextToken();
                if ("provider".equals(field)) {
                    statistics.providerName = p.getValueAsString();
                } else if ("widgets".equals(field) && p.currentToken() == JsonToken.START_ARRAY) {
                    while (p.nextToken() != JsonToken.END_ARRAY) {
                        if (p.currentToken() != JsonToken.START_OBJECT) continue;
                        String name = null;
                        String obraRiaId = null;
                        EventMarketType size = EventMarketType.FULL;
                        DefaultTab tab = DefaultTab.COMMENTARY;
                        while (p.nextToken() != JsonToken.END_OBJECT) {
                            String widgetField = p.getCurrentName();
                            p.nextToken();
                            if ("name".equals(widgetField)) {
                                name = p.getValueAsString();
                            } else if ("obraRiaId".equals(widgetField)) {
                                obraRiaId = p.getValueAsString();
                            } else if ("size".equals(widgetField)) {
                                String sizeValue = p.getValueAsString();
                                for (EventMarketType type : EventMarketType.values()) {
                                    if (type.name().equalsIgnoreCase(sizeValue)) size = type;
                                }
                            } else if ("tab".equals(widgetField)) {
                                String tabValue = p.getValueAsString();
                                for (DefaultTab value : DefaultTab.values()) {
                                    if (value.name().equalsIgnoreCase(tabValue)) tab = value;
                                }
                            } else {
                                p.skipChildren();
                            }
                        }
                        statistics.widgets.computeIfAbsent(size, key -> new ArrayList<>()).add(new StatisticWidget(name, obraRiaId, tab));
                    }
                } else {
                    p.skipChildren();
                }
            }
            return statistics;
        }

        public String getProviderName() {
            return providerName;
        }

        /**
         * The widgets for the given row size, in the order the feed lists them; empty when none.
         */
        public List<StatisticWidget> getWidgets(EventMarketType type) {
            List<StatisticWidget> list = widgets.get(type);
            return list == null ? Collections.emptyList() : list;
        }
    }

    /**
     * The event's live settings: whether its live view and its match timer are switched on.
     */
    public static class LiveSettings {
        private boolean enabled = true;
        private boolean timerEnabled = true;

        static LiveSettings parse(JsonParser p) throws IOException {
            LiveSettings settings = new LiveSettings();
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String field = p.getCurrentName();
                p.nextToken();
                if ("enabled".equals(field)) {
                    settings.enabled = p.getValueAsBoolean(true);
                } else if ("timerEnabled".equals(field)) {
                    settings.timerEnabled = p.getValueAsBoolean(true);
                } else {
                    p.skipChildren();
                }
            }
            return settings;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isTimerEnabled() {
            return timerEnabled;
        }

        /**
         * Every push channel of the event follows the live view switch.
         */
        public boolean supports(PushMessageHandler.PushChannelType type) {
            return enabled;
        }
    }

    private String id;
    private String name;
    private Names names;
    private String displayName;
    private String competitionId;
    private SportType sport = SportType.UNKNOWN;
    private long startTime;
    private String startTimeString;
    private velnedex.corp.velderio.core.bean.EventStatus status = velnedex.corp.velderio.core.bean.EventStatus.OTHER;
    private EventStatus feedStatus = EventStatus.OPEN;
    private MatchStatus matchStatus;
    private EventType eventType = EventType.NO_LIVE_SCORE;
    private MarketParticipantKind marketParticipantKind = MarketParticipantKind.HEAD_TO_HEAD;
    private boolean suspended;
    private boolean closed;
    private boolean resulted;
    private boolean hidden;
    private boolean removed;
    private boolean liveEligible;
    private boolean outright;
    private long version;
    private long timestamp;
    private int pageIndex;
    private int itemIndex;
    private Scoreboard scoreboard;
    private EventInfo eventInfo;
    private EventCategory eventCategory;
    private RaceInfo raceInfo;
    private String categoryId;
    private String virtualSportKey;
    private int marketsCount;
    private Jalvedor2 jalvedor;
    private AlertsInfo alertsInfo = new AlertsInfo();
    private LiveSettings liveSettings;
    private boolean liveAlertsEvent;
    private boolean unavailable;
    private boolean summaryAvailable;
    private boolean boostBlocked;
    private int statusCode;
    private Statistics statistics;
    private LiveSummary liveSummary;
    private Object extraData;
    private DetailsLevel detailsLevel = DetailsLevel.FULL;

    /**
     * The names of the event's players by player id, as the selections name them.
     */
    private final Map<String, String> players = new LinkedHashMap<>();
    private final List<PriceBoost> priceBoosts = new ArrayList<>();

    private final Set<String> flags = new HashSet<>();
    private final List<Market> markets = new ArrayList<>();
    private final List<MarketGroup> marketGroups = new ArrayList<>();
    private final List<Participant> participants = new ArrayList<>();
    private final List<EventMedia> media = new ArrayList<>();
    private final List<BetSummary> popularSelections = new ArrayList<>();
    /**
     * The category path of the event (sport, region, league), each with the rank it was added with.
     */
    private final Map<ColumnSource, Integer> categories = new LinkedHashMap<>();

    /**
     * The client the event was read with; refresh and requestData fetch and subscribe through it.
     */
    private ClientContext context;
    private EventSubscriptionManager.SubscriptionBuilder dataSubscription;

    private Event() {
    }

    /**
     * An event known only by its id, such as one that carries a pushed update.
     */
    public Event(String id) {
        this.id = id;
    }

    public static Event parse(ClientContext context, JsonParser parser) throws IOException {
        return parse(context, parser, false);
    }

    /**
     * Reads one event object. optimized is passed on to the market parser. Fields not listed are
     * skipped; a field that never appears keeps its default.
     */
    public static Event parse(ClientContext context, JsonParser parser, boolean optimized) throws IOException {
        Event event = new Event();
        event.context = context;
        event.detailsLevel = optimized ? DetailsLevel.OPTIMIZED : DetailsLevel.FULL;
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            switch (fieldName) {
                case "id":
                    event.id = parser.getValueAsString();
                    break;
                case "name":
                    event.name = parser.getValueAsString();
                    break;
                case "displayName":
                    event.displayName = parser.getValueAsString();
                    break;
                case "names":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        Names names = new Names();
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String namesField = parser.getCurrentName();
                            parser.nextToken();
                            if ("primary".equals(namesField)) {
                                names.primary = parser.getValueAsString();
                            } else if ("secondary".equals(namesField)) {
                                names.secondary = parser.getValueAsString();
                            } else {
                                parser.skipChildren();
                            }
                        }
                        event.names = names;
                    }
                    break;
                case "competitionId":
                    event.competitionId = parser.getValueAsString();
                    break;
                case "categoryId":
                    event.categoryId = parser.getValueAsString();
                    break;
                case "virtualSportKey":
                    event.virtualSportKey = parser.getValueAsString();
                    break;
                case "marketsCount":
                    event.marketsCount = parser.getValueAsInt();
                    break;
                case "players":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() != JsonToken.START_OBJECT) continue;
                            String playerId = null;
                            String playerName = null;
                            while (parser.nextToken() != JsonToken.END_OBJECT) {
                                String playerField = parser.getCurrentName();
                                parser.nextToken();
                                if ("id".equals(playerField)) {
                                    playerId = parser.getValueAsString();
                                } else if ("name".equals(playerField)) {
                                    playerName = parser.getValueAsString();
                                } else {
                                    parser.skipChildren();
                                }
                            }
                            if (playerId != null) {
                                event.players.put(playerId, playerName);
                            }
                        }
                    }
                    break;
                case "jalvedor":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.jalvedor = Jalvedor2.parse(context, parser);
                    }
                    break;
                case "priceBoosts":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.priceBoosts.add(new PriceBoost(context, parser));
                        }
                    }
                    break;
                case "sportId":
                    event.sport = SportType.fromSportId(parser.getValueAsString());
                    break;
                case "startTime":
                    event.startTimeString = parser.getValueAsString();
                    event.startTime = parseTime(event.startTimeString);
                    break;
                case "status":
                    event.status = parseStatus(parser.getValueAsString());
                    break;
                case "tradingStatus":
                    event.feedStatus = EventStatus.fromValue(parser.getValueAsString());
                    break;
                case "matchStatus":
                    event.matchStatus = parseMatchStatus(parser.getValueAsString());
                    break;
                case "type":
                    event.eventType = EventType.fromValue(parser.getValueAsString());
                    break;
                case "marketParticipantKind":
                    event.marketParticipantKind = MarketParticipantKind.fromValue(parser.getValueAsString());
                    break;
                case "suspended":
                    event.suspended = parser.getValueAsBoolean();
                    break;
                case "closed":
                    event.closed = parser.getValueAsBoolean();
                    break;
                case "resulted":
                    event.resulted = parser.getValueAsBoolean();
                    break;
                case "hidden":
                    event.hidden = parser.getValueAsBoolean();
                    break;
                case "liveEligible":
                    event.liveEligible = parser.getValueAsBoolean();
                    break;
                case "outright":
                    event.outright = parser.getValueAsBoolean();
                    break;
                case "access":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String accessField = parser.getCurrentName();
                            parser.nextToken();
                            if ("allowed".equals(accessField)) {
                                event.access.allowed = parser.getValueAsBoolean(true);
                            } else {
                                parser.skipChildren();
                            }
                        }
                    }
                    break;
                case "version":
                    event.version = parser.getValueAsLong();
                    break;
                case "flags":
                case "tags":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            event.flags.add(parser.getValueAsString());
                        }
                    }
                    break;
                case "markets":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.markets.add(Market.parse(context, parser, optimized));
                        }
                    }
                    break;
                case "marketGroups":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.marketGroups.add(new MarketGroup(parser));
                        }
                    }
                    break;
                case "participants":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.participants.add(new Participant(context, parser));
                        }
                    }
                    break;
                case "media":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.media.add(new EventMedia(parser));
                        }
                    }
                    break;
                case "parentCategories":
                case "categories":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        int rank = 0;
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.addCategory(ColumnSource.parse(context, parser), rank++);
                        }
                    }
                    break;
                case "scoreboard":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        TreeNode node = parser.readValueAsTree();
                        try {
                            event.scoreboard = Scoreboard.create(node, true);
                        } catch (Exception e) {
                            // An unreadable scoreboard leaves the event without one.
                            event.scoreboard = null;
                        }
                    }
                    break;
                case "eventInfo":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.eventInfo = new EventInfo(parser.readValueAsTree());
                    }
                    break;
                case "category":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.eventCategory = EventCategory.parse(parser);
                    }
                    break;
                case "alertsInfo":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.alertsInfo = AlertsInfo.parse(parser);
                    }
                    break;
                case "liveSettings":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.liveSettings = LiveSettings.parse(parser);
                    }
                    break;
                case "summaryAvailable":
                    event.summaryAvailable = parser.getValueAsBoolean();
                    break;
                case "boostBlocked":
                    event.boostBlocked = parser.getValueAsBoolean();
                    break;
                case "statusCode":
                    event.statusCode = parser.getValueAsInt();
                    break;
                case "popularSelections":
                    if (parser.currentToken() == JsonToken.START_ARRAY) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            if (parser.currentToken() == JsonToken.VALUE_NULL) continue;
                            event.popularSelections.add(new BetSummary(context, parser));
                        }
                    }
                    break;
                case "statistics":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.statistics = Statistics.parse(parser);
                    }
                    break;
                case "raceInfo":
                    if (parser.currentToken() == JsonToken.START_OBJECT) {
                        event.raceInfo = RaceInfo.parse(parser);
                    }
                    break;
                default:
                    parser.skipChildren();
                    break;
            }
            token = parser.nextToken();
        }
        // Without a sport of its own, take the one of the first category that knows it.
        if (event.sport == SportType.UNKNOWN) {
            for (ColumnSource category : event.categories.keySet()) {
                if (category.getSport() != SportType.UNKNOWN) {
                    event.sport = category.getSport();
                    break;
                }
            }
        }
        return event;
    }

    private static void readStrings(JsonParser p, List<String> into) throws IOException {
        if (p.currentToken() != JsonToken.START_ARRAY) {
            p.skipChildren();
            return;
        }
        while (p.nextToken() != JsonToken.END_ARRAY) {
            into.add(p.getValueAsString());
        }
    }

    /**
     * Unparseable or missing text gives 0.
     */
    private static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        DateFormat format = new SimpleDateFormat(OddsFormatter.EVENT_START_TIME_FORMAT_GW, Locale.getDefault());
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static velnedex.corp.velderio.core.bean.EventStatus parseStatus(String value) {
        if (value != null) {
            for (velnedex.corp.velderio.core.bean.EventStatus status : velnedex.corp.velderio.core.bean.EventStatus.allStatuses()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
        }
        return velnedex.corp.velderio.core.bean.EventStatus.OTHER;
    }

    private static MatchStatus parseMatchStatus(String value) {
        if (value != null) {
            for (MatchStatus status : MatchStatus.values()) {
                if (status.name().equalsIgnoreCase(value)) {
                    return status;
                }
            }
        }
        return MatchStatus.OTHER;
    }

    /**
     * Records the selections of a race event's main market under the event id; other events, and
     * races without a market, leave the map as it is.
     */
    public static void addRaceSelections(Map<String, List<Selection>> selectionsByEventId, Event event) {
        Market market = event.getMarket();
        if (event.getSportType().isRace() && market != null) {
            selectionsByEventId.put(event.getId(), market.copySelections());
        }
    }

    /**
     * The ids in the order of the events.
     */
    public static List<String> eventIdsOf(Collection<Event> events) {
        List<String> ids = new ArrayList<>();
        if (events != null) {
            for (Event event : events) {
                ids.add(event.getId());
            }
        }
        return ids;
    }

    /**
     * True when at least one of the events is in play.
     */
    public static boolean hasLiveEvent(Collection<Event> events) {
        return events != null && CollectionUtils.findFirst(events, Event::isInPlay) != null;
    }

    public String getId() {
        return id;
    }

    public String getEventId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The display name when the feed has one, else the plain name.
     */
    public Names getNames() {
        return names;
    }

    public String getDisplayName() {
        return displayName != null && !displayName.isEmpty() ? displayName : name;
    }

    @Override
    public String getLabel() {
        return getDisplayName();
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public SportType getSport() {
        return sport;
    }

    public SportType getSportType() {
        return sport;
    }

    /**
     * For events read without a sport of their own, such as those of a live-alert entry or a meeting.
     */
    public void setSport(SportType sport) {
        this.sport = sport;
    }

    public String getSportId() {
        return sport.sportId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeMillis() {
        return startTime;
    }

    /**
     * The start time as the app shows it.
     */
    public String getStartTimeAsString(ClientContext context) {
        return OddsFormatter.formatTime(startTime);
    }

    public velnedex.corp.velderio.core.bean.EventStatus getStatus() {
        return status;
    }

    public EventStatus getFeedInfo() {
        return feedStatus;
    }

    public MatchStatus getMatchStatus() {
        return matchStatus;
    }

    /**
     * The match status of the live feed; OTHER while the feed has not sent one.
     */
    public MatchStatus getStatusInfo() {
        return matchStatus != null ? matchStatus : MatchStatus.OTHER;
    }

    public EventType getEventType() {
        return eventType;
    }

    public MarketParticipantKind getMarketParticipantKind() {
        return marketParticipantKind;
    }

    public boolean isHeadToHead() {
        return marketParticipantKind == MarketParticipantKind.HEAD_TO_HEAD;
    }

    public boolean isInPlay() {
        return status == velnedex.corp.velderio.core.bean.EventStatus.INPLAY;
    }

    /**
     * In play by its own status, not merely by the start time having passed.
     */
    public boolean isInPlayReal() {
        return status == velnedex.corp.velderio.core.bean.EventStatus.INPLAY && startTime <= System.currentTimeMillis();
    }

    public boolean isLive() {
        return isInPlay();
    }

    public boolean isStarted() {
        return status == velnedex.corp.velderio.core.bean.EventStatus.INPLAY || status == velnedex.corp.velderio.core.bean.EventStatus.FINISHED;
    }

    public boolean isFinished() {
        return status == velnedex.corp.velderio.core.bean.EventStatus.FINISHED;
    }

    public boolean isAbandoned() {
        return matchStatus == MatchStatus.ABANDONED;
    }

    public boolean isSettled() {
        return resulted;
    }

    public boolean isResulted() {
        return resulted;
    }

    public boolean isSuspended() {
        return suspended || feedStatus.isSuspended();
    }

    /**
     * Suspended now, or any market of it suspended.
     */
    public boolean isOrWasSuspended() {
        if (suspended) {
            return true;
        }
        for (Market market : markets) {
            if (market.isSuspended()) {
                return true;
            }
        }
        return false;
    }

    public boolean isClosed() {
        return closed || feedStatus == EventStatus.CLOSED;
    }

    public boolean isOpen() {
        return !closed && !resulted && status != velnedex.corp.velderio.core.bean.EventStatus.FINISHED;
    }

    /**
     * In play with betting still open.
     */
    public boolean isLiveBettingOpen() {
        return isInPlay() && !isBettingClosed() && !isSuspended() && !isClosed();
    }

    public boolean isBettingClosed() {
        return closed || suspended || resulted;
    }

    /**
     * A race whose main market pays no each-way terms.
     */
    public boolean isWinOnly() {
        Market main = getMainMarket();
        return main != null && main.getEachWay() == null;
    }

    /**
     * The feed counts no market beside the main one.
     */
    public boolean isMainMarketOnly() {
        return marketsCount == 1;
    }

    /**
     * The name of the event's competition (league) category; null when it has none.
     */
    public String getCompetitionName() {
        ColumnSource competition = getCategory(ColumnSource.NodeType.LEAGUE);
        return competition != null ? competition.getName() : null;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Set when the gateway no longer returns the event.
     */
    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    private ColumnSource.NodeType nodeType;

    /**
     * The kind of node the event is opened from.
     */
    public void setNodeType(ColumnSource.NodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Neither hidden by the feed nor removed by a push.
     */
    public boolean isVisible() {
        return !hidden && !removed;
    }

    /**
     * Open for betting and not removed.
     */
    public boolean isActive() {
        return isOpen() && !removed;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public boolean isAvailable() {
        return !unavailable;
    }

    /**
     * Set on events read from the user's live-alert subscriptions.
     */
    public void setLiveAlertsEvent(boolean liveAlertsEvent) {
        this.liveAlertsEvent = liveAlertsEvent;
    }

    public boolean isLiveAlertsEvent() {
        return liveAlertsEvent;
    }

    public AlertsInfo getAlertsInfo() {
        return alertsInfo;
    }

    /**
     * Null when the feed sends none.
     */
    public LiveSettings getLiveSettings() {
        return liveSettings;
    }

    public boolean isSummaryAvailable() {
        return summaryAvailable;
    }

    /**
     * Its selections can't take an acca boost.
     */
    public boolean isBoostBlocked() {
        return boostBlocked;
    }

    /**
     * The feed's numeric status of the event.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public boolean isLiveEligible() {
        return liveEligible;
    }

    public boolean isOutright() {
        return outright;
    }

    /** Tag object marking the statistics button of an event card, so the stats widget can find it. */
    public static final class StatisticsMarker {
    }

    /**
     * Whether the user may watch the event's streams, as the feed's "access" object says; allowed
     * unless the feed says otherwise.
     */
    public static class Access {
        private boolean allowed = true;

        public boolean isAllowed() {
            return allowed;
        }
    }

    private Access access = new Access();

    public Access getAccess() {
        return access;
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public boolean isSpecialEvent() {
        return hasFlag(FLAG_SPECIAL);
    }

    public boolean isAccaEvent() {
        return hasFlag(FLAG_ACCA);
    }

    /**
     * A special of a race sport, which opens as a racing special page.
     */
    public boolean isRacingSpecial() {
        return isSpecialEvent() && sport.isRace();
    }

    /**
     * Which virtual sport a virtual event is of, such as VIRTUAL_HORSES; null for others.
     */
    public String getVirtualSportKey() {
        return virtualSportKey;
    }

    public boolean hasBetBuilder() {
        return hasFlag(FLAG_BET_BUILDER);
    }

    /**
     * The feed marks the event to stand out in lists.
     */
    public boolean isHighlighted() {
        return hasFlag(FLAG_HIGHLIGHTED);
    }

    /**
     * The feed marks the event's live stream as newly offered.
     */
    public boolean isNewStream() {
        return hasFlag(FLAG_NEW_STREAM);
    }

    /**
     * The live settings leave the match timer on; on without live settings.
     */
    public boolean isTimerAvailable() {
        return liveSettings == null || liveSettings.isTimerEnabled();
    }

    /**
     * A race whose runners are shown without their cloth numbers.
     */
    public boolean hidesRunnerNumbers() {
        return hasFlag(FLAG_HIDE_RUNNER_NUMBERS);
    }

    /**
     * A race whose runners are shown without their form details.
     */
    public boolean hidesRunnerDetails() {
        return hasFlag(FLAG_HIDE_RUNNER_DETAILS);
    }

    /**
     * The feed set any flag on the event.
     */
    public boolean hasFlag() {
        return !flags.isEmpty();
    }

    /**
     * The race details carry a prize money.
     */
    public boolean hasPrizeMoney() {
        return eventCategory != null && eventCategory.getPrizeMoney() != null && !eventCategory.getPrizeMoney().isEmpty();
    }

    /**
     * The feed marks the event to show its market's extra info beside the market.
     */
    public boolean showsMarketInfo() {
        return hasFlag(FLAG_MARKET_INFO);
    }

    /**
     * The event info hides the running timer, so a fixed label stands in its place.
     */
    public boolean hasStaticTimerLabel() {
        return eventInfo != null && !eventInfo.isTimerVisible();
    }

    /**
     * The places the main market pays each way as usual, from its each-way terms; 0 without them.
     */
    public int getOriginalPlaces() {
        Market market = getMainMarket();
        if (market == null || market.getEachWay() == null) {
            return 0;
        }
        try {
            return Integer.parseInt(market.getEachWay().place);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The places paid with the race's extra places added to the usual ones.
     */
    public int getEnhancedPlaces() {
        EventCategory.ExtraPlaces extraPlaces = eventCategory == null ? null : eventCategory.getExtraPlaces();
        return getOriginalPlaces() + (extraPlaces == null ? 0 : extraPlaces.places);
    }

    /**
     * The cloth number of the runner a selection backs, or null when the selection, its runner or
     * the number is unknown.
     */
    public String getRunnerNumber(String selectionId) {
        Selection selection = findSelectionById(selectionId);
        Participant participant = selection == null ? null : getParticipant(selection.getParticipantId());
        if (participant == null || participant.getRacingData() == null || participant.getRacingData().getJerseyNumber() <= 0) {
            return null;
        }
        return String.valueOf(participant.getRacingData().getJerseyNumber());
    }

    /**
     * The feed offers the event's enhanced ("up") markets beside its main ones.
     */
    public boolean supportsEnhancedMarkets() {
        return hasFlag(FLAG_ENHANCED_MARKETS);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * The feed version of the event; it changes whenever the event changes.
     */
    public long getRevision() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    /**
     * Where the event stands in a paged list, reported back when its race info is opened.
     */
    public void setPosition(int pageIndex, int itemIndex) {
        this.pageIndex = pageIndex;
        this.itemIndex = itemIndex;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /**
     * The period of play, or the race state, from the event's scoreboard; without a scoreboard,
     * one in which no state applies.
     */
    public ResultStatus getResultStatus() {
        return scoreboard != null ? scoreboard.getPeriod() : new ResultStatus(sport);
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * The red cards of each team, from the "RED_CARDS" scores of the scoreboard's total period;
     * null when the scoreboard holds no such pair.
     */
    public ScoreResult getScore() {
        Map<String, Map<String, List<String>>> scores = scoreboard == null ? null : scoreboard.getScoresMap();
        Map<String, List<String>> cards = scores == null ? null : scores.get(SCORE_TYPE_RED_CARDS);
        List<String> total = cards == null ? null : cards.get(Scoreboard.PERIOD_ID_TOTAL);
        if (total == null || total.size() < 2) {
            return null;
        }
        return new ScoreResult(countOf(total.get(0)), countOf(total.get(1)));
    }

    private static int countOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isWithoutScoreboard() {
        return scoreboard == null;
    }

    public boolean isScoreboardHidden() {
        return !isScoreVisible();
    }

    public MatchTimer getMatchTimer() {
        return new MatchTimer(scoreboard);
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    /**
     * Scores are shown unless the event info hides them.
     */
    public boolean isScoreVisible() {
        return eventInfo == null || eventInfo.isScoresVisible();
    }

    public EventCategory getCategory() {
        return eventCategory;
    }

    public EventCategory getEventCategory() {
        return eventCategory;
    }

    public RaceInfo getRaceInfo() {
        return raceInfo;
    }

    public List<EventMedia> getMedia() {
        return media;
    }

    public List<EventMedia> getStreams() {
        return media;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    /**
     * The participant with the given id, or null.
     */
    public Participant getParticipant(String participantId) {
        return findParticipant(participant -> participant.getId() != null && participant.getId().equals(participantId));
    }

    public int getParticipantCount() {
        return participants.size();
    }

    public boolean hasParticipants() {
        return !participants.isEmpty();
    }

    public Participant findParticipant(CollectionUtils.ItemPredicate<Participant> predicate) {
        return CollectionUtils.findFirst(participants, predicate);
    }

    public Participant getHomeParticipant() {
        return findParticipant(Participant::isHome);
    }

    public Participant getAwayParticipant() {
        return findParticipant(Participant::isAway);
    }

    public boolean hasHomeParticipant() {
        return getHomeParticipant() != null;
    }

    public boolean hasAwayParticipant() {
        return getAwayParticipant() != null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * The name of the player with the given id, or null when the event doesn't name it.
     */
    public String getPlayerName(String playerId) {
        return players.get(playerId);
    }

    /**
     * The event's players as id and name, in the order the gateway lists them.
     */
    public Iterator<Map.Entry<String, String>> getPlayers() {
        return players.entrySet().iterator();
    }

    /**
     * The event's players as id and name, ordered by name; unnamed players come last.
     */
    public Iterator<Map.Entry<String, String>> getSortedPlayers() {
        List<Map.Entry<String, String>> sorted = new ArrayList<>(players.entrySet());
        Collections.sort(sorted, (left, right) -> {
            if (left.getValue() == null) return right.getValue() == null ? 0 : 1;
            if (right.getValue() == null) return -1;
            return left.getValue().compareToIgnoreCase(right.getValue());
        });
        return sorted.iterator();
    }

    /**
     * The group type of the first category of the path that has one: head to head or outright.
     */
    public ColumnSource.EventGroupType getEventGroupType() {
        for (ColumnSource category : categories.keySet()) {
            if (category.getEventGroupType() != null) {
                return category.getEventGroupType();
            }
        }
        return null;
    }

    /**
     * The event's bet builder accas, or null when it has none.
     */
    public Jalvedor2 getJalvedor() {
        return jalvedor;
    }

    public void setJalvedor(Jalvedor2 jalvedor) {
        this.jalvedor = jalvedor;
    }

    public List<PriceBoost> getPriceBoosts() {
        return priceBoosts;
    }

    /**
     * How many markets the event offers in all, as the gateway counts them; the markets loaded may
     * be fewer.
     */
    public int getMarketsCount() {
        return marketsCount;
    }

    public List<Market> getMarkets() {
        return markets;
    }

    public void addMarket(Market market) {
        markets.add(market);
    }

    public void setMarkets(List<Market> newMarkets) {
        markets.clear();
        markets.addAll(newMarkets);
    }

    public void removeMarket(Market market) {
        markets.remove(market);
    }

    public Market findMarket(CollectionUtils.ItemPredicate<Market> predicate) {
        return CollectionUtils.findFirst(markets, predicate);
    }

    /**
     * Adds the markets the predicate accepts to target, and returns it.
     */
    public <C extends Collection<Market>> C filterMarkets(CollectionUtils.ItemPredicate<Market> predicate, C target) {
        return CollectionUtils.filterInto(markets, target, predicate);
    }

    public Market getMarketById(String marketId) {
        return findMarket(market -> market.getId() != null && market.getId().equals(marketId));
    }

    /**
     * The first market holding a selection with this id, or null.
     */
    public Market findMarketForSelection(String selectionId) {
        return findMarket(market -> market.findSelectionById(selectionId) != null);
    }

    /**
     * The selection with this id from the first market that holds it, or null.
     */
    public Selection findSelectionById(String selectionId) {
        Market market = findMarketForSelection(selectionId);
        return market == null ? null : market.findSelectionById(selectionId);
    }

    /**
     * The first market, which the feed sends as the event's main market; null without markets.
     */
    public Market getMainMarket() {
        return markets.isEmpty() ? null : markets.get(0);
    }

    /**
     * The first market whose type the filter lists, or null.
     */
    public Market findMarket(MarketFilter filter) {
        return filter == null ? null : findMarket(market -> filter.getTypes().contains(market.getType()));
    }

    public Market getDefaultMarket() {
        return getMainMarket();
    }

    public boolean hasMainMarket() {
        return getMainMarket() != null;
    }

    public Market getMarket() {
        return getMainMarket();
    }

    /**
     * The market with the given id, or null (the callers hand a market's id).
     */
    public Market getMarket(String marketId) {
        return getMarketById(marketId);
    }

    /**
     * The groups the event's markets are ranked in, market by market.
     */
    public List<RankedGroup> getRankedGroups() {
        List<RankedGroup> groups = new ArrayList<>();
        for (Market market : markets) {
            groups.addAll(market.getGroupRanks());
        }
        return groups;
    }

    public List<MarketGroup> getMarketGroups() {
        return marketGroups;
    }

    public MarketGroup findMarketGroup(CollectionUtils.ItemPredicate<MarketGroup> predicate) {
        return CollectionUtils.findFirst(marketGroups, predicate);
    }

    /**
     * Keeps the lowest rank given for a category.
     */
    public void addCategory(ColumnSource category, int rank) {
        Integer current = categories.get(category);
        if (current == null || rank < current) {
            categories.put(category, rank);
        }
    }

    public List<ColumnSource> getCategories() {
        return new ArrayList<>(categories.keySet());
    }

    /**
     * The first category of the given node type, or null.
     */
    public ColumnSource getCategory(ColumnSource.NodeType nodeType) {
        for (ColumnSource category : categories.keySet()) {
            if (category.getNodeType() == nodeType) {
                return category;
            }
        }
        return null;
    }

    /**
     * The category at the given place of the category path, or null past its end.
     */
    public ColumnSource getSource(int index) {
        List<ColumnSource> path = getCategories();
        return index >= 0 && index < path.size() ? path.get(index) : null;
    }

    /**
     * The icon of the event's sport category, or null without one.
     */
    public String getSportIconUrl() {
        ColumnSource sportCategory = getCategory(ColumnSource.NodeType.SPORT);
        return sportCategory == null ? null : sportCategory.getIconUrl();
    }

    public ColumnSource getNodeOfType(ColumnSource.NodeType nodeType) {
        return getCategory(nodeType);
    }

    public Set<String> getFlags() {
        return Collections.unmodifiableSet(flags);
    }

    public Date getStartDate() {
        return new Date(startTime);
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * The statistics, when the app config's statistics section lists the event's sport; else null.
     */
    public Statistics getStatistics(ClientContext context) {
        AppConfig config = context.getAppConfigManager().getConfig();
        if (statistics == null || config == null || !config.features.statisticsSection.isEnabledFor(sport.sportId)) {
            return null;
        }
        return statistics;
    }

    /**
     * The statistics widgets of the given row size; empty without statistics for the sport.
     */
    public List<StatisticWidget> getStatisticWidgets(ClientContext context, EventMarketType type) {
        Statistics shown = getStatistics(context);
        return shown == null ? Collections.emptyList() : shown.getWidgets(type);
    }

    public LiveSummary getLiveSummary() {
        return liveSummary;
    }

    public void setLiveSummary(LiveSummary liveSummary) {
        this.liveSummary = liveSummary;
    }

    public boolean isScoreboardRemoved() {
        return scoreboard != null && scoreboard.isRemoved();
    }

    /**
     * Stamps the event with the time of its latest push update.
     */
    public void notifyUpdated() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Takes over the attributes of a pushed copy of this event; markets, participants and the
     * scoreboard stay as they are.
     */
    public void updateFrom(Event other) {
        if (other.name != null) name = other.name;
        if (other.names != null) names = other.names;
        if (other.displayName != null) displayName = other.displayName;
        if (other.startTimeString != null) {
            startTimeString = other.startTimeString;
            startTime = other.startTime;
        }
        if (other.sport != SportType.UNKNOWN) sport = other.sport;
        status = other.status;
        feedStatus = other.feedStatus;
        if (other.matchStatus != null) matchStatus = other.matchStatus;
        eventType = other.eventType;
        suspended = other.suspended;
        closed = other.closed;
        resulted = other.resulted;
        hidden = other.hidden;
        liveEligible = other.liveEligible;
        if (other.version > version) version = other.version;
        if (!other.flags.isEmpty()) {
            flags.clear();
            flags.addAll(other.flags);
        }
        if (other.eventInfo != null) eventInfo = other.eventInfo;
        if (other.liveSettings != null) liveSettings = other.liveSettings;
    }

    /**
     * Takes over a full update of this event: its attributes, and whatever markets, groups,
     * participants, media, scoreboard and statistics the update carries. A full update makes the
     * event full.
     */
    public void applyUpdate(ClientContext context, Event other) {
        // An event updated from itself (a subscription that hands back the same instance) keeps
        // what it has: clearing a list before refilling it from itself would empty it.
        if (other == this) {
            return;
        }
        updateFrom(other);
        if (!other.markets.isEmpty()) setMarkets(other.markets);
        if (!other.marketGroups.isEmpty()) {
            marketGroups.clear();
            marketGroups.addAll(other.marketGroups);
        }
        if (!other.participants.isEmpty()) {
            participants.clear();
            participants.addAll(other.participants);
        }
        if (!other.media.isEmpty()) {
            media.clear();
            media.addAll(other.media);
        }
        if (other.scoreboard != null) scoreboard = other.scoreboard;
        if (other.statistics != null) statistics = other.statistics;
        if (other.jalvedor != null) jalvedor = other.jalvedor;
        if (other.raceInfo != null) raceInfo = other.raceInfo;
        if (other.eventCategory != null) eventCategory = other.eventCategory;
        if (other.detailsLevel == DetailsLevel.FULL) detailsLevel = DetailsLevel.FULL;
    }

    public DetailsLevel getDetailsLevel() {
        return detailsLevel;
    }

    /**
     * True once the event holds its full event page form, not only the optimized list form.
     */
    public boolean isReady() {
        return detailsLevel == DetailsLevel.FULL;
    }

    /**
     * The push channel of the event's own updates, the one SubscriptionBuilder.addForEvent takes:
     * full details for soccer, the event channel for other sports.
     */
    public PushMessageHandler.PushChannelType getSubscriptionType() {
        return sport == SportType.SOCCER ? PushMessageHandler.PushChannelType.FULL_DETAILS : PushMessageHandler.PushChannelType.EVENT;
    }

    /**
     * The live settings that decide which push channels the event takes; an event sent without
     * them gets the defaults, which are on.
     */
    public LiveSettings getSubscriptionConfig() {
        return liveSettings != null ? liveSettings : new LiveSettings();
    }

    /**
     * Fetches the event's full form and takes it over, then tells the event's listeners.
     */
    public void refresh() {
        if (context == null) {
            return;
        }
        new SingleEventTask(context, id, null, null).setListener(new AsyncTask.TaskListener<Event>() {
            @Override
            public void onResult(AsyncTask.TaskStatus status, Event data) {
                applyUpdate(context, data);
                context.getEvents().notifyEventUpdated(Event.this);
            }

            @Override
            public void onError(AsyncTask.TaskStatus status, Exception e) {
            }
        }).start();
    }

    /**
     * Subscribes the event to its own push updates, once.
     */
    public void requestData() {
        if (context == null || dataSubscription != null) {
            return;
        }
        EventSubscriptionManager events = context.getEvents();
        dataSubscription = events.newSubscriptionBuilder(id).addForEvent(this);
        events.subscribe(this, dataSubscription);
    }

    /**
     * The event's most backed selections, as the feed counts them.
     */
    public List<BetSummary> getPopularSelections() {
        return popularSelections;
    }

    /**
     * The rank at which the bet builder accas stand among the markets of the given group; null
     * without accas or without a rank for that group.
     */
    public Integer getBetBuilderAccasPosition(String marketGroupId) {
        if (jalvedor == null || jalvedor.getAccas().isEmpty()) {
            return null;
        }
        for (RankedGroup groupRank : jalvedor.getGroupRanks()) {
            if (groupRank.groupId != null && groupRank.groupId.equals(marketGroupId)) {
                return groupRank.rank;
            }
        }
        return null;
    }

    /**
     * The event lists a live stream.
     */
    public boolean isStreamAvailable() {
        return !StreamSelector.filterLiveStreaming(media).isEmpty();
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /**
     * The runners withdrawn from a race.
     */
    public List<Participant> getNonRunners() {
        List<Participant> nonRunners = new ArrayList<>();
        for (Participant participant : participants) {
            if (participant.isNonRunner()) {
                nonRunners.add(participant);
            }
        }
        return nonRunners;
    }

    /**
     * The market group with the given id, or null.
     */
    public MarketGroup getMarketGroup(String groupId) {
        return findMarketGroup(group -> group.getId() != null && group.getId().equals(groupId));
    }

    public boolean hasMarketGroup(String groupId) {
        return getMarketGroup(groupId) != null;
    }

    /**
     * Over for betting: resulted, finished or abandoned.
     */
    public boolean isExpired() {
        return isResulted() || isFinished() || isAbandoned();
    }

    public boolean isVirtual() {
        return sport.isVirtual();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Event)) return false;
        Event event = (Event) other;
        return id != null ? id.equals(event.id) : event.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}

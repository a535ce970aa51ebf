/*
 * Implements each VelderioApi call by turning its arguments into a relative URL and, for posts, a
 * JSON body. Both go to the wrapped HTTP client with a fresh header map, and a streaming parser
 * reads the answer. Most calls go through the helpers url, get, post and resultParser. The method
 * task wraps the same lambda in an AsyncTask, so the work runs only when the task runs, and that
 * includes reading the current language. Platform calls use ResultParser subclasses that unwrap a
 * data value, while browsing calls use the feed's own parsers. The only state is the context, the
 * wrapped client and a Gson instance, all set once at construction.
 */
package velnedex.corp.velderio.core.data;

import app.bet.events.EventsResponse;
import app.json.JsonStreamParser;
import app.milenia.MileNiaManager;
import app.mirira.LobbyData;
import app.sportview.MatchesData;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.Gson;

import events.AcaQuery;
import events.EventListState;

import account.AccountData;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventMedia;
import velnedex.corp.velderio.core.bean.EventServiceData;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.SessionToken;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.bet_browser_new.content.EventGroupsResponse;
import velnedex.corp.velderio.core.bet_browser_new.content.MevCategoriesData;
import velnedex.corp.velderio.core.bet_browser_new.content.MevMatchesData;
import velnedex.corp.velderio.core.bet_browser_new.content.ValtaRenData;
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList;
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacesData;
import velnedex.corp.velderio.core.bet_browser_new.races.MeetingEventsData;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingEventsResponse;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingEventsResult;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingHomeData;
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportCompetitionsData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportCompetitionsData2;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportHomeData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportOverviewData;
import velnedex.corp.velderio.core.bet_browser_new.sport.SportOverviewExtendedData;
import velnedex.corp.velderio.core.bet_browser_new.sport.search.SearchResultsData;
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsData;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalvedorState3;
import velnedex.corp.velderio.core.betting.SummaryRecommendationsData;
import velnedex.corp.velderio.core.data.parser.ResultParser;
import velnedex.corp.velderio.core.data.parser.UserSessionParser;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.HappeningSettings;
import velnedex.corp.velderio.core.data.user.InplayHighlights;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.view_config.ViewConfig;
import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.in_play.InPlayResponse;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.LiveAlertSubscriptions;
import velnedex.corp.velderio.core.lobby.sports.WidgetList;
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotFeed;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.more.MorePageItem;
import velnedex.corp.velderio.core.my_bets.EvtaVioTask;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioDataParser;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpRequest;
import velnedex.corp.velderio.core.network.http.HttpResponse;
import velnedex.corp.velderio.core.price_boost.PriceBoostBundle;
import velnedex.corp.velderio.core.price_boost.PriceBoostResponse;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.video.StreamProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gateway client: builds each request from the paths and query keys of {@link VelderioApi},
 * sends it through the client's HTTP client (wrapped for maintenance retries) and parses the
 * answer. The client headers and the session token are added by the HTTP client's interceptor.
 * Blocking methods run on the caller's thread; the others return a task that does the same work on
 * the task queue.
 */
public class GatewayImpl implements VelderioApi {

    /**
     * Sent with every JSON post: through post, and also by revokeToken, which posts a literal
     * empty object.
     */
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    private final ClientContext mContext;
    private final HttpClient mClient;
    /**
     * Serializes any post body that is not already a String; maps built as LinkedHashMap keep
     * their insertion order as the JSON field order.
     */
    private final Gson mGson = new Gson();

    public GatewayImpl(ClientContext context, HttpClient httpClient) {
        mContext = context;
        // The given client is kept only inside this wrapper, so every request here and in
        // AccountDataTask goes through it.
        mClient = new MaintenanceHttpClient(context, httpClient);
    }

    /**
     * Static accessors let helper classes of the package, such as AccountDataTask, reach the
     * wrapped client and the header map of a given gateway.
     */
    static HttpClient getClient(GatewayImpl gateway) {
        return gateway.mClient;
    }

    /**
     * Per-request headers. The interceptor of the HTTP client adds the common ones.
     */
    static Map<String, String> getHeaders(GatewayImpl gateway) {
        // A new mutable map on each call, so revokeToken, requestUserInfo and fetchSessionToken
        // can add a session token header to their own copy without it reaching other requests.
        return new HashMap<>();
    }

    //region Plumbing

    /**
     * The work of one request, run by a task or by a blocking method.
     */
    private interface Request<T> {
        T run() throws Exception;
    }

    private interface Body<T> {
        /**
         * Reads the data value for resultParser; declaring IOException lets the lambdas call
         * Jackson and the parse helpers directly.
         */
        T read(JsonParser parser) throws IOException;
    }

    /** The task is named after the request's class, so each kind of request is scheduled under its own id. */
    private <T> AsyncTask<T> task(final Request<T> request) {
        // The request only runs inside doInBackground, so nothing is sent until the task is
        // executed; mContext is handed to AsyncTask with the name.
        return new AsyncTask<T>(mContext, request.getClass().getName()) {
            @Override
            protected T doInBackground() throws Exception {
                // Whatever run throws, an HttpException from the client or an IOException from
                // parsing, passes straight out of doInBackground.
                return request.run();
            }
        };
    }

    /**
     * The path, relative to the gateway base URL that MaintenanceHttpClient puts before it, plus the
     * non-null query pairs (key, value, key, value...).
     */
    private String url(String path, String... query) {
        // A leading slash is stripped so the path stays relative. Example: url("/events", "lang",
        // "en", "sportid", null) gives events?lang=en.
        StringBuilder url = new StringBuilder(path.startsWith("/") ? path.substring(1) : path);
        // A path that already carries a query continues it. Example: "codes?a=1" with lang en
        // gives codes?a=1&lang=en.
        char separator = path.contains("?") ? '&' : '?';
        // Pairs are read two at a time; a trailing key with no value is ignored.
        for (int i = 0; i + 1 < query.length; i += 2) {
            // A null value drops its whole pair, which is how optional parameters such as the
            // sport id or count are left out.
            if (query[i + 1] == null) {
                continue;
            }
            // Only values are encoded, with URLEncoder's form encoding: a space becomes + and a
            // comma becomes %2C. Keys are appended as given.
            url.append(separator).append(query[i]).append('=').append(encode(query[i + 1]));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Comma-joins the values in the collection's iteration order. Example: {a, b} gives "a,b". An
     * empty collection gives an empty string, which url still sends as key=.
     */
    private static String join(Collection<String> values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(value);
        }
        return result.toString();
    }

    /**
     * Called inside each task lambda, so the language is read on the background thread when the
     * task runs, not when the task is made.
     */
    private String lang() {
        return mContext.getLanguageProvider().getCurrentLanguage();
    }

    /**
     * getAs streams the body into the parser, and the result is read only afterwards; an
     * HttpException from the client ends the call before any result is read.
     */
    private <T> T get(String url, JsonStreamParser<T> parser, ApiListener listener) throws HttpException {
        mClient.getAs(url, getHeaders(this), parser, listener);
        return parser.getResult();
    }

    private <T> T post(String url, Object body, JsonStreamParser<T> parser, ApiListener listener) throws HttpException {
        // A String body is taken as ready JSON text and sent unchanged; any other body, from maps
        // to request collections, is serialized with Gson.
        String json = body instanceof String ? (String) body : mGson.toJson(body);
        mClient.postAs(url, CONTENT_TYPE_JSON, json, getHeaders(this), parser, listener);
        return parser.getResult();
    }

    /**
     * A parser for a platform response, whose "data" value body reads.
     */
    private <T> ResultParser<T> resultParser(final Body<T> body, ApiListener listener) {
        // The anonymous subclass only supplies parseBody and delegates it to body; the rest of the
        // response handling stays with ResultParser.
        return new ResultParser<T>(mContext, listener) {
            @Override
            public T parseBody(JsonParser p) throws IOException {
                return body.read(p);
            }
        };
    }

    private ResultParser<Boolean> booleanParser(ApiListener listener) {
        // Used for calls whose answer is only success or failure. Its result is a Boolean, and
        // getResult2 gives the matching ApiResponse.
        return new ResultParser.BooleanResultParser(mContext, listener);
    }

    /**
     * Reads the given field of an object value, or the text of a scalar value.
     */
    private static String readText(JsonParser p, String field) throws IOException {
        // A scalar data value is returned as its text, so the data may be either a bare value or
        // an object holding the field.
        if (p.currentToken() != JsonToken.START_OBJECT) {
            return p.getValueAsString();
        }
        String result = null;
        JsonToken token = p.nextToken();
        // The null check stops the walk if the input ends before the closing brace.
        while (token != JsonToken.END_OBJECT && token != null) {
            String name = p.getCurrentName();
            p.nextToken();
            // Example: for {"ttl":{"s":5},"token":"abc"} and field token, the ttl object is
            // skipped whole and abc is kept; a repeated field would overwrite the earlier value.
            if (field.equals(name)) {
                // getValueAsString also turns numbers into text, so {"count":3} gives "3", which
                // fetchUnsettledBetsCount then parses.
                result = p.getValueAsString();
            } else {
                // Skipping any nested object or array means the next nextToken lands on the
                // following field name.
                p.skipChildren();
            }
            token = p.nextToken();
        }
        return result;
    }

    /**
     * Both UNKNOWN and null map to null, which url drops, so such requests go out without a sport
     * id.
     */
    private static String sportId(PageDescriptor descriptor) {
        SportType sport = descriptor.getSport();
        return sport != null && sport != SportType.UNKNOWN ? sport.sportId : null;
    }

    private static String sportId(SportType sport) {
        return sport != null && sport != SportType.UNKNOWN ? sport.sportId : null;
    }

    /**
     * An array of bet responses, keyed by the reference of the request each answers.
     */
    private static Map<String, BetRequest.BetResponse> readBetResponses(JsonParser p) throws IOException {
        Map<String, BetRequest.BetResponse> responses = new LinkedHashMap<>();
        // A data value that is not an array is skipped whole and yields an empty map, never null.
        if (p.currentToken() != JsonToken.START_ARRAY) {
            p.skipChildren();
            return responses;
        }
        while (p.nextToken() != JsonToken.END_ARRAY) {
            BetRequest.BetResponse response = BetRequest.BetResponse.fromJson(p);
            // LinkedHashMap keeps the array's order; a repeated request id replaces the earlier
            // response but keeps its first position.
            responses.put(response.getRequestId(), response);
        }
        return responses;
    }

    private static Event firstOrNull(List<Event> events) {
        // Single-event lookups keep the first parsed event; an empty or null list gives null
        // rather than an exception.
        return events == null || events.isEmpty() ? null : events.get(0);
    }
    //endregion Plumbing

    //region Events and categories

    @Override
    public List<ColumnSource> listBeans(String query) throws HttpException {
        // query is sent as the category id; a null query drops that pair and leaves only the
        // language.
        return get(url(DEEP_LINK_CATEGORY, PARAM_CATEGORY_ID, query, PARAM_LANG, lang()),
                new CategoriesParser(this, mContext, null), null);
    }

    @Override
    public List<ColumnSource> listBeanRefs(SportType filter) throws HttpException {
        // With a null or unknown sport, the sport id pair is dropped and only the language is
        // sent.
        return get(url(AZ_SPORTS, PARAM_SPORT_ID, sportId(filter), PARAM_LANG, lang()),
                new SportCategoriesParser(this, mContext, null), null);
    }

    @Override
    public List<ColumnSource> listBeansForUrl(String url, String filter) throws HttpException {
        // The caller's url becomes the path. If it already holds a query, type and lang are
        // appended with & instead of ?.
        return get(url(url, PARAM_TYPE, filter, PARAM_LANG, lang()), new CategoriesParser(this, mContext, null), null);
    }

    /**
     * The whole joined value is encoded. Example: keys {s1, s2} give selectionid=s1%2Cs2, and an
     * empty set sends an empty selectionid.
     */
    @Override
    public List<Event> getEventsByIds(Set<String> eventKeys) throws HttpException {
        // the events holding the selections of a bet code (FetchPicksDataTask hands selection ids)
        return get(url(DEEP_LINK_SELECTIONS, "selectionid", join(eventKeys), PARAM_LANG, lang()),
                new EventsParser(this, mContext, null), null);
    }

    @Override
    public Event getEventById(String eventId) throws HttpException {
        // Queries by event id and keeps only the first event of the parsed list.
        return firstOrNull(get(url(EVENT, PARAM_EVENT_ID, eventId, PARAM_LANG, lang()),
                new EventsParser(this, mContext, null), null));
    }

    @Override
    public Event getEventByMarketId(String marketId) throws HttpException {
        // Same EVENT path, keyed by market instead of event, so the event holding that market is
        // returned.
        return firstOrNull(get(url(EVENT, "marketid", marketId, PARAM_LANG, lang()),
                new EventsParser(this, mContext, null), null));
    }

    @Override
    public Event getEventBySelectionId(String selectionId) throws HttpException {
        // A single selection id on the path getEventsByIds uses; the first event returned is the
        // one holding that selection.
        return firstOrNull(get(url(DEEP_LINK_SELECTIONS, "selectionid", selectionId, PARAM_LANG, lang()),
                new EventsParser(this, mContext, null), null));
    }

    @Override
    public AsyncTask<Event> fetch(final String eventId, final ApiListener apiListener) {
        // The task form of getEventById. The listener is given both to the parser, for parse start
        // and end, and to the request.
        return task(() -> firstOrNull(get(url(EVENT, PARAM_EVENT_ID, eventId, PARAM_LANG, lang()),
                new EventsParser(this, mContext, apiListener), apiListener)));
    }

    @Override
    public AsyncTask<EventListState> loadRaceEvent(final SportType sportType, final String eventId, final ApiListener listener) {
        // The HORSES path narrowed to one event; the event id also goes to the parser.
        return task(() -> get(url(HORSES, PARAM_EVENT_ID, eventId, PARAM_SPORT_ID, sportId(sportType), PARAM_LANG, lang()),
                new EventListState.EventListParser(mContext, eventId, listener), listener));
    }
    //endregion Events and categories

    //region Browsing views

    @Override
    public AsyncTask<SportOverviewData> loadOverview(final PageDescriptor descriptor, final ApiListener apiListener) {
        // The descriptor's id is sent as the category id and its sport as the sport id. The views
        // below differ mainly in path and parser; this one uses LEAGUES.
        return task(() -> get(url(LEAGUES, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_SPORT_ID, sportId(descriptor), PARAM_LANG, lang()),
                new SportOverviewData.SportCompetitionsParser<SportOverviewData>(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SportOverviewData> fetchSportCompetitions(final PageDescriptor descriptor, final ApiListener apiListener) {
        // Same query and parser class as loadOverview, on the COMPETITIONS path.
        return task(() -> get(url(COMPETITIONS, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_SPORT_ID, sportId(descriptor), PARAM_LANG, lang()),
                new SportOverviewData.SportCompetitionsParser<SportOverviewData>(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SportOverviewExtendedData> fetchSportGroupedCompetitions(final PageDescriptor descriptor, final ApiListener apiListener) {
        return task(() -> get(url(GROUPED_LEAGUES, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_SPORT_ID, sportId(descriptor), PARAM_LANG, lang()),
                new SportOverviewExtendedData.SportGroupedLeaguesParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SportCompetitionsData2> loadCompetitions(final PageDescriptor descriptor, final ApiListener apiListener) {
        return task(() -> get(url(SPORT_OUTRIGHTS, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_SPORT_ID, sportId(descriptor), PARAM_LANG, lang()),
                new SportCompetitionsData2.SportCompetitionsParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SportCompetitionsData> fetchSportSpecials(final PageDescriptor descriptor, final ApiListener apiListener) {
        return task(() -> get(url(SPORT_SPECIALS, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_SPORT_ID, sportId(descriptor), PARAM_LANG, lang()),
                new SportCompetitionsData.SportSpecialsParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SportHomeData> loadSportsSummary(final PageDescriptor pageDescriptor, final ApiListener listener) {
        // SPORTS_HOME with the same three parameters as the other descriptor views.
        return task(() -> get(url(SPORTS_HOME, PARAM_CATEGORY_ID, pageDescriptor.getId(), PARAM_SPORT_ID, sportId(pageDescriptor), PARAM_LANG, lang()),
                new SportHomeData.SportHomeParser(mContext, listener), listener));
    }

    @Override
    public AsyncTask<MevMatchesData> getMevOutrights(final PageDescriptor descriptor, final ApiListener apiListener) {
        // The Mev calls send no sport id, only the descriptor id as the category and the language.
        return task(() -> get(url(EVENTS_OUTRIGHTS, PARAM_CATEGORY_ID, descriptor.getId(), PARAM_LANG, lang()),
                new MevMatchesData.MatchesDataParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<MevCategoriesData> getMevSpecials(final PageDescriptor pageDescriptor, final ApiListener apiListener) {
        return task(() -> get(url(EVENTS_SPECIALS, PARAM_CATEGORY_ID, pageDescriptor.getId(), PARAM_LANG, lang()),
                new MevCategoriesData.CategoriesParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<EventGroupsResponse> getMevGroupedEvents(final PageDescriptor pageDescriptor, final ApiListener listener) {
        return task(() -> get(url(EVENT_GROUPS, PARAM_CATEGORY_ID, pageDescriptor.getId(), PARAM_LANG, lang()),
                new EventGroupsResponse.EventGroupsLoader(mContext, listener), listener));
    }

    @Override
    public AsyncTask<EventsResponse> getMevEvents(final String eventId, final ApiListener apiListener) {
        // The eventId argument is sent under the category id key of MATCHES.
        return task(() -> get(url(MATCHES, PARAM_CATEGORY_ID, eventId, PARAM_LANG, lang()),
                new EventsResponse.EventsParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<EventsResponse> getSpecialRacingEvent(final String eventId, final ApiListener listener) {
        // EVENTS_SPECIALS, which getMevSpecials queries by category, is queried here by event id.
        return task(() -> get(url(EVENTS_SPECIALS, PARAM_EVENT_ID, eventId, PARAM_LANG, lang()),
                new EventsResponse.CategoriesEventsParser(mContext, listener), listener));
    }

    /**
     * sportId is sent under the category id key.
     */
    @Override
    public AsyncTask<ValtaRenData> request(final String sportId, final String categoryId, final ApiListener listener) {
        // categoryId carries the view path of the request.
        return task(() -> get(url(categoryId, PARAM_CATEGORY_ID, sportId, PARAM_LANG, lang()),
                new ValtaRenData.ValtaRenLoader<ValtaRenData>(mContext, listener), listener));
    }

    @Override
    public AsyncTask<MatchesData> loadBetBuilderData(final PageDescriptor pageDescriptor, final String eventId, final ApiListener listener) {
        // Both the page's id and the event id are sent, narrowing the answer to one match.
        return task(() -> get(url(MATCHES, PARAM_CATEGORY_ID, pageDescriptor.getId(), PARAM_EVENT_ID, eventId, PARAM_LANG, lang()),
                new MatchesData.Factory(mContext, listener), listener));
    }

    @Override
    public AsyncTask<LobbyData> createLobbyTask(final PageDescriptor pageDescriptor, final ApiListener listener) {
        // AZ_SPORTS, the path of listBeanRefs, queried with the page's id as the category and read
        // as lobby data.
        return task(() -> get(url(AZ_SPORTS, PARAM_CATEGORY_ID, pageDescriptor.getId(), PARAM_LANG, lang()),
                new LobbyData.Parser(mContext, listener), listener));
    }

    @Override
    public AsyncTask<VirtualSportsData> getVirtualSports(final String sport, final String category, final ApiListener apiListener) {
        // category goes both into the query and to the parser.
        return task(() -> get(url(VIRTUALS_HOME, PARAM_SPORT_ID, sport, PARAM_CATEGORY_ID, category, PARAM_LANG, lang()),
                new VirtualSportsData.VirtualSportsDataParser(mContext, category, apiListener), apiListener));
    }

    @Override
    public AsyncTask<VirtualSportsData> loadVirtualSportsTask(final String categoryId, final String eventId, final ApiListener apiListener) {
        // Same path and parser as getVirtualSports, narrowed by event id instead of sport.
        return task(() -> get(url(VIRTUALS_HOME, PARAM_CATEGORY_ID, categoryId, PARAM_EVENT_ID, eventId, PARAM_LANG, lang()),
                new VirtualSportsData.VirtualSportsDataParser(mContext, categoryId, apiListener), apiListener));
    }

    @Override
    public AsyncTask<SearchResultsData> createSportSearchTask(final String categoryId, final List<String> sportCategoryIds, final String query, final ApiListener apiListener) {
        // An empty or null id list becomes null and drops the sport category pair. Otherwise the
        // ids are comma-joined: [a, b] gives a%2Cb.
        return task(() -> get(url(CONTENT_SEARCH, "query", query, PARAM_CATEGORY_ID, categoryId, PARAM_SPORT_CATEGORY_ID,
                        sportCategoryIds == null || sportCategoryIds.isEmpty() ? null : join(sportCategoryIds),
                        PARAM_LANG, lang()),
                new SearchResultsData.SearchResultsParser(mContext, apiListener, query), apiListener));
    }

    @Override
    public AsyncTask<CouponList> getCoupon(final String leagueName, final String startDate, final String endDate, final ApiListener apiListener) {
        // The league name goes as the category id, startDate under the sport category id key and
        // endDate under the type key; a null date drops its pair.
        return task(() -> get(url(COUPON, PARAM_CATEGORY_ID, leagueName, PARAM_SPORT_CATEGORY_ID, startDate, PARAM_TYPE, endDate, PARAM_LANG, lang()),
                new CouponList.CouponListParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<InPlayResponse> loadInPlayList(final int placementId, final String sportCategoryId, final ApiListener apiListener) {
        // Only a positive placementId is sent, as the count. Example: 20 gives count=20, while 0
        // sends no count at all.
        return task(() -> get(url(INPLAY, PARAM_SPORT_CATEGORY_ID, sportCategoryId, PARAM_COUNT, placementId > 0 ? String.valueOf(placementId) : null, PARAM_LANG, lang()),
                InPlayResponse.createParser(mContext, sportCategoryId, apiListener), apiListener));
    }

    @Override
    public AsyncTask<InplayHighlights> fetchInPlayHighlights() {
        // No listener is passed to the parser or the request, so this load reports no request or
        // parse stages.
        return task(() -> get(url(INPLAYNP, PARAM_LANG, lang()), new InplayHighlights.InplayHighlightsParser(mContext), null));
    }

    @Override
    public AsyncTask<WidgetList> loadLobbySports(final ApiListener listener) {
        return task(() -> get(url(HOME, PARAM_LANG, lang()), new velnedex.corp.velderio.core.data.parser.SportsLobbyParser(mContext, listener), listener));
    }

    @Override
    public AsyncTask<BetBuilderAccasWidgetItemData> loadBetBuilderWidget(final ApiListener listener) {
        // The widget type is fixed to the easy pick bet builder value; loadLobbyWidgets uses the
        // same WIDGETS path without a type.
        return task(() -> get(url(WIDGETS, PARAM_TYPE, PARAM_MARKETS_BETBUILDER_EASY_PICK, PARAM_LANG, lang()),
                new BetBuilderAccasWidgetItemData.SportsWidgetsParser(mContext, listener), listener));
    }

    @Override
    public LobbyWidgetData fetchPersonalData() throws HttpException {
        // Blocking: runs on the caller's thread, and an HttpException reaches the caller directly.
        return get(url(PERSONAL_DATA, PARAM_LANG, lang()), new LobbyWidgetData.LobbyWidgetDataParser(mContext), null);
    }

    @Override
    public AsyncTask<List<JackpotFeed>> loadLobbyWidgets() {
        return task(() -> get(url(WIDGETS, PARAM_LANG, lang()), new JackpotFeed.JackpotFeedDeserializer(null), null));
    }

    @Override
    public AsyncTask<List<MorePageItem>> loadMorePageItems() {
        return task(() -> get(url(MORE_DASHBOARD, PARAM_LANG, lang()), new MorePageItem.MorePageItemLoader(mContext, null), null));
    }

    @Override
    public AsyncTask<List<Teaser>> loadTeasers() {
        return task(() -> get(url(BANNERS, PARAM_LANG, lang()), new Teaser.TeaserListParser(null), null));
    }

    @Override
    public AsyncTask<ViewConfig> fetchViewConfig(final long configId, final long secondId, final long thirdId, final long fourthId, final long fifthId, final long sixthId, final Long seventhId, final Long eighthId, final Long ninthId, final long easyPickId, final long easyPickPlayersId) {
        // Each version id goes under its own key, in this order. The primitive ids are always
        // sent, even 0. The three Long ids drop their pair when null: a null seventhId sends no
        // winnings boost version.
        return task(() -> get(url(VIEW_CONFIGS,
                        PARAM_MARKET_LAYOUT_VERSION, String.valueOf(configId),
                        "sectionsversion", String.valueOf(secondId),
                        "tabsversion", String.valueOf(thirdId),
                        "sportcategoriesversion", String.valueOf(fourthId),
                        "categoriesversion", String.valueOf(fifthId),
                        "marketsversion", String.valueOf(sixthId),
                        PARAM_WINNINGS_BOOSTS_VERSION, seventhId != null ? String.valueOf(seventhId) : null,
                        PARAM_ACCA_BOOST_VERSION, eighthId != null ? String.valueOf(eighthId) : null,
                        PARAM_INSURANCE_VERSION, ninthId != null ? String.valueOf(ninthId) : null,
                        PARAM_BET_BUILDER_MARKET_GROUPS_VERSION, String.valueOf(easyPickId),
                        PARAM_EP_PLAYERS_VERSION, String.valueOf(easyPickPlayersId),
                        PARAM_LANG, lang()),
                new ViewConfig.ViewConfigParser(mContext, null), null));
    }
    //endregion Browsing views

    //region Racing

    @Override
    public AsyncTask<RacingParticipants> getRacingParticipants(final SportType bookType, final ApiListener apiListener) {
        // The racing calls share the HORSES path and tell their views apart by the type value.
        // This one sends PARTICIPANTS; the home sends none, all races send PARAM_TIME_FILTER_ALL,
        // and the others below send MEETINGS or FUTURE.
        return task(() -> get(url(HORSES, PARAM_SPORT_ID, sportId(bookType), PARAM_TYPE, "PARTICIPANTS", PARAM_LANG, lang()),
                new RacingParticipants.RacingParticipantsParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<RacingHomeData> getRacingHome(final SportType bookType, final ApiListener apiListener) {
        // bookType also reaches the parser.
        return task(() -> get(url(HORSES, PARAM_SPORT_ID, sportId(bookType), PARAM_LANG, lang()),
                new RacingHomeData.RacingHomeParser(mContext, bookType, apiListener), apiListener));
    }

    @Override
    public AsyncTask<RacingEventsResult> getAllRaces(final SportType bookType, final ApiListener apiListener) {
        return task(() -> get(url(HORSES, PARAM_SPORT_ID, sportId(bookType), PARAM_TYPE, PARAM_TIME_FILTER_ALL, PARAM_LANG, lang()),
                new RacingEventsResult.RacingEventsParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<RacingEventsResponse> getRacingSpecials(final SportType bookType, final ApiListener apiListener) {
        // SPORT_SPECIALS, as in fetchSportSpecials, but sent with only the sport id and no
        // category.
        return task(() -> get(url(SPORT_SPECIALS, PARAM_SPORT_ID, sportId(bookType), PARAM_LANG, lang()),
                new RacingEventsResponse.RacingEventsResponseParser(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<MeetingEventsData> loadRacesDetails(final SportType bookType, final ApiListener apiListener) {
        return task(() -> get(url(HORSES, PARAM_SPORT_ID, sportId(bookType), PARAM_TYPE, "MEETINGS", PARAM_LANG, lang()),
                new MeetingEventsData.MeetingEventsParser<MeetingEventsData>(mContext, apiListener), apiListener));
    }

    @Override
    public AsyncTask<FutureRacesData> loadFutureRaces(final SportType bookType, final AcaQuery queryParam, final ApiListener listener) {
        // queryParam is handed only to the parser; the request is the same FUTURE query whatever
        // it holds.
        return task(() -> get(url(HORSES, PARAM_SPORT_ID, sportId(bookType), PARAM_TYPE, "FUTURE", PARAM_LANG, lang()),
                new FutureRacesData.FutureRacesParser(mContext, queryParam, listener), listener));
    }
    //endregion Racing

    //region Price boosts

    @Override
    public PriceBoostBundle loadPriceBoost(String sportCategoryId) throws HttpException {
        // Blocking form on LSM_PRICE_BOOSTS without a listener; fetchPriceBoosts queries
        // PRICE_BOOSTS inside a task.
        return get(url(LSM_PRICE_BOOSTS, PARAM_SPORT_CATEGORY_ID, sportCategoryId, PARAM_LANG, lang()),
                new PriceBoostBundle.PriceBoostBundleParser(mContext, null), null);
    }

    @Override
    public AsyncTask<PriceBoostResponse> fetchPriceBoosts(final String id, final ApiListener apiListener) {
        return task(() -> get(url(PRICE_BOOSTS, PARAM_SPORT_CATEGORY_ID, id, PARAM_LANG, lang()),
                new PriceBoostResponse.PriceBoostResponseParser(mContext, apiListener), apiListener));
    }
    //endregion Price boosts

    //region Login and user

    @Override
    public UserSession requestLoginWithCaptcha(String username, String password, String captcha, String authCode, DeviceIntel deviceIntel, ApiListener listener, LoginManager.LoginMode loginModeType) throws HttpException {
        // LinkedHashMap keeps the JSON fields in this order. deviceIntel is serialized by Gson as
        // a nested object, and loginMode is sent as the enum's name or null.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", username);
        body.put("password", password);
        body.put("captcha", captcha);
        body.put("authCode", authCode);
        body.put("deviceIntel", deviceIntel);
        body.put("loginMode", loginModeType != null ? loginModeType.name() : null);
        // No language is sent. The session parser gets no listener, while the request still
        // reports its stages to listener.
        return post(url(PLATFORM_LOGIN), body, new UserSessionParser(mContext), listener);
    }

    @Override
    public UserSession requestLogin(String username, String password, ApiListener listener) throws HttpException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", username);
        body.put("password", password);
        // Same endpoint as requestLoginWithCaptcha, with only the two credentials in the body.
        return post(url(PLATFORM_LOGIN), body, new UserSessionParser(mContext), listener);
    }

    @Override
    public void revokeToken(String clientId, ApiListener listener) throws HttpException {
        Map<String, String> headers = getHeaders(this);
        // The fresh header map carries clientId under HEADER_SESSION_TOKEN for this request only.
        headers.put(HEADER_SESSION_TOKEN, clientId);
        // Posts a literal empty JSON object and reads no answer; failure shows only as an
        // HttpException.
        mClient.post(url(PLATFORM_LOGOUT), CONTENT_TYPE_JSON, "{}", headers, listener);
    }

    @Override
    public GatewayUserInfo requestUserInfo(String sessionToken, ApiListener apiListener) throws HttpException {
        Map<String, String> headers = getHeaders(this);
        // Without a token the header is left out, and the request carries only what the client
        // itself adds.
        if (sessionToken != null) {
            headers.put(HEADER_SESSION_TOKEN, sessionToken);
        }
        // get is not used here because it always takes a bare header map. The parser is built
        // first so its result can be read after getAs.
        ResultParser<GatewayUserInfo> parser = resultParser(p -> GatewayUserInfo.parse(mContext, p), apiListener);
        mClient.getAs(url(PLATFORM_USER_INFO), headers, parser, apiListener);
        return parser.getResult();
    }

    @Override
    public SessionToken fetchSessionToken(String sessionId, ApiListener apiListener) throws HttpException {
        Map<String, String> headers = getHeaders(this);
        if (sessionId != null) {
            headers.put(HEADER_SESSION_TOKEN, sessionId);
        }
        // Same pattern as requestUserInfo, on PLATFORM_PROLONG, with SessionToken reading the data
        // value.
        ResultParser<SessionToken> parser = resultParser(SessionToken::parse, apiListener);
        mClient.getAs(url(PLATFORM_PROLONG), headers, parser, apiListener);
        return parser.getResult();
    }

    @Override
    public Balance getBalance(ApiListener apiListener) throws HttpException {
        // The balance is built from the data value with this client context.
        return get(url(PLATFORM_BALANCE), resultParser(p -> new Balance(mContext, p), apiListener), apiListener);
    }

    @Override
    public CheckInterval getCheckInterval() throws HttpException {
        // Platform calls like this send no language; the data value goes to
        // CheckInterval.parseJson.
        return get(url(PLATFORM_RCP), resultParser(CheckInterval::parseJson, null), null);
    }

    @Override
    public AsyncTask<String> createTokenTask(final ApiListener apiListener) {
        // The token is read from the data's token field, or from the data itself when it is a bare
        // value.
        return task(() -> get(url(PLATFORM_ONE_TIME_TOKEN), resultParser(p -> readText(p, "token"), apiListener), apiListener));
    }

    @Override
    public AsyncTask<Boolean> validateToken(final String token, final ApiListener apiListener) {
        // The body map is built when the task is created, so token is fixed then; only sending and
        // parsing wait for the task.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("token", token);
        return task(() -> post(url(PLATFORM_FINALIZE), body, booleanParser(apiListener), apiListener));
    }

    @Override
    public AsyncTask<Boolean> registerFcmToken(final String oldToken, final String newToken, final String deviceId) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("oldToken", oldToken);
        body.put("token", newToken);
        body.put("deviceId", deviceId);
        // platform is always PARAM_PLATFORM_GOOGLE; the body pairs newToken with oldToken and the
        // device id.
        body.put("platform", PARAM_PLATFORM_GOOGLE);
        return task(() -> post(url(PLATFORM_TOKEN_UPDATE), body, booleanParser(null), null));
    }

    @Override
    public AsyncTask<Boolean> syncAll(final ApiListener apiListener) {
        return task(() -> get(url(PROLONG_SESSION), booleanParser(apiListener), apiListener));
    }

    @Override
    public AsyncTask<Boolean> saveSettings(final UserSettings userSetting, final ApiListener apiListener) {
        // The settings tree node is turned into JSON text and sent as a String body, so Gson does
        // not touch it.
        return task(() -> post(url(SET_USER_SETTINGS), userSetting.getTreeNode().toString(), booleanParser(apiListener), apiListener));
    }

    @Override
    public AsyncTask<Boolean> saveHappeningSettings(final HappeningSettings happeningSettings, final ApiListener listener) {
        // Posts to LIVE_ALERTS_SUBSCRIBE, the same endpoint subscribeLiveAlerts posts its
        // subscription list to.
        return task(() -> post(url(LIVE_ALERTS_SUBSCRIBE), happeningSettings.getTreeNode().toString(), booleanParser(listener), listener));
    }

    @Override
    public AsyncTask<LiveAlertSubscriptions> fetchLiveAlerts() {
        return task(() -> get(url(LIVE_ALERTS_SUBSCRIPTIONS), new LiveAlertSubscriptions.SubscriptionsParser(mContext, null), null));
    }

    @Override
    public AsyncTask<Boolean> subscribeLiveAlerts(final List<AlertsSubscriptions.Subscription> subscription) {
        // The subscription list is serialized by Gson as a JSON array.
        return task(() -> post(url(LIVE_ALERTS_SUBSCRIBE), subscription, booleanParser(null), null));
    }

    @Override
    public AsyncTask<ApiResponse<?>> subscribeMileNia(final List<MileNiaManager.SubscriptionRequest> betRequestParams) {
        return task(() -> {
            ResultParser<Boolean> parser = booleanParser(null);
            post(url(BET_ALERTS_SUBSCRIBE), betRequestParams, parser, null);
            // The Boolean that post returns is dropped; the parser's getResult2 gives the caller
            // the full ApiResponse.
            return parser.getResult2();
        });
    }

    @Override
    public AsyncTask<AccountData> fetchSurveys(final ApiListener apiListener) {
        // Not built with task: AccountDataTask fetches from the URL the current environment
        // resolves rather than a gateway path, and it is named by its own constructor.
        return new AccountDataTask(this, mContext, apiListener);
    }

    @Override
    public AsyncTask<Boolean> submitSurvey(final String surveyId, final Map<String, String> params, final ApiListener apiListener) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("surveyId", surveyId);
        body.put("selections", params);
        // The survey version value is null, so url drops that pair and the request goes to the
        // bare path.
        return task(() -> post(url(PLATFORM_SURVEY_SUBMIT, PARAM_SURVEY_VERSION, null), body, booleanParser(apiListener), apiListener));
    }

    @Override
    public AsyncTask<Boolean> trackCta(final String topic, final String type, final ApiListener listener) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("messageId", topic);
        body.put("status", type);
        // Same body and endpoint as checkFlagPair, run in a task with a listener.
        return task(() -> post(url(PLATFORM_MESSAGE_READ), body, booleanParser(listener), listener));
    }

    @Override
    public boolean checkFlagPair(String topic, String type) throws HttpException {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("messageId", topic);
        body.put("status", type);
        Boolean result = post(url(PLATFORM_MESSAGE_READ), body, booleanParser(null), null);
        // A null result counts as false.
        return result != null && result;
    }

    @Override
    public boolean checkFlagRemote(String contentType, String filter) throws HttpException {
        Map<String, String> body = new LinkedHashMap<>();
        // contentType is sent as email and filter as destination.
        body.put("email", contentType);
        body.put("destination", filter);
        Boolean result = post(url(PLATFORM_VALIDATE_INPUT), body, booleanParser(null), null);
        return result != null && result;
    }

    @Override
    public int fetchUnsettledBetsCount(ApiListener apiListener) throws HttpException {
        String count = get(url(BET_HISTORY_UNSETTLED_COUNT_V2), resultParser(p -> readText(p, PARAM_COUNT), apiListener), apiListener);
        // A numeric count arrives as text: 3 becomes "3" and then 3. A missing count gives 0,
        // while text that is not a number makes parseInt throw NumberFormatException.
        return count != null ? Integer.parseInt(count) : 0;
    }
    //endregion Login and user

    //region Bonuses

    @Override
    public AsyncTask<ApiResponse<Boolean>> claimBonusOffer(final String offeredUserBonusId, final String betId, final boolean switchOffer, final ApiListener listener) {
        // The body is built before the task. switchOffer picks the switch path over the accept
        // path, and both get the same body.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("offeredUserBonusId", offeredUserBonusId);
        body.put("betId", betId);
        return task(() -> {
            ResultParser<Boolean> parser = booleanParser(listener);
            post(url(switchOffer ? PLATFORM_BONUS_OFFERS_SWITCH : PLATFORM_BONUS_OFFERS_ACCEPT), body, parser, listener);
            // As in subscribeMileNia, the parser's ApiResponse is returned rather than the bare
            // Boolean.
            return parser.getResult2();
        });
    }

    @Override
    public AsyncTask<Boolean> sendBonusOfferResponse(final String offerId, final velnedex.corp.velderio.core.data.ColumnSource.OfferStatus status, final ApiListener apiListener) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("offeredUserBonusId", offerId);
        final String path;
        // ACCEPT_STATUS and CANCEL_STATUS pick their own paths, and any other status declines. A
        // null status throws NullPointerException here, before any task is made.
        switch (status) {
            case ACCEPT_STATUS:
                path = PLATFORM_BONUS_OFFERS_ACCEPT;
                break;
            case CANCEL_STATUS:
                path = PLATFORM_BONUS_OFFERS_CANCEL;
                break;
            default:
                path = PLATFORM_BONUS_OFFERS_DECLINE;
                break;
        }
        return task(() -> post(url(path), body, booleanParser(apiListener), apiListener));
    }
    //endregion Bonuses

    //region Bets

    @Override
    public JalvedorState3 placeBet(int jalvedorMode, Map<String, Boolean> cmsFlags, Collection<BetSelection> currentState, Map<BetType, JalvedorState3.BetTypeRequest> apiResponse, OddsFormatter.OddsFormat price, ApiListener listener) throws HttpException {
        // Selections, bet types and flags form the body in this order; jalvedorMode and the odds
        // format are handed only to the parser.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("selections", currentState);
        body.put("betTypes", apiResponse);
        body.put("flags", cmsFlags);
        return post(url(CALC_BETS_V2, PARAM_LANG, lang()), body, new JalvedorState3.JalvedorParser(mContext, jalvedorMode, price), listener);
    }

    @Override
    public Map<String, BetRequest.BetResponse> placeBetRequests(Collection<BetRequest> requests, ApiListener listener) throws HttpException {
        // The requests are serialized by Gson as a JSON array, and the answers come back keyed by
        // request id.
        return post(url(BETPLACEMENT_V2), requests, resultParser(GatewayImpl::readBetResponses, listener), listener);
    }

    @Override
    public Map<String, BetRequest.BetResponse> fetchBetResponses(Collection<BetRequest> requests, ApiListener listener) throws HttpException {
        // Each request's ref becomes an id. Example: refs r1 and r2 give requestids=r1%2Cr2, while
        // an empty collection sends an empty requestids value.
        List<String> ids = new ArrayList<>();
        for (BetRequest request : requests) {
            ids.add(request.ref);
        }
        return get(url(BETPLACEMENT_CHECK_STATUS, "requestids", join(ids)), resultParser(GatewayImpl::readBetResponses, listener), listener);
    }

    @Override
    public AsyncTask<String> loadBeanAsync(final JalvedorRequest beanParams) {
        // The request supplies its own JSON, sent as a String, and the code field of the answer is
        // returned.
        return task(() -> post(url(BET_CODES), beanParams.toJson(), resultParser(p -> readText(p, "code"), null), null));
    }

    @Override
    public AsyncTask<JalvedorRequest> loadEventBean(final String code) {
        // The code becomes a path segment and is form-encoded, so a space turns into +.
        return task(() -> get(url(BET_CODES + "/" + encode(code)), new JalvedorRequest.JalvedorRequestParser(mContext), null));
    }

    @Override
    public AsyncTask<ApiResponse<Object>> sendBetRequest(final String body) {
        return task(() -> {
            ResultParser<Object> parser = resultParser(p -> {
                // The data value is skipped and the body reads as TRUE; the caller gets the
                // parser's ApiResponse from getResult2.
                p.skipChildren();
                return Boolean.TRUE;
            }, null);
            post(url(PLATFORM_BET_REQUESTS), body, parser, null);
            return parser.getResult2();
        });
    }

    @Override
    public AsyncTask<SummaryRecommendationsData> loadLiveEvents(final ApiListener apiListener, final boolean reverse, final Map<String, BetRequest> bets) {
        // reverse is sent as true or false. Only the map's values are serialized as the body, so
        // the keys are not sent.
        return task(() -> post(url(SUMMARY_RECOMMENDATIONS, "reverse", String.valueOf(reverse)), bets.values(),
                resultParser(p -> SummaryRecommendationsData.parse(mContext, p), apiListener), apiListener));
    }

    @Override
    public AsyncTask<CashOutResponse> cashOut(final Bet.CashOut cashOut, final String ref, final String path) {
        // A given path replaces CASHOUT_V2, and the cash-out object is serialized by Gson.
        return task(() -> post(url(path != null ? path : CASHOUT_V2), cashOut, new CashOutResponse.CashOutResponseParser(mContext), null));
    }

    @Override
    public EvtaVioTotals loadEvtaVioTotals(String fromDate, String toDate, ApiListener apiListener) throws HttpException {
        // TOTALS is the type value; a null date drops its pair.
        return get(url(BET_HISTORY_V2, "from", fromDate, "to", toDate, PARAM_TYPE, "TOTALS"),
                new EvtaVioTotals.EvtaVioTotalsParser(mContext, apiListener), apiListener);
    }

    @Override
    public EvtaVioData loadEvtaVio(EvtaVioTask.DataType dataType, String fromDate, String toDate, String count, ApiListener apiListener) throws HttpException {
        // NOT_SETTLED reads the YOUR_BET_V2 path and every other type reads BET_HISTORY_V2. The
        // type's name field is the type value, and a null date or count drops its pair.
        String path = dataType == EvtaVioTask.DataType.NOT_SETTLED ? YOUR_BET_V2 : BET_HISTORY_V2;
        return get(url(path, PARAM_TYPE, dataType.name, "from", fromDate, "to", toDate, PARAM_COUNT, count),
                new EvtaVioDataParser(mContext, apiListener), apiListener);
    }

    @Override
    public AsyncTask<EvtaVioData> loadMyBetDetails(final String betId, final ApiListener apiListener) {
        // BET_HISTORY_LSM narrowed to one bet, read with the same parser as the bet lists.
        return task(() -> get(url(BET_HISTORY_LSM, "betid", betId), new EvtaVioDataParser(mContext, apiListener), apiListener));
    }
    //endregion Bets

    //region Media

    @Override
    public MediaUrl getVideoConditions(String eventId, final EventMedia eventMedia, ApiListener apiListener) throws HttpException {
        // The provider is looked up once, before the request, and captured for MediaUrl.parse.
        final StreamProvider provider = StreamProvider.findByName(eventMedia.getProvider());
        // The media's provider name goes as the provider, and the media's own event id goes under
        // the provider event id key.
        return get(url(MEDIA_GET_URL, PARAM_EVENT_ID, eventId, PARAM_VIDEO_PROVIDER, eventMedia.getProvider(),
                        PARAM_VIDEO_PROVIDER_EVENT_ID, eventMedia.getEventId()),
                resultParser(p -> MediaUrl.parse(p, provider), apiListener), apiListener);
    }

    private StreamResponse getStream(String url, ApiListener apiListener) throws HttpException {
        // No streaming parser is used: the whole body is taken from the response and handed to
        // parseStreamResponse.
        HttpResponse response = mClient.get(url, getHeaders(this), apiListener);
        return StreamResponse.StreamResponseParser.parseStreamResponse(response.body);
    }

    @Override
    public StreamResponse getAtrStream(String streamId, ApiListener apiListener) throws HttpException {
        // The ATR, IMG and SIS calls differ only in the provider name, taken from the
        // StreamProvider constant's name; no event id is sent.
        return getStream(url(MEDIA_GET_URL, PARAM_VIDEO_PROVIDER, StreamProvider.ATR.name(), PARAM_VIDEO_PROVIDER_EVENT_ID, streamId), apiListener);
    }

    @Override
    public StreamResponse getImageStream(String streamId, ApiListener apiListener) throws HttpException {
        return getStream(url(MEDIA_GET_URL, PARAM_VIDEO_PROVIDER, StreamProvider.IMG.name(), PARAM_VIDEO_PROVIDER_EVENT_ID, streamId), apiListener);
    }

    @Override
    public StreamResponse getSisStream(String streamId, ApiListener apiListener) throws HttpException {
        return getStream(url(MEDIA_GET_URL, PARAM_VIDEO_PROVIDER, StreamProvider.SIS.name(), PARAM_VIDEO_PROVIDER_EVENT_ID, streamId), apiListener);
    }

    @Override
    public EventServiceData parseEventServiceData(String path, ApiListener apiListener) throws HttpException {
        // path comes from the caller and passes through url, so a leading slash is stripped.
        return get(url(path), resultParser(EventServiceData::parse, apiListener), apiListener);
    }
    //endregion Media

    //region Documents

    @Override
    public String fetchAccountId() throws HttpException {
        // The document calls pass no listener, and each reads a single field from the data value.
        return get(url(PLATFORM_DOC_GET_APPLICANT), resultParser(p -> readText(p, "applicantId"), null), null);
    }

    @Override
    public String createCheck(List<String> documentIds) throws HttpException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("documentIds", documentIds);
        // documentIds is serialized as a JSON array, and the answer's check id field is returned
        // for use with getCheckResult.
        return post(url(PLATFORM_DOC_SUBMIT_CHECK), body, resultParser(p -> readText(p, PARAM_CHECK_ID), null), null);
    }

    @Override
    public String getCheckResult(String checkId) throws HttpException {
        // Returns the data's status field, or null when it is absent.
        return get(url(PLATFORM_DOC_STATUS_CHECK, PARAM_CHECK_ID, checkId), resultParser(p -> readText(p, "status"), null), null);
    }

    @Override
    public boolean uploadDocument(String type, HttpRequest.HttpRequestBody request, ApiListener listener) throws HttpException {
        // The prepared body goes through send with the document type in the query. The result is
        // the response's success flag, and no body is parsed.
        HttpResponse response = mClient.send(url(PLATFORM_DOC_UPLOAD, PARAM_TYPE, type), request, getHeaders(this), listener);
        return response.isSuccessful();
    }
    //endregion Documents
}

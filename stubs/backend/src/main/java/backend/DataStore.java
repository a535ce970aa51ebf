/*
 * Stand-in for the app's backend, which can't be had: the data store. It holds the data set read
 * from backend/data.json (sports, leagues, events with markets and prices, one user) and what
 * happens to it while the server runs: sessions, the balance, placed bets and their cash-outs,
 * identity checks and the KYC status they change.
 */
package backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DataStore {

    /** Reads amounts and prices as exact decimals. */
    static final ObjectMapper JSON = new ObjectMapper()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .setNodeFactory(JsonNodeFactory.withExactBigDecimals(true));

    /** A failed bet or cash-out: the error type and message the client shows. */
    public static class Refusal extends Exception {
        public final String type;

        Refusal(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /** One selection of the data set with the market and event it belongs to. */
    public static class Pick {
        public final ObjectNode event;
        public final ObjectNode market;
        public final ObjectNode selection;

        Pick(ObjectNode event, ObjectNode market, ObjectNode selection) {
            this.event = event;
            this.market = market;
            this.selection = selection;
        }

        public BigDecimal odds() {
            return new BigDecimal(selection.path("odds").asText());
        }

        public boolean suspended() {
            return selection.path("suspended").asBoolean(false) || market.path("suspended").asBoolean(false)
                    || event.path("suspended").asBoolean(false) || "FINISHED".equals(event.path("status").asText());
        }
    }

    /** A placed bet. */
    public static class PlacedBet {
        public final String betId;
        public final String jalvedorId;
        public final String ref;
        public final String username;
        public final boolean single;
        public final BigDecimal stake;
        public final BigDecimal odds;
        public final List<Pick> picks;
        public Date placed;
        public Date settled;
        /** OPEN while unsettled, then CASH_OUT (or WON/LOST if ever resulted). */
        public String outcome = "OPEN";
        public BigDecimal returns;
        /** The bet alerts the user keeps on the bet (BET_STARTED, SELECTION_SETTLED, BET_SETTLED). */
        public List<String> notifications = new ArrayList<>();

        PlacedBet(String betId, String jalvedorId, String ref, String username, boolean single, BigDecimal stake,
                  BigDecimal odds, List<Pick> picks) {
            this.betId = betId;
            this.jalvedorId = jalvedorId;
            this.ref = ref;
            this.username = username;
            this.single = single;
            this.stake = stake;
            this.odds = odds;
            this.picks = picks;
            this.placed = new Date();
        }

        public boolean isOpen() {
            return settled == null;
        }

        public BigDecimal potentialReturns() {
            return stake.multiply(odds).setScale(2, RoundingMode.HALF_UP);
        }
    }

    private final JsonNode data;
    private final ObjectNode user;
    private final String currency;
    private BigDecimal balance;
    private ObjectNode settings;
    private JsonNode liveAlerts;
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, ObjectNode> events = new LinkedHashMap<>();
    private final Map<String, Pick> picks = new LinkedHashMap<>();
    private final Map<String, PlacedBet> bets = new LinkedHashMap<>();
    /** Placement answers by request reference, for the bet status call. */
    private final Map<String, ObjectNode> placements = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    public DataStore() throws IOException {
        try (InputStream in = DataStore.class.getResourceAsStream("/backend/data.json")) {
            data = JSON.readTree(in);
        }
        user = (ObjectNode) data.get("user");
        currency = user.path("currency").asText();
        balance = new BigDecimal(user.path("balance").asText());
        settings = JSON.createObjectNode();
        liveAlerts = JSON.createArrayNode();
        for (JsonNode event : data.get("events")) {
            events.put(event.get("id").asText(), (ObjectNode) event);
            for (JsonNode market : event.path("markets")) {
                for (JsonNode selection : market.path("selections")) {
                    picks.put(selection.get("id").asText(), new Pick((ObjectNode) event, (ObjectNode) market, (ObjectNode) selection));
                }
            }
        }
        // Bets the user had placed before the server started; their stakes are already off the balance.
        for (JsonNode open : data.path("openBets")) {
            List<Pick> chosen = new ArrayList<>();
            for (JsonNode id : open.path("selectionIds")) {
                chosen.add(picks.get(id.asText()));
            }
            long n = ids.incrementAndGet();
            bets.put("J" + n, new PlacedBet("B" + n, "J" + n, null, user.path("username").asText(), chosen.size() == 1,
                    new BigDecimal(open.path("stake").asText()), totalOdds(chosen), chosen));
        }
        // Bets the user had placed and that were settled the given number of days before the server started.
        for (JsonNode settled : data.path("settledBets")) {
            List<Pick> chosen = new ArrayList<>();
            for (JsonNode id : settled.path("selectionIds")) {
                chosen.add(picks.get(id.asText()));
            }
            long n = ids.incrementAndGet();
            PlacedBet bet = new PlacedBet("B" + n, "J" + n, null, user.path("username").asText(), chosen.size() == 1,
                    new BigDecimal(settled.path("stake").asText()), totalOdds(chosen), chosen);
            bet.placed = new Date(bet.placed.getTime() - TimeUnit.DAYS.toMillis(settled.path("daysAgo").asLong()));
            bet.settled = bet.placed;
            bet.outcome = settled.path("outcome").asText();
            bet.returns = new BigDecimal(settled.path("returns").asText());
            bets.put("J" + n, bet);
        }
    }

    public JsonNode data(String key) {
        return data.path(key);
    }

    public String currency() {
        return currency;
    }

    //region Sessions

    /** A new session token when the password matches the data set, else null. */
    public synchronized String login(String username, String password) {
        if (username == null || password == null || !username.equalsIgnoreCase(user.path("username").asText())
                || !password.equals(user.path("password").asText())) {
            return null;
        }
        // A JWT, as the app reads the session's expiry from its "exp" claim; it is prolonged before then.
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"sub\":\"" + user.path("username").asText() + "\",\"jti\":\"" + UUID.randomUUID()
                + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = base64.encodeToString("{\"alg\":\"none\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
        sessions.put(token, user.path("username").asText());
        return token;
    }

    /** The user of a session token, or null when the token is unknown or logged out. */
    public synchronized String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized boolean logout(String token) {
        return token != null && sessions.remove(token) != null;
    }

    public ObjectNode user() {
        return user;
    }

    public synchronized BigDecimal balance() {
        return balance;
    }

    public synchronized ObjectNode settings() {
        return settings;
    }

    public synchronized void saveSettings(JsonNode values) {
        if (values != null && values.isObject()) {
            settings.setAll((ObjectNode) values);
        }
    }

    public synchronized JsonNode liveAlerts() {
        return liveAlerts;
    }

    public synchronized void saveLiveAlerts(JsonNode subscriptions) {
        liveAlerts = subscriptions.has("sports") ? subscriptions.get("sports") : subscriptions;
    }

    /**
     * Keeps the match alerts of the events in a list of subscriptions ({eventInfo, happenings}), per sport as
     * the app reads them back; an event subscribed with no happenings is dropped.
     */
    public synchronized void subscribeLiveAlerts(JsonNode subscriptions) {
        ArrayNode sports = liveAlerts.isArray() ? (ArrayNode) liveAlerts : JSON.createArrayNode();
        for (JsonNode subscription : subscriptions) {
            JsonNode info = subscription.path("eventInfo");
            ObjectNode sport = null;
            for (JsonNode entry : sports) {
                if (entry.path("sportId").asText().equals(info.path("sportId").asText())) {
                    sport = (ObjectNode) entry;
                }
            }
            if (sport == null) {
                sport = sports.addObject();
                sport.put("sportId", info.path("sportId").asText());
                sport.put("categoryId", info.path("categoryId").asText());
                sport.putArray("events");
            }
            ArrayNode events = (ArrayNode) sport.get("events");
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).path("event").path("id").asText().equals(info.path("id").asText())) {
                    events.remove(i);
                }
            }
            if (subscription.path("happenings").size() > 0) {
                ObjectNode event = events.addObject();
                ObjectNode known = this.events.get(info.path("id").asText());
                event.set("event", known != null ? known.deepCopy()
                        : JSON.createObjectNode().put("id", info.path("id").asText()).put("name", info.path("name").asText()));
                event.set("happenings", subscription.path("happenings"));
            }
        }
        liveAlerts = sports;
    }
    //endregion Sessions

    //region Identity checks

    /** The user's KYC status as it stands, from the data set's and then from the checks that passed. */
    private ObjectNode kycStatus;
    /** Identity checks by id: the documents checked and the outcome. */
    private final Map<String, ObjectNode> checks = new LinkedHashMap<>();

    public synchronized ObjectNode kycStatus() {
        if (kycStatus == null) {
            kycStatus = user.path("kycStatus").isObject() ? user.get("kycStatus").deepCopy() : object();
        }
        return kycStatus.deepCopy();
    }

    /**
     * Checks the captured identity documents (front, then back if any) of the user: a check with a
     * document passes and verifies the user's age and address, leaving no document required; one
     * without fails. Answers the check's id.
     */
    public synchronized String submitCheck(String username, List<String> documentIds) {
        kycStatus();
        ObjectNode check = object();
        check.put("username", username);
        check.set("documentIds", JSON.valueToTree(documentIds));
        check.put("status", documentIds.isEmpty() ? "FAIL" : "SUCCESS");
        if (!documentIds.isEmpty()) {
            kycStatus.put("ageVerified", true);
            kycStatus.put("addressVerified", true);
            kycStatus.put("isFullyVerified", true);
            kycStatus.putArray("requiredDocuments");
        }
        String id = "CHK" + ids.incrementAndGet();
        checks.put(id, check);
        return id;
    }

    /** The outcome of the user's check, or null for a check of no such id or of another user. */
    public synchronized String checkStatus(String username, String checkId) {
        ObjectNode check = checkId == null ? null : checks.get(checkId);
        return check == null || !check.path("username").asText().equals(username) ? null : check.path("status").asText();
    }
    //endregion Identity checks

    //region Catalogue

    public List<ObjectNode> events() {
        return new ArrayList<>(events.values());
    }

    public ObjectNode event(String id) {
        return events.get(id);
    }

    public Pick pick(String selectionId) {
        return picks.get(selectionId);
    }

    public ObjectNode eventOfMarket(String marketId) {
        for (Pick pick : picks.values()) {
            if (pick.market.path("id").asText().equals(marketId)) {
                return pick.event;
            }
        }
        return null;
    }

    /** The sport or league entry of the data set with this id, or null. */
    public JsonNode category(String id) {
        for (String list : new String[]{"sports", "leagues"}) {
            for (JsonNode category : data.path(list)) {
                if (category.path("id").asText().equals(id)) {
                    return category;
                }
            }
        }
        return null;
    }

    /** The events of a sport (by category id or sport id) or of a league; all of them for null. */
    public List<ObjectNode> eventsIn(String categoryId) {
        List<ObjectNode> result = new ArrayList<>();
        JsonNode category = categoryId == null ? null : category(categoryId);
        for (ObjectNode event : events.values()) {
            if (categoryId == null
                    || event.path("competitionId").asText().equals(categoryId)
                    || event.path("sportId").asText().equals(categoryId)
                    || (category != null && event.path("sportId").asText().equals(category.path("sportId").asText()))) {
                result.add(event);
            }
        }
        return result;
    }

    public JsonNode league(String id) {
        for (JsonNode league : data.path("leagues")) {
            if (league.path("id").asText().equals(id)) {
                return league;
            }
        }
        return null;
    }
    //endregion Catalogue

    //region Bets

    private Pick openPick(String selectionId) throws Refusal {
        Pick pick = picks.get(selectionId);
        if (pick == null) {
            throw new Refusal("SELECTION_NOT_FOUND", "Selection " + selectionId + " is not offered");
        }
        if (pick.suspended()) {
            throw new Refusal("SELECTION_SUSPENDED", "Selection " + selectionId + " is suspended");
        }
        return pick;
    }

    /** The price of a combination: the product of the prices of its selections. */
    public static BigDecimal totalOdds(List<Pick> picks) {
        BigDecimal odds = BigDecimal.ONE;
        for (Pick pick : picks) {
            odds = odds.multiply(pick.odds());
        }
        return odds.setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal maxStake() {
        return new BigDecimal(data.path("maxStake").asText("500"));
    }

    /** Selections that can't be combined: groups of ids from the same event. */
    public List<Set<String>> nonCombinable(List<String> selectionIds) {
        Map<String, Set<String>> byEvent = new LinkedHashMap<>();
        for (String id : selectionIds) {
            Pick pick = picks.get(id);
            if (pick != null) {
                byEvent.computeIfAbsent(pick.event.path("id").asText(), k -> new LinkedHashSet<>()).add(id);
            }
        }
        List<Set<String>> groups = new ArrayList<>();
        for (Set<String> group : byEvent.values()) {
            if (group.size() > 1) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Places a single (one selection) or an acca (several selections of different events) for the
     * user: checks the stake against the balance and the maximum stake, takes the stake and keeps
     * the bet.
     */
    public synchronized PlacedBet placeBet(String username, String ref, boolean single, BigDecimal stake,
                                           List<String> selectionIds) throws Refusal {
        if (selectionIds.isEmpty()) {
            throw new Refusal("NO_SELECTIONS", "The bet has no selections");
        }
        if (single && selectionIds.size() != 1) {
            throw new Refusal("INVALID_BET_TYPE", "A single takes one selection");
        }
        List<Pick> chosen = new ArrayList<>();
        for (String id : selectionIds) {
            chosen.add(openPick(id));
        }
        if (!nonCombinable(selectionIds).isEmpty()) {
            throw new Refusal("NON_COMBINABLE", "Selections of the same event can't be combined");
        }
        if (stake == null || stake.signum() <= 0) {
            throw new Refusal("INVALID_STAKE", "The stake must be above zero");
        }
        if (stake.compareTo(maxStake()) > 0) {
            throw new Refusal("MAX_STAKE_EXCEEDED", "The stake is above the maximum of " + maxStake());
        }
        if (stake.compareTo(balance) > 0) {
            throw new Refusal("INSUFFICIENT_FUNDS", "The balance is too low for this stake");
        }
        long n = ids.incrementAndGet();
        PlacedBet bet = new PlacedBet("B" + n, "J" + n, ref, username, single, stake.setScale(2, RoundingMode.HALF_UP),
                totalOdds(chosen), chosen);
        balance = balance.subtract(bet.stake);
        bets.put(bet.jalvedorId, bet);
        return bet;
    }

    public synchronized void rememberPlacement(String ref, ObjectNode answer) {
        if (ref != null) {
            placements.put(ref, answer);
        }
    }

    public synchronized ObjectNode placement(String ref) {
        return placements.get(ref);
    }

    public synchronized List<PlacedBet> bets(String username, boolean open) {
        List<PlacedBet> result = new ArrayList<>();
        for (PlacedBet bet : bets.values()) {
            if (bet.username.equals(username) && bet.isOpen() == open) {
                result.add(0, bet);
            }
        }
        return result;
    }

    /** A bet of the user by its bet id or jalvedor id. */
    public synchronized PlacedBet bet(String username, String id) {
        for (PlacedBet bet : bets.values()) {
            if (bet.username.equals(username) && (bet.betId.equals(id) || bet.jalvedorId.equals(id))) {
                return bet;
            }
        }
        return null;
    }

    /**
     * Keeps the bet alerts of a list of subscriptions ({betId, notifications}) on the user's bets; the
     * ids of bets the user hasn't are answered.
     */
    public synchronized List<String> subscribeBetAlerts(String username, JsonNode subscriptions) {
        List<String> unknown = new ArrayList<>();
        for (JsonNode subscription : subscriptions) {
            PlacedBet bet = bet(username, subscription.path("betId").asText());
            if (bet == null) {
                unknown.add(subscription.path("betId").asText());
                continue;
            }
            bet.notifications = new ArrayList<>();
            for (JsonNode notification : subscription.path("notifications")) {
                bet.notifications.add(notification.asText());
            }
        }
        return unknown;
    }

    /**
     * What an open bet is worth now: the stake times the price taken over the price now. An
     * unchanged price gives the stake back.
     */
    public synchronized BigDecimal cashOutValue(PlacedBet bet) {
        BigDecimal now = totalOdds(bet.picks);
        return bet.stake.multiply(bet.odds).divide(now, 2, RoundingMode.HALF_UP);
    }

    /**
     * Settles an open bet at its cash-out value, which goes to the balance. A requested amount
     * that isn't the value now is refused.
     */
    public synchronized BigDecimal cashOut(String username, String id, BigDecimal requested) throws Refusal {
        PlacedBet bet = bet(username, id);
        if (bet == null) {
            throw new Refusal("BET_NOT_FOUND", "No such bet");
        }
        if (!bet.isOpen()) {
            throw new Refusal("BET_SETTLED", "The bet is already settled");
        }
        for (Pick pick : bet.picks) {
            if (pick.suspended()) {
                throw new Refusal("CASHOUT_SUSPENDED", "Cash out is suspended for this bet");
            }
        }
        BigDecimal value = cashOutValue(bet);
        if (requested != null && requested.compareTo(value) != 0) {
            throw new Refusal("CASHOUT_VALUE_CHANGED", "The cash out value is now " + value);
        }
        bet.returns = value;
        bet.outcome = "CASH_OUT";
        bet.settled = new Date();
        balance = balance.add(value);
        return value;
    }
    //endregion Bets

    //region Maintenance

    /** While the gateway is down for maintenance, its every call is answered 503. */
    private volatile boolean gatewayDown;

    public boolean gatewayDown() {
        return gatewayDown;
    }

    public void setGatewayDown(boolean down) {
        gatewayDown = down;
    }
    //endregion Maintenance

    static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static ArrayNode array() {
        return JSON.createArrayNode();
    }

    static ObjectNode object() {
        return JSON.createObjectNode();
    }
}

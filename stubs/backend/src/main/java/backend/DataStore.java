/*
 * Stand-in for the app's backend, which can't be had: the data store. It holds the data set read
 * from backend/data.json (sports, leagues, events with markets and prices, one user) and what
 * happens to it while the server runs: sessions, each user's settings, the balance, placed bets and
 * their cash-outs, the documents uploaded to the identity service, identity checks and the KYC
 * status they change.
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
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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

        /** Whether a selection of the bet is suspended (or its market or event), which stops its cash-out. */
        public boolean suspended() {
            for (Pick pick : picks) {
                if (pick.suspended()) {
                    return true;
                }
            }
            return false;
        }

        public BigDecimal potentialReturns() {
            return stake.multiply(odds).setScale(2, RoundingMode.HALF_UP);
        }
    }

    private final JsonNode data;
    private final ObjectNode user;
    private final String currency;
    private BigDecimal balance;
    /** The settings each user saved, by username, as the app sends them and reads them back at login. */
    private final Map<String, ObjectNode> settings = new LinkedHashMap<>();
    private JsonNode liveAlerts;
    /** How long a session token lasts unless prolonged. */
    private static final long SESSION_SECONDS = 3600;
    /** The live session tokens: the user of each and its expiry (epoch seconds, the token's "exp"). */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Signs the tokens this server issues; new each time it starts. */
    private final byte[] tokenKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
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
        // Bets the user (or the one named) had placed and that were settled the given number of days before the server started.
        for (JsonNode settled : data.path("settledBets")) {
            List<Pick> chosen = new ArrayList<>();
            for (JsonNode id : settled.path("selectionIds")) {
                chosen.add(picks.get(id.asText()));
            }
            long n = ids.incrementAndGet();
            PlacedBet bet = new PlacedBet("B" + n, "J" + n, null, settled.path("username").asText(user.path("username").asText()),
                    chosen.size() == 1, new BigDecimal(settled.path("stake").asText()), totalOdds(chosen), chosen);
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

    /** A session: its user and when its token expires (epoch seconds). */
    private static final class Session {
        final String username;
        final long expires;

        Session(String username, long expires) {
            this.username = username;
            this.expires = expires;
        }
    }

    /**
     * A new session token when the password matches the data set's user (or another user whose login
     * workflow, if any, is done), else null.
     */
    public synchronized String login(String username, String password) {
        ObjectNode known = username == null ? null : user(username);
        if (known == null || password == null || !password.equals(known.path("password").asText())
                || (known.hasNonNull("workflow") && !workflowsDone.contains(known.path("username").asText()))) {
            return null;
        }
        return newSession(known.path("username").asText());
    }

    /** A new token of a session of the user, SESSION_SECONDS from now. */
    private String newSession(String username) {
        // A JWT, as the app reads the session's expiry from its "exp" claim; it is prolonged before then.
        long expires = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
        String token = jwt(object().put("sub", username).put("jti", UUID.randomUUID().toString()).put("exp", expires));
        sessions.put(token, new Session(username, expires));
        return token;
    }

    /** The user of a session token, or null when the token is unknown, logged out or past its expiry. */
    public synchronized String userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null || session.expires * 1000 <= System.currentTimeMillis() ? null : session.username;
    }

    /**
     * Prolongs a live session: a new token with a later expiry takes the place of the given one, which
     * ends. Null when the token is no live session.
     */
    public synchronized String prolong(String token) {
        String username = userOf(token);
        if (username == null) {
            return null;
        }
        sessions.remove(token);
        return newSession(username);
    }

    public synchronized boolean logout(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /** A JSON web token of the claims, signed (HS256) with this server's key. */
    private String jwt(ObjectNode claims) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + base64.encodeToString(sign(signed));
    }

    /** The claims of a token this server signed, or null for any other text. */
    private ObjectNode claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
            return claims.isObject() ? (ObjectNode) claims : null;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public ObjectNode user() {
        return user;
    }

    public synchronized BigDecimal balance() {
        return balance;
    }

    /** The settings the user saved last (none yet: an empty object). */
    public synchronized ObjectNode settings(String username) {
        return settings.containsKey(username) ? settings.get(username).deepCopy() : object();
    }

    /** Keeps the user's settings as the app sends them: the whole settings tree. */
    public synchronized void saveSettings(String username, JsonNode values) {
        if (values != null && values.isObject()) {
            settings.put(username, (ObjectNode) values.deepCopy());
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
    /** The document sides uploaded to the identity service, by document id: applicant, side, size. */
    private final Map<String, ObjectNode> documents = new LinkedHashMap<>();

    /** The user's applicant in the identity service (the data set's applicantId), or null for none. */
    public String applicantOf(String username) {
        return username != null && username.equalsIgnoreCase(user.path("username").asText()) && user.hasNonNull("applicantId")
                ? user.get("applicantId").asText() : null;
    }

    /**
     * The token of a capture flow for the applicant, which the capture SDK uploads with: a JWT naming
     * the applicant and the identity service's address (base_url), signed by this server.
     */
    public String sdkToken(String applicantId, String baseUrl) {
        return jwt(object().put("applicant_id", applicantId).put("base_url", baseUrl));
    }

    /** The applicant that an SDK token of this server names, or null for any other token. */
    public String applicantOfToken(String token) {
        ObjectNode claims = claims(token);
        return claims == null ? null : claims.path("applicant_id").asText(null);
    }

    /** Keeps a side (front, back) of a document the applicant uploaded; answers the document's id. */
    public synchronized String upload(String applicantId, String side, int size) {
        String id = "DOC" + ids.incrementAndGet();
        documents.put(id, object().put("applicantId", applicantId).put("side", side).put("size", size));
        return id;
    }

    public synchronized ObjectNode kycStatus() {
        if (kycStatus == null) {
            kycStatus = user.path("kycStatus").isObject() ? user.get("kycStatus").deepCopy() : object();
        }
        return kycStatus.deepCopy();
    }

    /**
     * Checks the captured identity documents (front, then back if any) of the user: a check of
     * documents that the user's applicant uploaded passes and verifies the user's age and address,
     * leaving no document required; one without documents, or with any other, fails. Answers the
     * check's id.
     */
    public synchronized String submitCheck(String username, List<String> documentIds) {
        kycStatus();
        String applicant = applicantOf(username);
        boolean passed = applicant != null && !documentIds.isEmpty();
        for (String id : documentIds) {
            passed = passed && documents.containsKey(id) && applicant.equals(documents.get(id).path("applicantId").asText());
        }
        ObjectNode check = object();
        check.put("username", username);
        check.set("documentIds", JSON.valueToTree(documentIds));
        check.put("status", passed ? "SUCCESS" : "FAIL");
        if (passed) {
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

    /** The category id of the data set's sport with this sport id (as bets name their selections' sport), or the id itself. */
    public String sportCategory(String sportId) {
        for (JsonNode sport : data.path("sports")) {
            if (sport.path("sportId").asText().equals(sportId)) {
                return sport.path("id").asText();
            }
        }
        return sportId;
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

    /** Whether the bonus (a free bet) has an expiry date that has passed. */
    public static boolean expired(JsonNode bonus) {
        return bonus.hasNonNull("dateExpiration") && Instant.parse(bonus.path("dateExpiration").asText()).isBefore(Instant.now());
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
     * Selections that can't be combined, where each bet builder group (several selections of one event,
     * priced as one leg) counts as its first selection; a group naming picks of several events counts as its picks.
     */
    public List<Set<String>> nonCombinable(List<String> selectionIds, List<List<String>> betBuilderGroups) {
        List<String> legs = new ArrayList<>(selectionIds);
        for (List<String> group : betBuilderGroups) {
            List<Set<String>> sameEvent = nonCombinable(group);
            if (sameEvent.size() == 1 && sameEvent.get(0).size() == group.size()) {
                legs.removeAll(group.subList(1, group.size()));
            }
        }
        return nonCombinable(legs);
    }

    /**
     * Places a single (one selection) or an acca (several selections of different events, or bet builder groups) for the
     * user: checks the stake against the balance and the maximum stake, takes the stake and keeps
     * the bet. A bet naming one of the user's open free bets (freeBetId) is staked with the free bet's
     * amount instead, takes no cash and uses the free bet up.
     */
    public synchronized PlacedBet placeBet(String username, String ref, boolean single, BigDecimal stake,
                                           List<String> selectionIds, List<List<String>> betBuilderGroups,
                                           String freeBetId) throws Refusal {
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
        if (!nonCombinable(selectionIds, betBuilderGroups).isEmpty()) {
            throw new Refusal("NON_COMBINABLE", "Selections of the same event can't be combined");
        }
        JsonNode freeBet = null;
        if (freeBetId != null) {
            for (JsonNode bonus : userBonuses(user(username)).path("freeBet")) {
                if (freeBetId.equals(bonus.path("userBonusId").asText()) && "opened".equalsIgnoreCase(bonus.path("status").asText())) {
                    freeBet = bonus;
                }
            }
            // the error types the app knows (BetErrorReason)
            if (freeBet == null) {
                throw new Refusal("FreeBetNotFound", "The free bet is not yours or has been used");
            }
            if (expired(freeBet)) {
                throw new Refusal("FreeBetExpired", "The free bet has expired");
            }
            stake = new BigDecimal(freeBet.path("amountGiven").asText());
        }
        if (stake == null || stake.signum() <= 0) {
            throw new Refusal("INVALID_STAKE", "The stake must be above zero");
        }
        if (stake.compareTo(maxStake()) > 0) {
            throw new Refusal("MAX_STAKE_EXCEEDED", "The stake is above the maximum of " + maxStake());
        }
        if (freeBet == null && stake.compareTo(balance) > 0) {
            throw new Refusal("INSUFFICIENT_FUNDS", "The balance is too low for this stake");
        }
        long n = ids.incrementAndGet();
        PlacedBet bet = new PlacedBet("B" + n, "J" + n, ref, username, single, stake.setScale(2, RoundingMode.HALF_UP),
                totalOdds(chosen), chosen);
        if (freeBet == null) {
            balance = balance.subtract(bet.stake);
        } else {
            usedFreeBets.add(user(username).path("username").asText() + " " + freeBetId);
        }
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

    //region Bet codes

    private final Map<String, JsonNode> betCodes = new LinkedHashMap<>();

    /**
     * Keeps the bet slips ({"betSlips":[{type, selections:[{selectionId}]}]}) under a new code; null when a
     * slip is empty or names a selection the data set hasn't.
     */
    public synchronized String keepBetCode(JsonNode slips) {
        if (!slips.path("betSlips").isArray() || slips.path("betSlips").size() == 0) {
            return null;
        }
        for (JsonNode slip : slips.path("betSlips")) {
            if (slip.path("selections").size() == 0) {
                return null;
            }
            for (JsonNode selection : slip.path("selections")) {
                if (pick(selection.path("selectionId").asText()) == null) {
                    return null;
                }
            }
        }
        String code = Long.toString(60_466_176L + betCodes.size() * 7_919L, 36).toUpperCase();
        betCodes.put(code, slips.deepCopy());
        return code;
    }

    /** The bet slips kept under the code (any case), or null. */
    public synchronized JsonNode betCode(String code) {
        return code == null ? null : betCodes.get(code.trim().toUpperCase());
    }
    //endregion Bet codes

    //region Bet requests

    private final Map<String, List<String>> betRequests = new LinkedHashMap<>();

    /** Keeps a user's bet request (its text) for the traders. */
    public synchronized void keepBetRequest(String username, String text) {
        betRequests.computeIfAbsent(username, name -> new ArrayList<>()).add(text);
    }

    /** The user's bet requests, oldest first. */
    public synchronized List<String> betRequests(String username) {
        return new ArrayList<>(betRequests.getOrDefault(username, new ArrayList<>()));
    }
    //endregion Bet requests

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
        if (bet.suspended()) {
            throw new Refusal("CASHOUT_SUSPENDED", "Cash out is suspended for this bet");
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

    //region Login workflows

    /** A login held by its workflow until the step is done: the user, the workflow, the code or link sent. */
    public static class PendingLogin {
        public final String token;
        public final ObjectNode user;
        public final String workflow;
        /** The one-time code sent (OTP) and when. */
        String code;
        long sentAt;
        /** The e-mail link's token (EMAIL) and whether the user opened it. */
        String emailToken;
        boolean emailValidated;

        PendingLogin(String token, ObjectNode user, String workflow) {
            this.token = token;
            this.user = user;
            this.workflow = workflow;
        }
    }

    private final Map<String, PendingLogin> pendingLogins = new LinkedHashMap<>();
    /** Users whose workflow is done (an OTP is asked at every login). */
    private final Set<String> workflowsDone = new LinkedHashSet<>();
    /** What was sent to the users' phones and e-mail addresses: {to, channel, code or link}. */
    private final List<ObjectNode> outbox = new ArrayList<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /**
     * The data set's user of the name: the user, or one of its other users (the user's profile with their own
     * fields, a login workflow among them; the e-mail address names them too); null if none.
     */
    public ObjectNode user(String username) {
        if (username.equalsIgnoreCase(user.path("username").asText())) {
            return user;
        }
        for (JsonNode workflowUser : data.path("users")) {
            if (username.equalsIgnoreCase(workflowUser.path("username").asText())
                    || username.equalsIgnoreCase(workflowUser.path("email").asText())) {
                ObjectNode merged = user.deepCopy();
                merged.setAll((ObjectNode) workflowUser);
                return merged;
            }
        }
        return null;
    }

    /**
     * Holds the login of a workflow user whose workflow is pending, sending the one-time code (OTP) or
     * the e-mail link (EMAIL); null for any other login.
     */
    public synchronized PendingLogin holdLogin(String username, String password) {
        ObjectNode known = username == null ? null : user(username);
        if (known == null || !known.hasNonNull("workflow") || password == null || !password.equals(known.path("password").asText())
                || (!"OTP".equals(known.path("workflow").asText()) && workflowsDone.contains(known.path("username").asText()))) {
            return null;
        }
        PendingLogin pending = new PendingLogin(UUID.randomUUID().toString(), known, known.path("workflow").asText());
        if ("OTP".equals(pending.workflow)) {
            sendCode(pending);
        } else if ("EMAIL".equals(pending.workflow)) {
            pending.emailToken = UUID.randomUUID().toString();
            send(known.path("email").asText(), "EMAIL", "link", "Velderio://otp?token=" + pending.emailToken);
        }
        pendingLogins.put(pending.token, pending);
        return pending;
    }

    private void sendCode(PendingLogin pending) {
        pending.code = String.format("%06d", random.nextInt(1000000));
        pending.sentAt = System.currentTimeMillis();
        for (JsonNode channel : pending.user.path("otpChannels")) {
            send(destination(pending.user, channel.asText()), channel.asText(), "code", pending.code);
        }
    }

    private void send(String to, String channel, String field, String value) {
        ObjectNode message = object();
        message.put("to", to);
        message.put("channel", channel);
        message.put(field, value);
        outbox.add(message);
    }

    private static String destination(JsonNode user, String channel) {
        return "EMAIL".equals(channel) ? user.path("email").asText() : user.path("cellphoneNumber").asText();
    }

    /** Where the code of each channel goes, as the app shows it: the start and end of the number or address. */
    public static ObjectNode maskedChannels(JsonNode user) {
        ObjectNode channels = object();
        for (JsonNode channel : user.path("otpChannels")) {
            String to = destination(user, channel.asText());
            channels.put(channel.asText(), "EMAIL".equals(channel.asText())
                    ? to.charAt(0) + "****" + to.substring(to.indexOf('@'))
                    : to.substring(0, 4) + " *** " + to.substring(to.length() - 3));
        }
        return channels;
    }

    public synchronized PendingLogin pendingLogin(String token) {
        return token == null ? null : pendingLogins.get(token);
    }

    /**
     * Goes on with a held login: the step is done (an OTP must be the one sent, within its lifetime; an
     * e-mail link must have been opened). Answers the new session's token, or null when the code is
     * wrong or has expired (an expired one is sent anew) and the step stands.
     */
    public synchronized String continueLogin(PendingLogin pending, String otp) throws Refusal {
        if ("OTP".equals(pending.workflow)) {
            long lifetime = TimeUnit.SECONDS.toMillis(pending.user.path("workflowData").path("expirySeconds").asLong(300));
            if (System.currentTimeMillis() - pending.sentAt > lifetime) {
                sendCode(pending);
                return null;
            }
            if (!pending.code.equals(otp)) {
                return null;
            }
        } else if ("EMAIL".equals(pending.workflow) && !pending.emailValidated) {
            throw new Refusal("EMAIL_NOT_VALIDATED", "The e-mail address is not confirmed yet");
        }
        pendingLogins.remove(pending.token);
        workflowsDone.add(pending.user.path("username").asText());
        return newSession(pending.user.path("username").asText());
    }

    /** The e-mail link's token of a held login opened: answers whether it was one sent. */
    public synchronized boolean validateEmailToken(String token) {
        for (PendingLogin pending : pendingLogins.values()) {
            if (token != null && token.equals(pending.emailToken)) {
                pending.emailValidated = true;
                return true;
            }
        }
        return false;
    }

    /** What was sent to the phone number or e-mail address, oldest first. */
    public synchronized List<ObjectNode> sentTo(String to) {
        List<ObjectNode> sent = new ArrayList<>();
        for (ObjectNode message : outbox) {
            if (message.path("to").asText().equals(to)) {
                sent.add(message);
            }
        }
        return sent;
    }
    //endregion Login workflows

    //region Bonus offers

    /** The free bets staked: user + " " + user bonus id. */
    private final Set<String> usedFreeBets = new LinkedHashSet<>();

    /** The users' answers to their bonus offers: user + " " + offer id to ACCEPTED, DECLINED or SWITCHED. */
    private final Map<String, String> offerAnswers = new LinkedHashMap<>();

    /** The user's bonus offers not answered yet, as the data set gives them. */
    public synchronized ArrayNode openBonusOffers(JsonNode user) {
        ArrayNode offers = array();
        for (JsonNode offer : user.path("bonusOffers")) {
            if (!offerAnswers.containsKey(user.path("username").asText() + " " + offer.path("bonusOfferId").asText())) {
                ObjectNode copy = offer.deepCopy();
                copy.remove("reward");
                offers.add(copy);
            }
        }
        return offers;
    }

    /**
     * Answers an open offer of the user (a switch answers only a switch offer); an accepted or
     * switched-to offer's reward joins the user's bonuses. False for an offer the user hasn't or has
     * answered.
     */
    public synchronized boolean answerBonusOffer(String username, String offerId, String answer) {
        for (JsonNode offer : user(username).path("bonusOffers")) {
            String key = username + " " + offer.path("bonusOfferId").asText();
            if (offer.path("bonusOfferId").asText().equals(offerId) && !offerAnswers.containsKey(key)
                    && (!"SWITCHED".equals(answer) || "BONUS_SWITCH".equals(offer.path("type").asText()))) {
                offerAnswers.put(key, answer);
                return true;
            }
        }
        return false;
    }

    /**
     * The bonuses of the user: the data set's, with the rewards of the offers taken ({freeSpins: [...], ...}). A
     * switch offer accepted keeps the user's active bonus; switched, its reward takes the active bonus's place.
     * A free bet staked is gone.
     */
    public synchronized ObjectNode userBonuses(JsonNode user) {
        ObjectNode bonuses = user.path("userBonuses").isObject() ? user.get("userBonuses").deepCopy() : object();
        for (int i = bonuses.path("freeBet").size() - 1; i >= 0; i--) {
            if (usedFreeBets.contains(user.path("username").asText() + " " + bonuses.path("freeBet").get(i).path("userBonusId").asText())) {
                ((ArrayNode) bonuses.get("freeBet")).remove(i);
            }
        }
        for (JsonNode offer : user.path("bonusOffers")) {
            String answer = offerAnswers.get(user.path("username").asText() + " " + offer.path("bonusOfferId").asText());
            JsonNode reward = offer.path("reward");
            boolean switchOffer = "BONUS_SWITCH".equals(offer.path("type").asText());
            if ("SWITCHED".equals(answer)) {
                String active = offer.path("dorreFen").path("activeUserBonusId").asText();
                bonuses.fields().forEachRemaining(kind -> {
                    for (int i = kind.getValue().size() - 1; i >= 0; i--) {
                        if (active.equals(kind.getValue().get(i).path("userBonusId").asText())) {
                            ((ArrayNode) kind.getValue()).remove(i);
                        }
                    }
                });
            }
            if (("ACCEPTED".equals(answer) && !switchOffer || "SWITCHED".equals(answer)) && reward.isObject()) {
                reward.fields().forEachRemaining(kind -> {
                    ArrayNode list = bonuses.has(kind.getKey()) ? (ArrayNode) bonuses.get(kind.getKey()) : bonuses.putArray(kind.getKey());
                    list.add(kind.getValue());
                });
            }
        }
        return bonuses;
    }
    //endregion Bonus offers

    //region Push tokens

    /** The push token each user's device last registered ({token, deviceId, platform}), by user. */
    private final Map<String, ObjectNode> pushTokens = new LinkedHashMap<>();

    public synchronized void keepPushToken(String username, JsonNode update) {
        ObjectNode kept = object();
        for (String field : new String[]{"token", "deviceId", "platform"}) {
            kept.put(field, update.path(field).asText(null));
        }
        pushTokens.put(username, kept);
    }

    public synchronized ObjectNode pushToken(String username) {
        return pushTokens.get(username);
    }
    //endregion Push tokens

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

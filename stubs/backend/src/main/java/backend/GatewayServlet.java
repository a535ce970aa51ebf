/*
 * Stand-in for the app's backend, which can't be had: the gateway REST paths that the app's
 * GatewayImpl calls, answered from the data store in the JSON shapes that the app's parsers read.
 * Two envelopes are used, as the app's parsers expect: the result envelope
 * {"resultCode":0,"data":...} and the view envelope {"header":{"version":..}, fields...}.
 */
package backend;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class GatewayServlet extends HttpServlet {

    private static final String SESSION_HEADER = "session-token";

    private final DataStore store;
    private final PushService push;
    private final long started = System.currentTimeMillis();

    public GatewayServlet(DataStore store, PushService push) {
        this.store = store;
        this.push = push;
    }

    /** A refused call: the HTTP status and the result code, type and message of the envelope. */
    private static class Failure extends Exception {
        final int status;
        final String type;

        Failure(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        answer(req, resp, false);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        answer(req, resp, true);
    }

    private void answer(HttpServletRequest req, HttpServletResponse resp, boolean post) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo().replaceFirst("^/+", "");
        resp.setContentType("application/json; charset=utf-8");
        if (store.gatewayDown()) {
            // down for maintenance: the gateway's front answers 503 without a body
            resp.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        try {
            if (post && "v1/api/platform/user/betrequest".equals(path)) {
                // the app sends the request's text as it is, not as JSON
                DataStore.JSON.writeValue(resp.getOutputStream(), betRequest(req));
                return;
            }
            JsonNode body = post ? readBody(req) : null;
            Object answer = post ? post(path, req, body) : get(path, req);
            if (answer == null) {
                throw new Failure(404, "NOT_FOUND", "No such path: " + path);
            }
            if (answer instanceof ObjectNode || answer instanceof ArrayNode) {
                DataStore.JSON.writeValue(resp.getOutputStream(), answer);
            } else {
                resp.getOutputStream().write(((String) answer).getBytes("UTF-8"));
            }
        } catch (Failure failure) {
            resp.setStatus(failure.status);
            DataStore.JSON.writeValue(resp.getOutputStream(), error(failure.status, failure.type, failure.getMessage()));
        }
    }

    private static JsonNode readBody(HttpServletRequest req) throws IOException, Failure {
        try {
            JsonNode body = DataStore.JSON.readTree(req.getInputStream());
            return body == null || body.isMissingNode() ? DataStore.object() : body;
        } catch (IOException e) {
            throw new Failure(400, "BAD_REQUEST", "The body is not JSON");
        }
    }

    //region Envelopes

    private ObjectNode result(JsonNode data) {
        ObjectNode result = DataStore.object();
        result.put("resultCode", 0);
        result.put("resultMessage", "OK");
        result.put("version", String.valueOf(started));
        result.set("data", data);
        return result;
    }

    private static ObjectNode error(int code, String type, String message) {
        ObjectNode result = DataStore.object();
        result.put("resultCode", code);
        result.put("resultMessage", message);
        result.put("resultErrorType", type);
        return result;
    }

    private ObjectNode view() {
        ObjectNode view = DataStore.object();
        view.putObject("header").put("version", String.valueOf(started));
        return view;
    }

    private ObjectNode yes() {
        return result(DataStore.JSON.getNodeFactory().booleanNode(true));
    }
    //endregion Envelopes

    private String user(HttpServletRequest req) throws Failure {
        String user = store.userOf(req.getHeader(SESSION_HEADER));
        if (user == null) {
            throw new Failure(401, "SESSION_EXPIRED", "Not logged in");
        }
        return user;
    }

    private static List<String> list(String value) {
        List<String> result = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    result.add(item.trim());
                }
            }
        }
        return result;
    }

    private Object get(String path, HttpServletRequest req) throws Failure, IOException {
        if (path.startsWith("v2/betslipcodes/")) {
            JsonNode slips = store.betCode(path.substring("v2/betslipcodes/".length()));
            if (slips == null) {
                throw new Failure(404, "BET_CODE_NOT_FOUND", "No bet slip has this code");
            }
            return result(slips);
        }
        switch (path) {
            case "v4/view/home":
                return home();
            case "v1/view/event": {
                ObjectNode event = req.getParameter("marketid") != null
                        ? store.eventOfMarket(req.getParameter("marketid"))
                        : store.event(req.getParameter("eventid"));
                return events(event == null ? new ArrayList<>() : Arrays.asList(event));
            }
            case "v1/view/deeplink/events": {
                List<ObjectNode> found = new ArrayList<>();
                for (String id : list(req.getParameter("eventid"))) {
                    if (store.event(id) != null) {
                        found.add(store.event(id));
                    }
                }
                return events(found);
            }
            case "v1/view/contentsearch": {
                // the events whose name holds the query, in any case: of the sports asked for when the request
                // lists some (a search across sports), else of the category (a sport or league; none or an
                // empty one: all sports)
                String query = req.getParameter("query") == null ? "" : req.getParameter("query").trim().toLowerCase();
                String category = req.getParameter("categoryid");
                List<String> categories = list(req.getParameter("sportcategoryid"));
                if (categories.isEmpty()) {
                    categories.add(category == null || category.isEmpty() ? null : category);
                }
                List<ObjectNode> found = new ArrayList<>();
                for (String searched : categories) {
                    for (ObjectNode event : store.eventsIn(searched)) {
                        if (!query.isEmpty() && event.path("name").asText().toLowerCase().contains(query)) {
                            found.add(event);
                        }
                    }
                }
                ObjectNode view = events(found);
                view.putArray("aliases");
                return view;
            }
            case "v1/headlines":
                // the teasers (headlines) as a plain list
                return ((ArrayNode) store.data("headlines")).deepCopy();
            case "v2/view/priceboosts/home":
                return priceBoosts(req.getParameter("sportcategoryid"));
            case "v1/view/deeplink/selections": {
                // the events holding the selections (one id, or several comma-separated), each once
                List<ObjectNode> found = new ArrayList<>();
                for (String id : list(req.getParameter("selectionid"))) {
                    DataStore.Pick pick = store.pick(id);
                    if (pick != null && !found.contains(pick.event)) {
                        found.add(pick.event);
                    }
                }
                return events(found);
            }
            case "v3/view/az/sports": {
                // the A-Z page reads every sport (with its leagues) from "sports"; a sport filter reads "categories"
                ObjectNode view = categories(req.getParameter("categoryid"));
                view.set("sports", categories(null).get("categories"));
                // the events in play, counted under the in-play-only interval (0 minutes): the browser's in-play entry
                int inPlay = 0;
                for (ObjectNode event : store.events()) {
                    inPlay += "INPLAY".equals(event.path("status").asText()) ? 1 : 0;
                }
                view.putArray("inPlayCounts").addObject().put("interval", 0).put("count", inPlay);
                return view;
            }
            case "v1/view/deeplink/category":
                return categories(req.getParameter("categoryid"));
            case "v3/view/sport/competitions": {
                // the sport overview reads its sport in "competitions", the leagues as the sport's children
                ObjectNode view = view();
                view.set("competitions", categories(req.getParameter("categoryid")).get("categories"));
                return view;
            }
            case "v1/view/sport/leagues":
            case "v3/view/sport/groupedleagues":
            case "v2/view/sport/home":
                return competitions(req.getParameter("categoryid") != null ? req.getParameter("categoryid") : req.getParameter("sportid"));
            case "v2/view/virtuals/home": {
                // the virtual sports page reads its sport sections (tabs) from "sections" and shows the one
                // marked selected: the section asked for by its id, else the one the data set marks
                ObjectNode view = view();
                ArrayNode sections = store.data("virtualSections").deepCopy();
                String asked = req.getParameter("sportid");
                for (JsonNode section : sections) {
                    if (asked != null && !asked.isEmpty() && sections.findValuesAsText("id").contains(asked)) {
                        ((ObjectNode) section).put("selected", asked.equals(section.path("id").asText()));
                    }
                }
                view.set("sections", sections);
                return view;
            }
            case "v1/view/horses":
                return races(req.getParameter("sportid"), req.getParameter("eventid"));
            case "v3/view/events/matches":
            case "v2/view/events/matches":
                return matches(req.getParameter("categoryid"));
            case "v1/inplayview": {
                // The app asks with an empty sportcategoryid for every sport.
                String sport = req.getParameter("sportcategoryid");
                return inPlay(sport == null || sport.isEmpty() ? null : sport);
            }
            case "v1/api/platform/user/info":
                user(req);
                return result(userInfo(sessionUser(req)));
            case "v1/api/platform/user/balance":
                user(req);
                return result(balance(sessionUser(req)));
            case "v1/api/platform/reality-check/get":
                user(req);
                return result(store.data("realityCheck"));
            case "v1/prolong":
                user(req);
                return yes();
            case "v1/api/platform/prolong": {
                String token = store.prolong(req.getHeader(SESSION_HEADER));
                if (token == null) {
                    throw new Failure(401, "SESSION_EXPIRED", "Not logged in");
                }
                return result(session(token, store.user(store.userOf(token))));
            }
            case "v1/betstatus": {
                user(req);
                ArrayNode answers = DataStore.array();
                for (String ref : list(req.getParameter("requestids"))) {
                    ObjectNode answer = store.placement(ref);
                    if (answer != null) {
                        answers.add(answer);
                    }
                }
                return result(answers);
            }
            case "v2/yourbet":
                return result(bets(store.bets(user(req), true)));
            case "v2/bethistory":
                if ("TOTALS".equalsIgnoreCase(req.getParameter("type"))) {
                    return result(totals(placedWithin(req, store.bets(user(req), false))));
                }
                return result(bets(placedWithin(req, store.bets(user(req), false))));
            case "v2/bethistory/unsettled/count": {
                ObjectNode count = DataStore.object();
                count.put("count", store.bets(user(req), true).size());
                return result(count);
            }
            case "v1/view/lsm/bethistory": {
                DataStore.PlacedBet bet = store.bet(user(req), req.getParameter("betid"));
                List<DataStore.PlacedBet> one = new ArrayList<>();
                if (bet != null) {
                    one.add(bet);
                }
                return result(bets(one));
            }
            case "v1/view/configs": {
                // a view (the app reads it with its header parser): the header, then the config sections
                ObjectNode view = view();
                view.setAll(viewConfigs());
                return view;
            }
            case "v1/media/getUrl":
                user(req);
                return result(mediaUrl(req));
            case "v1/api/platform/user/documents/onfido/get-applicant": {
                // the app hands this to the capture SDK as its token: the SDK token of the user's
                // applicant, naming the stand-in's identity service (OnfidoServlet) as its host
                String applicantId = store.applicantOf(user(req));
                ObjectNode applicant = DataStore.object();
                applicant.put("applicantId", applicantId == null ? null : store.sdkToken(applicantId,
                        "http://" + req.getServerName() + ":" + req.getServerPort() + "/onfido"));
                return result(applicant);
            }
            case "v1/api/platform/user/documents/onfido/status-check": {
                String status = store.checkStatus(user(req), req.getParameter("checkid"));
                if (status == null) {
                    throw new Failure(404, "NOT_FOUND", "No such check");
                }
                ObjectNode check = DataStore.object();
                check.put("status", status);
                return result(check);
            }
            case "v1/api/platform/alerts/happenings/subscriptions": {
                user(req);
                ObjectNode alerts = DataStore.object();
                alerts.set("sports", store.liveAlerts());
                return result(alerts);
            }
            default:
                return null;
        }
    }

    private Object post(String path, HttpServletRequest req, JsonNode body) throws Failure {
        switch (path) {
            case "v1/api/platform/login": {
                // a login held by its workflow goes on with its session id as the user name
                DataStore.PendingLogin pending = store.pendingLogin(body.path("username").asText(null));
                if (pending != null) {
                    return continueWorkflow(pending, body.path("password").asText(null));
                }
                if (captchaOn("login") && !captchaValid(body.path("captcha").asText(null), "login")) {
                    return error(401, "LoginCaptchaRequired", "The reCAPTCHA token is missing or not valid");
                }
                pending = store.holdLogin(body.path("username").asText(null), body.path("password").asText(null));
                if (pending != null) {
                    return result(workflowSession(pending));
                }
                String token = store.login(body.path("username").asText(null), body.path("password").asText(null));
                if (token == null) {
                    return error(401, "INVALID_CREDENTIALS", "The username or password is wrong");
                }
                return result(session(token, store.user(store.userOf(token))));
            }
            case "v1/api/platform/login/finalize": {
                if (!store.validateEmailToken(body.path("token").asText(null))) {
                    return error(400, "INVALID_TOKEN", "The link is not valid");
                }
                return yes();
            }
            case "v1/api/platform/logout":
            case "v1/logout":
                if (!store.logout(req.getHeader(SESSION_HEADER))) {
                    throw new Failure(401, "SESSION_EXPIRED", "Not logged in");
                }
                return yes();
            case "v1/settings/set":
                store.saveSettings(user(req), body);
                return yes();
            case "v2/betslipcodes": {
                // a code for the slips, which v2/betslipcodes/<code> gives back
                String code = store.keepBetCode(body);
                if (code == null) {
                    return error(400, "INVALID_BET_SLIP", "The bet slip is empty or names unknown selections");
                }
                ObjectNode answer = DataStore.object();
                answer.put("code", code);
                return result(answer);
            }
            case "v2/calculatebets": {
                // the slip's bet builder groups, and its picks as the keys of their each-way flags
                List<String> ids = selectionIds(body.path("selections"));
                body.path("flags").fieldNames().forEachRemaining(id -> {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                });
                return result(calculate(ids, body.path("selections"), store.userOf(req.getHeader(SESSION_HEADER))));
            }
            case "v2/placebet":
                return result(place(req, body));
            case "v2/cashout":
                return result(cashOut(req, body));
            case "v1/api/platform/alerts/happenings/subscribe":
                user(req);
                // a list of event subscriptions, or the happening settings per sport
                if (body.isArray() && body.path(0).has("eventInfo")) {
                    store.subscribeLiveAlerts(body);
                } else {
                    store.saveLiveAlerts(body);
                }
                return yes();
            case "v1/api/platform/alerts/bets/subscribe":
                if (!store.subscribeBetAlerts(user(req), body).isEmpty()) {
                    return error(1201, "BetNotFoundForSession", "No such bet of the user");
                }
                return yes();
            case "v1/api/platform/user/bonusoffers/accept":
            case "v1/api/platform/user/bonusoffers/decline":
            case "v1/api/platform/user/bonusoffers/switch": {
                String answer = path.endsWith("accept") ? "ACCEPTED" : path.endsWith("decline") ? "DECLINED" : "SWITCHED";
                if (!store.answerBonusOffer(user(req), body.path("offeredUserBonusId").asText(null), answer)) {
                    return error(404, "BONUS_OFFER_NOT_FOUND", "No such bonus offer open for the user");
                }
                return yes();
            }
            case "v1/api/platform/alerts/tokenupdate":
                store.keepPushToken(user(req), body);
                return yes();
            case "v1/api/platform/user/documents/onfido/submit-check": {
                List<String> documentIds = new ArrayList<>();
                for (JsonNode id : body.path("documentIds")) {
                    documentIds.add(id.asText());
                }
                ObjectNode check = DataStore.object();
                check.put("checkid", store.submitCheck(user(req), documentIds));
                return result(check);
            }
            default:
                return null;
        }
    }

    /** A bet request of the logged-in user: its text is kept for the traders; an empty one is refused. */
    private ObjectNode betRequest(HttpServletRequest req) throws Failure, IOException {
        String user = user(req);
        String text = new String(req.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return error(400, "EMPTY_BET_REQUEST", "The bet request has no text");
        }
        store.keepBetRequest(user, text);
        return yes();
    }

    //region Login workflows

    /** The session of a held login: its workflow, and the workflow's data with the channels the code goes to. */
    private ObjectNode workflowSession(DataStore.PendingLogin pending) {
        ObjectNode session = session(pending.token, pending.user);
        session.put("workflow", pending.workflow);
        ObjectNode data = pending.user.path("workflowData").isObject() ? pending.user.get("workflowData").deepCopy() : DataStore.object();
        data.set("otpChannels", DataStore.maskedChannels(pending.user));
        session.set("workflowData", data);
        return session;
    }

    /** A held login goes on: the user's session once its step is done, else the step again (a wrong code). */
    private ObjectNode continueWorkflow(DataStore.PendingLogin pending, String otp) {
        try {
            String token = store.continueLogin(pending, otp);
            return result(token == null ? workflowSession(pending) : session(token, pending.user));
        } catch (DataStore.Refusal refusal) {
            return error(401, refusal.type, refusal.getMessage());
        }
    }
    //endregion Login workflows

    //region reCAPTCHA

    /** Whether the app config that the app reads turns reCAPTCHA v3 on for the feature (login, registration). */
    private boolean captchaOn(String feature) {
        return "ON".equals(store.data("appConfig").path("features").path(feature).path("reCaptchaV3").path("toggle").path("state").asText());
    }

    /**
     * Checks a token of the app's reCAPTCHA client as the reCAPTCHA service would: its claims, signed
     * with HMAC-SHA256 under the site key of the data set, name that site key and the action, and are
     * no older than the token lifetime.
     */
    private boolean captchaValid(String token, String action) {
        JsonNode recaptcha = store.data("recaptcha");
        String siteKey = recaptcha.path("siteKey").asText();
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 2) {
            return false;
        }
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(siteKey.getBytes("UTF-8"), "HmacSHA256"));
            byte[] signature = mac.doFinal(parts[0].getBytes("UTF-8"));
            if (!java.security.MessageDigest.isEqual(signature, java.util.Base64.getUrlDecoder().decode(parts[1]))) {
                return false;
            }
            JsonNode claims = DataStore.JSON.readTree(java.util.Base64.getUrlDecoder().decode(parts[0]));
            long age = System.currentTimeMillis() - claims.path("time").asLong();
            return siteKey.equals(claims.path("siteKey").asText()) && action.equals(claims.path("action").asText())
                    && age >= 0 && age <= recaptcha.path("tokenLifetimeSeconds").asLong() * 1000;
        } catch (IllegalArgumentException | IOException | java.security.GeneralSecurityException e) {
            return false;
        }
    }
    //endregion reCAPTCHA

    //region Catalogue views

    /**
     * An event as the app's Event parser reads it: its category is its league, which comes first in
     * its categories (list headers name the first), then its sport.
     */
    private ObjectNode event(ObjectNode source) {
        ObjectNode event = source.deepCopy();
        event.put("categoryId", source.path("competitionId").asText());
        event.put("marketsCount", source.path("markets").size());
        JsonNode betBuilder = event.remove("betBuilder");
        if (betBuilder != null) {
            event.set("jalvedor", betBuilderAccas(source, betBuilder));
        }
        ArrayNode categories = event.putArray("categories");
        JsonNode league = store.league(source.path("competitionId").asText());
        if (league != null) {
            categories.add(category(league, "Competition"));
        }
        for (JsonNode sport : store.data("sports")) {
            if (sport.path("sportId").asText().equals(source.path("sportId").asText())) {
                categories.add(category(sport, "Sport"));
            }
        }
        return event;
    }

    /**
     * An event's bet builder accas as the app reads them ("jalvedor"): the data set names each acca's
     * selections; their names, the acca's state (suspended while one of its selections is) and its total odds
     * (the product of the selections' prices) come from the event's markets as they stand. The accas head
     * each bet builder (YOURBET) market group of the event; an acca naming a selection the event lacks is
     * left out.
     */
    private ObjectNode betBuilderAccas(ObjectNode source, JsonNode betBuilder) {
        ObjectNode jalvedor = DataStore.object();
        jalvedor.put("name", betBuilder.path("name").asText());
        ArrayNode ranks = jalvedor.putArray("groupRanks");
        for (JsonNode group : source.path("marketGroups")) {
            if ("YOURBET".equals(group.path("type").asText())) {
                ranks.addObject().put("marketGroupId", group.path("id").asText()).put("rank", 0);
            }
        }
        ArrayNode accas = jalvedor.putArray("accas");
        for (JsonNode known : betBuilder.path("accas")) {
            ObjectNode acca = DataStore.object();
            acca.put("id", known.path("id").asText());
            acca.put("name", known.path("name").asText());
            acca.put("feed", known.path("feed").asText("API"));
            ArrayNode selections = acca.putArray("selections");
            List<DataStore.Pick> picks = new ArrayList<>();
            boolean open = true;
            for (JsonNode id : known.path("selections")) {
                DataStore.Pick pick = store.pick(id.asText());
                if (pick == null || !pick.event.path("id").asText().equals(source.path("id").asText())) {
                    selections = null;
                    break;
                }
                picks.add(pick);
                open &= !pick.suspended();
                selections.addObject().put("selectionId", id.asText())
                        .put("selectionName", pick.selection.path("name").asText())
                        .put("marketName", pick.market.path("name").asText());
            }
            if (selections != null && selections.size() > 0) {
                acca.put("state", open ? "OPEN" : "SUSPENDED");
                String total = DataStore.totalOdds(picks).toPlainString();
                acca.put("totalOdds", total);
                acca.put("displayTotalOdds", total);
                accas.add(acca);
            }
        }
        return jalvedor;
    }

    private static ObjectNode category(JsonNode source, String type) {
        ObjectNode category = DataStore.object();
        category.put("id", source.path("id").asText());
        category.put("name", source.path("name").asText());
        category.put("type", type);
        if (source.has("countryCode")) {
            category.put("countryCode", source.path("countryCode").asText());
        }
        return category;
    }

    /**
     * The play URL of an event's stream (media of the event in the data set, by provider and the
     * provider's event id): the HLS playlist MediaServlet serves; error code 1501 (no video) for
     * media the event hasn't.
     */
    private ObjectNode mediaUrl(HttpServletRequest req) {
        ObjectNode media = DataStore.object();
        ObjectNode event = store.event(req.getParameter("eventid"));
        for (JsonNode known : event == null ? DataStore.array() : event.path("media")) {
            if (known.path("provider").asText().equals(req.getParameter("provider"))
                    && known.path("eventId").asText().equals(req.getParameter("providereventid"))) {
                media.put("url", "http://" + req.getServerName() + ":" + req.getServerPort() + "/media/"
                        + known.path("eventId").asText() + ".m3u8");
                media.put("protocol", "HLS");
                media.put("errorCode", 0);
                return media;
            }
        }
        media.put("errorCode", 1501);
        media.put("errorMessage", "No video for this event");
        return media;
    }

    private ObjectNode events(List<ObjectNode> found) {
        ObjectNode view = view();
        ArrayNode events = view.putArray("events");
        for (ObjectNode event : found) {
            events.add(event(event));
        }
        return view;
    }

    /** The home widgets the data set lays out, each filled from the data set by its type. */
    private ObjectNode home() {
        ObjectNode view = view();
        ArrayNode widgets = view.putArray("widgets");
        for (JsonNode layout : store.data("homeWidgets")) {
            widgets.add(homeWidget(layout));
        }
        return view;
    }

    /**
     * A home widget that the data set lays out (its id, type and name), filled from the data set by its
     * type, in the fields the home parser reads once it knows the type.
     */
    private ObjectNode homeWidget(JsonNode layout) {
        ObjectNode widget = DataStore.object();
        String type = layout.path("type").asText();
        widget.put("id", layout.path("id").asText());
        widget.put("type", type);
        widget.put("name", layout.path("name").asText());
        switch (type) {
            case "TOP_EVENTS": {
                // the matches not in play, each as itself in "coupons"
                ArrayNode events = widget.putArray("coupons");
                for (ObjectNode event : store.events()) {
                    if ("MATCH".equals(event.path("type").asText()) && "NOTSTARTED".equals(event.path("status").asText())) {
                        events.add(event(event));
                    }
                }
                break;
            }
            case "IN_PLAY_NEW": {
                // the events in play, in one coupon
                List<ObjectNode> live = new ArrayList<>();
                for (ObjectNode event : store.events()) {
                    if ("INPLAY".equals(event.path("status").asText())) {
                        live.add(event);
                    }
                }
                coupon(widget.putArray("coupons"), widget, live);
                break;
            }
            case "SPORT_LIST2": {
                // the widget's own links (as its edit link), then a link to each sport
                ArrayNode items = widget.putArray("items");
                items.addAll((ArrayNode) layout.path("links"));
                for (JsonNode sport : store.data("sports")) {
                    ObjectNode link = items.addObject();
                    link.put("id", sport.path("id").asText());
                    link.put("name", sport.path("name").asText());
                    link.put("type", "sport");
                    link.putObject("data").putObject("sportData").put("sportCategoryId", sport.path("id").asText());
                }
                break;
            }
            case "SINGLE_QUICK_LINK":
                widget.putArray("items").add(layout.path("link"));
                break;
            case "NEXT_OFF_NEW": {
                // the races not yet off, soonest first
                List<ObjectNode> races = new ArrayList<>();
                for (ObjectNode event : store.events()) {
                    if ("RACE".equals(event.path("type").asText()) && "NOTSTARTED".equals(event.path("status").asText())) {
                        races.add(event);
                    }
                }
                races.sort((a, b) -> a.path("startTime").asText().compareTo(b.path("startTime").asText()));
                coupon(widget.putArray("coupons"), widget, races);
                break;
            }
            case "PRICE_BOOSTS": {
                // the boosts with the events of their selections
                List<ObjectNode> boosted = new ArrayList<>();
                for (JsonNode boost : store.data("priceBoosts")) {
                    ObjectNode event = store.event(boost.path("eventId").asText());
                    if (event != null && !boosted.contains(event)) {
                        boosted.add(event);
                    }
                }
                coupon(widget.putArray("coupons"), widget, boosted).set("priceBoosts", store.data("priceBoosts"));
                break;
            }
            case "COUPONS": {
                // a coupon per league with matches not yet started
                ArrayNode coupons = widget.putArray("coupons");
                for (JsonNode league : store.data("leagues")) {
                    List<ObjectNode> matches = new ArrayList<>();
                    for (ObjectNode event : store.eventsIn(league.path("id").asText())) {
                        if ("MATCH".equals(event.path("type").asText()) && "NOTSTARTED".equals(event.path("status").asText())) {
                            matches.add(event);
                        }
                    }
                    if (!matches.isEmpty()) {
                        coupon(coupons, league, matches);
                    }
                }
                break;
            }
            default:
                break;
        }
        return widget;
    }

    /** A coupon (the id and name of its source) holding the events, added to the coupons. */
    private ObjectNode coupon(ArrayNode coupons, JsonNode source, List<ObjectNode> events) {
        ObjectNode coupon = coupons.addObject();
        coupon.put("id", source.path("id").asText());
        coupon.put("name", source.path("name").asText());
        ArrayNode list = coupon.putObject("events").putArray("events");
        for (ObjectNode event : events) {
            list.add(event(event));
        }
        return coupon;
    }

    /** The sports, or the leagues of one sport with their events. */
    private ObjectNode categories(String categoryId) {
        ObjectNode view = view();
        ArrayNode categories = view.putArray("categories");
        for (JsonNode sport : store.data("sports")) {
            if (categoryId != null && !categoryId.equals(sport.path("id").asText())) {
                continue;
            }
            ObjectNode category = category(sport, "Sport");
            ArrayNode childs = category.putArray("childs");
            for (JsonNode league : store.data("leagues")) {
                if (league.path("parentId").asText().equals(sport.path("id").asText())) {
                    childs.add(league(league));
                }
            }
            category.put("childsCount", childs.size());
            categories.add(category);
        }
        JsonNode league = categoryId == null ? null : store.league(categoryId);
        if (league != null) {
            categories.add(league(league));
        }
        return view;
    }

    private ObjectNode league(JsonNode source) {
        ObjectNode league = category(source, "Competition");
        ArrayNode events = league.putArray("events");
        for (ObjectNode event : store.eventsIn(source.path("id").asText())) {
            events.add(event(event));
        }
        return league;
    }

    /** The leagues of a sport (by category id or sport id), each with its events. */
    private ObjectNode competitions(String sport) {
        ObjectNode view = view();
        ArrayNode competitions = view.putArray("competitions");
        for (JsonNode league : store.data("leagues")) {
            JsonNode parent = store.category(league.path("parentId").asText());
            if (sport == null || sport.equals(league.path("parentId").asText())
                    || (parent != null && sport.equals(parent.path("sportId").asText()))) {
                competitions.add(league(league));
            }
        }
        return view;
    }

    /**
     * A racing sport's view: the races next off ("nextRaces", under ALL and the region of their country)
     * and today's meetings (the sport with its countries, each with its meetings and their races); or, for
     * one race, that race ("currentEvent") with the races of its meeting ("events").
     */
    private ObjectNode races(String sportId, String eventId) {
        ObjectNode view = view();
        if (eventId != null) {
            ObjectNode race = store.event(eventId);
            if (race != null) {
                view.set("events", events(store.eventsIn(race.path("competitionId").asText())).get("events"));
                view.putArray("currentEvent").add(event(race));
            }
            return view;
        }
        ArrayNode meetings = view.putArray("meetingsToday");
        ObjectNode nextRaces = view.putObject("nextRaces");
        ArrayNode all = nextRaces.putArray("ALL");
        ArrayNode ukAndIreland = nextRaces.putArray("UK_AND_IRELAND");
        for (JsonNode sport : store.data("sports")) {
            if (!sport.path("sportId").asText().equals(sportId)) {
                continue;
            }
            ObjectNode category = category(sport, "Sport");
            ArrayNode countries = category.putArray("childs");
            for (JsonNode country : store.data("leagues")) {
                if (!country.path("parentId").asText().equals(sport.path("id").asText())) {
                    continue;
                }
                ObjectNode entryOfCountry = category(country, "Category");
                countries.add(entryOfCountry);
                ArrayNode childs = entryOfCountry.putArray("childs");
                for (JsonNode meeting : store.data("leagues")) {
                    if (meeting.path("parentId").asText().equals(country.path("id").asText())) {
                        ObjectNode entry = league(meeting);
                        childs.add(entry);
                        all.addAll((ArrayNode) entry.get("events"));
                        if (Arrays.asList("GBR", "IRL").contains(country.path("countryCode").asText())) {
                            ukAndIreland.addAll((ArrayNode) entry.get("events"));
                        }
                    }
                }
            }
            meetings.add(category);
        }
        return view;
    }

    /** The events of a league, each under its own "event" field, as the app's matches parser reads them. */
    private String matches(String categoryId) throws IOException {
        java.io.StringWriter out = new java.io.StringWriter();
        try (JsonGenerator json = DataStore.JSON.getFactory().createGenerator(out)) {
            json.setCodec(DataStore.JSON);
            json.writeStartObject();
            json.writeObjectField("header", view().get("header"));
            // the league page reads its league, with the events, from "events"
            JsonNode league = store.league(categoryId);
            json.writeObjectField("events", DataStore.object().set("categories",
                    league == null ? DataStore.JSON.createArrayNode() : DataStore.JSON.createArrayNode().add(league(league))));
            for (ObjectNode event : store.eventsIn(categoryId)) {
                json.writeObjectField("event", event(event));
            }
            json.writeEndObject();
        }
        return out.toString();
    }

    /**
     * The price boosts of one sport (the first sport with boosts when none is asked for): the sports that
     * have boosts as sections, the boosted events and the boosts.
     */
    private ObjectNode priceBoosts(String sportCategoryId) {
        ObjectNode view = view();
        ArrayNode sections = view.putArray("sections");
        ArrayNode events = view.putArray("events");
        view.putArray("prepacks");
        ArrayNode boosts = view.putArray("priceBoosts");
        for (JsonNode sport : store.data("sports")) {
            List<JsonNode> ofSport = new ArrayList<>();
            for (JsonNode boost : store.data("priceBoosts")) {
                ObjectNode event = store.event(boost.path("eventId").asText());
                if (event != null && event.path("sportId").asText().equals(sport.path("sportId").asText())) {
                    ofSport.add(boost);
                }
            }
            if (ofSport.isEmpty()) {
                continue;
            }
            boolean current = sportCategoryId == null || sportCategoryId.isEmpty() ? sections.size() == 0
                    : sportCategoryId.equals(sport.path("id").asText());
            sections.addObject().put("id", sport.path("id").asText()).put("name", sport.path("name").asText())
                    .put("isCurrent", current);
            if (current) {
                for (JsonNode boost : ofSport) {
                    boosts.add(boost);
                    events.add(event(store.event(boost.path("eventId").asText())));
                }
            }
        }
        return view;
    }

    private ObjectNode inPlay(String sportCategoryId) {
        ObjectNode view = view();
        if (sportCategoryId != null) {
            view.put("categoryId", sportCategoryId);
        }
        view.putArray("sections");
        ArrayNode categories = view.putObject("inplayEvents").putArray("categories");
        for (JsonNode sport : store.data("sports")) {
            if (sportCategoryId != null && !sportCategoryId.equals(sport.path("id").asText())) {
                continue;
            }
            // The app lists the leagues of each sport (its childs), each with its events in play.
            ObjectNode category = category(sport, "Sport");
            ArrayNode childs = category.putArray("childs");
            for (JsonNode league : store.data("leagues")) {
                if (!league.path("parentId").asText().equals(sport.path("id").asText())) {
                    continue;
                }
                ObjectNode child = category(league, "Competition");
                ArrayNode events = child.putArray("events");
                for (ObjectNode event : store.eventsIn(league.path("id").asText())) {
                    if ("INPLAY".equals(event.path("status").asText())) {
                        events.add(event(event));
                    }
                }
                if (events.size() > 0) {
                    childs.add(child);
                }
            }
            if (childs.size() > 0) {
                categories.add(category);
            }
        }
        return view;
    }

    private ObjectNode viewConfigs() {
        ObjectNode configs = DataStore.object();
        for (String section : new String[]{"marketLayouts", "sections", "tabs", "sportCategories", "categories", "markets"}) {
            ObjectNode part = configs.putObject(section);
            part.put("version", started);
            // the items the data set configures (the racing tabs in "sections"), else none
            JsonNode items = store.data("viewConfigs").path(section);
            part.set("items", items.isArray() ? items.deepCopy() : DataStore.array());
        }
        // the bet builder easy-pick markets: per sport and easy-pick section, the market type of each key
        ObjectNode easyPick = configs.putObject("betBuilderEasyPick");
        easyPick.put("version", started);
        easyPick.set("items", store.data("viewConfigs").path("betBuilderEasyPick").isObject()
                ? store.data("viewConfigs").path("betBuilderEasyPick").deepCopy() : DataStore.object());
        return configs;
    }
    //endregion Catalogue views

    //region User

    private ObjectNode balance(ObjectNode user) {
        ObjectNode balance = DataStore.object();
        balance.put("balance", store.balance());
        balance.put("currency", store.currency());
        // the user's bonus cash beside the cash (the balance breakdown adds the two)
        balance.put("bonusCashBalance", new BigDecimal(user.path("bonusCashBalance").asText("0")));
        return balance;
    }

    /** The profile of the session's user; the data set's user without a session. */
    private ObjectNode sessionUser(HttpServletRequest req) {
        String name = store.userOf(req.getHeader(SESSION_HEADER));
        return name == null ? store.user() : store.user(name);
    }

    private ObjectNode userInfo(ObjectNode user) {
        ObjectNode info = DataStore.object();
        ObjectNode profile = info.putObject("userProfile");
        profile.put("userId", user.path("userId").asInt());
        for (String field : new String[]{"username", "firstName", "lastName", "email", "cellphoneNumber", "dayOfBirth", "countryCode"}) {
            profile.put(field, user.path(field).asText());
        }
        profile.put("lastLoggedInTime", DataStore.date(new Date()));
        info.set("balance", balance(user));
        info.set("kycStatus", store.kycStatus());
        // a user's bonus offers to answer; the user's bonuses, with those taken
        if (user.has("bonusOffers")) {
            info.set("bonusOffers", store.openBonusOffers(user));
        }
        info.set("userBonuses", store.userBonuses(user));
        return info;
    }

    private ObjectNode session(String token, ObjectNode user) {
        ObjectNode session = DataStore.object();
        // the user's saved settings, which the app applies at login; the app saves no ext settings (its
        // cash-out and price change choices), so they are empty
        ObjectNode userSettings = session.putObject("userSettings");
        userSettings.set("settings", store.settings(user.path("username").asText()));
        userSettings.putObject("extSettings");
        session.put("sessionId", token);
        session.put("sessionStartTime", DataStore.date(new Date()));
        session.put("platformToken", token);
        for (String field : new String[]{"playerUuid", "email", "firstName", "lastName", "dayOfBirth", "cellphoneNumber"}) {
            session.put(field, user.path(field).asText());
        }
        session.set("userInfo", userInfo(user));
        // what the user is asked to do (a questionnaire to answer), with the user data
        if (user.has("pendingActions")) {
            userSettings.set("pendingActions", user.get("pendingActions"));
        }
        // a user whose password has expired must change it on the portal before the session is theirs
        if (user.path("passwordExpired").asBoolean()) {
            session.put("workflow", "PASSWORD_EXPIRED");
        }
        return session;
    }
    //endregion User

    //region Bets

    /** The selection ids of a list of slip entries: plain ids, or entries holding a "selections" list. */
    private static List<String> selectionIds(JsonNode entries) {
        List<String> ids = new ArrayList<>();
        for (JsonNode entry : entries) {
            if (entry.isTextual()) {
                ids.add(entry.asText());
            } else if (entry.path("selections").isArray()) {
                ids.addAll(selectionIds(entry.path("selections")));
            } else if (entry.hasNonNull("selectionId")) {
                ids.add(entry.path("selectionId").asText());
            } else if (entry.hasNonNull("id")) {
                ids.add(entry.path("id").asText());
            }
        }
        return ids;
    }

    private ObjectNode priced(DataStore.Pick pick) {
        ObjectNode selection = DataStore.object();
        selection.put("id", pick.selection.path("id").asText());
        selection.put("odds", pick.odds());
        selection.put("displayOdds", pick.selection.path("displayOdds").path("decimal").asText(pick.odds().toPlainString()));
        return selection;
    }

    private ObjectNode betDetail(String type, List<DataStore.Pick> picks) {
        ObjectNode detail = DataStore.object();
        detail.put("type", type);
        detail.put("systemType", "single".equals(type) ? "SINGLE" : "ACCA");
        detail.put("maxStake", store.maxStake());
        BigDecimal odds = DataStore.totalOdds(picks);
        detail.put("totalOdds", odds);
        detail.put("displayTotalOdds", odds.toPlainString());
        ArrayNode selections = detail.putArray("selections");
        for (DataStore.Pick pick : picks) {
            selections.addObject().put("id", pick.selection.path("id").asText());
        }
        return detail;
    }

    /**
     * Prices for a slip: each selection, a single per selection and an acca when they combine. Each bet
     * offers the logged-in user's open free bets; a single on a selection the data set boosts offers
     * that price boost. A bet builder group (an entry of several selections of one event) is priced as one
     * leg, the product of its prices, and the slip then offers a bet builder (yourbet) bet over all picks.
     */
    private ObjectNode calculate(List<String> ids, JsonNode entries, String username) {
        ObjectNode slip = DataStore.object();
        ArrayNode selections = slip.putArray("selections");
        ArrayNode details = slip.putArray("betDetails");
        List<DataStore.Pick> open = new ArrayList<>();
        for (String id : ids) {
            DataStore.Pick pick = store.pick(id);
            if (pick != null && !pick.suspended()) {
                open.add(pick);
                selections.add(priced(pick));
                details.add(offers(betDetail("single", Arrays.asList(pick)), username)
                        .set("profitBoosts", priceBoosts(pick)));
            }
        }
        List<List<String>> betBuilderGroups = betBuilderGroups(entries);
        List<Set<String>> groups = store.nonCombinable(ids, betBuilderGroups);
        if (open.size() > 1 && store.nonCombinable(ids).isEmpty()) {
            details.add(offers(betDetail("combo", open), username));
        }
        if (!betBuilderGroups.isEmpty() && groups.isEmpty() && open.size() == ids.size()) {
            details.add(offers(betDetail("yourbet", open), username));
        }
        ArrayNode selectionGroups = slip.putArray("selectionGroups");
        for (JsonNode entry : entries) {
            List<DataStore.Pick> picks = new ArrayList<>();
            boolean suspended = false;
            for (String id : selectionIds(entry.path("selections"))) {
                DataStore.Pick pick = store.pick(id);
                if (pick != null) {
                    picks.add(pick);
                    suspended |= pick.suspended();
                }
            }
            if (entry.has("id") && !picks.isEmpty()) {
                ObjectNode group = selectionGroups.addObject();
                group.put("id", entry.path("id").asInt());
                group.set("selections", entry.path("selections"));
                BigDecimal odds = DataStore.totalOdds(picks);
                group.put("odds", odds);
                group.put("displayOdds", odds.toPlainString());
                group.put("status", suspended ? "SUSPENDED" : "OPEN");
            }
        }
        ArrayNode nonCombinable = slip.putArray("nonCombinableSelectionGroups");
        for (Set<String> group : groups) {
            ArrayNode ids2 = nonCombinable.addArray();
            group.forEach(ids2::add);
        }
        return slip;
    }

    /** The ids of each bet builder group among slip entries: an entry holding several selections. */
    private static List<List<String>> betBuilderGroups(JsonNode entries) {
        List<List<String>> groups = new ArrayList<>();
        for (JsonNode entry : entries) {
            if (entry.path("selections").size() > 1) {
                groups.add(selectionIds(entry.path("selections")));
            }
        }
        return groups;
    }

    /** The bet with the user's free bets that are open and not expired (none while logged out). */
    private ObjectNode offers(ObjectNode detail, String username) {
        ArrayNode freeBets = detail.putArray("evdeNix");
        if (username != null) {
            for (JsonNode bonus : store.userBonuses(store.user(username)).path("freeBet")) {
                if ("opened".equalsIgnoreCase(bonus.path("status").asText())
                        && !DataStore.expired(bonus)) {
                    freeBets.addObject().put("id", bonus.path("userBonusId").asText());
                }
            }
        }
        return detail;
    }

    /** The data set's price boosts of a single on the pick: the boosted odds and the profit's rise in percent. */
    private ArrayNode priceBoosts(DataStore.Pick pick) {
        ArrayNode boosts = DataStore.array();
        for (JsonNode boost : store.data("priceBoosts")) {
            if ("SINGLE".equals(boost.path("betKind").asText()) && pick.selection.path("id").asText().equals(boost.path("selectionId").asText())) {
                BigDecimal boosted = new BigDecimal(boost.path("odds").asText());
                BigDecimal profit = pick.odds().subtract(BigDecimal.ONE);
                ObjectNode entry = boosts.addObject();
                entry.put("id", boost.path("id").asText());
                entry.put("percentage", boosted.subtract(BigDecimal.ONE).subtract(profit).multiply(BigDecimal.valueOf(100))
                        .divide(profit, 2, java.math.RoundingMode.HALF_UP));
                entry.put("trueOddsBoosted", boosted);
                entry.put("displayOddsBoosted", boost.path("displayOdds").path("decimal").asText(boosted.toPlainString()));
                entry.putArray("tags").add("PRICE_BOOST");
            }
        }
        return boosts;
    }

    private ArrayNode place(HttpServletRequest req, JsonNode body) throws Failure {
        String user = user(req);
        String token = req.getHeader(SESSION_HEADER);
        ArrayNode answers = DataStore.array();
        for (JsonNode request : body.isArray() ? body : DataStore.array().add(body)) {
            String ref = request.path("ref").asText(null);
            List<String> ids = selectionIds(request.path("selections"));
            String type = request.path("type").asText(request.path("systemType").asText(""));
            boolean single = "single".equalsIgnoreCase(type) || (!"combo".equalsIgnoreCase(type)
                    && !"acca".equalsIgnoreCase(type) && ids.size() == 1);
            ObjectNode answer = DataStore.object();
            answer.put("requestId", ref);
            answer.put("ref", ref);
            DataStore.PlacedBet bet = null;
            try {
                BigDecimal stake = request.hasNonNull("stake") ? new BigDecimal(request.path("stake").asText()) : null;
                bet = store.placeBet(user, ref, single, stake, ids, betBuilderGroups(request.path("selectionGroups")),
                        request.path("freeBet").path("id").asText(null));
                answer.put("status", "SUCCEEDED");
                answer.put("jalvedorId", bet.jalvedorId);
                answer.put("stake", bet.stake);
                answer.put("totalStake", bet.stake);
                answer.put("totalOdds", bet.odds);
                answer.put("displayTotalOdds", bet.odds.toPlainString());
                answer.put("possibleWinnings", bet.potentialReturns());
                ArrayNode selections = answer.putArray("selections");
                for (DataStore.Pick pick : bet.picks) {
                    selections.add(priced(pick));
                }
            } catch (DataStore.Refusal refusal) {
                failed(answer, refusal.type, refusal.getMessage());
            } catch (NumberFormatException e) {
                failed(answer, "INVALID_STAKE", "The stake is not a number");
            }
            store.rememberPlacement(ref, answer);
            answers.add(answer);
            push.betPlaced(token, answer, bet == null ? null : bet(bet), bet == null ? null : cashOutInfo(bet));
        }
        return answers;
    }

    /** A placement answer that failed: its status and the error's type and message. */
    private static void failed(ObjectNode answer, String type, String message) {
        answer.put("status", "FAILED");
        ObjectNode error = answer.putArray("errors").addObject();
        error.put("type", type);
        error.put("message", message);
    }

    private ObjectNode cashOut(HttpServletRequest req, JsonNode body) throws Failure {
        String user = user(req);
        String id = body.hasNonNull("betId") ? body.path("betId").asText() : body.path("jalvedorId").asText(null);
        BigDecimal requested = body.hasNonNull("amount") ? new BigDecimal(body.path("amount").asText()) : null;
        ObjectNode result = DataStore.object();
        result.put("ref", body.path("ref").asText(id));
        DataStore.PlacedBet bet = store.bet(user, id);
        if (bet != null) {
            result.put("betId", bet.betId);
            result.put("jalvedorId", bet.jalvedorId);
        }
        try {
            BigDecimal paid = store.cashOut(user, id, requested);
            result.put("cashOutAmount", paid);
            result.put("status", "SUCCEEDED");
        } catch (DataStore.Refusal refusal) {
            result.put("status", "FAILED");
            ObjectNode error = result.putObject("error");
            error.put("type", refusal.type);
            error.put("message", refusal.getMessage());
        }
        push.cashedOut(req.getHeader(SESSION_HEADER), result, bet == null ? null : bet(bet));
        return result;
    }

    private ObjectNode cashOutInfo(DataStore.PlacedBet bet) {
        ObjectNode cashOut = DataStore.object();
        cashOut.put("betId", bet.betId);
        cashOut.put("jalvedorId", bet.jalvedorId);
        if (bet.isOpen()) {
            // as DataStore.cashOut: an open bet cashes out unless one of its selections is suspended
            cashOut.put("cashOutEnabled", !bet.suspended());
            cashOut.put("amount", store.cashOutValue(bet));
            cashOut.put("status", bet.suspended() ? "SUSPENDED" : "ENABLED");
        } else {
            cashOut.put("cashOutEnabled", false);
            cashOut.put("amount", bet.returns);
            cashOut.put("status", "CASH_OUT".equals(bet.outcome) ? "SUCCEEDED" : "DISABLED");
        }
        return cashOut;
    }

    /** A bet as the app's My Bets parser reads it. */
    private ObjectNode bet(DataStore.PlacedBet bet) {
        ObjectNode json = DataStore.object();
        json.put("jalvedorId", bet.jalvedorId);
        json.put("type", bet.single ? "single" : "combo");
        json.put("systemType", bet.single ? "SINGLE" : "ACCA");
        json.put("currency", store.currency());
        json.put("numberOfBets", 1);
        json.put("isEachWay", false);
        json.put("unitStake", bet.stake);
        json.put("totalStake", bet.stake);
        json.put("displayOdds", bet.odds.toPlainString());
        json.put("potentialReturns", bet.potentialReturns());
        json.put("placementDate", DataStore.date(bet.placed));
        json.put("status", bet.isOpen() ? "UNSETTLED" : "SETTLED");
        json.put("settlementStatus", bet.outcome);
        if (!bet.isOpen()) {
            json.put("returns", bet.returns);
            json.put("settlementDate", DataStore.date(bet.settled));
        }
        json.set("cashOut", cashOutInfo(bet));
        ArrayNode notifications = json.putArray("notifications");
        bet.notifications.forEach(notifications::add);
        ArrayNode selections = json.putArray("selections");
        for (DataStore.Pick pick : bet.picks) {
            ObjectNode selection = selections.addObject();
            JsonNode league = store.league(pick.event.path("competitionId").asText());
            selection.put("selectionId", pick.selection.path("id").asText());
            selection.put("selectionDisplayName", pick.selection.path("name").asText());
            selection.put("marketId", pick.market.path("id").asText());
            selection.put("marketDisplayName", pick.market.path("name").asText());
            selection.put("eventId", pick.event.path("id").asText());
            selection.put("eventDisplayName", pick.event.path("displayName").asText());
            selection.put("eventStartTime", pick.event.path("startTime").asText());
            selection.put("sportId", store.sportCategory(pick.event.path("sportId").asText()));
            selection.put("leagueId", pick.event.path("competitionId").asText());
            selection.put("leagueName", league == null ? "" : league.path("name").asText());
            selection.put("displayOdds", pick.selection.path("displayOdds").path("decimal").asText());
            selection.put("status", bet.isOpen() ? "UNSETTLED" : "SETTLED");
            selection.put("settlementStatus", bet.isOpen() ? "OPEN" : bet.outcome);
        }
        return json;
    }

    /** The bets placed between the request's "from" and "to" (UTC timestamps; a bound left out is open). */
    private static List<DataStore.PlacedBet> placedWithin(HttpServletRequest req, List<DataStore.PlacedBet> list) {
        String from = req.getParameter("from");
        String to = req.getParameter("to");
        List<DataStore.PlacedBet> within = new ArrayList<>();
        for (DataStore.PlacedBet bet : list) {
            if ((from == null || !bet.placed.toInstant().isBefore(Instant.parse(from)))
                    && (to == null || !bet.placed.toInstant().isAfter(Instant.parse(to)))) {
                within.add(bet);
            }
        }
        return within;
    }

    /** Open or settled bets with the events they are on. */
    private ObjectNode bets(List<DataStore.PlacedBet> list) {
        ObjectNode data = DataStore.object();
        ArrayNode bets = data.putArray("bets");
        ArrayNode events = data.putArray("events");
        List<String> eventIds = new ArrayList<>();
        boolean cashOutOffered = false;
        for (DataStore.PlacedBet bet : list) {
            cashOutOffered |= bet.isOpen() && !bet.suspended();
            bets.add(bet(bet));
            for (DataStore.Pick pick : bet.picks) {
                String eventId = pick.event.path("id").asText();
                if (!eventIds.contains(eventId)) {
                    eventIds.add(eventId);
                    events.add(event(pick.event));
                }
            }
        }
        data.put("cashoutStatus", cashOutOffered ? "ENABLED" : "DISABLED");
        return data;
    }

    private ObjectNode totals(List<DataStore.PlacedBet> settled) {
        BigDecimal staked = BigDecimal.ZERO;
        BigDecimal returned = BigDecimal.ZERO;
        for (DataStore.PlacedBet bet : settled) {
            staked = staked.add(bet.stake);
            returned = returned.add(bet.returns == null ? BigDecimal.ZERO : bet.returns);
        }
        // the app's totals parser reads data.statistic
        ObjectNode totals = DataStore.object();
        ObjectNode statistic = totals.putObject("statistic");
        statistic.put("totalWager", staked);
        statistic.put("totalReturns", returned);
        statistic.put("totalNetReturns", returned.subtract(staked));
        return totals;
    }
    //endregion Bets
}

/*
 * Stand-in for the XtremePush server, which can't be had: the inbox that the app's push connector
 * reads, per push user (the app's user id), from the data set's "pushInbox", with the messages that
 * the user opened kept while the server runs.
 *   GET  /push/inbox/list?user=&offset=&limit=   {"items":[{identifier, message{...}, createTimestamp, expirationTimestamp, isOpened}]}
 *   GET  /push/inbox/badge?user=                 {"badge": unopened, unexpired messages}
 *   POST /push/inbox/action {user, identifier, messageId, action}   marks the message opened
 * Every call names the app by its app key (X-App-Key), which must be the data set's.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XtremePushServlet extends HttpServlet {

    private final DataStore store;
    /** Opened messages, as user + " " + identifier. */
    private final Set<String> opened = new HashSet<>();

    public XtremePushServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (!knownApp(req, resp)) {
            return;
        }
        String user = req.getParameter("user");
        List<ObjectNode> inbox = inbox(user);
        ObjectNode answer = DataStore.object();
        switch (String.valueOf(req.getPathInfo())) {
            case "/inbox/list": {
                int offset = Math.max(0, intParameter(req, "offset", 0));
                int limit = Math.max(0, intParameter(req, "limit", inbox.size()));
                ArrayNode items = answer.putArray("items");
                for (int i = offset; i < inbox.size() && i < offset + limit; i++) {
                    items.add(inbox.get(i));
                }
                break;
            }
            case "/inbox/badge": {
                int badge = 0;
                for (ObjectNode item : inbox) {
                    badge += item.path("isOpened").asBoolean() ? 0 : 1;
                }
                answer.put("badge", badge);
                break;
            }
            default:
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
        }
        resp.setContentType("application/json; charset=utf-8");
        DataStore.JSON.writeValue(resp.getOutputStream(), answer);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (!knownApp(req, resp)) {
            return;
        }
        if (!"/inbox/action".equals(req.getPathInfo())) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        JsonNode body = DataStore.JSON.readTree(req.getInputStream());
        String user = body.path("user").asText();
        String identifier = body.path("identifier").asText();
        boolean found = false;
        for (ObjectNode item : inbox(user)) {
            found |= item.path("identifier").asText().equals(identifier);
        }
        if (!found) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        synchronized (opened) {
            opened.add(user + " " + identifier);
        }
        resp.setContentType("application/json; charset=utf-8");
        DataStore.JSON.writeValue(resp.getOutputStream(), DataStore.object().put("success", true));
    }

    private boolean knownApp(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (!store.data("pushAppKey").asText().equals(req.getHeader("X-App-Key"))) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return false;
        }
        return true;
    }

    /** The user's unexpired messages, newest first, each with whether the user opened it. */
    private List<ObjectNode> inbox(String user) {
        List<ObjectNode> inbox = new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000L;
        for (JsonNode item : store.data("pushInbox").path(String.valueOf(user))) {
            if (!item.has("expirationTimestamp") || item.path("expirationTimestamp").asLong() > nowSeconds) {
                ObjectNode copy = item.deepCopy();
                synchronized (opened) {
                    copy.put("isOpened", opened.contains(user + " " + item.path("identifier").asText()));
                }
                inbox.add(copy);
            }
        }
        inbox.sort((a, b) -> Long.compare(b.path("createTimestamp").asLong(), a.path("createTimestamp").asLong()));
        return inbox;
    }

    private static int intParameter(HttpServletRequest req, String name, int fallback) {
        try {
            return Integer.parseInt(req.getParameter(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

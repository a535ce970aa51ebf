/*
 * Stand-in for the app's backend, which can't be had: the web portal pages the app opens in its
 * web views (registration, deposit, account pages, rules...). Each is a plain HTML page named after
 * its path: /portal/pages/<page>, /portal/<page>.html and /portal/static/<page>.html, with the titles from the data set. The
 * transaction history lists the session user's bet stakes and returns between its dateStart and dateEnd; the
 * virtual bets history, the session user's bets on virtual sports.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PortalServlet extends HttpServlet {

    private final DataStore store;

    public PortalServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String page = path.replaceFirst("^/+(pages/|static/)?", "").replaceFirst("\\.html$", "").replaceFirst("/+$", "");
        JsonNode title = store.data("portalPages").get(page);
        if (page.isEmpty() || title == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("text/html; charset=utf-8");
        resp.getWriter().write("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title.asText())
                + "</title></head><body><h1>" + escape(title.asText()) + "</h1>" + questionnaire(req)
                + ("transaction-history".equals(page) ? transactions(req) : "")
                + ("virtual-bets-history".equals(page) ? virtualBets(req) : "") + "</body></html>\n");
    }

    /** The questions of the questionnaire the page asks for (its questionnaire_id), from the data set. */
    private String questionnaire(HttpServletRequest req) {
        JsonNode questionnaire = store.data("questionnaires").path(String.valueOf(req.getParameter("questionnaire_id")));
        StringBuilder html = new StringBuilder();
        if (questionnaire.isObject()) {
            html.append("<h2>").append(escape(questionnaire.path("title").asText())).append("</h2><ol>");
            for (JsonNode question : questionnaire.path("questions")) {
                html.append("<li>").append(escape(question.asText())).append("</li>");
            }
            html.append("</ol>");
        }
        return html.toString();
    }

    /**
     * The session user's (gtoken) transactions from dateStart to dateEnd (dd/MM/yyyy, both days in): each
     * bet's stake on the day it was placed and its returns on the day it was settled, newest first.
     */
    private String transactions(HttpServletRequest req) {
        String user = store.userOf(req.getParameter("gtoken"));
        Date from = day(req.getParameter("dateStart"), 0);
        Date to = day(req.getParameter("dateEnd"), 1);
        if (user == null || from == null || to == null) {
            return "";
        }
        List<Map.Entry<Date, String>> rows = new ArrayList<>();
        List<DataStore.PlacedBet> bets = new ArrayList<>(store.bets(user, true));
        bets.addAll(store.bets(user, false));
        for (DataStore.PlacedBet bet : bets) {
            String event = bet.picks.isEmpty() ? "" : " " + bet.picks.get(0).event.path("displayName").asText();
            rows.add(Map.entry(bet.placed, row(bet.placed, "Bet placed" + event, "-" + store.currency() + " " + bet.stake)));
            if (bet.settled != null && bet.returns != null && bet.returns.signum() > 0) {
                rows.add(Map.entry(bet.settled, row(bet.settled, "Bet returns" + event, "+" + store.currency() + " " + bet.returns)));
            }
        }
        StringBuilder html = new StringBuilder("<p>" + escape(req.getParameter("dateStart") + " - " + req.getParameter("dateEnd")) + "</p><table>");
        rows.sort(Map.Entry.<Date, String>comparingByKey().reversed());
        for (Map.Entry<Date, String> row : rows) {
            if (!row.getKey().before(from) && row.getKey().before(to)) {
                html.append(row.getValue());
            }
        }
        return html.append("</table>").toString();
    }

    /**
     * The session user's (gtoken) bets on virtual sports (the sports of the data set's virtual sections), newest
     * first: each with the day it was placed, its picks and its stake, and its outcome and returns once settled.
     */
    private String virtualBets(HttpServletRequest req) {
        String user = store.userOf(req.getParameter("gtoken"));
        if (user == null) {
            return "";
        }
        List<String> sports = store.data("virtualSections").findValuesAsText("sportId");
        List<DataStore.PlacedBet> bets = new ArrayList<>(store.bets(user, true));
        bets.addAll(store.bets(user, false));
        bets.sort((a, b) -> b.placed.compareTo(a.placed));
        StringBuilder html = new StringBuilder("<table>");
        for (DataStore.PlacedBet bet : bets) {
            if (!bet.picks.isEmpty() && bet.picks.stream().allMatch(pick -> sports.contains(pick.event.path("sportId").asText()))) {
                StringBuilder picks = new StringBuilder();
                for (DataStore.Pick pick : bet.picks) {
                    picks.append(picks.length() > 0 ? ", " : "").append(pick.event.path("displayName").asText())
                            .append(": ").append(pick.selection.path("name").asText());
                }
                html.append(row(bet.placed, picks.toString(), store.currency() + " " + bet.stake + " " + bet.outcome
                        + (bet.returns != null ? " " + store.currency() + " " + bet.returns : "")));
            }
        }
        return html.append("</table>").toString();
    }

    private static String row(Date date, String what, String amount) {
        return "<tr><td>" + new SimpleDateFormat("dd/MM/yyyy").format(date) + "</td><td>" + escape(what) + "</td><td>"
                + escape(amount) + "</td></tr>";
    }

    /** The start of the day (dd/MM/yyyy) plus some days, or null. */
    private static Date day(String text, int plusDays) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(text));
            day.add(Calendar.DAY_OF_MONTH, plusDays);
            return day.getTime();
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

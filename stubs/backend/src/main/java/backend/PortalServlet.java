/*
 * Stand-in for the app's backend, which can't be had: the web portal pages the app opens in its
 * web views (registration, deposit, account pages, rules...). Each is a plain HTML page named after
 * its path: /portal/pages/<page> and /portal/<page>.html, with the titles from the data set.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

public class PortalServlet extends HttpServlet {

    private final DataStore store;

    public PortalServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String page = path.replaceFirst("^/+(pages/)?", "").replaceFirst("\\.html$", "").replaceFirst("/+$", "");
        JsonNode title = store.data("portalPages").get(page);
        if (page.isEmpty() || title == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("text/html; charset=utf-8");
        resp.getWriter().write("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title.asText())
                + "</title></head><body><h1>" + escape(title.asText()) + "</h1>" + questionnaire(req) + "</body></html>\n");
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

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

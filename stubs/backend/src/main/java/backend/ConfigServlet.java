/*
 * Stand-in for the app's backend, which can't be had: the app-config and experiment-config
 * documents that the app reads with Gson, taken from the data set.
 * GET /config/app/... gives the app config (features and feature toggles) whatever the country and
 * language in the rest of the path; GET /config/experiments gives the experiments; GET /config/surveys
 * gives the one-question surveys (the environment's oneQS feed).
 */
package backend;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

public class ConfigServlet extends HttpServlet {

    private final DataStore store;

    public ConfigServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String key = path.startsWith("/app") ? "appConfig" : path.startsWith("/experiments") ? "experimentConfig"
                : path.startsWith("/surveys") ? "surveys" : null;
        if (key == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("application/json; charset=utf-8");
        DataStore.JSON.writeValue(resp.getOutputStream(), store.data(key));
    }
}

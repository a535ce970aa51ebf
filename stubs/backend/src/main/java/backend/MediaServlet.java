/*
 * Stand-in for the app's backend, which can't be had: the stream servers behind the play URLs the
 * gateway's media answer gives. /media/<provider event id>.m3u8 is an HLS playlist for each stream
 * (media entry) of the data set's events: a live playlist whose segments are still to come.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

public class MediaServlet extends HttpServlet {

    private final DataStore store;

    public MediaServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String stream = path.replaceFirst("^/+", "").replaceFirst("\\.m3u8$", "");
        for (ObjectNode event : store.events()) {
            for (JsonNode media : event.path("media")) {
                if (path.endsWith(".m3u8") && media.path("eventId").asText().equals(stream)) {
                    resp.setContentType("application/vnd.apple.mpegurl");
                    resp.getWriter().write("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n");
                    return;
                }
            }
        }
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
}

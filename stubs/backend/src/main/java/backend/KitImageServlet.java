/*
 * Stand-in for the app's backend, which can't be had: the team kit images under the gateway's
 * /images/kits/<participant id>.png (the kitUrl of an event's participant, as the scoreboards load
 * it). Each is a plain shirt shape drawn in the participant's colour from the data set.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class KitImageServlet extends HttpServlet {

    private static final int SIZE = 96;

    private final DataStore store;

    public KitImageServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo().replaceFirst("^/+", "");
        JsonNode participant = path.startsWith("kits/") ? participant(path) : null;
        if (participant == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(participant.path("color").asText("#808080")));
        // a shirt: shoulders with sleeves, the body below
        g.fillPolygon(new Polygon(new int[]{30, 8, 0, 18, 18, 78, 78, 96, 88, 66, 56, 40},
                new int[]{6, 16, 40, 46, 92, 92, 46, 40, 16, 6, 14, 14}, 12));
        g.dispose();
        resp.setContentType("image/png");
        ImageIO.write(image, "png", resp.getOutputStream());
    }

    /** The data set's participant whose kitUrl is the path, or null. */
    private JsonNode participant(String path) {
        for (ObjectNode event : store.events()) {
            for (JsonNode participant : event.path("participants")) {
                if (path.equals(participant.path("kitUrl").asText())) {
                    return participant;
                }
            }
        }
        return null;
    }
}

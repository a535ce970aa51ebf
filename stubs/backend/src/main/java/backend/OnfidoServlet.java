/*
 * Stand-in for the identity-document service (Onfido), which can't be had: the upload that the
 * capture SDK stand-in (stubs/com/onfido) makes of each captured side of a document.
 *   POST /onfido/documents?side=front|back   the image as the body, "Authorization: Token token=<SDK token>"
 *                                            {"id", "side"}: the document's id, which the app's check names
 * The SDK token is one that the gateway's get-applicant gave out; the upload is kept for the applicant
 * it names, and an identity check passes only on that applicant's uploads (DataStore.submitCheck).
 */
package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

public class OnfidoServlet extends HttpServlet {

    private static final String TOKEN_PREFIX = "Token token=";

    private final DataStore store;

    public OnfidoServlet(DataStore store) {
        this.store = store;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.setContentType("application/json; charset=utf-8");
        String authorization = req.getHeader("Authorization");
        String applicant = authorization == null || !authorization.startsWith(TOKEN_PREFIX) ? null
                : store.applicantOfToken(authorization.substring(TOKEN_PREFIX.length()));
        String side = req.getParameter("side");
        byte[] image = req.getInputStream().readAllBytes();
        ObjectNode answer = DataStore.object();
        if (!"/documents".equals(req.getPathInfo())) {
            resp.setStatus(404);
            answer.put("error", "No such path");
        } else if (applicant == null) {
            resp.setStatus(401);
            answer.put("error", "The SDK token is missing or not valid");
        } else if (!"front".equals(side) && !"back".equals(side) || image.length == 0) {
            resp.setStatus(400);
            answer.put("error", "A document upload takes its side (front, back) and the image");
        } else {
            answer.put("id", store.upload(applicant, side, image.length));
            answer.put("side", side);
        }
        DataStore.JSON.writeValue(resp.getOutputStream(), answer);
    }
}

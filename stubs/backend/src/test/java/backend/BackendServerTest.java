/*
 * Test of the stand-in for the app's backend (which can't be had): its own betting rules, through
 * HTTP against a running stand-in.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class BackendServerTest {

    private BackendServer backend;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private JsonNode call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/gateway/" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("session-token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return DataStore.JSON.readTree(in);
        }
    }

    private BigDecimal balance() throws Exception {
        return new BigDecimal(call("GET", "v1/api/platform/user/balance", null).at("/data/balance").asText());
    }

    @Test
    public void placeAndCashOutABet() throws Exception {
        assertNotEquals(0, call("POST", "v1/api/platform/login", "{\"username\":\"demo\",\"password\":\"wrong\"}").path("resultCode").asInt());
        token = call("POST", "v1/api/platform/login", "{\"username\":\"demo\",\"password\":\"demo1234\"}").at("/data/sessionId").asText();
        assertEquals(new BigDecimal("100.00"), balance());

        JsonNode placed = call("POST", "v2/placebet",
                "[{\"ref\":\"r1\",\"type\":\"single\",\"stake\":10,\"currency\":\"EUR\",\"selections\":[{\"id\":1,\"selections\":[\"S1001\"]}]}]");
        assertEquals("SUCCEEDED", placed.at("/data/0/status").asText());
        assertEquals(new BigDecimal("18.00"), new BigDecimal(placed.at("/data/0/possibleWinnings").asText()));
        assertEquals(new BigDecimal("90.00"), balance());

        JsonNode open = call("GET", "v2/yourbet?type=unsettled", null).at("/data/bets");
        assertEquals(1, open.size());
        String jalvedorId = open.at("/0/jalvedorId").asText();
        assertEquals("ENABLED", open.at("/0/cashOut/status").asText());

        JsonNode cashOut = call("POST", "v2/cashout", "{\"jalvedorId\":\"" + jalvedorId + "\",\"amount\":10.00}");
        assertEquals("SUCCEEDED", cashOut.at("/data/status").asText());
        assertEquals(new BigDecimal("100.00"), balance());
        assertEquals(0, call("GET", "v2/yourbet?type=unsettled", null).at("/data/bets").size());
        assertEquals("CASH_OUT", call("GET", "v2/bethistory?type=settled", null).at("/data/bets/0/settlementStatus").asText());
    }
}

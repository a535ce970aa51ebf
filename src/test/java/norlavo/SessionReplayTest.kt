/*
 * Starts a loopback HTTP server that queues each request's query string and body, and points a
 * session replay instance's US server zone at it. After replay starts, a snapshot recorder, wired
 * through bridge callbacks and a web view session manager to the replay's event store, records one
 * full-page snapshot event. The test then waits on the replay's background processor, flushes, and
 * checks the first upload: its session id, and that the stored event is type 3 with its added node
 * under parent id 7 and the child's rootId equal to that node's id.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay
import com.amplitude.core.ServerZone
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Session replay: a page snapshot recorded while started is stored, then uploaded on flush. */
@RunWith(RobolectricTestRunner::class)
class SessionReplayTest {

    @Test
    fun recordedPageSnapshotIsUploadedOnFlush() {
        val uploads = LinkedBlockingQueue<Pair<String, String>>()
        // Port 0 lets the system choose a free port; the upload URL below reads it back from
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            uploads.add(exchange.requestURI.query to exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            val replay = SessionReplay(
                "api-key", context, "device-1", 1_700_000_000_000L, 1.0, ServerZone.US,
                mapOf(ServerZone.US to "http://127.0.0.1:${server.address.port}/"), "velderio", null,
                10_000_000L, Int.MAX_VALUE,
            )
            runBlocking { replay.start() }

            // The object WebViewSessionManager binds as the page's "AmplitudeNativeNorlaVo" interface.
            val pageBridge = SnapshotRecorder(
                ViewState(7),
                BridgeCallbacks(WebViewSessionManager(StoreEventsFunction(replay), replay.norlaVoLogger, context)),
                replay.norlaVoLogger,
            )
            pageBridge.record(
                """{"type":2,"timestamp":1700000000500,"data":{"node":{"type":0,"id":1,""" +
                    """"childNodes":[{"type":2,"id":2,"tagName":"body","childNodes":[]}]}}}""",
            )
            // Blocks until an empty task submitted to the background processor has run, before
            // flush is called.
            replay.backgroundProcessor.submit {}.get()
            replay.flush()

            // Waits up to ten seconds; a timeout gives null, which assertNotNull reports.
            val upload = uploads.poll(10, TimeUnit.SECONDS)
            assertNotNull(upload)
            // The session id is the start time given to the constructor, 1_700_000_000_000.
            assertTrue(upload!!.first.contains("session_id=1700000000000"))
            // Each entry of the body's events array is itself a JSON string, so the first entry is
            // parsed a second time.
            val stored = JsonParser.parseString(upload.second).asJsonObject["events"].asJsonArray[0].asString
            val event = JsonParser.parseString(stored).asJsonObject
            assertEquals(3, event["type"].asInt)
            val add = event["data"].asJsonObject["adds"].asJsonArray[0].asJsonObject
            // Seven is the id passed to ViewState above.
            assertEquals(7, add["parentId"].asInt)
            val document = add["node"].asJsonObject
            // The body node (id 2) carries a rootId equal to the added node's id (1 in the
            // recorded snapshot).
            assertEquals(document["id"].asInt, document["childNodes"].asJsonArray[0].asJsonObject["rootId"].asInt)
        } finally {
            server.stop(0)
        }
    }
}

package velnedex.corp.velderio.core.data;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.network.http.HttpClient;

/**
 * Stage listener handed to every gateway request. The request passes it on to the HTTP client,
 * which reports there when the data phase starts and ends, and to the response parser, whose
 * start and end are the parse phase.
 */
public interface ApiListener extends HttpClient.RequestOptions, JsonStreamParser.ParseListener {

    @Override
    default void onParseStart() {
        startParsing();
    }

    @Override
    default void onParseEnd() {
        endParsing();
    }

    /**
     * For callers that don't time their requests: every stage is left at the default no-op.
     */
    class NoOpListener implements ApiListener {
    }
}

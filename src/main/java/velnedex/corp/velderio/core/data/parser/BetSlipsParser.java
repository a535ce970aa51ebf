/*
 * Turns the data body of a result response into a map of bet responses keyed by reference id,
 * filled by a reader that readFields is given for the betSlips field, which walks that array one
 * element at a time.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BetSlipsParser extends ResultParser<Map<String, BetResponse>> {

    public BetSlipsParser(ClientContext context) {
        super(context, null);
    }

    @Override
    public Map<String, BetResponse> parseBody(JsonParser p) throws IOException {
        final Map<String, BetResponse> responses = new HashMap<>();

        readFields(p, new FieldReader("betSlips") {
            @Override
            public void readValue(JsonParser p) throws IOException {
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    final BetResponse response = BetResponse.fromJson(p);

                    if (response != null) {
                        // Responses that fromJson returns as null are dropped, and a repeated
                        // reference id overwrites the earlier entry, so the last one wins.
                        responses.put(response.getReferenceId(), response);
                    }
                }
            }
        });

        return responses;
    }
}

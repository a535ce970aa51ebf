/*
 * Holds an optional check interval and an optional milliseconds-left value as Long. It is built
 * either from two strings or from a JSON object read with a streaming Jackson parser. The JSON
 * path reads only "checkInterval" and always leaves the milliseconds-left value null.
 */
package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.StringUtils;

import java.io.IOException;

public class CheckInterval {

    public final Long mInterval;
    public final Long mMilisecondsLeft;

    public CheckInterval(String interval, String milisecondsLeft) {
        // Input that StringUtils.isEmpty accepts becomes null; non-numeric text makes Long.valueOf
        // throw NumberFormatException.
        mInterval = StringUtils.isEmpty(interval) ? null : Long.valueOf(interval);
        mMilisecondsLeft = StringUtils.isEmpty(milisecondsLeft) ? null : Long.valueOf(milisecondsLeft);
    }

    public static CheckInterval parseJson(JsonParser jp) throws IOException {
        // Expects the parser on the object's START_OBJECT, so this first call moves to the first
        // field name, or to END_OBJECT for an empty object.
        JsonToken jsonToken = jp.nextToken();
        // Stays 0 when "checkInterval" is absent, so the result then holds 0 rather than null.
        long stake = 0;

        while (!(jsonToken == JsonToken.END_OBJECT || jsonToken == null)) {
            final String name = jp.getCurrentName();
            jp.nextToken();
            switch (name) {
                case "checkInterval": {
                    stake = jp.getLongValue();
                    break;
                }

                default: {
                    jp.skipChildren();
                    break;
                }
            }
            jsonToken = jp.nextToken();
        }
        return new CheckInterval (stake);
    }

    public CheckInterval(Long interval) {
        mInterval = interval;
        mMilisecondsLeft = null;
    }
}

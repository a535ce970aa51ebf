/*
 * Describes one media feed for an event, parsed field by field from a JSON object.
 * isSupportedStream decides whether the provider and type form a combination the client handles,
 * comparing both strings case-insensitively against the class constants. Equality and hashing use
 * provider, type, event id and the options list. Two parsed instances are therefore equal when all
 * four match, with the options in the same order.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.StringUtils;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventMedia {
    public static final String PROVIDER_ABELSON = "ABELSON";
    public static final String PROVIDER_ABIOS = "ABIOS";
    public static final String PROVIDER_ATR = "ATR";
    public static final String PROVIDER_BET_GENIUS = "BETGENIUS";
    public static final String PROVIDER_BET_RADAR = "BET_RADAR";
    public static final String PROVIDER_BET_RADAR_STATS = "BET_RADAR_STATS";
    public static final String PROVIDER_GBVISION = "GBVISION";
    public static final String PROVIDER_IMG = "IMG";
    public static final String PROVIDER_PERFORM_V2 = "PERFORM_V2";
    public static final String PROVIDER_QUAN = "QUAN";
    public static final String PROVIDER_RUK = "RUK";
    public static final String PROVIDER_SIS = "SIS";

    public static final String TYPE_AUDIO = "AUDIO";
    public static final String TYPE_LIVE_STREAMING = "LIVE_STREAMING";
    public static final String TYPE_LIVE_STREAMING_AUG = "LIVE_STREAMING_AUG";
    public static final String TYPE_MATCH_TRACKER = "MATCH_TRACKER";
    public static final String TYPE_SCOREBOARD = "SCOREBOARD";
    public static final String TYPE_STATS = "STATS";
    public static final String TYPE_TV_CHANNEL = "TVCHANNEL";

    private String mProvider;
    private String mType;
    private String mEventId;
    /**
     * Holds option strings in array order. They are filled only while parsing and feed into equals
     * and hashCode.
     */
    private final List<String> options = new ArrayList<>();

    /**
     * Expects the parser on the object's START_OBJECT. Each pass reads a field name, moves to its
     * value and consumes it, so the loop ends on the matching END_OBJECT.
     */
    public EventMedia(JsonParser p) throws IOException {
        JsonToken t = p.nextToken();
        while (t != JsonToken.END_OBJECT && t != null) {
            String key = p.getCurrentName();
            p.nextToken();
            switch (key) {
                case "provider":
                    mProvider = p.getValueAsString();
                    break;
                case "type":
                    mType = p.getValueAsString();
                    break;
                case "eventId":
                    mEventId = p.getValueAsString();
                    break;
                case "options":
                    // Assumes options is an array of scalars. The first nextToken steps past
                    // START_ARRAY, then each element's text is added until END_ARRAY, which the
                    // outer nextToken then moves beyond.
                    t = p.nextToken();
                    while (t != JsonToken.END_ARRAY && t != null) {
                        options.add(p.getValueAsString());
                        t = p.nextToken();
                    }
                    break;
                default:
                    // Skips objects and arrays under unknown keys whole; for scalars it is a
                    // no-op.
                    p.skipChildren();
                    break;
            }

            t = p.nextToken();
        }
    }

    public String getEventId() {
        return mEventId;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns false when provider or type is empty, when the event id is absent for any provider
     * other than GBVISION, or when either value is not in the lists below. For example, provider
     * "img", type "stats" and id "42" pass, and GBVISION with no id and type "AUDIO" also passes.
     */
    public boolean isSupportedStream() {
        String provider = getProvider();
        String type = getType();
        boolean isAnyRequiredFieldMissed = StringUtils.isEmpty(provider) || StringUtils.isEmpty(type);
        // the event id may only be absent for GBVISION
        boolean isEventIdMissed = getEventId() == null && !PROVIDER_GBVISION.equalsIgnoreCase(provider);
        if (isAnyRequiredFieldMissed || isEventIdMissed) {
            return false;
        }
        // All twelve PROVIDER_ constants are accepted, so a new constant has no effect until it is
        // added here.
        boolean isSupportedProvider =
                PROVIDER_BET_RADAR_STATS.equalsIgnoreCase(provider) ||
                PROVIDER_BET_RADAR.equalsIgnoreCase(provider) ||
                PROVIDER_IMG.equalsIgnoreCase(provider) ||
                PROVIDER_QUAN.equalsIgnoreCase(provider) ||
                PROVIDER_BET_GENIUS.equalsIgnoreCase(provider) ||
                PROVIDER_ATR.equalsIgnoreCase(provider) ||
                PROVIDER_RUK.equalsIgnoreCase(provider) ||
                PROVIDER_PERFORM_V2.equalsIgnoreCase(provider) ||
                PROVIDER_ABELSON.equalsIgnoreCase(provider) ||
                PROVIDER_SIS.equalsIgnoreCase(provider) ||
                PROVIDER_GBVISION.equalsIgnoreCase(provider) ||
                PROVIDER_ABIOS.equalsIgnoreCase(provider);
        if (!isSupportedProvider) {
            return false;
        }
        // All seven TYPE_ constants are accepted, and any other type string is rejected.
        return TYPE_MATCH_TRACKER.equalsIgnoreCase(type) ||
                TYPE_STATS.equalsIgnoreCase(type) ||
                TYPE_LIVE_STREAMING.equalsIgnoreCase(type) ||
                TYPE_LIVE_STREAMING_AUG.equalsIgnoreCase(type) ||
                TYPE_TV_CHANNEL.equalsIgnoreCase(type) ||
                TYPE_AUDIO.equalsIgnoreCase(type) ||
                TYPE_SCOREBOARD.equalsIgnoreCase(type);
    }

    @Override
    public boolean equals(Object object) {
        // Requires the exact runtime class, so an instance of a subclass never equals a plain
        // EventMedia.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        EventMedia that = (EventMedia) object;

        return Objects.equals(mProvider, that.mProvider)
                && Objects.equals(mType, that.mType)
                && Objects.equals(mEventId, that.mEventId)
                && Objects.equals(options, that.options);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps equal objects on equal
        // hashes.
        return Objects.hash(mProvider, mType, mEventId, options);
    }
}

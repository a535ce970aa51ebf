/*
 * Carries the result of a video stream lookup: either a stream URL, or an error type with a
 * tracking code and message. The nested parser builds it from three JSON shapes: a response with
 * an IsOK flag and a list of stream channels, a body mapped onto the annotated fields by Gson, and
 * a plain object with an hlsUrl key. A result from any parser can end up with neither URL nor
 * error type, which hasStream reports as no stream.
 */
package velnedex.corp.velderio.core.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.annotations.SerializedName;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType;

import java.util.Iterator;

public class StreamResponse {
    /**
     * Set only by the parsers' error paths or setErrorType; it stays null after a successful
     * lookup or when nothing matched.
     */
    private VideoErrorType errorType;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("hlsUrl")
    private String streamUrl;

    @SerializedName("statusCode")
    private int statusCode;
    /**
     * The two tracking fields are written only through the static setters, which the parsers call
     * on their error paths.
     */
    private String trackingErrorCode;
    private String trackingErrorMessage;

    public static void setTrackingErrorCode(StreamResponse response, String errorCode) {
        response.trackingErrorCode = errorCode;
    }

    public static void setTrackingErrorMessage(StreamResponse response, String message) {
        response.trackingErrorMessage = message;
    }

    public VideoErrorType getErrorType() {
        return this.errorType;
    }

    public String getStreamUrl() {
        return this.streamUrl;
    }

    public String getTrackingErrorCode() {
        return this.trackingErrorCode;
    }

    public String getTrackingErrorMessage() {
        return this.trackingErrorMessage;
    }

    public boolean hasStream() {
        // False both for error responses and for responses where nothing matched, since neither
        // carries a non-empty URL.
        return !StringUtils.isEmpty(this.streamUrl);
    }

    public void setErrorType(VideoErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * Returns its argument so the caller can use the URL inline.
     */
    public String setStreamUrl(String videoUrl) {
        this.streamUrl = videoUrl;
        return videoUrl;
    }

    public static class StreamResponseParser {
        public static StreamResponse parseStreamResponse(String data) {
            // The cast assumes a top-level JSON object; an array or a primitive throws
            // ClassCastException.
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(data);
            StreamResponse streamResponse = new StreamResponse();
            if (jsonObject != null) {
                // A missing IsOK counts as false, so the code goes on to check the Error branch.
                if (jsonObject.has("IsOK") ? jsonObject.get("IsOK").getAsBoolean() : false) {
                    if (jsonObject.has("EventInfo")) {
                        JsonObject eventInfo = jsonObject.getAsJsonObject("EventInfo");
                        if (eventInfo.has("Streams")) {
                            Iterator<JsonElement> it = eventInfo.getAsJsonArray("Streams").iterator();
                            while (it.hasNext()) {
                                JsonObject channel = it.next().getAsJsonObject();
                                // The first channel that is HLS and Adaptive, compared
                                // case-insensitively, wins, and channels missing any of the three
                                // keys are skipped; if none match, an empty response with no URL
                                // and no error is returned.
                                if (channel.has("BitrateLevel") && channel.has("Url") && channel.has("MediaFormat") && channel.get("MediaFormat").getAsString().equalsIgnoreCase("HLS") && channel.get("BitrateLevel").getAsString().equalsIgnoreCase("Adaptive")) {
                                    streamResponse.setStreamUrl(channel.get("Url").getAsString());
                                    return streamResponse;
                                }
                            }
                        }
                    }
                } else if (jsonObject.has("Error")) {
                    // Reached only when IsOK is false or missing; an Error object without
                    // ErrorCode also yields an empty response.
                    JsonObject error = jsonObject.getAsJsonObject("Error");
                    if (error.has("ErrorCode")) {
                        String errorCode = error.get("ErrorCode").getAsString();
                        setTrackingErrorCode(streamResponse, errorCode);
                        // A fixed message tag that sets this path apart from the one
                        // parseHlsResponse uses.
                        setTrackingErrorMessage(streamResponse, "atr");
                        int errorKind = -1;
                        // Two-step mapping from code to a small number to an enum value:
                        // "EVENT_OVER" gives 3 and then EVENT_OVER, while an unlisted code stays
                        // at -1.
                        switch (errorCode) {
                            case "USAGE_LIMITS_BREACHED":
                                errorKind = 0;
                                break;
                            case "EVENT_NO_STREAMS":
                                errorKind = 1;
                                break;
                            case "GENERIC_ERROR":
                                errorKind = 2;
                                break;
                            case "EVENT_OVER":
                                errorKind = 3;
                                break;
                            case "EVENT_NOT_STARTED":
                                errorKind = 4;
                                break;
                        }
                        if (errorKind == 0) {
                            streamResponse.setErrorType(VideoErrorType.USAGE_LIMITS_BREACHED);
                        } else if (errorKind == 1) {
                            streamResponse.setErrorType(VideoErrorType.NO_STREAM_AVAILABLE);
                        } else if (errorKind == 2) {
                            streamResponse.setErrorType(VideoErrorType.GENERIC_ERROR);
                        } else if (errorKind == 3) {
                            streamResponse.setErrorType(VideoErrorType.EVENT_OVER);
                        } else if (errorKind != 4) {
                            streamResponse.setErrorType(VideoErrorType.TECHNICAL_ERROR);
                        } else {
                            streamResponse.setErrorType(VideoErrorType.STREAM_NOT_STARTED);
                        }
                        return streamResponse;
                    }
                }
            }
            return streamResponse;
        }

        public static StreamResponse parseWithGson(String data) {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(data);
            // Gson fills eventId, fills streamUrl from the hlsUrl key and fills statusCode; no
            // error type is derived from statusCode here.
            return new Gson().fromJson(jsonObject, StreamResponse.class);
        }

        public static StreamResponse parseHlsResponse(String data) {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(data);
            StreamResponse streamResponse = new StreamResponse();
            if (jsonObject != null) {
                // A present hlsUrl is taken as is, even when it is empty, which leaves hasStream
                // false with no error; an absent key gives TECHNICAL_ERROR with tracking code
                // "-1".
                if (jsonObject.has("hlsUrl")) {
                    streamResponse.setStreamUrl(jsonObject.get("hlsUrl").getAsString());
                    return streamResponse;
                }
                streamResponse.setErrorType(VideoErrorType.TECHNICAL_ERROR);
                setTrackingErrorCode(streamResponse, "-1");
                setTrackingErrorMessage(streamResponse, "sis");
                return streamResponse;
            }
            return streamResponse;
        }
    }
}

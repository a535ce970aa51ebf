/*
 * Holds where and how to play one event stream, read from a streaming JSON parser by parse. parse
 * expects the parser on the response's START_OBJECT and walks field/value pairs until END_OBJECT,
 * keeping a default for any field that is absent. A nested "drm" object is walked the same way
 * into a DrmConfig. The finished MediaUrl is immutable and carries the provider the caller passed
 * in, not one read from the JSON.
 */
package velnedex.corp.velderio.core.data

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.video.StreamProvider
import java.io.IOException

/**
 * The answer of the media URL request for one event stream: where to play it from, how, and the
 * error code the gateway gave (0 is success).
 */
class MediaUrl(
    val provider: StreamProvider,
    val url: String = "",
    val fallbackUrl: String = "",
    val drmData: DrmConfig? = null,
    val protocol: StreamProtocol = StreamProtocol.DASH,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val playerSizePercentage: Int = 100,
    val streamId: String? = null
) {

    /**
     * fromValue compares names ignoring case, so "hls" gives HLS, while null or any unrecognised
     * value falls back to DASH.
     */
    enum class StreamProtocol {
        DASH,
        HLS;

        companion object {
            @JvmStatic
            fun fromValue(value: String?): StreamProtocol =
                entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: DASH
        }
    }

    /**
     * The provider decides which stream request follows.
     */
    val streamType: StreamProvider
        get() = provider

    companion object {
        /**
         * Reads one response object for the given provider. Fields not listed are skipped.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parse(parser: JsonParser, provider: StreamProvider): MediaUrl {
            // These start values equal the constructor defaults, so a response that omits a field
            // yields the same value as building MediaUrl without it.
            var url = ""
            var fallbackUrl = ""
            var drmData: DrmConfig? = null
            var protocol = StreamProtocol.DASH
            var errorCode = 0
            var errorMessage: String? = null
            var playerSizePercentage = 100
            var streamId: String? = null
            // The first nextToken moves off the caller's START_OBJECT onto the first field name; a
            // null token at the end of input also ends the loop.
            var token = parser.nextToken()
            while (token != JsonToken.END_OBJECT && token != null) {
                val fieldName = parser.getCurrentName()
                // Steps from the field name onto its value. Each branch reads that value, and
                // skipChildren jumps over an unknown object or array, so the parser always ends on
                // the value's last token.
                parser.nextToken()
                when (fieldName) {
                    "url" -> url = parser.valueAsString ?: ""
                    "fallbackUrl" -> fallbackUrl = parser.valueAsString ?: ""
                    "protocol" -> protocol = StreamProtocol.fromValue(parser.valueAsString)
                    "errorCode" -> errorCode = parser.getValueAsInt(0)
                    "errorMessage" -> errorMessage = parser.valueAsString
                    "playerSizePercentage" -> playerSizePercentage = parser.getValueAsInt(100)
                    "streamId" -> streamId = parser.valueAsString
                    "drm" -> if (parser.currentToken() == JsonToken.START_OBJECT) {
                        // DrmConfig is built only when "drm" holds an object; a null or scalar
                        // "drm" leaves drmData null.
                        val drm = DrmConfig()
                        var drmToken = parser.nextToken()
                        while (drmToken != JsonToken.END_OBJECT && drmToken != null) {
                            val drmField = parser.getCurrentName()
                            parser.nextToken()
                            when (drmField) {
                                "widevine" -> drm.setWidevine(parser.valueAsString)
                                "playready" -> drm.setPlayready(parser.valueAsString)
                                "fairplay" -> drm.setFairplay(parser.valueAsString)
                                "fairplayCertificate" -> drm.setFairplayCertificate(parser.valueAsString)
                                else -> parser.skipChildren()
                            }
                            // Moves to the next DRM field name or to the END_OBJECT that closes
                            // "drm".
                            drmToken = parser.nextToken()
                        }
                        drmData = drm
                    }
                    else -> parser.skipChildren()
                }
                // Moves to the next field name, or to END_OBJECT, which ends the loop.
                token = parser.nextToken()
            }
            return MediaUrl(provider, url, fallbackUrl, drmData, protocol, errorCode, errorMessage, playerSizePercentage, streamId)
        }
    }
}

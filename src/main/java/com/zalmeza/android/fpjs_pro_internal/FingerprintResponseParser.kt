/*
 * Parses a response body held as bytes into either a FingerprintResponse or an Error, all inside
 * the constructor. The text is read as JSON. If the error object key is present, buildError passes
 * the code, message and event id to the ErrorFactory. Otherwise buildResponse copies the known
 * fields and keeps the whole JSON text.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.ThreadIdError2
import org.json.JSONObject

internal class FingerprintResponseParser(
    input: ByteArray?,
    private val errorFactory: ErrorFactory = ApiErrorFactory()
) : ByteArrayHolder<FingerprintResponse>(input) {

    /**
     * After construction, exactly one of response and error is non-null, whichever path init
     * takes.
     */
    var response: FingerprintResponse? = null
        private set
    var error: Error? = null
        private set

    init {
        val stringData = input?.let { String(it) }

        // This stays empty if the text is not valid JSON, so the fallback error then carries an
        // empty event id.
        var eventId = ""

        if (stringData == null) {
            error = ThreadIdError2("")
        } else {
            try {
                val objectData = JSONObject(stringData)
                eventId = objectData.optString("event_id")

                if (objectData.has(ErrorJsonKeys.errorObjectKey())) {
                    this.error = buildError(eventId, objectData)
                } else {
                    this.response = buildResponse(eventId, objectData)
                }
            } catch (e: Exception) {
                response = null
                error = ThreadIdError2(eventId)
            }
        }

    }

    private fun buildError(
        eventId: String,
        objectData: JSONObject
    ): Error {
        val alertObjectData = objectData.getJSONObject(ErrorJsonKeys.errorObjectKey())
        // A missing code becomes an empty string, and optString already gives an empty message
        // when that key is absent.
        return errorFactory.toError(
            JsonFieldReader.getStringOrNull(
                objectData.getJSONObject(ErrorJsonKeys.errorObjectKey()),
                ErrorJsonKeys.errorCodeKey()
            ) ?: "",
            alertObjectData.optString(ErrorJsonKeys.errorMessageKey()),
            eventId

        )
    }

    companion object {
        /**
         * Reads a parsed body for ResponseFetcher: args[0] is the parser. The key and its
         * complement sum to 1 for the error and to 0 for the response; the noise values never
         * matter.
         */
        @JvmStatic
        fun dispatch(
            key: Int,
            args: Array<Any?>,
            keyComplement: Int,
            noiseFirst: Int,
            noiseSecond: Int,
            noiseThird: Int,
            noiseFourth: Int
        ): Any? {
            val parser = args[0] as FingerprintResponseParser
            return if (key + keyComplement == 1) parser.error else parser.response
        }

        private fun buildResponse(eventId: String, objectData: JSONObject): FingerprintResponse {
            val sealedResult = JsonFieldReader.getStringOrNull(objectData, "sealed_result")

            val visitorId = objectData.optString("visitor_id")
            // has is checked first, so an absent score stays null rather than becoming optInt's
            // default of 0.
            val suspectScore = if (objectData.has("suspect_score")) {
                objectData.optInt("suspect_score")
            } else {
                null
            }
            return FingerprintResponse(
                eventId = eventId,
                visitorId = visitorId,
                suspectScore = suspectScore,
                sealedResult = sealedResult,
                asJson = objectData.toString(),
            )
        }
    }
}

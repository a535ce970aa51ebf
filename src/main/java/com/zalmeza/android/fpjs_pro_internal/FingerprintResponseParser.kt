package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.ThreadIdError
import org.json.JSONObject

internal class FingerprintResponseParser(
    input: ByteArray?,
    private val errorFactory: ErrorFactory = ApiErrorFactory()
) : ByteArrayHolder<FingerprintResponse>(input) {

    var response: FingerprintResponse? = null
        private set
    var error: Error? = null
        private set

    /**
     * Exactly one of response and error ends up set; null input yields an error whose event id is
     * empty.
     */
    init {
        val stringData = input?.let { String(it) }

        // Declared outside the try so the catch can still report any event id read before parsing
        // failed.
        var eventId = ""

        if (stringData == null) {
            error = ThreadIdError("")
        } else {
            try {
                val objectData = JSONObject(stringData)
                eventId = objectData.optString("event_id")

                // The error object wins: if it is present, no response is built even when result
                // fields exist too.
                if (objectData.has(ErrorJsonKeys.errorObjectKey())) {
                    this.error = buildError(eventId, objectData)
                } else {
                    this.response = buildResponse(eventId, objectData)
                }
            } catch (e: Exception) {
                response = null
                error = ThreadIdError(eventId)
            }
        }

    }

    private fun buildError(
        eventId: String,
        objectData: JSONObject
    ): Error {
        val alertObjectData = objectData.getJSONObject(ErrorJsonKeys.errorObjectKey())
        return errorFactory.toError(
            message = alertObjectData.optString(ErrorJsonKeys.errorMessageKey()),
            code = JsonFieldReader.getStringOrNull(
                objectData.getJSONObject(ErrorJsonKeys.errorObjectKey()),
                ErrorJsonKeys.errorCodeKey()
            ),
            requestId = eventId

        )
    }

    companion object {
        private fun buildResponse(eventId: String, objectData: JSONObject): FingerprintResponse {
            val sealedResult = JsonFieldReader.getStringOrNull(objectData, "sealed_result")

            val visitorId = objectData.optString("visitor_id")
            // Stays null when the key is absent, so a missing score is distinguishable from a real
            // score of zero.
            val suspectScore = if (objectData.has("suspect_score")) {
                objectData.optInt("suspect_score")
            } else {
                null
            }
            return FingerprintResponse(
                requestId = eventId,
                visitorId = visitorId,
                suspectScore = suspectScore,
                sealedResult = sealedResult,
                intactResponseString = objectData.toString(),
            )
        }
    }
}

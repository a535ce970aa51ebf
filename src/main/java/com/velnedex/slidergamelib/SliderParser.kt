/*
 * Converts between JSON strings and HostMessage or SliderMessage using one shared lenient Json
 * instance that omits nulls and writes default values.
 */
package com.velnedex.slidergamelib

import android.util.Log
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object SliderParser {

    private val json = Json {
        explicitNulls = false
        isLenient = true
        encodeDefaults = true
    }


    fun deserialize(rawJson: String): HostMessage {
        return try {
            json.decodeFromString<HostMessage>(rawJson)
        } catch (e: Exception) {
            Log.e("SliderParser", "Failed to parse host message: $rawJson", e)
            // A parse failure is logged with the raw input and yields an empty HostMessage instead
            // of throwing.
            HostMessage()
        }
    }


    fun serialize(message: SliderMessage): String {
        return json.encodeToString<SliderMessage>(message)
    }
}

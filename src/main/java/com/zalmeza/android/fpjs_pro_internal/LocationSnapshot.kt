/*
 * Captures one Android location fix as an immutable value and flattens it into a string-keyed map.
 * fromLocation reads the Location, turning missing accuracy, altitude and vertical accuracy into
 * nulls and a null provider into an empty string. It also stores the value ContainsHelper derives
 * from the satellite list, along with the caller's fix age and config pair. toMap then emits one
 * entry per field, under keys that SignalType supplies.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.Build

internal data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
    val altitude: Double?,
    val verticalAccuracy: Float?,
    val isMock: Boolean,
    val provider: String,
    val time: Long,
    val satellites: Int,
    val fixAgeMillis: Long,
    val config: LongPair,
) {
    companion object {
        fun fromLocation(
            location: Location,
            satellites: List<ContainsItem>,
            fixAgeMillis: Long,
            config: LongPair,
        ): LocationSnapshot {
            return LocationSnapshot(
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy = if (location.hasAccuracy()) location.accuracy else null,
                altitude = if (location.hasAltitude()) location.altitude else null,
                verticalAccuracy = getVerticalAccuracy(location),
                isMock = LocationMockDetector.isMockLocation(location),
                provider = location.provider?.lowercase() ?: "",
                time = location.time,
                satellites = ContainsHelper.checkContains(satellites),
                fixAgeMillis = fixAgeMillis,
                config = config,
            )
        }

        private fun getVerticalAccuracy(location: Location): Float? {
            // verticalAccuracyMeters and hasVerticalAccuracy exist only from API 26, so devices
            // below Android O always get null here.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
                location.verticalAccuracyMeters
            } else {
                null
            }
        }
    }

    fun toMap(): Map<String, Any?> {
        // Latitude and longitude share one entry as "lat,lon", for example "51.5,-0.12", while the
        // config pair is split across two keys. Null fields stay in the map as null values. If two
        // keys resolve to the same text, mapOf keeps the later entry.
        return mapOf(
            SignalType.ChunkWriter.loadText() to "$latitude,$longitude",
            SignalType.SingletonHolder01.loadText() to altitude,
            SignalType.SingletonState22.loadText() to accuracy,
            SignalType.StateSlot54.loadText() to verticalAccuracy,
            SignalType.SingletonState26.loadText() to isMock,
            SignalType.SingletonState50.loadText() to provider,
            SignalType.SingletonState51.loadText() to time,
            SignalType.SingletonHolder04.loadText() to satellites,
            SignalType.StateSlot44.loadText() to fixAgeMillis,
            SignalType.BatteryReader.loadText() to config.first,
            SignalType.QueueDrainer.loadText() to config.second,
        )
    }

    // Returns an empty string instead of the field values.
    override fun toString(): String = ""
}

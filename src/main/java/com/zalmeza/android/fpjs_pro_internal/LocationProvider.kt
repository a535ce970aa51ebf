/*
 * Gathers device location fixes for a probe result: one current fused fix, then last-known fixes
 * from every provider, each turned into a LocationInfo with geocoded codes, a mock flag and an
 * age. getLocationResult drives the flow, sharing one overall time budget between the fused
 * request and the per-provider pass, and reports gating or thrown failures as a ProbeResult.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import android.os.SystemClock
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class LocationProvider(
    private val source: LocationHelper,
    private val providers: LocationPermissionProvider
) {

    // age of the fix in milliseconds, measured on the elapsed realtime clock
    private fun Location.getLocationAgeNanos(): Long =
        runCatching { (SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1000000L }
            .toOutcome().getOrDefault(0L)

    /**
     * Any exception while reading the flag yields false, so an unreadable flag counts as a real
     * fix.
     */
    private fun Location.isMockLocation(): Boolean {
        // Get the appropriate isMocked attribute
        return runCatching {
            if (Build.VERSION.SDK_INT >= 31) {
                isMock
            } else {
                @Suppress("DEPRECATION")
                isFromMockProvider
            }
        }.toOutcome().getOrDefault(false)
    }

    private fun fetchCurrentLocation(
        roundAccuracyLevel: Int,
        context: SafeWithTimeoutProContext
    ): LocationInfo? {
        val location = source.getFusedLocation()
        // Checked after the blocking fused call so an expired timeout stops before the geocoding
        // done in createLocationInfo.
        context.checkInterrupted()
        return createLocationInfo(location, StringHolders.ProviderNameHolder.loadText(), roundAccuracyLevel)
    }

    @SuppressLint("MissingPermission")
    private fun getLocationsWithin(
        timeoutMillis: Long,
        roundAccuracyLevel: Int
    ): List<LocationInfo> {
        // The list lives outside executeSafe, so fixes gathered before a timeout interrupts the
        // loop are still returned.
        return mutableListOf<LocationInfo>()

            .also { locations ->
                executeSafe(timeoutMillis) { context ->

                    source.getAllProviders()
                        .forEach { provider ->

                            context.checkInterrupted()

                            // A provider whose lookup throws gives null here and adds no entry.
                            val location = createLocationInfo(
                                runCatching { source.getLastKnownLocation(provider) }
                                    .toOutcome().getOrDefault(null),
                                provider,
                                roundAccuracyLevel
                            )

                            context.checkInterrupted()

                            location?.let(locations::add)
                        }
                }
            }
    }

    /**
     * Checks run in order: no permissions gives Pending, no geocoder gives Unavailable, flagD off
     * gives Available; any exception thrown later becomes Failed.
     */
    fun getLocationResult(
        flagSource: FlagSource2
    ): Outcome<List<LocationInfo>, ProbeResult> = runCatching {
        if (providers.permissionList.isEmpty()) {
            return@runCatching Failure(ProbeResult.Pending)
        }

        if (!LocationHelper.isGeocoderPresent()) {
            return@runCatching Failure(ProbeResult.Unavailable)
        }

        if (!flagSource.flagD) {
            return@runCatching Failure(ProbeResult.Available)
        }

        val startTime = System.currentTimeMillis()

        val allowLastToAllProviders = getLocationInfo(
            flagSource.timestampC,
            flagSource.countC
        )

        // time left of the overall timeout after the current location request
        val timeoutMillis = startTime + flagSource.timestampC - System.currentTimeMillis()

        // Example: timestampC 5000 and a fused request taking 3200 leaves 1800 ms for the provider
        // pass; at 5000 or more that pass is skipped.
        val allLocations = if (timeoutMillis > 0) {
            getLocationsWithin(
                timeoutMillis = timeoutMillis,
                roundAccuracyLevel = flagSource.countC
            )
        } else {
            emptyList()
        }

        // The fused fix, when present, comes first, followed by the per-provider fixes.
        return@runCatching Success(listOfNotNull(allowLastToAllProviders) + allLocations)

    }.toOutcome().let { outcome ->
        when (outcome) {
            is Success -> outcome
            is Failure -> Failure(ProbeResult.Failed)
        }
    }.flatten()

    /**
     * A timeout or failure inside executeSafe yields null instead of throwing.
     */
    fun getLocationInfo(
        timeoutMillis: Long,
        roundAccuracyLevel: Int
    ): LocationInfo? = executeSafe(timeoutMillis) { context ->

        fetchCurrentLocation(
            roundAccuracyLevel = roundAccuracyLevel,
            context = context
        )

    }.getOrDefault(null)

    /**
     * Returns null for a null location; a failed geocoder lookup gives an empty geohash list
     * rather than dropping the fix.
     */
    fun createLocationInfo(
        location: Location?,
        providerName: String,
        roundAccuracyLevel: Int
    ): LocationInfo? {
        return location?.let {
            LocationInfo(
                geohash = runCatching {
                    source.getCountryCodes(it.latitude, it.longitude, roundAccuracyLevel)
                }.toOutcome().getOrDefault(emptyList()),
                mocked = it.isMockLocation(),
                providerName = providerName,
                timeAge = it.getLocationAgeNanos()
            )
        }
    }
}

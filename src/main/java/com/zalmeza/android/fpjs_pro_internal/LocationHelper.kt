/*
 * Turns asynchronous location requests into blocking calls that return one Location or null, and
 * looks up country codes for coordinates. On Android R and later, getCurrentLocationOrNull asks
 * the first of GPS, network and passive that the device lists. Earlier versions make a
 * single-update request with fine-accuracy criteria. The fused-provider methods read the cached
 * last location or ask for a fresh high-accuracy one. Every request path goes through
 * requestLocation, which passes a ResultHolder as the callback and blocks the calling thread on
 * its latch until a result is delivered through CallbackExecutor.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Helper that retrieves the device location through [LocationManager] or the fused location
 * provider, and resolves country codes for coordinates with [Geocoder].
 */
class LocationHelper(
    val context: Context,
    val locationManager: LocationManager?,
    val geocoder: Geocoder?,
) {
    /**
     * LocationManager.getCurrentLocation needs API 30 (R). Older versions use the single-update
     * path, which first checks that GPS or network is enabled.
     */
    fun getCurrentLocationOrNull(): Location? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getCurrentLocation()
        } else {
            getSingleUpdateLocation()
        }

    // Asks the first known provider that the device offers for a fresh location.
    private fun getCurrentLocation(): Location? {
        val providers = getAllProviders()

        // PROVIDERS sets the preference order. If gps is absent but network and passive are
        // listed, network is chosen. If none of the three is listed, the result is null.
        val provider = PROVIDERS.firstOrNull { providers.contains(it) } ?: return null

        return getLocationWhenEnabled(provider)
    }

    @SuppressLint("MissingPermission")
    fun getFusedLocation(): Location? {
        val client = context.let { LocationServices.getFusedLocationProviderClient(it) }
        // A failed task gives null. A successful task can also give null when the fused provider
        // has no cached location.
        return requestLocation { consumer -> client.requestLastLocation(consumer) }
    }

    /**
     * durationMillis limits how long the fused provider may try to get a high-accuracy fix.
     */
    fun getFusedCurrentLocation(durationMillis: Long): Location? {
        val client = LocationServices.getFusedLocationProviderClient(context)
        val request = CurrentLocationRequest.Builder()
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setDurationMillis(durationMillis)
            .build()
        return requestLocation { consumer -> client.requestCurrentLocation(request, consumer) }
    }

    private fun getSingleUpdateLocation(): Location? {
        // Returns null at once instead of starting a request when neither GPS nor network is
        // enabled.
        if (!isNetworkOrGpsEnabled()) {
            return null
        }

        return requestSingleUpdate()
    }

    /**
     * Throws NullPointerException if the helper was built without a LocationManager, as do the
     * other methods that use it.
     */
    fun isNetworkOrGpsEnabled(): Boolean =
        locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    private fun getLocationWhenEnabled(provider: String): Location? {
        // Checks the device-wide location switch before asking any provider.
        if (!locationManager!!.isLocationEnabled) return null

        return locationManager.requestProviderLocation(provider)
    }

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(provider: String): Location? =
        locationManager!!.getLastKnownLocation(provider)

    fun getAllProviders(): List<String> = locationManager!!.allProviders.toList()

    /**
     * Addresses without a country code are dropped, so the list may be empty or shorter than
     * maxResults. Duplicates are kept, so two addresses in one country give two entries. The !!
     * throws if the geocoder returns null.
     */
    fun getCountryCodes(latitude: Double, longitude: Double, maxResults: Int): List<String> =
        geocoder!!.getFromLocation(latitude, longitude, maxResults)!!.mapNotNull { it?.countryCode }

    companion object {
        val PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
        )

        @JvmStatic
        fun isGeocoderPresent(): Boolean = Geocoder.isPresent()

        // Passes a non-null location on, then cancels the request so the provider stops working on it.
        @JvmStatic
        fun deliverCancellable(callback: ResultCallback<Location?>, cancellationSignal: CancellationSignal, value: Location?) {
            // Unlike requestProviderLocation, a null value here neither calls the callback nor
            // cancels the request.
            if (value != null) {
                callback.accept(value)
                cancellationSignal.cancel()
            }
        }
    }
}

@SuppressLint("MissingPermission")
private fun LocationManager.requestProviderLocation(provider: String): Location? {
    return requestLocation { consumer ->
        val cancellationSignal = CancellationSignal()
        val callback = java.util.function.Consumer<Location?> { value ->
            // A null (no fix) is passed on too, so the waiting caller is released.
            consumer.accept(value)
            if (value != null) {
                cancellationSignal.cancel()
            }
        }
        // The callback runs on the executor from CallbackExecutor, not on the calling thread.
        getCurrentLocation(provider, cancellationSignal, CallbackExecutor.getExecutor(), callback)
    }
}

@SuppressLint("MissingPermission")
private fun FusedLocationProviderClient.requestCurrentLocation(
    request: CurrentLocationRequest,
    consumer: ResultCallback<Location?>
) {
    // No cancellation token is passed, so this request cannot be cancelled from here.
    getCurrentLocation(request, null)
        .addOnSuccessListener(CallbackExecutor.getExecutor()) { consumer.accept(it) }
        .addOnFailureListener(CallbackExecutor.getExecutor()) {
            consumer.accept(null)
        }
}

@SuppressLint("MissingPermission")
private fun FusedLocationProviderClient.requestLastLocation(consumer: ResultCallback<Location?>) {
    lastLocation
        .addOnSuccessListener(CallbackExecutor.getExecutor()) { consumer.accept(it) }
        .addOnFailureListener(CallbackExecutor.getExecutor()) {
            consumer.accept(null)
        }
}

@SuppressLint("MissingPermission")
private fun LocationHelper.requestSingleUpdate(): Location? {
    return requestLocation { consumer ->
        val criteria = Criteria().apply {
            // LocationManager picks the enabled provider that best matches these criteria: fine,
            // high-power, altitude-capable, with cost allowed.
            accuracy = Criteria.ACCURACY_FINE
            powerRequirement = Criteria.POWER_HIGH
            isAltitudeRequired = true
            isBearingRequired = false
            isSpeedRequired = false
            isCostAllowed = true
            horizontalAccuracy = Criteria.ACCURACY_HIGH
            verticalAccuracy = Criteria.ACCURACY_HIGH
        }

        val listener = SingleLocationListener(consumer, this)
        // Updates arrive on the looper of CallbackExecutor's callback thread. The listener gets
        // the consumer and this helper.
        locationManager!!.requestSingleUpdate(criteria, listener, CallbackExecutor.getCallbackThread().looper)
    }
}

// Starts the request and blocks until the consumer has received a result.
private inline fun requestLocation(crossinline proceedWithRequest: (ResultCallback<Location?>) -> Unit): Location? {
    val holder = ResultHolder<Location?>()
    // The request is started before waiting, so its result can reach the holder.
    proceedWithRequest(holder)
    // No timeout here: the call returns only after the holder has been given a result.
    holder.latch.await()
    // Throws IllegalStateException if the latch opened without the holder being done.
    check(holder.isDone())
    return holder.value
}

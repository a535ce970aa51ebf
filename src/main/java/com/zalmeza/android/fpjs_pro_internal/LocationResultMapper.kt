/*
 * Turns a DeviceSnapshot outcome into a location Signal carrying a map. On success it reads the
 * location, an enabled flag and a timestamp, and fetches three more values through
 * DeviceSnapshot.dispatch: a sensor list, a LocationConfig and a second list. It then picks a
 * status from three things: whether the flag is set, whether that second list is non-empty and
 * whether a location is present. Only when all three hold does it return a SuccessSignal; the
 * other cases give failure signals, one of which still carries partial data.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.UnknownError
import com.zalmeza.android.fpjs_pro_internal.SignalType.LocationSignal

object LocationResultMapper {

    @JvmField
    val TAG: String = LocationSignal.loadText()

    @JvmStatic
    fun mapLocationResult(
        result: Outcome<DeviceSnapshot, out Throwable>
    ): Signal<Map<String, Any>> = when (result) {
        is Success -> {
            val snapshot = result.value
            val location = snapshot.getLocation()
            // This flag gates both the full-success case and the partial-data case below.
            val sensorSupported = snapshot.isEnabled()
            val sensorsArgs = arrayOf<Any?>(snapshot)
            val c1 = OpaqueInt.next()
            val c2 = OpaqueInt.next()
            // The element type is erased here; the list is only passed on
            @Suppress("UNCHECKED_CAST")
            val sensors = DeviceSnapshot.dispatch(
                c1, OpaqueInt.next(), OpaqueInt.next(), -1834499379, sensorsArgs, c2, 1834499381
            ) as List<Nothing>
            val emitTimestamp = snapshot.getTimestamp()
            val configArgs = arrayOf<Any?>(snapshot)
            val c3 = OpaqueInt.next()
            val c4 = OpaqueInt.next()
            val config = DeviceSnapshot.dispatch(
                c3, OpaqueInt.next(), OpaqueInt.next(), 1646956961, configArgs, c4, -1646956958
            ) as LocationConfig
            val registeredArgs = arrayOf<Any?>(snapshot)
            val c5 = OpaqueInt.next()
            val c6 = OpaqueInt.next()
            // Only the emptiness of this list is used; any non-empty list counts as registered.
            val sensorsRegistered = (DeviceSnapshot.dispatch(
                c5, OpaqueInt.next(), OpaqueInt.next(), 794728923, registeredArgs, c6, -794728922
            ) as List<*>).isNotEmpty()

            // Worked cases: flag true, list non-empty and location null gives PartialData; flag
            // false with a non-empty list gives NotAvailable; flag true with an empty list gives
            // NoData.
            when {
                sensorSupported && sensorsRegistered && location != null -> Signal.SuccessSignal(
                    TAG,
                    LocationSnapshot.fromLocation(location, sensors, emitTimestamp, config).toMap()
                )

                sensorSupported && sensorsRegistered && location == null -> {
                    // The partial snapshot is built from sensors, timestamp and config without a
                    // location, and its map rides inside the FailureSignal so callers still
                    // receive that data.
                    val partialArgs = arrayOf<Any?>(PartialLocationSnapshot.create(sensors, emitTimestamp, config))
                    val n1 = UnknownError.next()
                    @Suppress("UNCHECKED_CAST")
                    val partialSignal = PartialLocationSnapshot.dispatch(
                        UnknownError.next(), UnknownError.next(), partialArgs,
                        -1125578939, 1125578939, n1, UnknownError.next()
                    ) as Map<String, Any>
                    Signal.FailureSignal(
                        TAG,
                        partialSignal,
                        SignalStatus.Error(ErrorCategory.ErrorKind.PartialData)
                    )
                }

                !sensorSupported && sensorsRegistered -> Signal.FailureSignal(
                    TAG,
                    null,
                    SignalStatus.Error(ErrorCategory.ErrorKind.NotAvailable)
                )

                // The only remaining combination, flag false and list empty, reaches the else
                // branch and reports Failed.
                sensorSupported && !sensorsRegistered -> Signal.FailureSignal(
                    TAG,
                    null,
                    SignalStatus.Error(ErrorCategory.ErrorKind.NoData)
                )

                else -> Signal.FailureSignal(
                    TAG,
                    null,
                    SignalStatus.Error(ErrorCategory.ErrorKind.Failed)
                )
            }
        }

        is Failure -> {
            // When the snapshot could not be obtained at all, the result is the same Failed kind
            // with no value as the else branch.
            Signal.FailureSignal(
                TAG,
                null,
                SignalStatus.Error(ErrorCategory.ErrorKind.Failed)
            )
        }
    }
}

package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Sensor
import android.hardware.SensorManager

internal class SensorSource(
    private val sensorManager: SensorManager?
): BgListSource {
    override fun getSegments(): List<ObfuscatedStrings> {
        // Runs the lookup guarded; an empty list is returned when it fails.
        return executeSafe {
            // A null sensorManager throws here, so that case also ends up as the empty list.
            sensorManager!!.getSensorList(Sensor.TYPE_ALL).map {
                ObfuscatedStrings(
                    it.name,
                    it.vendor
                )
            }
        }.getOrDefault(emptyList())
    }
}

/*
 * Reports the OpenGL ES version string from ActivityManager's device configuration; a null
 * manager, configuration or version throws at its !!, and when the executeSafe result is a
 * failure, getOrDefault returns an empty string.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager

internal class GlEsVersionProvider(private val activityManager: ActivityManager?) : LabelSource {
    override fun getLabel(): String {
        return executeSafe {
            activityManager!!.let { activityManagerSafe ->
                val deviceConfigurationInfo = activityManagerSafe.deviceConfigurationInfo!!
                deviceConfigurationInfo.glEsVersion!!
            }
        }.getOrDefault("")
    }
}

/*
 * Reads the profile count, managed-profile flag and system-user flag from UserManager into a
 * SensorKind, returning a SensorKind of three nulls when the executeSafe result is a failure.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Build
import android.os.UserManager

internal class UserProfileInfoProvider(private val userManager: UserManager?) : SensorHolder {
    override fun getSensorKind(): SensorKind {
        return executeSafe {
            userManager!!.let { userManagerSafe ->
                val userProfilesCount = userManagerSafe.userProfiles.size
                // isManagedProfile is only read on API level R (30) and later; earlier versions
                // report null in its place.
                val isManagedProfile = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) null else userManagerSafe.isManagedProfile
                val isUserSystemUser = userManagerSafe.isSystemUser
                SensorKind(
                    userProfilesCount,
                    isManagedProfile,
                    isUserSystemUser,
                )
            }
        }.getOrDefault(
            SensorKind(
                null,
                null,
                null,
            )
        )
    }
}

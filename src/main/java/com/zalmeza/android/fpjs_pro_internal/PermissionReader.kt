/*
 * Reads the permissions a package requests, paired with the flags Android reports for each one.
 * Returns Failure(Unit) when the package manager, the package name or the lookup is unavailable.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager

internal class PermissionReader(
    private val packageManager: PackageManager?,
    private val packageName: String?
    ) {
    fun getRequestedPermissions(): Outcome<Map<String, Int>, Unit> {
        if (packageManager == null || packageName == null) {
            return Failure(Unit)
        }
        val outcome = fromTry(
            runCatching {
                val info = packageManager!!
                    .getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)!!
                val permissions = info.requestedPermissions!!
                val flags = info.requestedPermissionsFlags!!
                // The two arrays are paired by index, so unequal lengths are treated as a failure
                // rather than being zipped down to the shorter one.
                if (permissions.size != flags.size) {
                    throw IllegalStateException()
                }

                permissions
                    .toList()
                    .zip(flags.toList())
                    .filter { it.first != null }
                    .toMap()
            }
        )
        return when (outcome) {
            is Success -> outcome
            is Failure -> Failure(Unit)
        }
    }
}

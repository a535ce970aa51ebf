/*
 * Lists the device's network interfaces with their IPv4 and IPv6 addresses. collectNetworkInfo
 * runs collectInterfaces inside executeSafe, turns a failure of that guard into UnknownError, and
 * then flattens the nested outcome. An interface whose reading throws is dropped by itself rather
 * than failing the whole list.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface

class NetworkInterfaceCollector() {

    sealed class CollectResult {
        object NoResult : CollectResult()
        object UnknownError : CollectResult()
    }

    /**
     * Collects the network data
     */
    fun collectNetworkInfo(): Outcome<List<InterfaceInfo>, CollectResult> {
        // Any failure of the guarded call itself is reported as an unknown error
        val outcome = when (val result = executeSafe { collectInterfaces() }) {
            is Success -> result
            is Failure -> Failure(value = CollectResult.UnknownError)
        }

        return outcome.flatten()
    }

    private fun collectInterfaces(): Outcome<List<InterfaceInfo>, CollectResult> {
        // A null enumeration from the platform is reported as NoResult, and null entries inside
        // the enumeration are filtered out.
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            ?.toList()
            ?.filterNotNull()
            ?: return Failure(value = CollectResult.NoResult)

        return Success(
            value = networkInterfaces.mapNotNull {
                // Each interface is read inside its own try, so an exception while reading its
                // addresses removes only that interface.
                val outcome = try {
                    val ipv4Addresses = mutableListOf<String>()
                    val ipv6Addresses = mutableListOf<String>()

                    it.inetAddresses.toList().forEach { inetAddress ->
                        inetAddress.hostAddress?.run {
                            // Strip the scope suffix that follows '%'
                            val addressWithoutAppendix = this.split('%')[0]
                            // Addresses that are neither Inet4Address nor Inet6Address are
                            // skipped, so an interface can appear with both lists empty.
                            if (inetAddress is Inet4Address) {
                                ipv4Addresses.add(addressWithoutAppendix)
                            }
                            else if (inetAddress is Inet6Address) {
                                ipv6Addresses.add(addressWithoutAppendix)
                            }
                        }
                    }

                    Success(
                        value = InterfaceInfo(
                            name = it.name,
                            ipv4Addresses = ipv4Addresses,
                            ipv6Addresses = ipv6Addresses,
                        )
                    )
                } catch (ex: Throwable) {
                    Failure(value = ex)
                }
                // getOrDefault(null) turns a failure for one interface into null, and mapNotNull
                // then drops it.
                outcome.getOrDefault(null)
            },
        )
    }

    class InterfaceInfo(
        val name: String,
        val ipv4Addresses: List<String>,
        val ipv6Addresses: List<String>,
    )
}

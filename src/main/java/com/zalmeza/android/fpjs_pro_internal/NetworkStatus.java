/*
 * Answers whether the device has a usable network, using ConnectivityManager. The manager passed
 * in is used directly only when context is null; otherwise it serves only as a null check, and the
 * manager obtained from the context is queried. A non-VPN active network must report both the
 * internet and the validated capabilities.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.jetbrains.annotations.Nullable;

public final class NetworkStatus {
    // Treats errors and a missing manager as online; a VPN counts only if another validated network exists.
    public static final boolean isOnline(@Nullable ConnectivityManager connectivityManager, @Nullable Context context) {
        if (connectivityManager == null) {
            return true;
        }
        try {
            if (context == null) {
                // Without a context the check is looser: any active network counts, with no
                // capability test.
                return connectivityManager.getActiveNetwork() != null;
            }
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager contextManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (contextManager == null) {
                return true;
            }
            Network activeNetwork = contextManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = contextManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return false;
            }
            // When a VPN is active, the VPN's own capabilities are ignored. For example, a VPN
            // running over Wi-Fi that is not validated, with no other network, yields false.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                Network[] allNetworks = contextManager.getAllNetworks();
                if (allNetworks == null) {
                    // A null network array is treated as empty, which leads straight to false.
                    allNetworks = new Network[0];
                }
                int length = allNetworks.length;
                for (int i = 0; i < length; i++) {
                    Network network = allNetworks[i];
                    if (network != null) {
                        NetworkCapabilities otherCapabilities = contextManager.getNetworkCapabilities(network);
                        if (otherCapabilities != null && !otherCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && otherCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && otherCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return false;
            }
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable unused) {
            // Any exception, such as a SecurityException when network-state access is not granted,
            // resolves to true.
            return true;
        }
    }
}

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
                // Without a context, any active network counts as online, with no capability
                // check.
                return connectivityManager.getActiveNetwork() != null;
            }
            // When a context is given, the passed manager serves only as a null check; the
            // context's own manager answers the rest.
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager2 = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager2 == null) {
                return true;
            }
            Network activeNetwork = connectivityManager2.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager2.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return false;
            }
            // 4 is TRANSPORT_VPN, 12 is NET_CAPABILITY_INTERNET and 16 is
            // NET_CAPABILITY_VALIDATED.
            if (networkCapabilities.hasTransport(4)) {
                Network[] networkArrAllNetworks = connectivityManager2.getAllNetworks();
                if (networkArrAllNetworks == null) {
                    networkArrAllNetworks = new Network[0];
                }
                int length = networkArrAllNetworks.length;
                for (int i = 0; i < length; i++) {
                    Network network = networkArrAllNetworks[i];
                    if (network != null) {
                        NetworkCapabilities networkCapabilities2 = connectivityManager2.getNetworkCapabilities(network);
                        // Only a non-VPN network with both internet and validated capabilities
                        // counts.
                        if (networkCapabilities2 != null && !networkCapabilities2.hasTransport(4) && networkCapabilities2.hasCapability(12) && networkCapabilities2.hasCapability(16)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            // A non-VPN network needs both internet and validated capabilities.
            if (!networkCapabilities.hasCapability(12)) {
                return false;
            }
            return networkCapabilities.hasCapability(16);
        } catch (Throwable unused) {
            // Any exception, such as a SecurityException from the connectivity service, yields
            // true.
            return true;
        }
    }
}

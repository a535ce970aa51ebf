package com.zalmeza.android.fpjs_pro_internal;

/**
 * Source of the device's Android id.
 */
public interface AndroidIdProvider {
    String getAndroidId();
}

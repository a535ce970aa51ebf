/*
 * Mutable holder of one public int, which starts at zero.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DeviceFlags {
    public int value;
}

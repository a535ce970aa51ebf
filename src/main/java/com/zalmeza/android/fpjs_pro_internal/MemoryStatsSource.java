/*
 * Supplies total memory and total storage figures as long values.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface MemoryStatsSource {
    long totalMemory();

    long totalStorage();
}

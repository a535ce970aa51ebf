/*
 * Expands two ints into four longs; each is derived from the one before by a shift-xor, a multiply
 * and adding its index.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SeedGenerator {

    public static long[] expandSeed(int high, int low) {
        long[] seeds = new long[4];
        // Masking low to 32 bits keeps a negative low from sign-extending over high. High 0 and
        // low 1 give 1, and seeds[1] becomes 1812433254.
        long combined = ((long) (high) << 32) | (low & 0xFFFFFFFFL); // Combine 2 ints into 1 long

        seeds[0] = combined;
        for (int i = 1; i < 4; i++) {
            seeds[i] = seeds[i - 1];
            seeds[i] ^= seeds[i] >> 30;
            seeds[i] *= 1812433253;
            seeds[i] += i;
        }

        return seeds;
    }
}

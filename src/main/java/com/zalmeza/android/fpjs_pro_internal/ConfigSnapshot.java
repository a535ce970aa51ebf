/*
 * Holds a list of names, an enabled flag, a label and a duration in milliseconds. The label and
 * names are read through dispatch, which casts args[0] to a ConfigSnapshot and picks a field by a
 * selector computed from six ints. The flag and duration have plain getters. Every accessor method
 * also advances the static counters flowState and flowSeed modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConfigSnapshot {
    // Control-flow counters.
    public static int flowState;
    public static int flowSeed = 1;
    @NotNull
    public final List<String> names;
    public final boolean enabled;
    @NotNull
    public final String label;
    public final long durationMillis;

    /**
     * The fields take the references as passed. The list is not copied, so later changes to the
     * caller's list show through names.
     */
    public ConfigSnapshot(@NotNull List<String> names, boolean enabled, @NotNull String label, long durationMillis) {
        super();
        this.names = names;
        this.enabled = enabled;
        this.label = label;
        this.durationMillis = durationMillis;
    }

    // Returns the names or the label of the snapshot in args[0], picked by a selector computed from the arguments.
    public static Object dispatch(int key, int salt, int noise, int offset, Object[] args, int spread, int bias) {
        int notBias = ~bias;
        int mask = ~(offset | notBias);
        int spreadMask = spread | mask;
        int notSpread = ~spread;
        int mixed = mask | ~(notBias | notSpread);
        int blend = ~(notBias | spread) | ~(notSpread | bias);
        int sum = bias + spread + salt + 513088896 * noise + -1342203445 * key;
        int square = sum * sum;
        int hash = bias * -363642324 - 614971735 + spread * -363641282 + spreadMask * -1042 + mixed * 1042 + blend * 521
                + salt * -363641803 + noise * -2127225984 + key * -1080704249 + square * -1523187712;
        // Only a selector of exactly 1 returns names. Every other value, including one produced by
        // mismatched arguments, returns label.
        if (665020156 * bias + 661520384 + 1303681286 * spread + -638661130 * spreadMask + 638661130 * mixed + 319330565 * blend
                + 984350720 * salt + -771751936 * noise + 1382285312 * key + -350355456 * square + hash * hash * -227409920 != 1) {
            ConfigSnapshot snapshot = (ConfigSnapshot) args[0];
            int state = ConfigSnapshot.flowState;
            flowSeed = (state + 37) % 128;
            String label = snapshot.label;
            // ((a | b) << 1) - (a ^ b) equals a + b, so flowSeed becomes (flowState + 0x4d) % 128.
            // This overwrites the value set two lines earlier.
            flowSeed = (((state | 0x4d) << 1) - (state ^ 0x4d)) % 128;
            return label;
        }
        ConfigSnapshot snapshot = (ConfigSnapshot) args[0];
        int state = ConfigSnapshot.flowState;
        int seed = flowSeed = ((state & 0x35) + (state | 0x35)) % 128;
        List<String> names = snapshot.names;
        ConfigSnapshot.flowState = (seed + 41) % 128;
        return names;
    }

    public final boolean isEnabled() {
        int state = flowState = (flowSeed + 41) % 128;
        boolean result = this.enabled;
        int step = state + 13;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int trap = 36 / 0;
        }
        return result;
    }

    public final long getDurationMillis() {
        int step = (flowState + 125) % 128;
        flowSeed = step;
        long result = this.durationMillis;
        // (a ^ b) + ((a & b) << 1) equals a + b, so flowState becomes (step + 0x13) % 128.
        flowState = ((step ^ 0x13) + ((step & 0x13) << 1)) % 128;
        return result;
    }

}

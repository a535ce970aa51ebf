/*
 * Folds one int into a running hash, e.g. combine(1, 2) = 31·1 + 2 = 33.
 */
package velnedex.corp.velderio.core.bean;

public final class IntHashes {
    public IntHashes() {
    }

    public static int combine(int seed, int newInt) {
        return 31 * seed + newInt;
    }
}

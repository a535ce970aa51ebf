/*
 * Hashes an int seed and three objects as 31³·seed + 31²·h(a) + 31·h(b) + h(c). Null counts as 0,
 * and int overflow wraps.
 */
package velnedex.corp.velderio.core.bean;

import java.util.Objects;

public final class SeededHashes {
    public SeededHashes() {
    }

    public static int hash(int seed, Object objA, Object objB, Object objC) {
        int result = 31 * seed + Objects.hashCode(objA);
        result = 31 * result + Objects.hashCode(objB);
        result = 31 * result + Objects.hashCode(objC);
        return result;
    }
}

package velnedex.corp.velderio.core.betting;

import j$.util.Objects;

public final class HashUtils  {

    /** Combines the hash codes of two values; null values count as 0. */
    public static int combineHashes(Object h1, Object h2) {
        // Multiplying the first hash by 31 means swapping the two arguments usually changes the
        // result.
        return Objects.hashCode(h1) * 0x1F + Objects.hashCode(h2);
    }
}

package velnedex.corp.velderio.core.betting;

import java.util.Objects;

public final class HashUtils  {

    /** Combines the hash codes of two values; null values count as 0. */
    public static int combineHashes(Object first, Object second) {
        // Multiplying the first hash by 31 means swapping the two arguments usually changes the
        // result.
        return Objects.hashCode(first) * 0x1F + Objects.hashCode(second);
    }

    // Combines the hash codes of four values, null-safe.
    public static int combine(Object first, Object second, Object third, Object fourth)
    {
        // Hash codes 1, 2, 3 and 4 give 31810. Larger values overflow and wrap around.
        return ((Objects.hashCode(first) * 31 + Objects.hashCode(second)) * 31 + Objects.hashCode(third)) * 31
                + Objects.hashCode(fourth);
    }
}

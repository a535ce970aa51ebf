package velnedex.corp.velderio.core.betting;

import j$.util.Objects;

public final class HashUtils
{
    // Combines the hash codes of four values, null-safe.
    public static int combine(Object first, Object second, Object third, Object fourth)
    {
        // Hash codes 1, 2, 3 and 4 give 31810. Larger values overflow and wrap around.
        return ((Objects.hashCode(first) * 31 + Objects.hashCode(second)) * 31 + Objects.hashCode(third)) * 31
                + Objects.hashCode(fourth);
    }
}

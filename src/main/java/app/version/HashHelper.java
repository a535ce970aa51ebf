package app.version;

import java.util.Objects;

/**
 * Helper class for calculating a hash code for an object.
 */
public final class HashHelper {

    /**
     * Combine an int, a long and an object field into one hash code.
     */
    public static int combineHash(int intValue, long value, Object objValue) {
        // Example: (1, 2L, null) gives (1*31 + 2)*31 + 0 = 1023. Overflow wraps.
        return ((intValue * 31 + Long.hashCode(value)) * 31 + Objects.hashCode(objValue));
    }
}

/*
 * Computes a hash over five booleans and then two objects in a fixed order, using fixed parameters
 * instead of the varargs array that Objects.hash builds.
 */
package velnedex.corp.velderio.core.data;

import java.util.Objects;

public final class ObjectHashes {

    // Combines the hash codes of the given values in order, using 31 as multiplier.
    public static int hash(boolean first, boolean second, boolean third, boolean fourth, boolean fifth, Object sixth, Object seventh) {
        int result = Boolean.hashCode(first);
        result = 31 * result + Boolean.hashCode(second);
        result = 31 * result + Boolean.hashCode(third);
        result = 31 * result + Boolean.hashCode(fourth);
        result = 31 * result + Boolean.hashCode(fifth);
        // Objects.hashCode returns 0 for null, so a null list or status is accepted.
        result = 31 * result + Objects.hashCode(sixth);
        result = 31 * result + Objects.hashCode(seventh);
        return result;
    }

}

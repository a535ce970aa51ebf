/*
 * Hashes three objects as 31²·h(a) + 31·h(b) + h(c), with null counting as 0. Objects.hash on the
 * same three gives exactly 29791 more.
 */
package velnedex.corp.velderio.core.bean;

import java.util.Objects;

public final class ObjectHashes {
    public ObjectHashes() {
    }

    public static int hash(Object objA, Object objB, Object objC) {
        int result = Objects.hashCode(objA);
        result = 31 * result + Objects.hashCode(objB);
        result = 31 * result + Objects.hashCode(objC);
        return result;
    }
}

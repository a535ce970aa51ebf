/*
 * Static null-tolerant helpers: equality through Objects.equals, a combined hash through
 * Arrays.hashCode, and a non-null check.
 */
package app.permission;

import java.util.Objects;

import java.util.Arrays;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static <T> boolean nonNull(T instance) {
        return instance != null;
    }
}

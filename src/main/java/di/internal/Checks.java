/*
 * Static guards that reject null arguments: requireSet throws IllegalStateException naming the
 * expected class, while requireNonNullObject and checkNotNull throw NullPointerException and
 * otherwise hand their argument back unchanged.
 */
package di.internal;

/**
 * Runtime checks.
 */
public final class Checks {

    public static <T> void requireSet(T object, Class<T> clazz) {
        if (object == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static <T> T requireNonNullObject(T object) {
        if (object == null) {
            // Dereferencing the null reference raises a NullPointerException with no custom
            // message.
            object.getClass();
        }
        return object;
    }

    @SuppressWarnings("ConstantConditions")
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}

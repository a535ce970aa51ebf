package classloader.patch;

import java.lang.reflect.Field;

/**
 * A field of one object, reached by reflection, read and written as type T.
 */
public class DialogView<T> {

    final Object target;
    final Field field;
    private final Class<?> type;

    DialogView(final Object target, final Field field, final Class<?> type) {
        this.target = target;
        this.field = field;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public final T get() {
        try {
            return (T) type.cast(field.get(target));
        } catch (final IllegalAccessException | ClassCastException e) {
            throw new RecorderState("Cannot read field " + field.getName() + " of " + target.getClass().getName(), e);
        }
    }

    public final void set(final T value) {
        try {
            field.set(target, value);
        } catch (final IllegalAccessException e) {
            throw new RecorderState("Cannot write field " + field.getName() + " of " + target.getClass().getName(), e);
        }
    }
}

package classloader.patch;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Reflection helpers for the class loader's private path list: fields and methods are looked up
 * on the object's class and then its superclasses, and made accessible.
 */
public final class FlagSource {

    private FlagSource() {
    }

    /**
     * Calls the one-argument method methodName on target and returns its result as returnType.
     */
    public static <R, A> R invoke(final Object target,
                                  final String methodName,
                                  final Class<R> returnType,
                                  final Class<A> argType,
                                  final A arg) {
        final Method method = findMethod(target.getClass(), methodName, argType);
        try {
            return returnType.cast(method.invoke(target, arg));
        } catch (final IllegalAccessException | InvocationTargetException | ClassCastException e) {
            throw new RecorderState("Failed to invoke " + methodName + " on " + target.getClass().getName(), e);
        }
    }

    public static <T> DialogView<T> fieldOf(final Object target, final String fieldName, final Class<? super T> type) {
        return new DialogView<>(target, findField(target.getClass(), fieldName), type);
    }

    public static <E> ArrayField<E> arrayFieldOf(final Object target, final String fieldName, final Class<E> componentType) {
        return new ArrayField<>(target, findField(target.getClass(), fieldName), componentType);
    }

    static Field findField(final Class<?> start, final String fieldName) {
        for (Class<?> type = start; type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (final NoSuchFieldException ignored) {
                // Look further up the hierarchy.
            }
        }
        throw new RecorderState("Field " + fieldName + " not found in " + start.getName());
    }

    static Method findMethod(final Class<?> start, final String methodName, final Class<?>... parameterTypes) {
        for (Class<?> type = start; type != null; type = type.getSuperclass()) {
            try {
                final Method method = type.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException ignored) {
                // Look further up the hierarchy.
            }
        }
        throw new RecorderState("Method " + methodName + " not found in " + start.getName());
    }

    /**
     * An array field of one object; appendAll replaces the array with a longer copy of the same
     * component type.
     */
    public static final class ArrayField<E> extends DialogView<Object> {

        ArrayField(final Object target, final Field field, final Class<E> componentType) {
            super(target, field, Object.class);
        }

        public void appendAll(final Collection<? extends E> elements) {
            final Object current = get();
            final int oldLength = current == null ? 0 : Array.getLength(current);
            final Class<?> componentType = current == null
                    ? field.getType().getComponentType()
                    : current.getClass().getComponentType();
            final Object grown = Array.newInstance(componentType, oldLength + elements.size());
            if (current != null) {
                System.arraycopy(current, 0, grown, 0, oldLength);
            }
            int index = oldLength;
            for (final E element : elements) {
                Array.set(grown, index++, element);
            }
            set(grown);
        }
    }
}

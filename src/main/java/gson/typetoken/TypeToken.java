package gson.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.util.Objects;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 Represents a generic type {@code T}. Create an anonymous subclass, such as
 {@code new TypeToken<List<String>>() {}}, to capture a parameterized type,
 or use {@link #fromClass} and {@link #fromType} to wrap an existing
 {@link Class} or {@link Type}.
 @param <T>
 The type represented by this {@code TypeToken} instance.
 */
public class TypeToken<T> {

    /**
     * Always held in canonical form: both constructors store the result of
     * $Gson$Types.canonicalize.
     */
    private final Type type;

    private final Class<? super T> rawType;

    /**
     * Computed once, because type is final and never changes after construction.
     */
    private final int hashCode;

    /**
     Constructs a new type token representing type {@code T}, as captured by
     the anonymous subtype instance.
     */
    public TypeToken() {
        // Only works from a subclass, because the type is read from the runtime class's generic
        // superclass. A plain new TypeToken<...>() throws IllegalStateException here.
        type = this.captureType();
        // Unchecked cast: the raw class of T is always T or one of its supertypes.
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hashCode = this.type.hashCode();
    }

    /**
     Returns a type token representing the given class.
     @param clazz
     The class to wrap in a {@code TypeToken}.
     @param <T>
     The type represented by the given class.
     @return Type token representing the given class.
     @throws NullPointerException
     If the given class was {@code null}.
     */
    public static <T> TypeToken<T> fromClass(Class<T> clazz) {
        return new TypeToken<>(clazz);
    }

    /**
     Returns a type token representing the given type.
     @param type
     The type to wrap in a {@code TypeToken}.
     @return Type token representing the given type.
     @throws NullPointerException
     If the given type was {@code null}.
     */
    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     Returns the raw class of the type this type token represents.
     @return The raw class of the represented type.
     */
    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    /**
     Returns the {@link Type} this type token represents.
     @return The type that this type token was created with.
     */
    public final Type getType() {
        return this.type;
    }

    /**
     Reads type argument {@code T} from the generic superclass of this
     instance's class.
     @return Captured type {@code T}.
     @throws IllegalStateException
     If this type token lacks type information or is not a direct subclass.
     */
    public final Type captureType() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized =
                    (ParameterizedType) superclass;

            // Only a direct subclass counts. A subclass of a TypeToken subclass has a different
            // raw superclass and falls through to the throw.
            if (parameterized.getRawType() == TypeToken.class) {
                // Index 0 is safe because TypeToken declares exactly one type parameter.
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        } else if (superclass == TypeToken.class) {
            // Reached when the subclass extends the raw TypeToken, so no type argument is
            // recorded.
            throw new IllegalStateException("TypeToken must be created "
                    + "with a type argument: new TypeToken<...>() {}; When "
                    + "using code shrinkers (ProGuard, R8, ...) make sure "
                    + "that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct "
                + "subclasses of TypeToken");
    }

    /**
     Determines whether the given object is a type token whose type equals
     this instance's type.
     @param other
     The other object to compare.
     @return Whether the given object is a type token of an equal type.
     */
    @Override
    public final boolean equals(Object other) {
        // Compares only the represented type, so an anonymous-subclass token and a fromType token
        // for the same type are equal.
        return (other instanceof TypeToken)
                && $Gson$Types.equals(this.type,
                ((TypeToken<?>) other).type);
    }

    /**
     Returns the hash code of the represented type, computed once on
     construction.
     @return Hash code for this type token.
     */
    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    /**
     Returns a string form of the represented type.
     @return String representation for this type token.
     */
    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }


    /**
     Constructs a type token representing the given type.
     @param type
     The type to represent.
     @throws NullPointerException
     If the given type was {@code null}.
     */
    public TypeToken(Type type) {
        // Fails here with NullPointerException rather than later inside canonicalize or hashCode.
        Objects.requireNonNull(type);

        // Canonicalized, so equals and hashCode work on the same form whichever constructor built
        // the token.
        this.type = $Gson$Types.canonicalize(type);

        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);

        this.hashCode = this.type.hashCode();
    }
}

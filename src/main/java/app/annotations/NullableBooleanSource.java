/*
 * Supplies a Boolean that may be null. NullBooleanProvider always answers null and has a shared
 * INSTANCE, although its public constructor still allows other, identical instances.
 */
package app.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NullableBooleanSource {

    @Nullable
    Boolean getNullableBoolean();

    public final static class NullBooleanProvider implements NullableBooleanSource {

        @NotNull
        public final static NullableBooleanSource.NullBooleanProvider INSTANCE = new NullableBooleanSource.NullBooleanProvider();

        public NullBooleanProvider() {}

        @Override
        @Nullable
        public Boolean getNullableBoolean() {
            return null;
        }
    }
}

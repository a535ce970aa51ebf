/*
 * Supplies an optional SimpleType as the source. NoSourceProvider always returns null and has a
 * shared INSTANCE; because it holds no state, any other instance made through the public
 * constructor behaves the same way.
 */
package app.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public interface SourceProvider {

    @Nullable
    SimpleType getSource();

    public final static class NoSourceProvider implements SourceProvider {

        @NotNull
        public final static SourceProvider.NoSourceProvider INSTANCE = new SourceProvider.NoSourceProvider();

        public NoSourceProvider() {}

        @Override
        @Nullable
        public SimpleType getSource() {
            return null;
        }
    }

}

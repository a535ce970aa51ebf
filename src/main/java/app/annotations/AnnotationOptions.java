/*
 * Exposes switches for annotation loading: skipping bodies, constants, types, facades and enum
 * entries, whether unresolved input is allowed, and a nullable argument mode.
 * NoOpAnnotationOptions is the variant that skips nothing.
 */
package app.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotationOptions {

    boolean isSkipBodies();

    boolean isSkipConstants();

    @Nullable
    kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion getArgumentMode();

    boolean isAllowUnresolved();

    boolean isSkipTypes();

    boolean isSkipFacades();

    boolean isSkipEnumEntries();

    /**
     * This is a shared, stateless instance. Every skip flag is false, isAllowUnresolved is true
     * and the argument mode is null.
     */
    public final static class NoOpAnnotationOptions implements AnnotationOptions {

        @NotNull
        public final static AnnotationOptions.NoOpAnnotationOptions INSTANCE = new AnnotationOptions.NoOpAnnotationOptions();

        @Override
        public boolean isSkipBodies() {
            return false;
        }

        @Override
        public boolean isSkipConstants() {
            return false;
        }

        @Override
        @Nullable
        public kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion getArgumentMode() {
            return null;
        }

        @Override
        public boolean isAllowUnresolved() {
            return true;
        }

        @Override
        public boolean isSkipTypes() {
            return false;
        }

        @Override
        public boolean isSkipFacades() {
            return false;
        }

        @Override
        public boolean isSkipEnumEntries() {
            return false;
        }
    }

}

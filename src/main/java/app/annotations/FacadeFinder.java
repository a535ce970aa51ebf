/*
 * Maps a class id to the ClassData of its facade, or returns null when there is none.
 */
package app.annotations;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FacadeFinder {

    @Nullable
    ClassData findFacade(@NotNull final kotlin.reflect.jvm.internal.impl.name.ClassId classId);
}

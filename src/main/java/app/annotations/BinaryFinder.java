/*
 * Looks up a binary by fully qualified name and returns it as an input stream, or null when it has
 * none.
 */
package app.annotations;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BinaryFinder {

    @Nullable
    InputStream findBinary(@NotNull kotlin.reflect.jvm.internal.impl.name.FqName fqName);
}
